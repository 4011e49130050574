package com.cybetec.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The start of the app: the All, Favourites, Groups and Companies pages in tabs, and the menu
 * that opens the settings, purchase, feedback and error report screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Position of each page in the ViewPager, in the order they are added in setupViewPager.
     */
    private static final int FAVORITES_PAGE = 1;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        showRequestedPage(getIntent());
    }

    /**
     * ContactsDetailActivity comes back here with CLEAR_TOP and SINGLE_TOP, so the running
     * instance receives its extra here instead of in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showRequestedPage(intent);
    }

    // "fragmentToLoad" names the page to show; only the favourites page is asked for.
    private void showRequestedPage(Intent intent) {
        if ("FavoritesFragment".equals(intent.getStringExtra("fragmentToLoad"))) {
            viewPager.setCurrentItem(FAVORITES_PAGE);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllContactsFragment(), getResources().getString(R.string.tab_all));
        adapter.addFragment(new FavoritesFragment(), getResources().getString(R.string.tab_favorites));
        adapter.addFragment(new GroupsFragment(), getResources().getString(R.string.tab_groups));
        adapter.addFragment(new OrgFragment(), getResources().getString(R.string.tab_companies));
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The pages add their own search item to this menu.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, UserSettingsActivity.class));
            return true;
        } else if (id == R.id.action_purchase) {
            startActivity(new Intent(this, BillingActivity.class));
            return true;
        } else if (id == R.id.action_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
            return true;
        } else if (id == R.id.action_send_feedback) {
            startActivity(new Intent(this, SendFeedbackActivity.class));
            return true;
        } else if (id == R.id.action_report_error) {
            startActivity(new Intent(this, ReportErrorActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the pages and their tab titles in step: index i of one list belongs to index i of
     * the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}

/*
 * Screen for reporting an error by email. The user types a description, and the send button packs
 * it, with a recipient and subject taken from string resources, into an ACTION_SEND intent offered
 * through a chooser. Cancel, back and the toolbar's up arrow all leave the screen, and the latter
 * two do so without a transition animation.
 */
package com.cybetec.contacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ReportErrorActivity extends AppCompatActivity {

    TextView error_title, error_content_label;
    Button button_send, button_cancel;
    EditText error_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_error);

        // Set our toolbar from the layout resource as the support action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before setupToolBar runs, since that
        // method reads getSupportActionBar() and skips its setup when the result is null.
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        setupToolBar();

        //init views
        error_title = (TextView) findViewById(R.id.error_title);
        error_content_label = (TextView) findViewById(R.id.error_content_label);
        error_content = (EditText) findViewById(R.id.error_content);
        button_send = (Button) findViewById(R.id.button_send);
        button_cancel = (Button) findViewById(R.id.button_cancel);

        error_title.setText(getResources().getString(R.string.error_message));
        error_content_label.setText(getResources().getString(R.string.error_report));
        error_content.setHint(getResources().getString(R.string.content_hint));

        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These values are read when the button is tapped, so the body holds whatever the
                // user has typed at that moment, possibly nothing.
                String[] TO = {getResources().getString(R.string.co_email_id)};
                String subject = getResources().getString(R.string.error_subject);
                String body = error_content.getText().toString();

                // create the Intent
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType(getResources().getString(R.string.text_html));
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                // setType replaces the type set above, so the chooser offers apps that match the
                // type in R.string.rfc822.
                emailIntent.setType(getResources().getString(R.string.rfc822));

                try {
                    // The chooser lists the apps that can handle the intent; if none can,
                    // startActivity throws ActivityNotFoundException and a toast is shown instead.
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email_using)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.no_email_client),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without sending, and the typed text is discarded.
                finish();
            }
        });
    }

    private void setupToolBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.error));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Passing 0 for both animations turns off the exit transition.
        overridePendingTransition(0, 0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Finishes this activity and brings up the parent declared for it; returning true
                // marks the item handled, and any other item goes to the superclass.
                NavUtils.navigateUpFromSameTask(this);
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}

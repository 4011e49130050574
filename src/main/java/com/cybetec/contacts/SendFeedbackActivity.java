/*
 * Screen for sending feedback by email. The user writes a message, and the send button puts it,
 * together with a recipient and subject from string resources, into an ACTION_SEND intent and lets
 * the user pick a mail app through a chooser. Cancel closes the screen, while back and the up
 * arrow also leave it with animations switched off.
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

public class SendFeedbackActivity extends AppCompatActivity {

    TextView title, email_content_label;
    Button button_send,button_cancel;
    EditText email_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feedback);

        // Set our toolbar from the layout resource as the support action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setupToolBar depends on this call, because it fetches the support action bar and does
        // nothing when none is set.
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        setupToolBar();

        //init views
        title = (TextView) findViewById(R.id.title);
        email_content_label = (TextView) findViewById(R.id.email_content_label);
        email_content = (EditText) findViewById(R.id.email_content);
        button_send = (Button) findViewById(R.id.button_send);
        button_cancel = (Button) findViewById(R.id.button_cancel);

        title.setText(getResources().getString(R.string.feedback_message));
        email_content_label.setText(getResources().getString(R.string.feedback));
        email_content.setHint(getResources().getString(R.string.feedback_hint));

        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] TO = {getResources().getString(R.string.co_email_id)};
                String subject = getResources().getString(R.string.feedback_subject);
                // The body is taken from the edit field at tap time and may be empty; nothing
                // checks its length.
                String body = email_content.getText().toString();

                // create the Intent
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType(getResources().getString(R.string.text_html));
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                // The second setType overrides the first, so only the R.string.rfc822 type decides
                // which apps appear in the chooser.
                emailIntent.setType(getResources().getString(R.string.rfc822));

                try {
                    // If no installed app accepts the intent, ActivityNotFoundException is caught
                    // and a short toast reports the missing email client.
                    startActivity(Intent.createChooser(emailIntent,  getResources().getString(R.string.send_email_using)));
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
                // Leaves without sending anything.
                finish();
            }
        });
    }

    private void setupToolBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.feedback));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Zero for both enter and exit animations removes the transition when going back.
        overridePendingTransition(0, 0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Navigates to the parent declared for this activity and ends this one; true
                // reports the up press as handled, and any other item falls through to the
                // superclass.
                NavUtils.navigateUpFromSameTask(this);
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}

package com.selbero.azimov;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.login.LoginManager;
import com.selbero.azimov.services.FacebookHelper;

import java.util.Arrays;

/**
 * Hosts the Facebook flows that FacebookHelper starts: "login" asks for the attendee's public
 * profile and hands the result to the helper's callback manager; "share" posts a link (the extras
 * name, description, link and picture) through Facebook's share page. The activity finishes when
 * the flow is done.
 */
public class FacebookDialogActivity extends AppCompatActivity {

    private static final String SHARER_URL = "https://www.facebook.com/sharer/sharer.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String action = getIntent().getAction();
        if ("login".equals(action)) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        } else if ("share".equals(action)) {
            Uri.Builder page = Uri.parse(SHARER_URL).buildUpon();
            String link = getIntent().getStringExtra("link");
            if (link != null && !link.isEmpty()) {
                page.appendQueryParameter("u", link);
            }
            String name = getIntent().getStringExtra("name");
            if (name != null && !name.isEmpty()) {
                page.appendQueryParameter("quote", name);
            }
            startActivity(new Intent(Intent.ACTION_VIEW, page.build()));
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login may come back without data; the helper reads an empty intent as a cancel.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data != null ? data : new Intent());
        finish();
    }
}

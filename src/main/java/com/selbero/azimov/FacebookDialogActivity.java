/*
 * Serves as a short-lived host for one Facebook step, chosen in onCreate by the intent's action.
 * For "login" the activity stays open while the SDK signs in, and onActivityResult passes the
 * result to the FacebookHelper singleton and then closes it. "share" and any unknown action finish
 * right away.
 */
package com.selbero.azimov;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.login.LoginManager;
import com.selbero.azimov.services.FacebookHelper;
import com.selbero.azimov.util.Logger;

import java.util.Collections;

/**
 * Runs one Facebook step for {@link FacebookHelper} and closes: "login" signs in with the public
 * profile (the result reaches the helper's callback manager), "share" opens Facebook's share page
 * for the link given in the extras.
 */
public class FacebookDialogActivity extends AppCompatActivity {

    private static final String SHARER_URL = "https://www.facebook.com/sharer/sharer.php";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is already waiting for its result.
        if (savedInstanceState != null) {
            return;
        }
        String action = getIntent().getAction();
        if ("login".equals(action)) {
            // The activity stays open here, and onActivityResult below closes it once the sign-in
            // returns.
            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
        } else if ("share".equals(action)) {
            share(getIntent().getStringExtra("link"));
            finish();
        } else {
            finish();
        }
    }

    private void share(String link) {
        Uri.Builder uri = Uri.parse(SHARER_URL).buildUpon();
        if (!TextUtils.isEmpty(link)) {
            // Uri.Builder percent-encodes the link into the u parameter. A null or empty link
            // opens the share page with no parameter.
            uri.appendQueryParameter("u", link);
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
        } catch (ActivityNotFoundException e) {
            Logger.warn("FacebookDialogActivity", "No browser to share with", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is replaced by an empty one, so the helper always receives a
        // non-null Intent.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data == null ? new Intent() : data);
        finish();
    }
}

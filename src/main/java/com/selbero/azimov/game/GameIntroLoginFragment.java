/*
 * Builds the game's login intro from localized JSON. Each object in its instructions array becomes
 * a row with an optional icon and a text, added to the instructions container. The login button
 * takes its label from login_button, falling back to a string resource. Tapping it starts attendee
 * login with a null callback, so this fragment does not react to the outcome itself.
 */
package com.selbero.azimov.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.fragments.BaseEventFragment;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ImageLoader;

import app.config.LocalizedStrings;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameIntroLoginFragment extends BaseEventFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.game_intro_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //
        // Get the instructions
        //
        JSONObject gameInstrruction = LocalizedStrings.getGameIntroInstructions();

        //
        // Get the container for the instructions
        //
        final LinearLayout layout = (LinearLayout) view.findViewById(ResourceIds.game_login_instructions);

        //
        // For each element, render an instruction
        //
        JSONArray instructionArray = gameInstrruction.optJSONArray("instructions");
        // Without an instructions array no rows are added, but the button is still set up below.
        if (instructionArray != null) {
            //
            // For each item, render it
            //
            for (int i = 0; i < instructionArray.length(); i++) {
                //
                // Get the instruction
                //
                JSONObject jsonObject = instructionArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped while i keeps counting. The larger
                // first-row margin below therefore goes only to index 0, and only when that entry
                // is an object.
                if (jsonObject == null) {
                    continue;
                }

                //
                // Inflate the view
                //
                View instructionView = LayoutInflater.from(getActivity()).inflate(LayoutIds.game_intro_login_instruction, layout, false);

                //
                // Assign the icon to it and load it
                //
                ImageView iconView = (ImageView) instructionView.findViewById(ResourceIds.game_intro_login_instruction_icon);
                String iconUrl = jsonObject.optString("icon_url");
                // optString gives an empty string for a missing icon_url, which hides the icon
                // instead of starting a load.
                if (!TextUtils.isEmpty(iconUrl)) {
                    //
                    // Create the request with generic types
                    //
                    ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(iconView, iconUrl);
                    request.iconType(ColorUtils.IconType.GENERIC);
                    request.load();
                } else {
                    //
                    // We can't load images if we don't have the url
                    //
                    iconView.setVisibility(View.GONE);
                }

                //
                // Set the text view
                //
                TextView textView = (TextView) instructionView.findViewById(ResourceIds.game_intro_login_instruction_text);
                // A missing text key renders as an empty string.
                textView.setText(jsonObject.optString("text"));

                //
                // Add this to the block container
                //
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The top margin is 150 px for index 0 on tablets and 50 px otherwise, and the
                // bottom is 50 px in every case. On a tablet, rows 0 and 1 get top margins of 150
                // and 50.
                p.setMargins(0, i == 0 && AppUtils.isTablet() ? 150 : 50, 0, 50);
                layout.addView(instructionView, p);
            }
        }

        //
        // Get the login button
        //
        Button loginButON = (Button) view.findViewById(ResourceIds.game_login_btn);
        // optString's fallback supplies the resource string when login_button is absent.
        loginButON.setText(gameInstrruction.optString("login_button", getString(StringResourceIds.game_login_btn)));
        loginButON.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The null callback is cast to LoginCallback to fix the parameter type, so no
                // login result comes back here.
                AttendeeManager.getInstance().loginAndAttach(getActivity(), (AttendeeManager.LoginCallback) null);
            }
        });
    }
}

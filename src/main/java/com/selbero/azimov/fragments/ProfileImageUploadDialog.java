/*
 * Offers photo actions for the current user's profile in a dialog and reports the choice back to
 * the fragment that targeted it. onViewCreated wires fixed remove, camera and gallery buttons,
 * then adds one extra button for each comma-separated source from AppConfig that has a localized
 * label. Each click calls returnResult with its own result code, and an extra source also sends an
 * Intent whose type is the source name. Visibility is set last: remove needs a picture URL, while
 * camera and gallery depend on the profile upload setting.
 */
package com.selbero.azimov.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.AttrIds;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.AzimovButton;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.info.ProductBase;
import app.user.UserKt;
import app.user.UserManager;
import app.user.UserProfile;

public class ProfileImageUploadDialog extends DialogFragment {
	
	private Button cameraButton;
	
	/**
	 * Making the button visible here is provisional; onViewCreated later overrides it from the
	 * upload setting.
	 */
	private void setupCameraButton() {
		cameraButton.setVisibility(View.VISIBLE);
		cameraButton.setOnClickListener(v -> returnResult(644, null));
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d =  super.onCreateDialog(savedInstanceState);
		
		d.setTitle(LocalizedStrings.getAttendeeUploadImageAlertTitle());
		return d;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_profile_imageupload, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String sources = AppConfig.getChangePhotoSources();
		boolean allowChange = AppConfig.isAttendeeAllowProfileUpload();
		ProductBase base = ProductBase.getInstance();
		UserManager userManager = base.getModule(UserManager.class);
		UserProfile userProfile = UserKt.getCurrentProfile(userManager);
		// hasPhoto is true only when a profile exists and either its normal or big picture URL has
		// text.
		boolean hasPhoto = (userProfile != null && (AppUtils.hasText(userProfile.getPictureUrl()) ||
				AppUtils.hasText(userProfile.getBigPictureUrl())));
		
		LinearLayout ll = (LinearLayout)view.findViewById(ResourceIds.buttons);
		
		Button remove = (Button)view.findViewById(ResourceIds.remove);
		remove.setTextColor(ThemeResources.getColor(getContext(), ColorRes.my_profile_imageupload_textColor));
		remove.setOnClickListener(v -> returnResult(734, null));
		
		cameraButton = (Button)view.findViewById(ResourceIds.camera);
		cameraButton.setTextColor(ThemeResources.getColor(getContext(), ColorRes.my_profile_imageupload_textColor));
		setupCameraButton();
		
		Button gallery = (Button)view.findViewById(ResourceIds.gallery);
		gallery.setTextColor(ThemeResources.getColor(getContext(), ColorRes.my_profile_imageupload_textColor));
		gallery.setOnClickListener(v -> returnResult(24525, null));
		
		// Entries are trimmed, so "a, b" yields the types "a" and "b" and the label keys
		// change_photo_import_a and change_photo_import_b; a button whose label lookup has no text
		// is never added.
		if (!TextUtils.isEmpty(sources)) {
			String[] splits = sources.split(",");
			String label;
			for (String s : splits) {
				String type = s.trim();

				final Button source = new AzimovButton(getActivity(), null, AttrIds.buttonBarButtonStyle);
				source.setTextColor(ThemeResources.getColor(getContext(), ColorRes.my_profile_imageupload_textColor));

				label = ResourceLookup.getString("change_photo_import_" + type);
				if (AppUtils.hasText(label)) {
					source.setText(label);
					source.setOnClickListener(v -> {
						Intent result = new Intent();
						// type is a fresh variable on each pass of the loop, so each button sends
						// its own source name as the Intent type.
						result.setType(type);
						returnResult(9453, result);
					});
					source.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
					// Every extra button is inserted at child index 2, so later sources push
					// earlier ones down: for "a,b", "a" goes to index 2, then "b" takes index 2
					// and "a" moves to 3.
					ll.addView(source, 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
		}
		
		// This runs after the buttons are wired, so these settings are the final visibility and
		// override the one set in setupCameraButton.
		remove.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
		cameraButton.setVisibility(allowChange ? View.VISIBLE : View.GONE);
		gallery.setVisibility(allowChange ? View.VISIBLE : View.GONE);
	}
	
	// passes the chosen action as result code to the target fragment
	private void returnResult(int dialogResult, Intent data) {
		// The target and its request code come from whoever showed the dialog; without a target
		// the choice is dropped, but the dialog is still dismissed.
		Fragment target = getTargetFragment();
		if (target != null) {
			target.onActivityResult(getTargetRequestCode(), dialogResult, data);
		}
		
		dismiss();
	}
}

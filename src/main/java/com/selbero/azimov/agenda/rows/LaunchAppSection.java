/*
 * Renders a tappable row that opens the app named by the style option "package_name", or its store
 * page when that app cannot be launched. The constructor reads the package name and the row title
 * from styleOptions. createContentView inflates the row, sets its title, text color and optional
 * icon, and routes every tap on the row to launchApp.
 */
package com.selbero.azimov.agenda.rows;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.ThemeResources;

/**
 * A section that allows to launch (or download) a 3rd party app. This is
 * configured by defining a style option as
 * <code>"package_name":"your.package.name",</code>
 * <p>If the app is not installed in the device, an intent to Google Play will be used to
 * download it</p>
 */
public class LaunchAppSection extends DetailsSection {

	private String packageName = "";
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			launchApp();
		}
	};

	private final String styleTitle;

	public LaunchAppSection(Cursor cursor, FragmentHolder holder, DataObject product) {
		super(cursor, holder, product);

		// Both values are read once at construction; later changes to styleOptions are not picked
		// up.
		packageName = styleOptions.optString("package_name");
		styleTitle = styleOptions.optString("title");
	}

	protected void launchApp() {

		// PackageManager returns null here when the package is not installed or has no launcher
		// entry, which selects the store branch.
		Intent launchIntent = Controller.getAppContext().getPackageManager()
				.getLaunchIntentForPackage(packageName);
		if (launchIntent == null) {
			// The market: URI is tried first; when no installed app handles it, startActivity
			// throws ActivityNotFoundException and the https store page is opened instead.
			try {
				// check in play store
				launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				// Activities are started from the application context rather than an activity,
				// which requires FLAG_ACTIVITY_NEW_TASK on every intent here.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Controller.getAppContext().startActivity(launchIntent);
			} catch (ActivityNotFoundException e) {
				launchIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ packageName));
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Controller.getAppContext().startActivity(launchIntent);
			}
		} else {
			// An installed app is started through its launcher entry in a new task.
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Controller.getAppContext().startActivity(launchIntent);
		}

	}

	@Override
	protected View createContentView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(LayoutIds.section_action_launch, parent, false);
		root.setOnClickListener(clickListener);

		TextView name = (TextView) root.findViewById(ResourceIds.txt_name);
		name.setText(styleTitle);
		applyTextStyle(name);

		ImageView icon = (ImageView) root.findViewById(ResourceIds.img_icon);
		// The icon is set and shown only when "thumb-android" is present; otherwise the image view
		// keeps its layout defaults.
		if (styleOptions != null && styleOptions.has("thumb-android")) {
			icon.setImageDrawable(ThemeResources.getDrawableByName(
					styleOptions.optString("thumb-android"),
					true));
			icon.setVisibility(View.VISIBLE);
		}

		return root;
	}

	/**
	 * Gives the row's name the text color of detail rows (themable under
	 * "details_row_title_textColor").
	 */
	private void applyTextStyle(TextView view) {
		Integer color = ThemeResources.ColorBuilder.of(getContext())
				.withResource(com.selbero.azimov.ColorRes.details_row_title_textColor)
				.getColorOrNull();
		// When no color resolves, the name keeps the text color from the layout.
		if (color != null) {
			view.setTextColor(color);
		}
	}

}

/*
 * Shows the app name followed by the version name that the package manager reports, in one text
 * view.
 */
package com.tellania.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.tellania.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		String version = "";
		try {
			// If the lookup fails, version stays empty, so the text is just the name and a
			// trailing space.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_tv_version)).setText(getString(R.string.app_name) + " "
				+ version);
	}
}

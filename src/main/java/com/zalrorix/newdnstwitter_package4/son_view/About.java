/*
 * Shows the app name and its version, centered in a single TextView built in code.
 */
package com.zalrorix.newdnstwitter_package4.son_view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_package4.R;

/**
 * 关于：程序名称和版本
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(20);
		try {
			// If the package lookup fails, the text stays empty but the view is still set below.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// The version string is formatted into the about_version resource and shown on a
			// second line.
			text.setText(getString(R.string.app_name) + "\n" + getString(R.string.about_version, version));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		setContentView(text);
	}
}

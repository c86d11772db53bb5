/*
 * Base for activities that need a title-less content view or the small-image flag sent to the post
 * API.
 */
package com.tellania.activity;

import android.app.Activity;
import android.view.Window;

import com.lanlavel.framework.util.NetworkHelper;
import com.lanlavel.framework.util.XmlDB;

public class BaseActivity extends Activity {

	protected void setContentViewWithNoTitle(int layoutResID) {
		// requestWindowFeature must come before setContentView; calling it after content has been
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResID);
	}

	/**
	 * 0 (full images) on Wi-Fi or when the "smallimg" setting is off, otherwise 1.
	 */
	protected int isSmallImg() {
		NetworkHelper networkHelper = new NetworkHelper(this);
		// The setting defaults to true, so off Wi-Fi small images are requested until the user
		// turns the setting off.
		if (networkHelper.getNetType() == 0 || (!XmlDB.getKeyBooleanValue("smallimg", true)))
			return 0;
		else
			return 1;
	}
}

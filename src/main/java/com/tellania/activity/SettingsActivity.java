/*
 * Shows the settings screen: an about link, a small-image toggle persisted in XmlDB under
 * "smallimg", and a login row and a logout row of which one is visible depending on
 * Utils.isLogin(). Login goes through LoginActivity for a result, and a successful login closes
 * this screen. Logout posts push info to the server, then removes the stored account keys,
 * refreshes the menu's username and swaps the rows back. Both the success and the failure
 * callbacks do this, so a logout completes locally even when the request fails.
 */
package com.tellania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.tellania.R;
import com.tellania.common.Utils;
import com.tellania.fragment.MenuFragment;
import com.lanlavel.framework.net.callback.StringCallback;
import com.lanlavel.framework.net.request.Request;
import com.lanlavel.framework.util.XmlDB;

public class SettingsActivity extends BaseActivity {
	View loginView, logoutView;
	ToggleButton smallimgButton;
	/**
	 * Request code for the login screen, matched again in onActivityResult.
	 */
	final static int loginrequestcode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		findViewById(R.id.setting_about_llayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SettingsActivity.this,
								AboutActivity.class));
					}
				});
		smallimgButton = (ToggleButton) findViewById(R.id.setting_swb_smallimg);
		// Defaults to true when the key has never been saved, so the toggle starts checked on a
		// first run.
		boolean issmallimg = XmlDB.getKeyBooleanValue("smallimg", true);
		smallimgButton.setChecked(issmallimg);
		smallimgButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each change is written straight away; the screen has no separate save
						// step.
						XmlDB.saveKey("smallimg", isChecked);
					}
				});

		loginView = findViewById(R.id.llayout_login);
		loginView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SettingsActivity.this,
						LoginActivity.class), loginrequestcode);
			}
		});

		logoutView = findViewById(R.id.llayout_logout);
		logoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Request getItemRequest = new Request(
						"http://restapi.shop.example/api/UplaodPushInfor");
				getItemRequest.setHttpType("post");
				getItemRequest.addPostParam("pushid", "");
				getItemRequest.addPostParam("os", "android");
				getItemRequest.setCallback(new StringCallback() {
					@Override
					public void callback(String callback) {
						// The five keys removed here are the whole stored login state; this
						// cleanup runs identically in both callbacks.
						XmlDB.remove("islogin");
						XmlDB.remove("uid");
						XmlDB.remove("email");
						XmlDB.remove("pwd");
						XmlDB.remove("nickname");
						// Static call that updates the username shown by the menu fragment so it
						// matches the removed login.
						MenuFragment.refreshUsername();

						loginView.setVisibility(View.VISIBLE);
						logoutView.setVisibility(View.GONE);
					}

					@Override
					public void onHasAnyException(Throwable e) {
						XmlDB.remove("islogin");
						XmlDB.remove("uid");
						XmlDB.remove("email");
						XmlDB.remove("pwd");
						XmlDB.remove("nickname");
						MenuFragment.refreshUsername();

						loginView.setVisibility(View.VISIBLE);
						logoutView.setVisibility(View.GONE);
					}
				});
				getItemRequest.execute(SettingsActivity.this);
			}
		});
		// Only the logged-in case is set here; otherwise both rows keep the visibility given by
		// the layout.
		if (Utils.isLogin()) {
			loginView.setVisibility(View.GONE);
			logoutView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case loginrequestcode:
			// A cancelled or failed login leaves this screen open with the login row still shown.
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

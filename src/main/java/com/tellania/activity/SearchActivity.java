/*
 * Hosts a SearchFragment in the activity_fragment layout and records a "search" analytics event
 * through MobclickAgent. The event carries the stored user id and the search text taken from the
 * launching intent's "search" extra.
 */
package com.tellania.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.tellania.R;
import com.tellania.fragment.SearchFragment;
import com.umeng.analytics.MobclickAgent;
import com.lanlavel.framework.util.XmlDB;

import java.util.HashMap;

public class SearchActivity extends FragmentActivity {
	String search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		search = getIntent().getStringExtra("search");

		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		SearchFragment fragment = new SearchFragment();
		fragmentTransaction.replace(R.id.content, fragment, "");
		fragmentTransaction.commit();

		// 友盟
		HashMap<String, String> youmengsearchmap = new HashMap<String, String>();
		youmengsearchmap.put("userid", getUserID());
		// Holds null when the launching intent has no "search" extra.
		youmengsearchmap.put("content", search);
		MobclickAgent.onEvent(this, "search", youmengsearchmap);
	}

	/**
	 * Reads the id saved under "uid" and falls back to the given default when none has been
	 * stored.
	 */
	protected String getUserID() {
		return XmlDB.getKeyStringValue("uid", "");
	}
}

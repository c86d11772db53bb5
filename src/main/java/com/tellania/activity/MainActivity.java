/*
 * Puts the menu fragment in R.id.menu and swaps the content fragment in R.id.content on each menu
 * click, keeping the current one in contentFragment. Menu indexes 1 to 4 map to home, favourites,
 * subscriptions and push messages, and any other index changes nothing. Back from any entry other
 * than home shows home again and resets the menu's index.
 */
package com.tellania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.tellania.R;
import com.tellania.fragment.FavFragment;
import com.tellania.fragment.MainFragment;
import com.tellania.fragment.MenuFragment;
import com.tellania.fragment.PushMsgFragment;
import com.tellania.fragment.SubscribeFragment;

/**
 * The launcher: the menu beside the content of the chosen entry.
 */
public class MainActivity extends FragmentActivity implements MenuFragment.MenuListener {
	MenuFragment menuFragment;
	Fragment contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The activity registers itself as the listener before the fragment is added, so no click
		// can come before it.
		menuFragment = new MenuFragment();
		menuFragment.setOnMenuItemClickListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu, menuFragment).commit();
		showContent(new MainFragment());
	}

	private void showContent(Fragment fragment) {
		// Kept so that the subscription case can tell whether that fragment is already showing.
		contentFragment = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	@Override
	public void OnMenuItemClick(int lastindex, int nowindex) {
		switch (nowindex) {
		case 1:
			showContent(new MainFragment());
			break;
		case 2:
			showContent(new FavFragment());
			break;
		case 3:
			// Choosing subscriptions again while it is shown refreshes it in place instead of
			// creating a new fragment.
			if (lastindex == 3 && contentFragment instanceof SubscribeFragment) {
				((SubscribeFragment) contentFragment).refresh();
			} else {
				showContent(new SubscribeFragment());
			}
			break;
		case 4:
			showContent(new PushMsgFragment());
			break;
		}
	}

	/**
	 * Back from another entry returns home; back at home leaves.
	 */
	@Override
	public void onBackPressed() {
		if (menuFragment.nowindex != 1) {
			showContent(new MainFragment());
			// Resetting the menu index keeps the menu in step with the home content just shown.
			menuFragment.resetIndex();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings opens on top of this activity; other items go to the default handling.
		if (item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * The start: `mvn test -Dtest=AppStart` starts the shop stand-in on this machine, launches the
 * launcher activity under Robolectric and prints the texts its first screen shows.
 */
package com.tellania;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellania.activity.MainActivity;
import com.tellania.entity.PostEntity;
import com.tellania.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs as a single test under the Robolectric runner, so the launcher can be built and its views
 * read without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server is started before the activity so that the home list's first request can be
		// answered.
		ShopServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.main_listview)).getRefreshableView();
		// Waits at most 500 rounds of 10 ms, about five seconds, until the adapter holds more than
		// the header and footer. Unlike TestUtil.await, it does not fail on timeout, so an empty
		// list still prints.
		for (int i = 0; i < 500 && list.getAdapter().getCount() <= 2; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		System.out.println("=== " + activity.getString(R.string.app_name) + " ===");
		print(activity.findViewById(R.id.menu), "");
		System.out.println("-- home list --");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof PostEntity) {
				System.out.println("  " + ((PostEntity) item).title);
			}
		}
	}

	/**
	 * Prints visible TextViews one per line, indenting one space per nesting level. Hidden
	 * TextViews are skipped, but ViewGroups are walked whatever their visibility.
	 */
	private static void print(View view, String indent) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + " ");
			}
		}
	}
}

package com.tellania;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavel.framework.util.XmlDB;
import com.tellania.activity.MainActivity;
import com.tellania.entity.PostEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Waits for the app's background requests and reads its lists, as a person would see them. */
public final class TestUtil {

	/** Runs the main looper until the condition holds; requests run on real threads meanwhile. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the launcher and waits for the home list's first page, as a person would. */
	public static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = list(main);
		await(() -> titles(list).size() == 10);
		return main;
	}

	/** The session LoginActivity stores for the seed user. */
	public static void loggedIn() {
		XmlDB.saveKey("islogin", true);
		XmlDB.saveKey("uid", "1");
		XmlDB.saveKey("nickname", "小明");
	}

	public static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.main_listview)).getRefreshableView();
	}

	public static ListView list(Activity activity) {
		return list(activity.getWindow().getDecorView());
	}

	public static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof PostEntity) {
				titles.add(((PostEntity) item).title);
			}
		}
		return titles;
	}

	/** Presses the list footer's "more" button. */
	public static void more(ListView list) {
		ListAdapter adapter = list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.pull_to_refresh_footer_btn_more)
				.performClick();
	}

	/** Pulls the list down from its top by 300 pixels. */
	public static void pullDown(ListView list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 160, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 310, 0));
	}
}

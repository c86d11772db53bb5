/*
 * Covers the favourites, subscriptions and push-message screens reached from MainActivity's menu,
 * the login prompts they raise, and FlowLayout's row wrapping. The ShopServer is kept in a field
 * so that tests can read and alter its "favourites" and "subscriptions" tables. That lets them
 * check what the app sent, or force a refused request. Screen tests call open, which launches
 * MainActivity, clicks a menu entry and idles the looper. TestUtil.await then waits for background
 * requests to fill the views.
 */
package com.tellania;

import static com.tellania.TestUtil.await;
import static com.tellania.TestUtil.list;
import static com.tellania.TestUtil.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellania.activity.LoginActivity;
import com.tellania.activity.MainActivity;
import com.tellania.activity.SubscribePostActivity;
import com.tellania.stub.ShopServer;
import com.tellania.widgets.FlowLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
	ShopServer server;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = ShopServer.start();
	}

	/**
	 * Tests that need a session call TestUtil.loggedIn before this, so the session exists before
	 * MainActivity starts.
	 */
	private void open(int menuEntry) {
		main = TestUtil.startMain();
		main.findViewById(menuEntry).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Presses the positive button of whichever dialog was shown last, so it must follow the action
	 * that opened that dialog.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void favouritesDeleteARowOnlyWhenTheServerAccepts() {
		TestUtil.loggedIn();
		open(R.id.menu_myfav);
		final ListView list = list(main);
		await(() -> titles(list).size() == 3);
		assertEquals("乐高积木 八折", titles(list).get(1));
		String last = titles(list).get(2);

		// Two rows deleted before either answer arrives.
		list.getAdapter().getView(1, null, list).findViewById(R.id.fav_list_btn_del).performClick();
		list.getAdapter().getView(2, null, list).findViewById(R.id.fav_list_btn_del).performClick();
		// Adapter positions are offset by the header at position 0, so positions 1 and 2 are the
		// first two posts. The third post, saved in last, is the one left.
		await(() -> titles(list).size() == 1);
		assertEquals(last, titles(list).get(0));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		// One of the three server-side favourites remains, so both deletes reached the server.
		assertEquals(1, server.table("favourites").size());

		// With the table emptied, the next delete is expected to be refused. The timeout toast
		// shows and the single row stays.
		server.table("favourites").clear();
		list.getAdapter().getView(1, null, list).findViewById(R.id.fav_list_btn_del).performClick();
		await(() -> "网络超时，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, titles(list).size());
	}

	@Test
	public void subscriptionsAddDeleteAndOpenTheirPosts() {
		TestUtil.loggedIn();
		open(R.id.menu_subscribe);
		final ViewGroup flow = (ViewGroup) main.findViewById(R.id.subscribecontent);
		// The server starts with two subscriptions.
		await(() -> flow.getChildCount() == 2);

		main.findViewById(R.id.sub_add_btn).performClick();
		AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(add).getView()).setText("跑鞋");
		confirm();
		await(() -> flow.getChildCount() == 3);
		assertEquals("跑鞋", ((TextView) flow.getChildAt(2).findViewById(R.id.tv_subscribe_item)).getText().toString());

		View first = flow.getChildAt(0);
		// A down event, then idling past the long-press timeout plus 500 ms, then an up event
		// long-presses the first keyword. This must open a confirm dialog rather than start its
		// posts screen.
		first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 500, TimeUnit.MILLISECONDS);
		first.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main).getNextStartedActivity());
		confirm();
		await(() -> flow.getChildCount() == 2);
		// After one add and one delete of the first row, two entries remain. Index 0 now holds the
		// keyword that was originally second.
		assertEquals(2, server.table("subscriptions").size());
		assertEquals("咖啡", server.table("subscriptions").get(0).get("content"));

		// With the first row removed, index 1 is the newly added keyword. A plain click opens its
		// posts.
		flow.getChildAt(1).performClick();
		Intent posts = shadowOf(main).getNextStartedActivity();
		assertEquals(SubscribePostActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals("跑鞋", posts.getStringExtra("content"));
		SubscribePostActivity activity = Robolectric.buildActivity(SubscribePostActivity.class, posts).setup().get();
		final ListView list = list(activity);
		await(() -> titles(list).size() == 1);
		assertEquals("耐克跑鞋 限时五折", titles(list).get(0));
		// The server has one post for this keyword, so asking for more only yields the
		// no-more-data toast.
		TestUtil.more(list);
		await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void screensThatNeedALoginAskForIt() {
		// Entries and notices are paired by index.
		int[] entries = {R.id.menu_myfav, R.id.menu_pushmsg};
		String[] notices = {"需要登陆才能查看收藏！", "需要登陆才能查看推送消息！"};
		for (int i = 0; i < entries.length; i++) {
			open(entries[i]);
			// Without a session, each entry starts LoginActivity for a result. Cancelling it must
			// leave the notice in the content area, and position 0 of the list must still show the
			// header's pull label.
			ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
			shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
			final View root = main.findViewById(R.id.content);
			final String notice = notices[i];
			await(() -> hasText(root, notice));
			ListView list = list(main);
			assertEquals(main.getString(R.string.pull_to_refresh_pull_label),
					((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		}

		// SubscribePostActivity is built directly from extras. Without a session it toasts and
		// asks for login, and cancelling that finishes it.
		Intent posts = new Intent().putExtra("subid", "1").putExtra("content", "耳机");
		SubscribePostActivity activity = Robolectric.buildActivity(SubscribePostActivity.class, posts).setup().get();
		assertEquals("需要登录才能查看订阅!", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void flowLayoutWrapsToANewRowWhenOneIsFull() {
		// There are three 40x20 children under a 100-pixel AT_MOST width. Two fit in the first
		// row, using 80 pixels, and the third wraps. The measured width is therefore 80 and the
		// height 2 × 20 = 40.
		FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), null);
		for (int i = 0; i < 3; i++) {
			View child = new View(RuntimeEnvironment.getApplication());
			child.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
			flow.addView(child);
		}
		flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(80, flow.getMeasuredWidth());
		assertEquals(40, flow.getMeasuredHeight());
		flow.layout(0, 0, 100, 40);
		// Child 1 follows child 0 at x 40. Child 2 starts the second row at x 0, y 20.
		assertEquals(40, flow.getChildAt(1).getLeft());
		assertEquals(0, flow.getChildAt(2).getLeft());
		assertEquals(20, flow.getChildAt(2).getTop());
	}

	/**
	 * Searches the view tree depth-first for a TextView whose whole text equals the string. Views
	 * that are neither TextView nor ViewGroup are skipped.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}

/*
 * Exercises MainActivity as a logged-in user: paging the home list, switching screens from the
 * side menu, the back key and the options menu. setUp stores the session before launching, so the
 * menu shows the nickname. It then waits for the first ten home posts. content() returns whatever
 * fragment currently fills the content container, which tests compare by type and by identity.
 */
package com.tellania;

import static com.tellania.TestUtil.await;
import static com.tellania.TestUtil.list;
import static com.tellania.TestUtil.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.tellania.activity.MainActivity;
import com.tellania.activity.SettingsActivity;
import com.tellania.fragment.FavFragment;
import com.tellania.fragment.MainFragment;
import com.tellania.fragment.PushMsgFragment;
import com.tellania.fragment.SubscribeFragment;
import com.tellania.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ShopServer server;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = ShopServer.start();
		TestUtil.loggedIn();
		activity = TestUtil.startMain();
	}

	private Object content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void startShowsMenuAndPagesTheHomeList() {
		assertEquals("小明", ((TextView) activity.findViewById(R.id.menu_nickname_tv)).getText().toString());
		final ListView list = list(activity);
		assertEquals("美的电饭煲 以旧换新", titles(list).get(0));

		// Each press of more appends a page: 10 rows become 20, then 23 when the last page holds
		// only three posts. A further press only toasts that there is no more data.
		TestUtil.more(list);
		await(() -> titles(list).size() == 20);
		TestUtil.more(list);
		await(() -> titles(list).size() == 23);
		assertEquals("索尼降噪耳机 直降300元", titles(list).get(22));
		TestUtil.more(list);
		await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(23, titles(list).size());

		// A pull-down reloads from the first page, replacing the 23 rows with 10.
		TestUtil.pullDown(list);
		await(() -> titles(list).size() == 10);
	}

	@Test
	public void menuEntriesShowTheirScreenAndBackReturnsHome() {
		// Each screen is left only after its list has loaded, as a person would.
		activity.findViewById(R.id.menu_myfav).performClick();
		await(() -> content() instanceof FavFragment && titles(list(activity)).size() == 3);
		// The selected entry's label turns white and the home entry loses its background.
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.menu_myfav_txt)).getCurrentTextColor());
		assertNull(activity.findViewById(R.id.menu_home).getBackground());

		activity.findViewById(R.id.menu_pushmsg).performClick();
		await(() -> content() instanceof PushMsgFragment && titles(list(activity)).size() == 6);

		activity.findViewById(R.id.menu_subscribe).performClick();
		await(() -> content() instanceof SubscribeFragment);
		// Saved so that the identity check at the end can show no new fragment was created.
		final Object subscribe = content();
		await(() -> activity.findViewById(R.id.tv_subscribe_item) != null);
		// Choosing it again refreshes the shown screen: a keyword added meanwhile appears.
		server.table("subscriptions").add(Map.of("id", "9", "content", "跑鞋"));
		activity.findViewById(R.id.menu_subscribe).performClick();
		await(() -> ((android.view.ViewGroup) activity.findViewById(R.id.subscribecontent)).getChildCount() == 3);
		assertTrue(content() == subscribe);

		// The first back returns to the home fragment and resets the menu colours: home white, the
		// others grey. A second back from home finishes the activity.
		activity.onBackPressed();
		await(() -> content() instanceof MainFragment && !(content() instanceof FavFragment));
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.menu_home_txt)).getCurrentTextColor());
		assertEquals(Color.parseColor("#555555"),
				((TextView) activity.findViewById(R.id.menu_subscribe_txt)).getCurrentTextColor());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuOpensSettings() {
		// Clicking the settings item records a start of SettingsActivity.
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
	}
}

/*
 * Drives the post detail and search screens under Robolectric, with a fresh ShopServer and a
 * launched MainActivity whose first home page has loaded. Each test clicks a view and takes the
 * Intent that the shadow recorded. It then builds the target activity from that Intent.
 * TestUtil.await pumps the main looper until background requests have filled the screen.
 */
package com.tellania;

import static com.tellania.TestUtil.await;
import static com.tellania.TestUtil.list;
import static com.tellania.TestUtil.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlavel.framework.widgets.AsyncImageView;
import com.tellania.activity.DetailActivity;
import com.tellania.activity.MainActivity;
import com.tellania.activity.SearchActivity;
import com.tellania.activity.StandardImageXML;
import com.tellania.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DetailSearchTest {
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The server is started before the launch so that the home list's first request can be
		// answered. startMain returns only once ten titles show.
		ShopServer.start();
		main = TestUtil.startMain();
	}

	@Test
	public void rowOpensDetailWhoseImageOpensFullScreen() {
		ListView list = list(main);
		// Adapter position 0 is the pull-to-refresh header, so position 2 is the second post. The
		// intent checked below must carry id 22 for it.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("22", detail.getStringExtra("id"));

		// setup() runs create, start and resume, and the title is already set when it returns. The
		// content text arrives later from the server, so it is awaited.
		final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
		assertEquals("阿迪达斯运动裤 折扣", ((TextView) activity.findViewById(R.id.detail_tv_title)).getText().toString());
		final TextView content = (TextView) activity.findViewById(R.id.detail_tv_content);
		await(() -> content.getText().toString().contains("编号 22"));
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.detail_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The first page's image is clicked below, so the pager must have created at least one
		// child view first.
		await(() -> pager.getChildCount() > 0);

		pager.getChildAt(0).findViewById(R.id.detail_adapter_aiv).performClick();
		Intent image = shadowOf(activity).getNextStartedActivity();
		assertEquals(StandardImageXML.class.getName(), image.getComponent().getClassName());
		// The pager holds two images, so the index in the name is 0 or 1 depending on which page
		// is child 0. The _s suffix matches the small-image setting, which is on by default.
		assertTrue(image.getStringExtra("url").matches("http://restapi.shop.example/img/22_[01]_s.png"));
		StandardImageXML full = Robolectric.buildActivity(StandardImageXML.class, image).setup().get();
		final AsyncImageView view = (AsyncImageView) full.findViewById(R.id.image);
		await(() -> view.getDrawable() instanceof BitmapDrawable);
		// The expected width of 32 is that of the image ShopServer serves for this URL. It shows
		// the downloaded bitmap was decoded into the view.
		assertEquals(32, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void searchShowsMatchingPostsAndSearchesAgainInPlace() {
		((EditText) main.findViewById(R.id.main_edt_search)).setText("耳机");
		main.findViewById(R.id.main_btn_search).performClick();
		// The search box text travels to SearchActivity as the "search" extra.
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals("耳机", search.getStringExtra("search"));

		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		final ListView list = list(activity);
		// Exactly three posts match this term on the server, and every title must contain it.
		await(() -> titles(list).size() == 3);
		for (String title : titles(list)) {
			assertTrue(title, title.contains("耳机"));
		}
		// The first log entry under this tag must carry the term, so the search is logged when
		// SearchActivity starts.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.contains("content=耳机"));

		EditText box = (EditText) activity.findViewById(R.id.main_edt_search);
		assertEquals("耳机", box.getText().toString());
		shadowOf(activity).setCurrentFocus(box);
		// The term is URL-encoded once and decoded once: its space stays part of it.
		box.setText("咖啡 ");
		activity.findViewById(R.id.main_btn_search).performClick();
		// Both expected titles contain the term followed by a space. A post with the term but no
		// space after it would not match, so the list narrows to exactly these two, in this order.
		await(() -> titles(list).equals(java.util.Arrays.asList("挂耳咖啡 试饮装", "雀巢咖啡 整箱直降")));
	}
}

/*
 * Tests the image pipeline end to end: ImageLoader loading from a LoopbackServer, from a local
 * path or from an empty url; ImageCache's put, get and remove rules; the loader's sample-size
 * choice; and AsyncImageView switching between a loaded bitmap and its default drawable. setUp
 * builds a red 8x6 PNG for the server to return. The recorder callback adds every bitmap or
 * failure throwable to the shared got list, and load waits on that list. External storage is
 * marked mounted first, so the disk-cache file checked under the external storage directory can be
 * written.
 */
package com.lanlavel.framework;

import static com.tellania.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;

import com.lanlavel.framework.util.BitmapUtils;
import com.lanlavel.framework.util.MD5;
import com.lanlavel.framework.util.image.ImageCache;
import com.lanlavel.framework.util.image.ImageLoader;
import com.lanlavel.framework.util.image.RoundedCornerImageProcessor;
import com.lanlavel.framework.widgets.AsyncImageView;
import com.tellania.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {
	LoopbackServer server;
	FrameWorkApplication app;
	Bitmap red;
	/**
	 * Loader threads write to this list while the test thread reads it, so a copy-on-write list is
	 * used. load clears it before each request.
	 */
	final List<Object> got = new CopyOnWriteArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (FrameWorkApplication) RuntimeEnvironment.getApplication();
		// The width (8) and height (6) differ, so each size assertion below shows which dimension
		// came through.
		red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		server = new LoopbackServer();
		// The server returns these PNG bytes for every request until a test changes the status or
		// the answer.
		server.answer = BitmapUtils.Bitmap2Bytes(red);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Records each outcome in got. Bitmaps come from onImageLoadingEnded and throwables from
	 * onImageLoadingFailed; the start notice is ignored.
	 */
	private ImageLoader.ImageLoaderCallback recorder() {
		return new ImageLoader.ImageLoaderCallback() {
			public void onImageLoadingStarted(ImageLoader loader) {
			}

			public void onImageLoadingFailed(ImageLoader loader, Throwable e) {
				got.add(e);
			}

			public void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap) {
				got.add(bitmap);
			}

			// Decodes with the options the loader passes in, so any sample size it set is applied.
			public Bitmap onImageLoadDownload(String url, byte[] bytes, BitmapFactory.Options options) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			}
		};
	}

	/**
	 * Each call uses a new ImageLoader and returns the first outcome, either a Bitmap or a
	 * Throwable, which the caller casts.
	 */
	private Object load(String url, RoundedCornerImageProcessor processor) {
		got.clear();
		new ImageLoader(app, "").loadImage(url, "", recorder(), processor);
		await(() -> !got.isEmpty());
		return got.get(0);
	}

	@Test
	public void loaderDownloadsOnceThenReadsItsDiskCache() throws Exception {
		String url = server.url("/a.png");
		Bitmap first = (Bitmap) load(url, null);
		assertEquals(8, first.getWidth());
		// The disk copy is named by the MD5 of the full url and sits under ImageLoader.DefaultPath
		// in external storage.
		File cached = new File(Environment.getExternalStorageDirectory() + "/" + ImageLoader.DefaultPath, MD5.getMD5(url));
		assertTrue(cached.exists());
		// The memory cache is keyed by url and holds the very instance that was delivered.
		assertSame(first, app.getImageCache().get(url));
		assertEquals(6, ((Bitmap) load(url, null)).getHeight());
		// The second load came from a cache, so the server saw exactly one request.
		assertEquals(1, server.seen.size());

		// A plain file path also loads, without involving the server.
		File local = new File(app.getCacheDir(), "local.png");
		Files.write(local.toPath(), BitmapUtils.Bitmap2Bytes(red));
		assertEquals(8, ((Bitmap) load(local.getPath(), null)).getWidth());
		// An empty url is reported through onImageLoadingFailed, so the first entry in got is an
		// Exception.
		assertTrue(load("", null) instanceof Exception);

		Bitmap rounded = (Bitmap) load(local.getPath(), new RoundedCornerImageProcessor(3));
		// Robolectric's legacy graphics record drawing instead of pixels: the processor's canvas
		// cleared a new bitmap and drew the loaded one through its rounded mask.
		assertTrue(shadowOf(rounded).getDescription().startsWith("Bitmap (8 x 6)draw color 0\nBitmap for"));
	}

	@Test
	public void cacheKeepsTheFirstLiveBitmapAndRemovesByUrl() {
		ImageCache cache = new ImageCache(app);
		Bitmap other = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		cache.put("u", red);
		// A second put under the same key does not replace a live entry.
		cache.put("u", other);
		assertSame(red, cache.get("u"));
		cache.remove("u");
		assertNull(cache.get("u"));
		cache.put("u", other);
		cache.removeBitmap("u");
		assertNull(cache.get("u"));
		cache.put("v", other);
		// A recycled entry reads back as null, and the put below replaces it.
		other.recycle();
		assertNull(cache.get("v"));
		cache.put("v", red);
		assertSame(red, cache.get("v"));
	}

	@Test
	public void sampleSizeIsAPowerOfTwoUpToTwoThenAMultipleOfEight() {
		ImageLoader loader = new ImageLoader(app, "");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 2000x1500 is 3,000,000 pixels. That is ten times the 300,000 cap and 150 times the
		// 20,000 cap used below.
		options.outWidth = 2000;
		options.outHeight = 1500;
		// -1 for both the side length and the pixel cap means neither limit applies, so the image
		// is not downsampled.
		assertEquals(1, loader.computeSampleSize(options, -1, -1));
		assertEquals(2, loader.computeSampleSize(options, -1, 300000));
		assertEquals(2, loader.computeSampleSize(options, 500, 300000));
		// A minimum side of 1500 with no pixel cap keeps full size.
		assertEquals(1, loader.computeSampleSize(options, 1500, -1));
		assertEquals(16, loader.computeSampleSize(options, -1, 20000));
	}

	@Test
	public void asyncImageViewShowsTheLoadedOrTheDefaultImage() {
		// The view is inflated from a list-item layout, so the AsyncImageView is built with its
		// layout attributes.
		final AsyncImageView view = (AsyncImageView) LayoutInflater.from(app)
				.inflate(R.layout.listviewitem_main, null).findViewById(R.id.main_adapter_aiv);
		view.setDefaultImageResource(R.drawable.corner_round_item);
		view.setUrl(server.url("/b.png"));
		// Loading is asynchronous. The test waits until the drawable is the 8-wide bitmap served
		// above.
		await(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 8);

		// An empty url shows the default resource at once, with no wait.
		view.setUrl("");
		assertEquals(R.drawable.corner_round_item, shadowOf(view.getDrawable()).getCreatedFromResId());

		server.status = 404;
		// The drawable is cleared so that the wait below only succeeds once the view sets a
		// drawable again after the failed request.
		view.setImageDrawable(null);
		view.setUrl(server.url("/missing.png"));
		// The view first waits for the 404 request to reach the server, then for a drawable to be
		// set.
		await(() -> server.seen.size() == 2);
		await(() -> view.getDrawable() != null);
		assertEquals(R.drawable.corner_round_item, shadowOf(view.getDrawable()).getCreatedFromResId());
		assertNotNull(view.getDrawable());
	}
}

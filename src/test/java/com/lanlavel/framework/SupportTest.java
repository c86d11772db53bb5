/*
 * Tests the utility classes under Robolectric: XmlDB persistence, NetworkHelper's connection type,
 * LogDebugger's file logs and debug dialog, BitmapUtils conversion and rotation,
 * EntityViewBinder's field-to-view binding and FileUtil folder clearing. External storage is
 * marked mounted before each test for the file-based checks. LogDebugger.on is a static switch, so
 * it is turned off after each test to keep a dialog from one test out of the next.
 */
package com.lanlavel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanlavel.framework.log.LogDebugger;
import com.lanlavel.framework.util.BitmapUtils;
import com.lanlavel.framework.util.EntityViewBinder;
import com.lanlavel.framework.util.FileUtil;
import com.lanlavel.framework.util.NetworkHelper;
import com.lanlavel.framework.util.XmlDB;
import com.tellania.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
	Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		LogDebugger.on = false;
	}

	@Test
	public void xmlDbKeepsValuesAcrossARestart() {
		// Keys are saved before init is called; the test expects init to keep them.
		XmlDB.saveKey("nickname", "小明");
		XmlDB.saveKey("islogin", true);
		XmlDB.init(context);
		assertEquals("小明", XmlDB.getKeyStringValue("nickname", ""));
		assertTrue(XmlDB.getKeyBooleanValue("islogin", false));
		XmlDB.remove("islogin");
		assertFalse(XmlDB.getKeyBooleanValue("islogin", false));
	}

	@Test
	public void networkHelperTellsWifiFromMobile() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
		// The expected type codes are 0 for wifi and 1 for mobile; below, no active network gives
		// -1.
		int[] expected = {0, 1};
		for (int i = 0; i < types.length; i++) {
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					types[i], 0, true, NetworkInfo.State.CONNECTED));
			assertEquals(expected[i], new NetworkHelper(context).getNetType());
		}
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals(-1, new NetworkHelper(context).getNetType());
	}

	@Test
	public void fileLogsAppendAndRestartPastTheirCap() throws Exception {
		File log = new File(context.getCacheDir(), "logs/t.txt");
		// All four levels write to the same file, one line each, ending " LEVEL/tag: message".
		LogDebugger.debug(log, "tag", "one");
		LogDebugger.info(log, "tag", "two");
		LogDebugger.warn(log, "tag", "three");
		LogDebugger.error(log, "tag", "four");
		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals(4, lines.size());
		assertTrue(lines.get(0).endsWith(" DEBUG/tag: one"));
		assertTrue(lines.get(3).endsWith(" ERROR/tag: four"));

		try (RandomAccessFile big = new RandomAccessFile(log, "rw")) {
			// 501 × 1024 + 1 = 513,025 bytes, which is past the log's cap, so the next write
			// starts the file afresh with a single line.
			big.setLength(501 * 1024 + 1);
		}
		LogDebugger.info(log, "tag", "fresh");
		assertEquals(1, Files.readAllLines(log.toPath()).size());

		// The ToFile variants write to FILE_SERVER_ERROR, which is deleted first so the count is
		// exactly 4.
		LogDebugger.FILE_SERVER_ERROR.delete();
		LogDebugger.debugToFile("a", "1");
		LogDebugger.infoToFile("b", "2");
		LogDebugger.warnToFile("c", "3");
		LogDebugger.errorToFile("d", "4");
		assertEquals(4, Files.readAllLines(LogDebugger.FILE_SERVER_ERROR.toPath()).size());
	}

	@Test
	public void blankValuesAreReportedAndTheDialogShowsOnlyWhileOn() throws Exception {
		LogDebugger.FILE_SERVER_ERROR.delete();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null value writes nothing, while the blank "  " value below is reported with its field
		// name.
		LogDebugger.checkValue(activity, "http://x", "title", null, "m");
		assertFalse(LogDebugger.FILE_SERVER_ERROR.exists());
		LogDebugger.checkValue(activity, "http://x", "title", "  ", "m");
		assertTrue(new String(Files.readAllBytes(LogDebugger.FILE_SERVER_ERROR.toPath())).contains("field name:title."));
		ShadowLooper.idleMainLooper();
		// No dialog appears while LogDebugger.on is false.
		assertNull(ShadowDialog.getLatestDialog());

		LogDebugger.on = true;
		// Even with the switch on, a context that is not an Activity gets no dialog.
		LogDebugger.showDebugDialog(context, "t", "not an activity");
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());
		LogDebugger.showDebugDialog(activity, "t", "shown");
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("shown", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void bitmapUtilsSaveConvertAndRotate() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		String path = context.getCacheDir() + "/saved.jpg";
		assertTrue(BitmapUtils.saveBitmap2Sdcard(bitmap, path, 90));
		assertEquals(6, BitmapFactory.decodeFile(path).getWidth());
		// A null bitmap and a folder that does not exist both return false rather than throwing.
		assertFalse(BitmapUtils.saveBitmap2Sdcard(null, path, 90));
		assertFalse(BitmapUtils.saveBitmap2Sdcard(bitmap, context.getCacheDir() + "/no/such/folder/x.jpg", 90));
		// This overload takes a folder and a file name separately.
		BitmapUtils.saveBitmap2Sdcard(bitmap, context.getCacheDir().getPath(), "second.jpg");
		assertEquals(4, BitmapFactory.decodeFile(context.getCacheDir() + "/second.jpg").getHeight());

		// A corner radius of 0 keeps the size.
		assertEquals(6, BitmapUtils.getRoundedCornerBitmap(bitmap, 0).getWidth());
		assertEquals(4, BitmapUtils.Bytes2Bimap(BitmapUtils.Bitmap2Bytes(bitmap)).getHeight());
		assertEquals(6, BitmapUtils.Bytes2Bimap(
				BitmapUtils.Drawable2Bytes(new BitmapDrawable(context.getResources(), bitmap))).getWidth());
		assertNull(BitmapUtils.Bytes2Bimap(new byte[0]));

		// Rotating 90 degrees turns the 6x4 bitmap into 4x6, and the test expects the source
		// bitmap to be recycled.
		Bitmap rotated = BitmapUtils.rotateBitmap(bitmap, 90);
		assertEquals(4, rotated.getWidth());
		assertEquals(6, rotated.getHeight());
		assertTrue(bitmap.isRecycled());
		Bitmap still = rotated.copy(Bitmap.Config.ARGB_8888, false);
		// Rotating by 0 leaves the bitmap passed in unrecycled.
		assertFalse(BitmapUtils.rotateBitmap(still, 0).isRecycled());

		File copy = new File(context.getCacheDir(), "copy.bin");
		BitmapUtils.inputstream2File(new ByteArrayInputStream("bytes".getBytes()), copy);
		assertEquals("bytes", new String(Files.readAllBytes(copy.toPath())));
	}

	/**
	 * Field names match view id names. A String sets text, a Boolean sets the checked state and an
	 * Integer sets an image resource. unknown_field has no matching view, and the test expects
	 * binding to go on without error.
	 */
	static class Deal {
		String main_adapter_tvtitle = "标题";
		Boolean setting_swb_smallimg = true;
		Integer main_adapter_aiv = R.drawable.menu_sel;
		String unknown_field = "x";
	}

	@Test
	public void entityFieldsBindToViewsOfTheSameIdName() throws Exception {
		LinearLayout parent = new LinearLayout(context);
		TextView title = new TextView(context);
		title.setId(R.id.main_adapter_tvtitle);
		ToggleButton toggle = new ToggleButton(context);
		toggle.setId(R.id.setting_swb_smallimg);
		ImageView image = new ImageView(context);
		image.setId(R.id.main_adapter_aiv);
		parent.addView(title);
		parent.addView(toggle);
		parent.addView(image);

		new EntityViewBinder(parent, new Deal());
		assertEquals("标题", title.getText().toString());
		assertTrue(toggle.isChecked());
		assertEquals(R.drawable.menu_sel, shadowOf(image.getDrawable()).getCreatedFromResId());

		EntityViewBinder binder = new EntityViewBinder(context);
		// The custom binder receives the view, field name, value, entity, parent and position. It
		// handles only the plain TextView, returning true there and false for every other view.
		binder.setViewBinder((view, name, value, entity, parentView, position) -> {
			if (view instanceof TextView && !(view instanceof ToggleButton)) {
				((TextView) view).setText(name + "@" + position);
				return true;
			}
			return false;
		});
		binder.bindEntityView(parent, new Deal(), 3);
		assertEquals("main_adapter_tvtitle@3", title.getText().toString());

		// An application id that is not the package of R: nothing binds, and nothing throws.
		Field idMap = EntityViewBinder.class.getDeclaredField("gIdMap");
		idMap.setAccessible(true);
		// The static id map is cleared so the next binder rebuilds it under the flavour's package.
		// The finally block clears it again so later binders rebuild it from the real package.
		idMap.set(null, null);
		Context flavour = new ContextWrapper(context) {
			public ApplicationInfo getApplicationInfo() {
				ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
				info.packageName = "com.tellania.debug";
				return info;
			}
		};
		try {
			new EntityViewBinder(flavour).bindEntityView(parent, new Deal(), 0);
			// The title keeps the text from the earlier bind, showing that this bind changed
			// nothing.
			assertEquals("main_adapter_tvtitle@3", title.getText().toString());
		} finally {
			idMap.set(null, null);
		}
	}

	@Test
	public void deleteFilesInPathEmptiesTheFolder() throws Exception {
		File folder = new File(context.getCacheDir(), "imgs");
		new File(folder, "sub").mkdirs();
		Files.write(new File(folder, "a").toPath(), new byte[1]);
		Files.write(new File(folder, "b").toPath(), new byte[1]);
		FileUtil.deleteFilesInPath(folder.getPath());
		// The files and the sub folder are all gone, while the folder itself remains.
		assertEquals(0, folder.list().length);
	}
}

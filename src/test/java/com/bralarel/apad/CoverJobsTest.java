/*
 * Exercises three cover jobs in Robolectric: choosing a language, flinging left into ordering, and
 * updating older base data from a local shop server. Screen state is checked by drawing the
 * activity's decor view into a bitmap and reading single pixels. The app's messages and its
 * configuration table, read through OrderManager, are checked as well. Gestures are built as raw
 * MotionEvent sequences, after which AppHost.settle runs the queued work.
 */
package com.bralarel.apad;

import static com.bralarel.apad.AppHost.messages;
import static com.bralarel.apad.AppHost.tap;
import static com.bralarel.apad.AppHost.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bralarel.apad.activity.MainActivity;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.storage.LemontreePaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/** Jobs 2-4 of the cover (jobs.md section 3): language, entering ordering, the base-data update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class CoverJobsTest {
	/** The middle of the cover's logo (its upper left corner). */
	private static final int LOGO_X = 100, LOGO_Y = 97;

	@Test
	public void languageChoiceShowsThatLanguagesLogo() throws Exception {
		MainActivity activity = AppHost.start();
		// The centre pixel of language 2's logo file is kept; the cover must not show it yet, but
		// must show it once 繁體中文 is chosen.
		int chosenLogo = centre(BitmapFactory.decodeFile(LemontreePaths.getRootDir() + "/pic/language/2.png"));
		assertFalse(chosenLogo == pixel(activity, LOGO_X, LOGO_Y));

		tapAt(LOGO_X, LOGO_Y);
		tap("繁體中文");
		tap("确定");
		AppHost.screenshot("target/cover-language.png");

		assertEquals(chosenLogo, pixel(activity, LOGO_X, LOGO_Y));
		// The choice is also stored in the LanType setting.
		assertEquals("Lan2", OrderManager.getInstance(activity).getConfig("LanType", ""));
	}

	@Test
	public void flingLeftChecksTheDataVersionThenOpensTheMenu() throws Exception {
		MainActivity activity = AppHost.start();
		OrderManager.getInstance(activity).executeUpdate("UPDATE QuanJuCanShu SET BoolVal = 1 WHERE Name = 'PADJinRuXiaDai'");

		// A leftward fling from x 450 to x 50 along y 300.
		fling(activity, 450, 50, 300);
		AppHost.screenshot("target/cover-menu.png");

		assertEquals("[基础数据已是最新版本（2024-01-01 00:00:00）]", messages().toString());
		assertTrue(activity.getDataHelper().isShowing());
	}

	@Test
	public void olderDataIsUpdatedFromTheServerWhenOrderingStarts() throws Exception {
		MainActivity activity = AppHost.start();
		// a tablet with older data: its version is behind the package and a dish picture is missing
		OrderManager data = OrderManager.getInstance(activity);
		// Setting the version back makes the start of ordering find newer data on the server.
		data.executeUpdate("UPDATE QuanJuCanShu SET DateVal = '2023-06-01 00:00:00' WHERE Name = 'BaseDataVer'");
		data.executeUpdate("UPDATE QuanJuCanShu SET BoolVal = 1 WHERE Name = 'PADJinRuXiaDai'");
		File picture = new File(LemontreePaths.getRootDir(), "foods/1001.png");
		assertTrue(picture.delete());
		data.saveConfig("SQL_KEY_SERVERIP", "127.0.0.1");
		ShopServer server = new ShopServer(new File("target/assets/lemontree.zip"));
		server.start(8888);
		try {
			tap("开始点菜");
			AppHost.screenshot("target/cover-update.png");
			assertEquals("[下载成功！]", messages().toString());
			assertEquals("2024-01-01 00:00:00",
					data.queryOneRow("SELECT DateVal FROM QuanJuCanShu WHERE Name = 'BaseDataVer'").getString(0));
			assertTrue(picture.isFile());

			// the new data came with the shop's flag off; with it on, the check now finds nothing newer
			data.executeUpdate("UPDATE QuanJuCanShu SET BoolVal = 1 WHERE Name = 'PADJinRuXiaDai'");
			tap("返回");
			tap("开始点菜");
			// messages() still holds the earlier download message, so both are expected.
			assertEquals("[下载成功！, 基础数据已是最新版本（2024-01-01 00:00:00）]", messages().toString());
		} finally {
			server.stop();
		}
	}

	// ---------------------------------------------------------------- a user's hand

	private static void fling(MainActivity activity, float fromX, float toX, float y) {
		View root = activity.getWindow().getDecorView();
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// Five moves are sent 10 ms apart, for example step 1 at x = 450 + (50 − 450) × 1 / 5 =
		// 370, and the up follows at 60 ms, so the gesture covers 400 px in 60 ms.
		for (int step = 1; step <= 5; step++)
			root.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 5, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, toX, y, 0));
		AppHost.settle();
	}

	private static int pixel(MainActivity activity, int x, int y) {
		View root = activity.getWindow().getDecorView();
		// The bitmap matches the whole window's size, so x and y are window coordinates.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private static int centre(Bitmap bitmap) {
		// Integer halves pick the middle pixel, rounding down on odd sizes.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}
}

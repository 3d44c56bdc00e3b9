/*
 * Holds the app's text sizes as mutable static ints that views read as they build themselves; for
 * example, NumberInputDialog reads textSize03 and textSize04. The initializers hold the larger
 * defaults, and scaleForScreen swaps in a smaller set, mostly 14, when the display is narrow. Some
 * sizes are defined as copies of textSize05 rather than as their own numbers. These copies are
 * taken by value, so they follow textSize05 only where they are assigned again after it.
 */
package com.bralarel.apad.settings;

import android.app.Activity;

import com.bralarel.lib.print.OrderManager;

public final class Dimens {

	/**
	 * These defaults stay in effect unless scaleForScreen finds a narrow display; it never
	 * restores them once they are replaced.
	 */
	public static int textSize01 = 24;
	public static int textSize02 = 14;
	public static int textSize03 = 40;
	public static int textSize04 = 16;
	public static int textSize05 = 24;
	public static int textSize06 = 24;
	/**
	 * This is a one-time copy taken during class initialization. If textSize05 changes later,
	 * textSize07 changes only when it is reassigned.
	 */
	public static int textSize07 = textSize05;
	public static int textSize08 = 18;
	public static int textSize09 = 24;
	public static int textSize10 = 24;
	public static int textSize11 = 24;
	public static int textSize12 = 24;
	public static int textSize13 = 24;
	public static int textSize14 = textSize05;
	public static int textSize15 = textSize05;
	public static int textSize16 = 18;
	public static int textSize17 = 24;
	public static int textSize18 = 24;
	public static int textSize19 = 24;
	public static int textSize20 = 24;
	public static int textSize21 = 24;
	public static int textSize22 = textSize05;
	public static int textSize23 = textSize05;
	public static int textSize24 = 18;
	public static int textSize25 = 24;
	public static int textSize26 = 24;
	public static int textSize27 = 24;
	public static int textSize28 = 24;
	public static int textSize29 = 20;
	public static int textSize30 = 24;
	public static int textSize31 = 24;
	public static int textSize32 = 16;
	public static int textSize33 = 20;
	public static int textSize34 = 20;
	public static int textSize35 = 20;
	public static int textSize36 = 20;
	public static int textSize37 = 20;
	public static int textSize38 = 24;
	public static int textSize39 = 18;
	public static int textSize40 = 16;
	public static int textSize41 = 20;
	public static int textSize42 = 20;
	public static int textSize43 = 20;
	public static int textSize44 = 20;
	public static int textSize45 = 20;
	public static int textSize46 = 20;
	public static int textSize47 = 18;
	public static int textSize48 = 16;
	public static int textSize49 = 20;
	public static int textSize50 = 20;
	public static int textSize51 = 20;
	public static int textSize52 = 20;
	public static int textSize53 = 20;
	public static int textSize54 = 20;
	public static int textSize55 = 18;
	public static int textSize56 = 16;
	public static int textSize57 = 20;
	public static int textSize58 = 20;
	public static int textSize59 = 20;
	public static int textSize60 = 20;
	public static int textSize61 = 20;
	public static int textSize62 = 20;
	public static int textSize63 = 18;
	public static int textSize64 = 16;
	public static int textSize65 = 20;
	public static int textSize66 = 20;
	public static int textSize67 = 20;
	public static int textSize68 = 20;
	public static int textSize69 = 20;
	public static int textSize70 = 24;
	public static int textSize71 = 18;
	public static int textSize72 = 16;
	public static int textSize73 = 20;
	public static int textSize74 = 20;
	public static int textSize75 = 20;
	public static int textSize76 = 20;

	/**
	 * Call once at startup, before any view reads these sizes. It also sets
	 * OrderManager.TerminalType to 2 on every call, regardless of screen width.
	 */
	public static void scaleForScreen(final Activity activity) {
		OrderManager.TerminalType = 2;
		// getWidth() gives the display width in pixels. A 480-pixel-wide display takes this
		// branch, and textSize04 drops from 16 to 12. An 800-pixel-wide display keeps every
		// default.
		if (activity.getWindowManager().getDefaultDisplay().getWidth() < 600) {
			textSize01 = 14;
			textSize02 = 12;
			textSize03 = 24;
			textSize04 = 12;
			textSize05 = 14;
			textSize06 = 14;
			// This must follow the assignment of textSize05 above. If it ran first, textSize07
			// would keep the old 24 instead of 14. The same holds for textSize14, 15, 22 and 23.
			textSize07 = textSize05;
			textSize08 = 14;
			textSize09 = 14;
			textSize10 = 14;
			textSize11 = 14;
			textSize12 = 14;
			textSize13 = 14;
			textSize14 = textSize05;
			textSize15 = textSize05;
			textSize16 = 14;
			textSize17 = 14;
			textSize18 = 14;
			textSize19 = 14;
			textSize20 = 14;
			textSize21 = 14;
			textSize22 = textSize05;
			textSize23 = textSize05;
			textSize24 = 14;
			textSize25 = 14;
			textSize26 = 14;
			textSize27 = 14;
			textSize28 = 14;
			textSize29 = 14;
			textSize30 = 14;
			textSize31 = 14;
			textSize32 = 14;
			textSize33 = 14;
			textSize34 = 14;
			textSize35 = 14;
			textSize36 = 14;
			textSize37 = 14;
			textSize38 = 14;
			textSize39 = 14;
			textSize40 = 14;
			textSize41 = 14;
			textSize42 = 14;
			textSize43 = 14;
			textSize44 = 14;
			textSize45 = 14;
			textSize46 = 14;
			textSize47 = 14;
			textSize48 = 14;
			textSize49 = 14;
			textSize50 = 14;
			textSize51 = 14;
			textSize52 = 14;
			textSize53 = 14;
			textSize54 = 14;
			textSize55 = 14;
			textSize56 = 14;
			textSize57 = 14;
			textSize58 = 14;
			textSize59 = 14;
			textSize60 = 14;
			textSize61 = 14;
			textSize62 = 14;
			textSize63 = 14;
			textSize64 = 14;
			textSize65 = 14;
			textSize66 = 14;
			textSize67 = 14;
			textSize68 = 14;
			textSize69 = 14;
			textSize70 = 14;
			textSize71 = 14;
			textSize72 = 14;
			textSize73 = 14;
			textSize74 = 14;
			textSize75 = 14;
			textSize76 = 14;
		}
	}
}

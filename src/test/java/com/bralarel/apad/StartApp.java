package com.bralarel.apad;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: MainActivity as a tablet starts it, on first run with no data yet. Saves
 * target/start.png and prints the texts on the screen (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class StartApp {
	@Test
	public void startShowsTheCoverWithTheShopName() throws Exception {
		AppHost.start();
		// mdpi makes one dp one pixel, so the 800x1280 dp screen set in @Config gives an 800x1280
		// pixel image.
		AppHost.screenshot("target/start.png");
		List<String> texts = AppHost.texts(AppHost.top());
		System.out.println("Screen shows: " + texts);
		// The message lists every text found, so a failure shows what the screen held instead.
		assertTrue(texts.toString(), texts.contains("柠檬树餐厅") && texts.contains("员工登录"));
	}
}

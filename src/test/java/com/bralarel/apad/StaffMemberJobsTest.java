package com.bralarel.apad;

import static com.bralarel.apad.AppHost.messages;
import static com.bralarel.apad.AppHost.lastMessage;
import static com.bralarel.apad.AppHost.tap;
import static com.bralarel.apad.AppHost.tapAt;
import static com.bralarel.apad.AppHost.shown;
import static com.bralarel.apad.AppHost.then;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.register.MessageDialog;
import com.bralarel.lib.common.AppCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5-8 and 14 (jobs.md section 3): staff login and logout, member registration and login, the online-order alert. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class StaffMemberJobsTest {

	@Test
	public void staffLoginRefusesAWrongPasswordAndOffersTheLastUser() throws Exception {
		AppHost.start();
		then("#0", "1", "0", "1", "#1", "1", "2", "4", "确定", "取消");
		tap("员工登录");
		assertEquals("密码错误，请重新输入！", lastMessage());
		assertNull(AppCache.getInstance().getString("CUR_USER", null));

		then("#0", "1", "0", "2", "#1", "1", "2", "3", "确定");
		tap("员工登录");
		assertEquals("102", AppCache.getInstance().getString("CUR_USER", null));
		assertTrue(MainActivity.getInstance().getDataHelper().isShowing());
		tap("返回");

		// the next login offers the last user: only the password is typed
		then("1", "2", "3", "确定");
		tap("员工登录");
		assertTrue(MainActivity.getInstance().getDataHelper().isShowing());
	}

	@Test
	public void staffLogoutFromTheBillScreenAsksFirst() throws Exception {
		AppHost.start();
		then("#0", "1", "0", "1", "#1", "1", "2", "3", "确定");
		tap("员工登录");
		tap("待发菜单");
		final TextView staff = AppHost.find("张经理");
		then("否");
		AppHost.tap(staff);
		assertEquals("101", AppCache.getInstance().getString("CUR_USER", null));

		then("是");
		AppHost.tap(staff);
		assertNull(AppCache.getInstance().getString("CUR_USER", null));
		assertFalse(shown().contains("张经理"));
		assertTrue(shown().contains("请您登录")); // the name's place asks for a login, still to be tapped

		// a second user logs in from the same place
		then("#0", "", "", "", "1", "0", "3", "#1", "1", "2", "3", "确定");
		AppHost.tap(staff);
		assertTrue(shown().contains("王收银"));
	}

	@Test
	public void aRegisteredMemberJoinsTheChosenTableAndCanLogIn() throws Exception {
		AppHost.start();
		then("#0=赵女士", "女", "金卡会员", "确定", // no phone yet: refused
				"#1", "1", "3", "9", "0", "0", "0", "0", "0", "0", "0", "3", "确定",
				"#0", "1", "0", "2", "#1", "1", "2", "3", "确定", // the table choice asks for a waiter
				"A1", "#0", "4", "确定");
		tap("注册会员");
		// the empty phone is refused with the prompt the code looks up (the password's key)
		assertEquals("[请您输入密码，谢谢！, 注册成功！默认密码为1000]", messages().toString());
		assertTrue(MainActivity.getInstance().getDataHelper().isShowing());
		tap("返回");

		// the new member, with the password every registration gets, logs in at that table
		then("#0", "1", "3", "9", "0", "0", "0", "0", "0", "0", "0", "3", "#1", "1", "0", "0", "0", "确定", "A1", "~会员名称");
		tap("会员登录");
		assertEquals("会员名称：赵女士\n会员性别：女\n会员类型：金卡会员\n会员喜好：\n", profile());
	}

	@Test
	public void memberLoginRefusesAWrongPasswordThenShowsTheProfile() throws Exception {
		AppHost.start();
		then("#0", "1", "3", "8", "0", "0", "0", "0", "0", "0", "0", "2", "#1", "1", "2", "3", "4", "确定",
				"#0", "1", "0", "1", "#1", "1", "2", "3", "确定", "A2", "#0", "2", "确定",
				"#1", "", "", "", "", "1", "0", "0", "0", "确定", "A2", "~会员名称");
		tap("会员登录");
		assertEquals("会员密码错误", messages().get(0));
		assertEquals("会员名称：刘先生\n会员性别：男\n会员类型：普通会员\n会员喜好：爱吃海鲜\n"
				+ "常点菜品：\n1、青岛啤酒\n2、清蒸石斑鱼\n上次点菜：\n1、清蒸石斑鱼\n2、青岛啤酒\n", profile());
		assertTrue(MainActivity.getInstance().getDataHelper().isShowing());
	}

	@Test
	public void thePollerLoadsTheStockLimitsAndInNormalModeMeetsTheLicenceRefusal() throws Exception {
		MainActivity activity = AppHost.start();
		// limits an earlier start loaded are forgotten: the poller's round (5 s after the start) loads them again
		setIdMap(new JSONObject());
		waitFor(() -> MainActivity.getIdMap().has("3002"));
		tap("开始点菜");
		tap("时令海鲜");
		assertTrue(shown().contains("剩3白灼基围虾")); // dish 3002's tile: 3 left
		tap("返回");

		// normal mode: the poller asks the shop server (the stand-in), whose replies the licence check refuses
		then("#0", "1", "0", "0", "0", "确定", "正常模式", "取消");
		tapAt(100, 1200); // the cover's lower-left footer
		setIdMap(new JSONObject());
		AppHost.server().commands().clear();
		final long switched = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - switched > 6000); // a whole round of this start's poller
		assertTrue(AppHost.server().commands().containsAll(Arrays.asList("WC_GET_AM_MSG", "CXGQ")));
		// refused, the reply loads no limits and, unlike a reply without any, does not turn them off
		assertEquals(0, MainActivity.getIdMap().length());
		assertTrue((Boolean) field(activity, "idMapEnabled"));
		assertFalse(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	// ---------------------------------------------------------------- a user's hand

	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void setIdMap(JSONObject map) throws Exception {
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField("idQuantityMap");
		field.setAccessible(true);
		field.set(null, map);
	}

	/** Waits (real time: the poller sleeps 5 s between rounds) until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 12000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited in vain", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		AppHost.settle();
	}

	/** The member's profile (MessageDialog) last shown. */
	private static String profile() {
		String text = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof MessageDialog)
				text = texts(dialog.getWindow().getDecorView()).get(0).getText().toString();
		return text;
	}

	private static List<TextView> texts(View view) {
		List<TextView> out = new ArrayList<>();
		if (view instanceof TextView)
			out.add((TextView) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}
}

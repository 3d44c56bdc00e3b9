/*
 * Drives the admin side of the cover through its screens: login to the settings, the settings'
 * device number and server address, the switch between normal and demo mode, a password change and
 * quitting. The settings are reached by tapping the cover's lower-left footer and typing the admin
 * password, 1000 at the start of each test, into the first edit box. Results are read from the
 * messages shown, the texts on screen and the values OrderManager stores.
 */
package com.bralarel.apad;

import static com.bralarel.apad.AppHost.lastMessage;
import static com.bralarel.apad.AppHost.edit;
import static com.bralarel.apad.AppHost.tap;
import static com.bralarel.apad.AppHost.tapAt;
import static com.bralarel.apad.AppHost.then;
import static com.bralarel.apad.AppHost.type;
import static com.bralarel.apad.AppHost.shown;
import static com.bralarel.apad.AppHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.bralarel.apad.activity.MainActivity;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.print.OrderManager;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 9-13 (jobs.md section 3): admin login, system settings, demo/normal mode, admin password, quit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class SettingsJobsTest {

	@Test
	public void adminLoginOpensTheSettingsWithTheAdminPasswordOnly() throws Exception {
		AppHost.start();
		tapAt(100, 1200); // the cover's lower-left footer
		AppHost.screenshot("target/settings-admin-login.png");
		type(0, "1", "2", "3", "4");
		tap("确定");
		// A wrong password leaves the login dialog open.
		assertEquals("密码不正确，请您重新输入，谢谢！", lastMessage());
		assertTrue(shown().contains("管理员登录"));

		type(0, "1", "0", "0", "0");
		tap("确定");
		assertTrue(shown().contains("系统设置"));
	}

	@Test
	public void settingsShowTheDeviceNumberAndSaveATypedServerIp() throws Exception {
		MainActivity activity = AppHost.start();
		openSettings("1", "0", "0", "0");
		// The settings show the same device id that OrderManager reports.
		assertTrue(shown().contains("设备号：" + OrderManager.getInstance(activity).getUuid()));

		tap("正常模式"); // the address and its keypad are for normal mode
		tap("测试连接"); // the address given at start carries a port: no IP
		assertEquals("服务器IP不正确，请您重新输入，谢谢！", lastMessage());
		// The old address must be deleted first, or the typed digits would be appended to it.
		clear(0);
		type(0, "1", "2", "7", ".", "0", ".", "0", ".", "1");
		AppHost.screenshot("target/settings-ip.png");
		tap("测试连接"); // no shop server answers on that address's own port
		assertEquals("连接失败！", lastMessage());
		// 确定 saves the typed address even though the connection test failed.
		tap("确定");

		assertEquals("127.0.0.1", OrderManager.getInstance(activity).getConfig("SQL_KEY_SERVERIP", ""));
		assertFalse(shown().contains("系统设置"));
	}

	@Test
	public void normalModeSendsToTheServerAndDemoModeReinstallsTheDemoData() throws Exception {
		MainActivity activity = AppHost.start();
		OrderManager data = OrderManager.getInstance(activity);
		data.executeUpdate("UPDATE QuanJuCanShu SET StrVal = '旧店名' WHERE Name = 'CompanyName'");
		openSettings("1", "0", "0", "0");
		tap("正常模式");
		// 取消 leaves the settings while normal mode stays chosen.
		tap("取消");

		// staff login goes to the server (the stand-in), whose reply the licence check refuses
		AppHost.server().commands().clear();
		// The answers fill the user number and the password, confirm, then cancel the prompt that
		// follows the refusal.
		then("#0", "1", "0", "1", "#1", "1", "2", "3", "确定", "取消");
		AppHost.modal(() -> tap("员工登录"));
		assertTrue(AppHost.server().commands().contains("DL"));
		assertEquals("", lastMessage());
		// After the refusal no current user is cached.
		assertNull(AppCache.getInstance().getString("CUR_USER", null));

		openSettings("1", "0", "0", "0");
		then("是");
		AppHost.modal(() -> tap("演示模式"));
		assertEquals("true", data.getConfig("SQL_KEY_DEBUG", ""));
		// Demo mode reinstalls the demo data, so the company name changed above is replaced by the
		// demo one.
		assertEquals("柠檬树餐厅", data.queryOneRow("SELECT StrVal FROM QuanJuCanShu WHERE Name = 'CompanyName'").getString(0));
	}

	@Test
	public void aNewAdminPasswordReplacesTheOldOne() throws Exception {
		AppHost.start();
		openSettings("1", "0", "0", "0");
		tap("修改密码");
		type(0, "2", "4", "6", "8");
		type(1, "1", "3", "5", "7");
		tap("确定");
		// Mismatched new and confirmation passwords are refused, and the dialog stays open for a
		// retry.
		assertEquals("【新的密码】与【确认密码】不一致，请您重新输入，谢谢！", lastMessage());
		type(0, "2", "4", "6", "8");
		type(1, "2", "4", "6", "8");
		tap("确定");
		assertEquals("密码修改成功！", lastMessage());
		tap("取消");

		openSettings("1", "0", "0", "0");
		// The old password 1000 no longer opens the settings.
		assertFalse(shown().contains("系统设置"));
		type(0, "2", "4", "6", "8");
		tap("确定");
		assertTrue(shown().contains("系统设置"));
	}

	@Test
	public void quitTakesTheAdminPasswordFirst() throws Exception {
		MainActivity activity = AppHost.start();
		// The back key asks for the admin password before quitting.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.settle();
		assertTrue(shown().contains("操作授权：【退出系统】"));
		type(0, "9", "9");
		tap("确定");
		assertEquals("密码不正确，请您重新输入，谢谢！", lastMessage());
		// The wrong password keeps the activity running.
		assertFalse(activity.isFinishing());

		type(0, "1", "0", "0", "0");
		// The right password ends the app with status 0.
		assertEquals(0, exitStatus(() -> tap("确定")));
		assertTrue(activity.isFinishing());
	}

	// ---------------------------------------------------------------- a user's hand

	private static void openSettings(String... password) {
		// Opens the admin login and types the given password digits into its first box.
		tapAt(100, 1200);
		type(0, password);
		tap("确定");
	}

	/** Empties an edit box with the keypad's delete key, which shows no text, only its picture. */
	private static void clear(int field) {
		EditText edit = edit(field);
		// The box is touched first, so the keypad writes into it.
		touch(edit);
		// The delete key is tapped once for each character left in the box.
		for (int left = edit.length(); left > 0; left--)
			tap("");
	}

	/** The status the app exits with while running the action (the exit itself is stopped). */
	@SuppressWarnings("removal")
	private static int exitStatus(Runnable action) {
		// Stays -1 when the action never asks to exit.
		final int[] status = { -1 };
		SecurityManager before = System.getSecurityManager();
		// This manager allows every permission check, so only exit is intercepted. Exit records
		// its status and throws, so the test process keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (SecurityException exit) {
			// the app asked to end here
		} finally {
			// The earlier manager is restored even if the action fails in another way.
			System.setSecurityManager(before);
		}
		return status[0];
	}
}

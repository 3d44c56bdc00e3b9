package com.bralarel.apad;

import static com.bralarel.apad.AppHost.lastMessage;
import static com.bralarel.apad.AppHost.edit;
import static com.bralarel.apad.AppHost.tap;
import static com.bralarel.apad.AppHost.then;
import static com.bralarel.apad.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarel.apad.bill2.TableInfo;
import com.bralarel.lib.print.OrderManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bill screen (jobs 24-32): the menu's 待发菜单 button, table choice, the bill's lines and
 * totals, editing an unsent line, the practice editor, sending and online orders, each as a waiter
 * taps it from the cover in demo mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class BillJobsTest {

	@Test
	public void theMenusBillButtonShowsTheDishesAddedOnTheMenu() throws Exception {
		orderOnTheMenu();
		tap("待发菜单");
		AppHost.screenshot("target/bill-jobs/bill.png");
		List<String> bill = bill();
		assertTrue(bill.toString(), bill.contains("请您选择餐台"));
		assertEquals(bill.toString(), 2, count(bill, "待送"));
		assertTrue(bill.toString(), row(bill, "宫保鸡丁").containsAll(List.of("42.00", "1份")));
		assertTrue(bill.toString(), row(bill, "水煮鱼").containsAll(List.of("88.00", "1份")));
		// a line without a practice shows its name alone
		assertEquals("宫保鸡丁", row(bill, "宫保鸡丁").get(2));
	}

	@Test
	public void aTableIsChosenByAreaAndFilterThenOpenedWithItsPeople() throws Exception {
		orderOnTheMenu();
		tap("待发菜单");
		then(login("101", "包间", "大厅", "空台", "A1", "#0", "2", "确定"));
		tap("请您选择餐台");
		List<String> bill = bill();
		assertTrue(bill.toString(), bill.containsAll(List.of("A1(2人)", "张经理")));
		assertTrue(OrderManager.getInstance(RuntimeEnvironment.getApplication()).findBillId("1", "A1") != null);

		// an open table is chosen again among the busy ones, without asking for the people anew
		then("在用", "A1");
		tap("A1(2人)");
		assertTrue(bill().contains("A1(2人)"));
	}

	@Test
	public void theBillOpenedAgainKeepsTheWaiterAndTableThatOnlySendingClears() throws Exception {
		orderOnTheMenu();
		OrderManager.getInstance(RuntimeEnvironment.getApplication()).executeUpdate("UPDATE QuanJuCanShu SET BoolVal = 1 WHERE [Name] IN ('WLLogoutAfterSend', 'WLCleanTblAfterSend')");
		tap("待发菜单");
		then(login("101", "A1", "#0", "2", "确定"));
		tap("请您选择餐台");
		tap("继续点菜");
		tap("待发菜单");
		assertTrue(bill().toString(), bill().containsAll(List.of("A1(2人)", "张经理")));
	}

	@Test
	public void theBillShowsTheTablesServiceRateAndTheSettledFlag() throws Exception {
		openTable("101", "A1", "2");
		List<String> bill = bill();
		assertTrue(bill.toString(), bill.containsAll(List.of("小计：", "0%服务：", "折扣：", "合计：")));
		assertEquals(0, flags());

		tap("更多功能");
		then("选中", "1", "0", "确定");
		tap("改服务率");
		assertTrue(bill().toString(), bill().contains("10%服务："));

		tap("更多功能");
		then("是");
		tap("结算");
		AppHost.screenshot("target/bill-jobs/settled.png");
		assertEquals(1, flags());
	}

	@Test
	public void anUnsentLineIsEditedFromItsRow() throws Exception {
		openTable("101", "A1", "2");
		tapRow("宫保鸡丁");
		tap("加一");
		assertTrue(row(bill(), "宫保鸡丁").contains("2份"));
		tap("减一");
		assertTrue(row(bill(), "宫保鸡丁").contains("1份"));
		outside();

		tapRow("宫保鸡丁");
		then("选中", "3", "确定");
		tap("数量");
		assertTrue(row(bill(), "宫保鸡丁").contains("3份"));
		tapRow("宫保鸡丁");
		then("选中", "1", ".", "1", "确定");
		tap("数量");
		tapRow("宫保鸡丁");
		tap("加一");
		outside();
		assertEquals("2.1", OrderManager.getInstance(RuntimeEnvironment.getApplication())
				.queryOneRow("SELECT CAST(DianCaiShuLiang AS TEXT) FROM XiaoFeiCaiPing WHERE XiaFeiCaiPingName = '宫保鸡丁'").getString(0));

		tapRow("宫保鸡丁");
		then("选中", "5", "0", "确定");
		tap("价格");
		assertTrue(row(bill(), "宫保鸡丁").contains("50.00"));

		tapRow("宫保鸡丁");
		tap("改名");
		assertEquals("您不能修改【宫保鸡丁】的名称，谢谢！", lastMessage());
		tap("赠送");
		outside();
		assertTrue(bill().toString(), row(bill(), "宫保鸡丁").get(2).startsWith("宫保鸡丁(赠)"));

		tapRow("水煮鱼");
		tap("叫起");
		outside();
		assertTrue(bill().toString(), row(bill(), "水煮鱼").get(2).startsWith("水煮鱼(叫起)"));
		tapRow("宫保鸡丁");
		tap("全单叫起");
		assertTrue(bill().toString(), row(bill(), "宫保鸡丁").get(2).startsWith("宫保鸡丁(赠)(叫起)"));
		AppHost.screenshot("target/bill-jobs/edited.png");
	}

	@Test
	public void aWaiterWithoutTheRightsCannotChangeAPriceOrGiveADish() throws Exception {
		openTable("102", "A1", "2");
		tapRow("宫保鸡丁");
		tap("价格");
		assertEquals("【李服务员】没有此操作的权限", lastMessage());
		tap("赠送");
		assertEquals("【李服务员】没有此操作的权限", lastMessage());
		outside();
		assertTrue(row(bill(), "宫保鸡丁").contains("42.00"));
	}

	@Test
	public void thePracticeEditorKeepsPracticesTastesPartsAndRequirementsPerRow() throws Exception {
		orderOnTheMenu();
		tap("中餐");
		tap("川菜");
		plusOne("麻婆豆腐");
		tap("待发菜单");
		then(login("101", "A1", "#0", "2", "确定"));
		tap("请您选择餐台");
		tapRow("宫保鸡丁");
		tap("做法");
		tap("微辣");
		assertEquals("(微辣)", practice());
		tap("口味");
		tap("少糖");
		tap("部位");
		tap("切片");
		tap("要求");
		tap("加快");
		AppHost.screenshot("target/bill-jobs/practice.png");
		assertEquals("(切片)(微辣)(少糖)(加快)", practice());

		// a second practice row starts empty; the first keeps its own
		tap("+");
		assertEquals("", practice());
		tap("做法1");
		assertEquals("(切片)(微辣)(少糖)(加快)", practice());
		tap("查询");
		assertTrue(plain(AppHost.texts(AppHost.top())).containsAll(List.of("退格", "ABC")));

		// in whole-order mode a practice goes to every unsent dish: both others get a row of their own
		tap("做法");
		tap("全单模式");
		tap("中辣");
		tap("关闭");
		tapRow("水煮鱼");
		tap("做法");
		assertEquals("(中辣)", practice());
		tap("关闭");
		tapRow("麻婆豆腐");
		tap("做法");
		assertEquals("(中辣)", practice());

		// taken off in whole-order mode, a practice stays on the other dishes' rows of another name
		tap("+");
		tap("中辣");
		tap("关闭");
		tapRow("水煮鱼");
		tap("做法");
		tap("全单模式");
		tap("中辣");
		tap("关闭");
		tapRow("麻婆豆腐");
		tap("做法");
		tap("做法1");
		assertEquals("", practice());
		tap("做法2");
		assertEquals("(中辣)", practice());
	}

	@Test
	public void sendingWithoutATableAsksForOneAndRefusesWithoutIt() throws Exception {
		orderOnTheMenu();
		tap("待发菜单");
		then(login("101", "空台", "返回"));
		tap("请您选择餐台");
		then("空台", "返回");
		tap("下单");
		assertEquals("请您先选择餐台，谢谢！", lastMessage());
		assertTrue(bill().contains("请您选择餐台"));
	}

	@Test
	public void sendingWhenNobodyIsLoggedInTakesLoginTableAndPeopleFirst() throws Exception {
		orderOnTheMenu();
		tap("待发菜单");
		tap("下单");
		type(0, "1", "0", "1");
		type(1, "1", "2", "3");
		type(2, "1");
		type(3, "2");
		tap("确定");
		// the staff member is logged in and table 1 (A1) is open at the back office
		assertEquals("101", TableInfo.getStaffId());
		assertTrue(OrderManager.getInstance(RuntimeEnvironment.getApplication()).findBillId("1", "A1") != null);

		// tried again, the table is already open: adding to it is offered, and declined
		then("否");
		tap("确定");
		assertEquals("", edit(2).getText().toString());
	}

	@Test
	public void aKeypadKeyReplacesTextSelectedBackwards() throws Exception {
		orderOnTheMenu();
		tap("待发菜单");
		tap("下单");
		type(0, "1", "0", "1");
		edit(0).setSelection(3, 1);
		tap("9");
		assertEquals("19", edit(0).getText().toString());
	}

	@Test
	public void sendingFirstNeedsSelectedDishes() throws Exception {
		openTable("101", "A1", "2");
		tap("更多功能");
		tap("先送");
		List<String> shown = plain(AppHost.texts(AppHost.top()));
		assertTrue(shown.toString(), shown.contains("请选择需要下单的菜品"));
		assertFalse(shown.contains("更多功能"));
		then("是");
		tap("下单");
		assertEquals("请选择需要先送单的菜品！谢谢", lastMessage());
	}

	@Test
	public void anOnlineOrderIsShownAndImportedIntoItsTable() throws Exception {
		openTable("101", "A2", "3");
		tap("微订单");
		tap("A2");
		AppHost.screenshot("target/bill-jobs/online.png");
		List<String> shown = plain(AppHost.texts(AppHost.top()));
		assertTrue(shown.toString(), shown.containsAll(List.of("2024-01-08 11:45:00", "宫保鸡丁", "可乐", "2(罐)", "16.00", "58.00")));
		then("是");
		tap("导入");
		List<String> bill = bill();
		assertEquals(bill.toString(), 4, count(bill, "待送"));
		assertTrue(bill.toString(), row(bill, "可乐").containsAll(List.of("8.00", "2罐")));

		// imported, it leaves the list of pending online orders
		tap("微订单");
		assertFalse(plain(AppHost.texts(AppHost.top())).contains("A2"));
	}

	@Test
	public void anOnlineOrderIsDiscarded() throws Exception {
		orderOnTheMenu();
		tap("待发菜单");
		tap("微订单");
		tap("A2");
		then("是");
		tap("作废");
		List<String> shown = plain(AppHost.texts(AppHost.top()));
		assertFalse(shown.toString(), shown.contains("A2"));
		tap("刷新");
		assertFalse(plain(AppHost.texts(AppHost.top())).contains("A2"));
	}

	// ---------------------------------------------------------------- a waiter's hand

	/** Starts the app, goes to the menu and adds two dishes with their tiles' +1. */
	private static void orderOnTheMenu() throws Exception {
		AppHost.start();
		tap("开始点菜");
		plusOne("宫保鸡丁");
		plusOne("水煮鱼");
	}

	/** Adds two dishes on the menu, opens the bill and opens a table there as this staff member. */
	private static void openTable(String staff, String table, String people) throws Exception {
		orderOnTheMenu();
		tap("待发菜单");
		then(login(staff, table, "#0", people, "确定"));
		tap("请您选择餐台");
	}

	/** The number of flags shown on the bill (the settled stamp is the only picture there). */
	private static int flags() {
		int n = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog instanceof TableInfo)
				n += pictures(dialog.getWindow().getDecorView());
		return n;
	}

	private static int pictures(View view) {
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0)
			return 0;
		int n = view instanceof ImageView ? 1 : 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				n += pictures(((ViewGroup) view).getChildAt(i));
		return n;
	}

	/** The description of the practice row shown in the practice editor. */
	private static String practice() {
		List<String> shown = plain(AppHost.texts(AppHost.top()));
		return shown.get(shown.indexOf("+") + 1).trim();
	}

	/** The +1 of a dish tile; these dishes offer their practices first, which is left as it is. */
	private static void plusOne(String dish) throws Exception {
		then("确定");
		tap(AppHost.tile(dish).getPlusButton());
	}

	/** The answers to the staff login that opens first, then the next steps. */
	private static String[] login(String staff, String... next) {
		List<String> keys = new ArrayList<>();
		keys.add("#0");
		for (char key : staff.toCharArray())
			keys.add(String.valueOf(key));
		keys.addAll(List.of("#1", "1", "2", "3", "确定"));
		keys.addAll(List.of(next));
		return keys.toArray(new String[0]);
	}

	/** The texts of the bill screen (under whatever is open over it). */
	private static List<String> bill() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog instanceof TableInfo)
				return plain(AppHost.texts(dialog.getWindow().getDecorView()));
		throw new AssertionError("the bill screen is not up");
	}

	/** One bill row: the texts from its number to its amount. */
	private static List<String> row(List<String> bill, String dish) {
		for (int i = 0; i < bill.size(); i++)
			if (bill.get(i).startsWith(dish))
				return bill.subList(i - 2, i + 4);
		throw new AssertionError("no row of " + dish + " in " + bill);
	}

	private static int count(List<String> texts, String text) {
		int n = 0;
		for (String shown : texts)
			if (shown.equals(text))
				n++;
		return n;
	}

	/** Taps the row whose text starts so (a dish's name, with what follows it). */
	private static void tapRow(String start) {
		List<View> roots = AppHost.roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			TextView found = startingWith(roots.get(i), start);
			if (found != null) {
				AppHost.tap(found);
				return;
			}
		}
		throw new AssertionError("no row of " + start);
	}

	/** A tap beside a popup, which closes it. */
	private static void outside() {
		Dialog top = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				top = dialog;
		top.cancel();
		AppHost.settle();
	}

	/** The app's own texts may come with line breaks in them. */
	private static List<String> plain(List<String> texts) {
		List<String> out = new ArrayList<>();
		for (String text : texts)
			out.add(text.replace("\n", ""));
		return out;
	}

	private static TextView startingWith(View view, String text) {
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0)
			return null;
		if (view instanceof TextView && !(view instanceof EditText)) {
			String shown = ((TextView) view).getText().toString().replace("\n", "");
			if (shown.startsWith(text))
				return (TextView) view;
		}
		if (view instanceof ViewGroup)
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				TextView found = startingWith(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}

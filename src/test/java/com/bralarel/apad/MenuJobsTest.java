package com.bralarel.apad;

import static com.bralarel.apad.AppHost.messages;
import static com.bralarel.apad.AppHost.lastMessage;
import static com.bralarel.apad.AppHost.screen;
import static com.bralarel.apad.AppHost.then;
import static com.bralarel.apad.AppHost.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.food.SuperTypeView;
import com.bralarel.apad.food.TypeView;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs 15-23 (jobs.md section 3): the menu opened from the cover's 开始点菜, its pages, the dish
 * tiles and the dialogs they open. Pictures of every page go to target/menu/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class MenuJobsTest {

	/** The demo menu: one page per layout code, in the order the menu shows them, with a dish on it. */
	private static final String[][] PAGES = { { "BIG_PIC", "水煮鱼" }, { "YG", "宫保鸡丁" }, { "YGDT", "明炉烧鹅" },
			{ "GG", "辣子鸡" }, { "EG", "波士顿龙虾" }, { "SGDTS", "避风塘炒蟹" }, { "SGDTX", "凉拌木耳" },
			{ "JGHT", "糖醋小排" }, { "SG", "干煸四季豆" }, { "LG", "自选菜" }, { "JGST", "蛋挞" }, { "JLB", "拔丝地瓜" },
			{ "WLBYTS", "百威啤酒" }, { "WLBYTX", "酸梅汤" }, { "SGPJ", "家庭套餐" } };

	@Test
	public void browsingTurnsThroughEveryPageByButtonsColumnsAndSwipes() throws Exception {
		open();
		assertEquals(Arrays.asList("精选推荐", "招牌菜"), titles());
		for (int i = 0; i < PAGES.length; i++) {
			AppHost.screenshot("target/menu/page" + (i + 1) + "-" + PAGES[i][0] + ".png");
			assertNotNull(PAGES[i][0] + " " + page(), tile(shownPage(), PAGES[i][1]));
			tap("下页");
		}
		assertNotNull(tile(shownPage(), "家庭套餐"));
		tap("上页");
		assertEquals(Arrays.asList("酒水饮料", "饮料"), titles());

		tap(column(SuperTypeView.class, "中餐"));
		assertEquals(Arrays.asList("中餐", "凉菜"), titles());
		assertTrue(page().contains("拍黄瓜"));
		tap(column(TypeView.class, "川菜"));
		assertEquals(Arrays.asList("中餐", "川菜"), titles());
		assertTrue(page().contains("麻婆豆腐"));

		// a swipe to the left turns to the next page, of the next type
		ViewPager pager = pager(AppHost.top());
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 3 / 4);
		pager.endFakeDrag();
		turned();
		assertEquals(Arrays.asList("中餐", "粤菜"), titles());
		assertTrue(page().contains("白切鸡"));
		// the shop counts the pages within their type: 粤菜 has one
		assertTrue(AppHost.texts(screen()).toString(), AppHost.texts(screen()).contains("1/1"));
		assertFalse(AppHost.texts(screen()).contains("2/1"));
	}

	@Test
	public void aDishOpensItsLargePictureWhichTurnsToTheNextDish() throws Exception {
		open();
		tap("下页");
		tap(tile("宫保鸡丁").getNameText());
		List<String> big = page();
		AppHost.screenshot("target/menu/bigpic.png");
		assertTrue(big.toString(), big.containsAll(Arrays.asList("宫保鸡丁", "鸡丁花生，香辣微甜", "42元")));

		ViewPager pager = pager(AppHost.top());
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 3 / 4);
		pager.endFakeDrag();
		turned();
		assertTrue(page().contains("明炉烧鹅"));
		// a tap on the picture closes it, and the menu shows that dish's page
		tap(tile("明炉烧鹅").getRootView());
		assertFalse(AppHost.top() == pager.getRootView());
		assertTrue(page().contains("明炉烧鹅"));
		assertEquals(Arrays.asList("精选推荐", "招牌菜"), titles());
	}

	@Test
	public void aSoldOutDishIsRefused() throws Exception {
		open();
		// the sold-out dish shows only its picture in the menu (a GG page); the search finds it
		tap(button(R.drawable.food_view_search_up));
		type("lzj");
		tap(tile("辣子鸡").getPlusButton());
		assertEquals("【辣子鸡】已经售完！", lastMessage());
		assertEquals("0", count("辣子鸡"));
		assertTrue(lines().isEmpty());
	}

	@Test
	public void plusAndMinusOrderDishes() throws Exception {
		open();
		// the first portion of a dish with cooking methods asks for them
		then("确定");
		tap(tile("水煮鱼").getPlusButton());
		tap(tile("水煮鱼").getPlusButton());
		assertEquals("2", count("水煮鱼"));
		tap(tile("水煮鱼").getMinusButton());
		assertEquals("1", count("水煮鱼"));
		tap("下页");
		then("确定");
		tap(tile("宫保鸡丁").getPlusButton());
		assertEquals("1", count("宫保鸡丁"));
		assertEquals(Arrays.asList("水煮鱼 1份 88", "宫保鸡丁 1份 42"), lines());
	}

	@Test
	public void aSetMealTakesItsFixedDishesAndTheChosenOnes() throws Exception {
		open();
		tap(column(SuperTypeView.class, "套餐"));
		tap(tile("双人套餐").getPlusButton());
		AppHost.screenshot("target/menu/setmeal.png");
		tap("确定");
		assertEquals("【任选热菜】可选【2】个菜品，您当前只选了【0】项，请继续！", lastMessage());
		tap(starting("宫保鸡丁"));
		tap(starting("回锅肉"));
		tap(starting("鱼香肉丝"));
		assertEquals("【任选热菜】最多可选【2】个菜品如需更换请去掉已选菜品！谢谢", lastMessage());
		tap("任选饮料");
		tap(starting("可乐"));
		tap(starting("菊花茶"));
		tap("确定");
		assertEquals("1", count("双人套餐"));
		assertEquals(Arrays.asList("双人套餐 1套 168", "拍黄瓜 1份 0 in 双人套餐", "米饭 2碗 0 in 双人套餐",
				"宫保鸡丁 1份 0 in 双人套餐", "回锅肉 1份 0 in 双人套餐", "可乐 1罐 0 in 双人套餐", "菊花茶 1壶 0 in 双人套餐"),
				lines());
	}

	@Test
	public void aHandWrittenDishNeedsANameAndAMarketPriceDishItsPrice() throws Exception {
		AppHost.start();
		then("#0=101", "#1=123", "确定");
		tap("员工登录");
		tap(column(SuperTypeView.class, "中餐"));
		tap(column(TypeView.class, "粤菜"));
		then("#0=", "确定", "#0=蒜蓉菜心", "#1=26", "确定", "确定");
		tap(tile("自选菜").getPlusButton());
		assertTrue(messages().contains("请您输入菜品名称，谢谢！"));
		assertEquals("1", count("自选菜"));

		tap(column(SuperTypeView.class, "精选推荐"));
		tap(column(TypeView.class, "时令海鲜"));
		then("#1=368", "确定", "确定");
		tap(tile("波士顿龙虾").getPlusButton());
		assertEquals(Arrays.asList("蒜蓉菜心 1份 26", "波士顿龙虾 1只 368"), lines());
	}

	@Test
	public void multiUnitAndWeighedDishesAskForUnitAndQuantity() throws Exception {
		open();
		tap("下页");
		tap("下页");
		then("~/只", "#0=2", "确定", "确定");
		tap(tile("明炉烧鹅").getPlusButton());
		tap(column(TypeView.class, "时令海鲜"));
		then("~/条", "#0=", "#1=", "确定", "#0=1", "#1=2.5", "确定", "确定");
		tap(tile("清蒸石斑鱼").getPlusButton());
		assertEquals("请您输入正确的数量，谢谢！", lastMessage());
		tap(column(SuperTypeView.class, "酒水饮料"));
		then("~/打", "#0=3", "确定", "确定");
		tap(tile("青岛啤酒").getPlusButton());
		assertEquals(Arrays.asList("明炉烧鹅 2只 188", "清蒸石斑鱼 2.5斤 168 counted 1条", "青岛啤酒 3打 130"), lines());
	}

	@Test
	public void cookingMethodsArePickedWhenADishIsAdded() throws Exception {
		AppHost.start();
		// the shop wants the methods asked for at every portion
		OrderManager.getInstance(RuntimeEnvironment.getApplication())
				.executeUpdate("UPDATE QuanJuCanShu SET BoolVal = 1 WHERE Name = 'WLYiZhiTangChuZuoFa'");
		AppHost.tap("开始点菜");
		tap("下页");
		then("中辣", "!中辣", "烹饪", "少油", "!少油", "确定");
		tap(tile("宫保鸡丁").getPlusButton());
		assertEquals(Arrays.asList("中辣", "少油"), methods("宫保鸡丁"));

		// the next portion asks again, with the methods chosen so far marked
		then("!中辣", "确定");
		tap(tile("宫保鸡丁").getPlusButton());
		assertEquals("2", count("宫保鸡丁"));
		assertEquals(Arrays.asList("中辣", "少油"), methods("宫保鸡丁"));
	}

	@Test
	public void aDishIsFoundByNameOrPinyinAndOrderedFromTheResults() throws Exception {
		open();
		tap(button(R.drawable.food_view_search_up));
		type("鸡");
		assertTrue(found().containsAll(Arrays.asList("口水鸡", "宫保鸡丁", "辣子鸡", "白切鸡")));
		type("gbjd");
		assertEquals(Arrays.asList("宫保鸡丁"), found());
		then("确定");
		tap(tile("宫保鸡丁").getPlusButton());
		assertEquals("1", count("宫保鸡丁"));
		tap("完成点菜");
		assertEquals("1", count("宫保鸡丁"));
		assertEquals(Arrays.asList("宫保鸡丁 1份 42"), lines());
	}

	@Test
	public void backLeavesTheMenuForTheCover() throws Exception {
		open();
		tap("返回");
		assertFalse(MainActivity.getInstance().getDataHelper().isShowing());
		assertTrue(AppHost.texts(AppHost.top()).contains("开始点菜"));
	}

	/** A menu left open keeps polling the back office every 30 s, into the next test's data. */
	@After
	public void closeTheMenu() {
		if (MainActivity.getInstance() != null && MainActivity.getInstance().getDataHelper() != null)
			MainActivity.getInstance().getDataHelper().dismiss();
	}

	// ---------------------------------------------------------------- a user's hand and eyes

	private static void open() throws Exception {
		AppHost.start();
		AppHost.tap("开始点菜");
		turned();
	}

	/** Lets a page turn finish: the pagers scroll as the screens are drawn, frame by frame. */
	private static void turned() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		for (View root : AppHost.roots())
			if (root.getWidth() > 0)
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		AppHost.settle();
	}

	private static void tap(String text) {
		TextView view = AppHost.find(text);
		if (view == null)
			throw new AssertionError("nothing shows \"" + text + "\" on " + AppHost.texts(AppHost.top()));
		tap(view);
	}

	private static void tap(View view) {
		AppHost.tap(view);
		turned();
	}

	private static String plain(CharSequence text) {
		return text.toString().replace("\n", "").trim();
	}

	private static TextView starting(String text) {
		for (TextView view : shown(screen()))
			if (plain(view.getText()).contains(text) && !(view instanceof EditText))
				return view;
		return null;
	}

	/** The text views shown on a screen (laid out, not hidden), top of the drawing order first. */
	private static List<TextView> shown(View view) {
		List<TextView> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0)
			return out;
		if (view instanceof ViewGroup)
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--)
				out.addAll(shown(((ViewGroup) view).getChildAt(i)));
		if (view instanceof TextView)
			out.add((TextView) view);
		return out;
	}

	/** A super type or type in the menu's columns, which show their names one character a line. */
	private static View column(Class<?> type, String name) {
		View found = column(screen(), type, name);
		if (found == null)
			throw new AssertionError("no column " + name);
		return found;
	}

	private static View column(View view, Class<?> type, String name) {
		if (type.isInstance(view) && !shown(view).isEmpty() && plain(shown(view).get(0).getText()).equals(name))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = column(((ViewGroup) view).getChildAt(i), type, name);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The button with this picture (the menu's search button has no text). */
	private static View button(int picture) {
		for (TextView view : shown(screen()))
			if (view instanceof BackgroundTextButton && ((BackgroundTextButton) view).getNormalBackground() == picture)
				return view;
		throw new AssertionError("no button");
	}

	private static ViewPager pager(View view) {
		if (view instanceof ViewPager)
			return (ViewPager) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewPager found = pager(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The page the top screen's pager shows now. */
	private static View shownPage() {
		ViewPager pager = pager(screen());
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		throw new AssertionError("no page in view");
	}

	/** The texts of the page the top screen's pager shows now. */
	private static List<String> page() {
		List<String> out = new ArrayList<>();
		for (TextView view : shown(shownPage()))
			out.add(0, plain(view.getText()));
		return out;
	}

	/** The menu's two titles: the super type and the type. */
	private static List<String> titles() {
		List<String> texts = AppHost.texts(MainActivity.getInstance().getDataHelper().getWindow().getDecorView());
		return Arrays.asList(plain(texts.get(1)), plain(texts.get(3)));
	}

	/** The ordered count a dish's tile shows. */
	private static String count(String dish) throws Exception {
		return plain(tile(dish).getCountText().getText());
	}

	/** Types into the search box. */
	private static void type(String text) {
		AppHost.edit(0).setText(text);
		AppHost.settle();
	}

	/** The dish names among the search results. */
	private static List<String> found() throws Exception {
		List<String> out = new ArrayList<>();
		for (TextView view : shown(screen()))
			if (tile(screen(), plain(view.getText())) != null)
				out.add(0, plain(view.getText()));
		return out;
	}

	/** The pending order (XiaoFeiCaiPing), a line a dish: name, quantity and unit, price, set meal. */
	private static List<String> lines() {
		List<String> out = new ArrayList<>();
		for (ParamList row : OrderManager.getInstance(RuntimeEnvironment.getApplication())
				.queryList("SELECT x.XiaFeiCaiPingName, x.DianCaiShuLiang, x.DanWei, x.JiaGe, m.XiaFeiCaiPingName,"
						+ " x.NoBillingAmount, x.NoBillingUnit FROM XiaoFeiCaiPing x"
						+ " LEFT JOIN XiaoFeiCaiPing m ON m.PID = x.MainCai ORDER BY x.PID"))
			out.add(row.getString(0) + " " + number(row.getString(1)) + row.getString(2) + " " + number(row.getString(3))
					+ (row.getString(4) == null ? "" : " in " + row.getString(4))
					+ (row.getString(5) == null ? "" : " counted " + number(row.getString(5)) + row.getString(6)));
		return out;
	}

	/** The cooking methods chosen for a dish's line (ZuoFaInShiFa of its CaiShiFa). */
	private static List<String> methods(String dish) {
		List<String> out = new ArrayList<>();
		for (ParamList row : OrderManager.getInstance(RuntimeEnvironment.getApplication())
				.queryList("SELECT z.Name FROM ZuoFaInShiFa z INNER JOIN CaiShiFa c ON z.ShiFa = c.PID"
						+ " INNER JOIN XiaoFeiCaiPing x ON c.Cai = x.PID WHERE x.XiaFeiCaiPingName = '" + dish + "' ORDER BY z.PID"))
			out.add(row.getString(0));
		return out;
	}

	private static String number(String value) {
		return value.contains(".") ? value.replaceAll("0+$", "").replaceAll("\\.$", "") : value;
	}
}

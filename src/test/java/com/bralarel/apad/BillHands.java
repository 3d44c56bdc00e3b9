package com.bralarel.apad;

import static com.bralarel.apad.AppHost.shown;
import static com.bralarel.apad.AppHost.then;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.bill2.BillItemView2;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.print.OrderManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;

/**
 * A waiter's hand on the bill screens (SentDishJobsTest, BillFunctionJobsTest): taps, the app's
 * keypads, the lines and totals the bill screen shows, the messages the app shows.
 */
final class BillHands {
	private BillHands() {
	}

	/**
	 * From the cover: staff 101 logs in, opens the bill screen from the menu and opens table A1 for 2
	 * people; the dishes ("FoodID amount unit price") go to the demo back office on A1's bill as the
	 * app's 下单 sends them (its query of the unsent lines is blanked in the code), and the bill
	 * screen is opened again from the menu.
	 */
	static MainActivity billWithSentDishes(String... dishes) throws Exception {
		MainActivity activity = AppHost.start();
		// The keys after "#0" fill the first field and those after "#1" the second: staff 101,
		// then 123.
		then("#0", "1", "0", "1", "#1", "1", "2", "3", "确定");
		AppHost.tap("员工登录");
		AppHost.tap("待发菜单");
		then("A1", "#0", "2", "确定");
		AppHost.tap("请您选择餐台");
		// Table 1 is A1. It must already be open here, because send looks up its bill id.
		send(activity, "1", "A1", dishes);
		AppHost.tap("继续点菜");
		AppHost.tap("待发菜单");
		return activity;
	}

	/** Sends dishes on a table's bill through the demo back office, with the fields the app's 下单 sends. */
	static void send(MainActivity activity, String tableId, String billName, String... dishes) throws Exception {
		OrderManager data = OrderManager.getInstance(activity);
		SafeJsonObject request = data.buildBaseRequest("");
		request.put("BillID", data.findBillId(tableId, billName));
		// A fresh TimeSign on every call, so two sends in one test carry different values.
		request.put("TimeSign", String.valueOf(System.nanoTime()));
		JSONArray foods = new JSONArray();
		for (String dish : dishes) {
			// Fields are split on single spaces. A dish with fewer than four fields fails with an
			// index error.
			String[] field = dish.split(" ");
			SafeJsonObject food = new SafeJsonObject();
			food.put("FoodID", field[0]);
			food.put("Amount", field[1]);
			food.put("Unit", field[2]);
			food.put("Price", field[3]);
			food.put("WaitSign", "");
			foods.put(food);
		}
		request.put("Foods", foods);
		JsonResult reply = data.sendRequest(request).toJsonResult();
		// Only code 1 counts as taken. Anything else fails the test with the back office's detail.
		if (reply.getCode() != 1)
			throw new AssertionError("the back office did not take the order: " + reply.getDetail());
	}

	/** The lines of the bill screen, each as its texts joined by spaces ("1 已送 水煮鱼 88.00 2份 176.00"). */
	static List<String> billRows() {
		List<String> rows = new ArrayList<>();
		// a dialog shown twice is listed twice
		for (View root : new LinkedHashSet<>(AppHost.roots()))
			collectRows(root, rows);
		return rows;
	}

	private static void collectRows(View view, List<String> rows) {
		// A row's texts are joined in layout order. Views inside a row are not searched for
		// further rows.
		if (view instanceof BillItemView2)
			rows.add(String.join(" ", shown(view)));
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectRows(((ViewGroup) view).getChildAt(i), rows);
	}

	/** What the bill screen shows after a label ("合计：" gives the total). */
	static String billShows(String label) {
		for (View root : AppHost.roots()) {
			List<String> texts = shown(root);
			// Only a root that also shows 更多功能 counts as the bill screen. The value is the text
			// right after the label.
			if (texts.contains("更多功能") && texts.contains(label))
				return texts.get(texts.indexOf(label) + 1);
		}
		throw new AssertionError("the bill screen shows no " + label);
	}

	/** Taps the bill line whose name starts with this text. */
	static void tapRow(String name) {
		for (View root : AppHost.roots()) {
			View row = findRow(root, name);
			if (row != null) {
				AppHost.tap(row);
				return;
			}
		}
		throw new AssertionError("no line " + name + " on " + billRows());
	}

	private static View findRow(View view, String name) {
		if (view instanceof BillItemView2) {
			for (String text : shown(view))
				if (text.startsWith(name))
					return view;
		} else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View row = findRow(((ViewGroup) view).getChildAt(i), name);
				if (row != null)
					return row;
			}
		return null;
	}

	/** Taps the n-th view (in layout order) showing this text on the top screen. */
	static void tap(String text, int n) {
		List<TextView> found = new ArrayList<>();
		collect(AppHost.top(), text, found);
		// n counts from 0, in layout order.
		if (found.size() <= n)
			throw new AssertionError("no " + n + "th \"" + text + "\" on " + shown());
		AppHost.tap(found.get(n));
	}

	private static void collect(View view, String text, List<TextView> out) {
		// Hidden or unlaid-out views and all their children are skipped. Edit fields never match,
		// so typed text is not mistaken for a key.
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0)
			return;
		if (view instanceof TextView && !(view instanceof EditText) && AppHost.plain(((TextView) view).getText()).equals(text))
			out.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text, out);
	}
}

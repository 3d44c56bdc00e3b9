package com.bralarel.apad;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.bill2.BillItemView2;
import com.bralarel.apad.dialog.ProcessDlg2;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.print.OrderManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowDialog;

/**
 * A waiter's hand on the bill screens (SentDishJobsTest, BillFunctionJobsTest): taps, the app's
 * keypads, the lines and totals the bill screen shows, the messages the app shows.
 */
final class BillHands {
	/** A queued step that found nothing to tap, reported by the tap that opened its screen. */
	private static AssertionError failure;

	private BillHands() {
	}

	/**
	 * From the cover: staff 101 logs in, opens the bill screen from the menu and opens table A1 for 2
	 * people; the dishes ("FoodID amount unit price") go to the demo back office on A1's bill as the
	 * app's 下单 sends them (its query of the unsent lines is blanked in the code), and the bill
	 * screen is opened again from the menu.
	 */
	static MainActivity billWithSentDishes(String... dishes) throws Exception {
		failure = null;
		MainActivity activity = AppHost.start();
		then("#0", "1", "0", "1", "#1", "1", "2", "3", "确定");
		tap("员工登录");
		tap("待发菜单");
		then("A1", "#0", "2", "确定");
		tap("请您选择餐台");
		send(activity, "1", "A1", dishes);
		tap("继续点菜");
		tap("待发菜单");
		return activity;
	}

	/** Sends dishes on a table's bill through the demo back office, with the fields the app's 下单 sends. */
	static void send(MainActivity activity, String tableId, String billName, String... dishes) throws Exception {
		OrderManager data = OrderManager.getInstance(activity);
		SafeJsonObject request = data.buildBaseRequest("");
		request.put("BillID", data.findBillId(tableId, billName));
		request.put("TimeSign", String.valueOf(System.nanoTime()));
		JSONArray foods = new JSONArray();
		for (String dish : dishes) {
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

	/** Taps the shown view with this text (the app's texts may carry line breaks). */
	static void tap(String text) {
		TextView found = find(text);
		if (found == null)
			throw new AssertionError("nothing shows \"" + text + "\" on " + shown());
		AppHost.tap(found);
		if (failure != null) {
			AssertionError queued = failure;
			failure = null;
			throw queued;
		}
	}

	/** Taps the n-th view (in layout order) showing this text on the top screen. */
	static void tap(String text, int n) {
		List<TextView> found = new ArrayList<>();
		collect(AppHost.top(), text, found);
		if (found.size() <= n)
			throw new AssertionError("no " + n + "th \"" + text + "\" on " + shown());
		AppHost.tap(found.get(n));
	}

	private static void collect(View view, String text, List<TextView> out) {
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0)
			return;
		if (view instanceof TextView && !(view instanceof EditText) && plain(((TextView) view).getText()).equals(text))
			out.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text, out);
	}

	/** Touches the field-th edit box of the top screen (the keypad types there), then taps the keys. */
	static void type(int field, String... keys) {
		touch(edits(AppHost.top()).get(field));
		AppHost.settle();
		for (String key : keys)
			tap(key);
	}

	/**
	 * Queues steps for a screen that the next tap opens and waits on (its own message loop): a text
	 * is tapped on the top screen, "#n" touches its n-th edit box; a step waits until its view is up.
	 */
	static void then(final String... steps) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			int next = 0;
			long giveUp = System.currentTimeMillis() + 20000;

			@Override
			public void run() {
				String step = steps[next];
				View target = step.startsWith("#") ? edit(Integer.parseInt(step.substring(1))) : find(AppHost.top(), step);
				if (target == null || target.getWidth() == 0) {
					if (System.currentTimeMillis() > giveUp) {
						// the waiting screen is closed, so that the tap that opened it returns and fails
						failure = new AssertionError("nothing shows \"" + step + "\" on " + shown());
						for (Dialog dialog : ShadowDialog.getShownDialogs())
							if (dialog.isShowing() && dialog.getWindow().getDecorView() == AppHost.top())
								dialog.dismiss();
						return;
					}
					try {
						// real time: background loads (tables, reasons, practices) run on their own threads
						Thread.sleep(5);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					main.post(this);
					return;
				}
				// the next step is queued first: this tap may open a screen that waits on its own loop
				giveUp = System.currentTimeMillis() + 20000;
				if (++next < steps.length)
					main.post(this);
				if (step.startsWith("#"))
					touch(target);
				else {
					while (!target.hasOnClickListeners() && target.getParent() instanceof View)
						target = (View) target.getParent();
					target.performClick();
				}
			}
		});
	}

	private static EditText edit(int index) {
		List<EditText> edits = edits(AppHost.top());
		return index < edits.size() ? edits.get(index) : null;
	}

	private static void touch(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long time = SystemClock.uptimeMillis();
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The text of the last message the app showed (ProcessDlg2), or null. */
	static String lastMessage() {
		String last = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProcessDlg2)
				last = plain(firstText(dialog.getWindow().getDecorView()).getText());
		return last;
	}

	static List<String> shown() {
		return shown(AppHost.top());
	}

	static List<String> shown(View root) {
		List<String> out = new ArrayList<>();
		for (String text : AppHost.texts(root))
			out.add(plain(text));
		return out;
	}

	private static String plain(CharSequence text) {
		return text.toString().replace("\n", "");
	}

	private static TextView find(String text) {
		List<View> roots = AppHost.roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			TextView found = find(roots.get(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0)
			return null;
		if (view instanceof TextView && !(view instanceof EditText) && plain(((TextView) view).getText()).equals(text))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static List<EditText> edits(View view) {
		List<EditText> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof EditText)
			out.add((EditText) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(edits(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	private static TextView firstText(View view) {
		if (view instanceof TextView)
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = firstText(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}

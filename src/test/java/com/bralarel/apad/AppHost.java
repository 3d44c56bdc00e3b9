package com.bralarel.apad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.dialog.ProcessDlg2;
import com.bralarel.apad.food.DishListView;
import com.bralarel.apad.food.FoodItem;
import com.bralarel.lib.print.MockResponses;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.storage.LemontreePaths;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopserver.ShopServer;

/**
 * The host's part of running the app under Robolectric, as a tablet would: it starts MainActivity,
 * lets its background work finish, finds and taps what the screen shows, and takes pictures of it.
 */
public final class AppHost {
	/**
	 * AsyncTasks handed to the pool that have not yet ended; settle() waits until this reaches 0.
	 */
	private static final AtomicInteger running = new AtomicInteger();
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private static ShopServer server;

	private AppHost() {
	}

	/** Starts the app: the shop-server stand-in on loopback, the device's id, then MainActivity. */
	public static MainActivity start() throws Exception {
		reset();
		// AsyncTasks run on real threads instead of Robolectric's scheduler, as on a tablet. The
		// count tells settle() when they are done.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Counted before the task is queued, so settle() never sees 0 between the two.
			running.incrementAndGet();
			pool.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		if (server == null) {
			server = new ShopServer(null);
			// Port 0 lets the system pick a free port, which getPort() then reports. The server is
			// kept for all later tests in the JVM.
			server.start(0);
		}
		// a tablet has an ANDROID_ID, which the app falls back to for its device number
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "demo0001");
		// the server address is a setting: this machine's stand-in, never the address the code names
		OrderManager.getInstance(RuntimeEnvironment.getApplication())
				.saveConfig("SQL_KEY_SERVERIP", "127.0.0.1:" + server.getPort());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/**
	 * Each test starts the app as on a fresh tablet: Robolectric keeps the classes (and so the
	 * app's singletons and the demo back office's state) from one test to the next, so they are
	 * cleared, and the data folder is removed. The app's own threads of the earlier start (its
	 * pollers loop for good) end with it, as with the process on a tablet: left running, they
	 * would share the new start's config database under their own lock.
	 */
	@SuppressWarnings("removal")
	private static void reset() throws Exception {
		// Matched by the thread's class name, so only threads of app classes are stopped. The
		// empty handler keeps their end from being reported.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().startsWith("com.bralarel.")) {
				thread.setUncaughtExceptionHandler((ended, death) -> {
				});
				thread.stop();
			}
		// Each class named here must declare a static field called instance, or start() throws
		// NoSuchFieldException.
		for (String name : new String[] { "com.bralarel.lib.print.OrderManager", "com.bralarel.lib.common.ShopSettings",
				"com.bralarel.lib.common.AppCache", "com.bralarel.lib.common.QJCSInMemManager",
				"com.bralarel.lib.print.LanguageManager", "com.bralarel.lib.spring.StrResMgr",
				"com.bralarel.lib.spring.SpringEx", "com.bralarel.lib.storage.AppConfigDbHelper",
				"com.bralarel.lib.storage.LemontreeDbHelper", "com.bralarel.apad.activity.MainActivity" })
			setStatic(Class.forName(name), "instance", null);
		setStatic(OrderManager.class, "serviceBound", false);
		setStatic(MainActivity.class, "idQuantityMap", new JSONObject());
		setStatic(OrderManager.class, "cachedUuid", null);
		// Maps and collections are emptied in place, final ones too. Other non-final fields get 0
		// when int and null otherwise, so a field of another primitive type would make set()
		// throw.
		for (Field field : MockResponses.class.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()))
				continue;
			field.setAccessible(true);
			Object value = field.get(null);
			if (value instanceof Map)
				((Map<?, ?>) value).clear();
			else if (value instanceof Collection)
				((Collection<?>) value).clear();
			else if (!Modifier.isFinal(field.getModifiers()))
				field.set(null, field.getType() == int.class ? (Object) 0 : null);
		}
		delete(new File(LemontreePaths.getRootDir()));
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static void delete(File file) {
		// null for a plain file or a missing folder, which ends the recursion. A failed delete is
		// not reported.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	public static ShopServer server() {
		return server;
	}

	/** Runs the main looper until it is idle and no background task is left. */
	public static void settle() {
		// Gives up quietly after 20 seconds, and the caller's own checks then fail.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		// Quiet must hold on three checks in a row, about 20 ms apart. That way a task that posts
		// to the main looper just as it ends is still run.
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
				quiet++;
			else
				quiet = 0;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The screens now up: the activity's window, then the dialogs over it, the top one last. */
	public static List<View> roots() {
		List<View> roots = new ArrayList<>();
		MainActivity activity = MainActivity.getInstance();
		if (activity != null)
			roots.add(activity.getWindow().getDecorView());
		// Dialogs are listed in the order shown, and dismissed ones stay listed. So only those
		// still showing count, and the last one is the top.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				roots.add(dialog.getWindow().getDecorView());
		return roots;
	}

	public static View top() {
		List<View> roots = roots();
		return roots.get(roots.size() - 1);
	}

	/** The top screen, under the app's passing messages. */
	public static View screen() {
		// Searches from the top down, skipping ProcessDlg2 messages, so a message popping up over
		// a dialog does not hide that dialog's views.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing() && !(dialogs.get(i) instanceof ProcessDlg2))
				return dialogs.get(i).getWindow().getDecorView();
		return MainActivity.getInstance().getWindow().getDecorView();
	}

	/** The texts shown on a screen, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	/** Shown and given room on the screen (the app lays some views out at zero size). */
	private static boolean visible(View view) {
		// A view that is not laid out yet has zero size and counts as not shown.
		return view.getVisibility() == View.VISIBLE && view.getWidth() > 0 && view.getHeight() > 0;
	}

	private static void collect(View view, List<String> out) {
		if (!visible(view))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** The app's own texts may come with line breaks in them. */
	public static String plain(CharSequence text) {
		return text.toString().replace("\n", "").trim();
	}

	/** The plain texts of the top screen. */
	public static List<String> shown() {
		return shown(top());
	}

	public static List<String> shown(View root) {
		List<String> out = new ArrayList<>();
		for (String text : texts(root))
			out.add(plain(text));
		return out;
	}

	/** The shown view with this text on the top screen that has one. */
	public static TextView find(String text) {
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			TextView found = find(roots.get(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	public static TextView find(View view, String text) {
		return find(view, text, false);
	}

	/** The shown text (not an edit box) that is this one, or that holds it as a part. */
	private static TextView find(View view, String text, boolean part) {
		if (!visible(view))
			return null;
		// Edit boxes are skipped, so typed text is never taken for a label.
		if (view instanceof TextView && !(view instanceof EditText)
				&& (part ? plain(((TextView) view).getText()).contains(text) : plain(((TextView) view).getText()).equals(text)))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text, part);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the shown view with this text (or its nearest tappable parent), then settles. */
	public static void tap(String text) {
		TextView view = find(text);
		if (view == null)
			throw new AssertionError("nothing shows \"" + text + "\" on " + texts(top()));
		tap(view);
	}

	public static void tap(View view) {
		View target = view;
		// Climbs to the nearest parent with a click listener, e.g. the row around a label. If
		// there is none, the root itself is clicked.
		while (!target.hasOnClickListeners() && target.getParent() instanceof View)
			target = (View) target.getParent();
		final View clicked = target;
		modal(() -> clicked.performClick());
		settle();
		// Errors of steps queued with then() come out here, from the tap that opened their screen.
		// If waiting is still set, a step never got its turn. Both are cleared first so the next
		// tap starts clean.
		if (failure != null || waiting != null) {
			AssertionError error = failure != null ? failure : new AssertionError("the screen never showed \"" + waiting + "\" on " + texts(screen()));
			failure = null;
			waiting = null;
			throw error;
		}
	}

	/**
	 * Runs a tap that may open one of the app's modal screens: they run their own Looper.loop() and
	 * end it with a message that throws, which the app catches, as Android lets it. Robolectric
	 * would take the main looper for crashed then and wait on it for good; marked so beforehand,
	 * the loop just ends (Robolectric's own check throws, and the app catches that instead).
	 */
	static void modal(Runnable tap) {
		try {
			// Robolectric's private fields looperControlService and state are reached by name. If
			// either is missing, the AssertionError below is thrown.
			Object control = field(Shadow.extract(Looper.getMainLooper()), ShadowPausedLooper.class, "looperControlService");
			Field state = control.getClass().getDeclaredField("state");
			state.setAccessible(true);
			Object before = state.get(control);
			ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
			state.set(control, Enum.valueOf(((Enum<?>) before).getDeclaringClass().asSubclass(Enum.class), "CRASHED"));
			try {
				tap.run();
			} finally {
				// Restored even when the tap throws; otherwise the main looper would stay marked
				// as crashed for later tests.
				state.set(control, before);
				ShadowPausedLooper.setIgnoreUncaughtExceptions(false);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** A queued step that was never shown, reported by the tap that opened its screen. */
	private static AssertionError failure;
	/** The queued step that waits now, or null. */
	private static String waiting;

	/**
	 * Queues steps for the screens that the next tap opens and waits on (the app's modal dialogs run
	 * their own message loop until answered). Each waits until its view is up on the top screen:
	 * a text is tapped, "~part" taps the text holding it, "#n" touches the n-th edit box (which
	 * gives it the keypad), "#n=text" also types the text there, as the tablet's own keyboard does,
	 * and "!text" only waits until that button is marked as chosen.
	 */
	public static void then(final String... steps) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Set before posting, so a tap that returns before the first step runs still reports it.
		waiting = steps[0];
		main.post(new Runnable() {
			int next = 0;
			// Each step gets 20 seconds from the moment the step before it ran.
			long giveUp = System.currentTimeMillis() + 20000;

			@Override
			public void run() {
				String step = steps[next];
				View target = step(step);
				if (target == null) {
					if (System.currentTimeMillis() > giveUp) {
						// the waiting screen is closed, so that the tap that opened it returns and fails
						failure = new AssertionError("nothing shows \"" + step + "\" on " + texts(screen()));
						waiting = null;
						for (Dialog dialog : ShadowDialog.getShownDialogs())
							if (dialog.isShowing() && dialog.getWindow().getDecorView() == screen())
								dialog.dismiss();
						return;
					}
					// real time: background loads run on their own threads, and messages close themselves
					SystemClock.sleep(5);
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					// Reposted rather than looped, so the main looper runs other messages in
					// between, this step's screen among them.
					main.post(this);
					return;
				}
				giveUp = System.currentTimeMillis() + 20000;
				// the next step is queued first: this tap may open a screen that waits on its own loop
				int after = ++next;
				waiting = next < steps.length ? steps[next] : null;
				if (waiting != null)
					main.post(this);
				if (step.startsWith("#")) {
					touch(target);
					// Everything after the first '=' is typed whole, so "#1=a=b" types "a=b".
					if (step.contains("="))
						((EditText) target).setText(step.substring(step.indexOf('=') + 1));
				} else if (!step.startsWith("!")) {
					while (!target.hasOnClickListeners() && target.getParent() instanceof View)
						target = (View) target.getParent();
					target.performClick();
				}
				// it did not wait: the next step goes after what the tap queued (a screen closing)
				if (next == after && waiting != null) {
					// Removed first, so the step is queued once, behind the tap's own messages.
					main.removeCallbacks(this);
					main.post(this);
				}
			}
		});
	}

	/** The view a step acts on, once it is shown. */
	private static View step(String step) {
		View view;
		if (step.startsWith("#"))
			view = edit(Integer.parseInt(step.substring(1).split("=")[0]));
		else if (step.startsWith("~"))
			view = find(screen(), step.substring(1), true);
		else {
			view = find(screen(), step.replaceFirst("^!", ""), false);
			// the cooking-method buttons show their chosen state with another picture
			if (step.startsWith("!") && !(view instanceof BackgroundTextButton
					&& ((BackgroundTextButton) view).getNormalBackground() == R.drawable.zuofa_sel_up))
				view = null;
		}
		// Zero width means not laid out yet, so the step waits.
		return view != null && view.getWidth() > 0 ? view : null;
	}

	/** The n-th edit box shown on the top screen, or null. */
	public static EditText edit(int n) {
		List<EditText> edits = new ArrayList<>();
		collectEdits(screen(), edits);
		return n < edits.size() ? edits.get(n) : null;
	}

	private static void collectEdits(View view, List<EditText> out) {
		if (!visible(view))
			return;
		if (view instanceof EditText)
			out.add((EditText) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectEdits(((ViewGroup) view).getChildAt(i), out);
	}

	/** Touches the field-th edit box of the top screen (the keypad types there), then taps the keys. */
	public static void type(int field, String... keys) {
		touch(edit(field));
		settle();
		for (String key : keys)
			tap(key);
	}

	/** A finger's touch on the middle of a view (an edit box takes the keypad's input so). */
	public static void touch(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** A finger's tap at this point of the top screen, then the app settles. */
	public static void tapAt(float x, float y) {
		touch(top(), x, y);
		settle();
	}

	private static void touch(View root, float x, float y) {
		long time = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart make a tap, well short of a long press.
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The tile of a dish on the top screen (its pages, or its search results). */
	public static FoodItem tile(String dish) throws Exception {
		FoodItem found = tile(screen(), dish);
		if (found == null)
			throw new AssertionError("no tile " + dish);
		return found;
	}

	@SuppressWarnings("unchecked")
	public static FoodItem tile(View view, String dish) throws Exception {
		if (view instanceof DishListView) {
			// Reads DishListView's private itemViews by reflection. Each tile row's third value is
			// compared exactly with dish.
			Field items = DishListView.class.getDeclaredField("itemViews");
			items.setAccessible(true);
			for (FoodItem item : (List<FoodItem>) items.get(view))
				if (item.item.getString(2).equals(dish))
					return item;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				FoodItem found = tile(((ViewGroup) view).getChildAt(i), dish);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The texts of the app's passing messages shown so far (ProcessDlg2 closes itself after a second). */
	public static List<String> messages() {
		List<String> out = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProcessDlg2)
				out.add(plain(firstText(dialog.getWindow().getDecorView()).getText()));
		return out;
	}

	/** The text of the last message the app showed, or null. */
	public static String lastMessage() {
		List<String> all = messages();
		return all.isEmpty() ? null : all.get(all.size() - 1);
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

	/** Saves a picture of the screens now up (the activity and its dialogs) as a PNG. */
	public static void screenshot(String path) throws Exception {
		// The picture takes the first root's size, normally the activity's window. Dialogs are
		// drawn at their screen position and cut off outside it.
		View base = roots().get(0);
		Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View root : roots()) {
			int[] at = new int[2];
			root.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			root.draw(canvas);
			canvas.restore();
		}
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

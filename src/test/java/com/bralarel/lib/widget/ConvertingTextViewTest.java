/*
 * Writes a PhoneLanTypeTra flag with BoolVal 1 into the QuanJuCanShu table of the app's database.
 * It then checks that ConvertingTextView shows simplified text in traditional characters.
 */
package com.bralarel.lib.widget;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.storage.LemontreePaths;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConvertingTextViewTest {

	/** OrderManager keeps the language flag for the life of the process: start and end without it. */
	@Before
	@After
	public void forgetShopLanguage() throws Exception {
		// Clearing the static field by reflection drops the kept flag along with the instance. If
		// the field is renamed, getDeclaredField throws NoSuchFieldException.
		Field instance = OrderManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Removes the flag row's database, so no other test starts with it.
		new File(LemontreePaths.getDbPath()).delete();
	}

	@Test
	public void showsSimplifiedTextAsTraditionalWhenTheShopAsksForIt() {
		File db = new File(LemontreePaths.getDbPath());
		db.getParentFile().mkdirs();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db, null);
		// IF NOT EXISTS lets the test run whether or not a database file is already there.
		database.execSQL("CREATE TABLE IF NOT EXISTS QuanJuCanShu (PID INTEGER, ID TEXT, Name TEXT, StrVal TEXT,"
				+ " IntVal INTEGER, BoolVal INTEGER, DoubleVal REAL, DateVal TEXT)");
		database.execSQL("INSERT INTO QuanJuCanShu (PID, ID, Name, BoolVal) VALUES (1, '1', ?, 1)",
				new Object[] { "PhoneLanTypeTra" });
		database.close();

		ConvertingTextView view = new ConvertingTextView(RuntimeEnvironment.getApplication());
		view.setText("点菜 结账");

		// The expected text is the same two words in traditional characters.
		assertEquals("點菜 結賬", view.getText().toString());
	}
}

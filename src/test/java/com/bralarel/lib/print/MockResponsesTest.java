/*
 * Tests drive the demo back office through OrderManager. Each request starts from
 * buildBaseRequest, gets its fields, and goes through sendRequest. The reply is read as a
 * JsonResult whose Code the tests treat as 1 for accepted and 0 for refused. Before each test,
 * setUp copies the built demo database over the app's database path, so writes from one test are
 * gone in the next. The open and order helpers give the tests a bill with dishes on it.
 */
package com.bralarel.lib.print;

import static org.junit.Assert.*;

import android.provider.Settings;

import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.storage.LemontreePaths;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The demo back office as the app reaches it: OrderManager.sendRequest in demo mode (the default),
 * with the demo database that the build makes from src/main/sql. Each test uses its own tables.
 */
@RunWith(RobolectricTestRunner.class)
public class MockResponsesTest {
	private OrderManager om;

	@Before
	public void setUp() throws Exception {
		File db = new File(LemontreePaths.getDbPath());
		db.getParentFile().mkdirs();
		// REPLACE_EXISTING overwrites whatever an earlier test left behind. The copy throws if the
		// build has not produced target/lemontree/lemontree.db.
		Files.copy(new File("target/lemontree/lemontree.db").toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		AppCache.getInstance().put("notBluetooth", true);
		// a device has an ANDROID_ID, which OrderManager.getDeviceId falls back to for Pid
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "demo0001");
		om = OrderManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Fields come as alternating name and value pairs. For example, send("DL", "UsrID", "101",
	 * "Pwd", "123") puts UsrID=101 and Pwd=123 on a DL request. An odd count throws on fields[i +
	 * 1], and a name that is not a String fails the cast.
	 */
	private JsonResult send(String cmd, Object... fields) throws Exception {
		SafeJsonObject request = om.buildBaseRequest(cmd);
		for (int i = 0; i < fields.length; i += 2)
			request.put((String) fields[i], fields[i + 1]);
		return om.sendRequest(request).toJsonResult();
	}

	/**
	 * Asserts that KT opened the table, then returns the BillID of the first bill that CXWJZD
	 * lists for it. This throws if no bill is listed.
	 */
	private String open(String tblId) throws Exception {
		assertEquals(1, send("KT", "TblID", tblId, "FoodCardId", "", "PeopleNum", 2, "Pwd", "", "UsrID", "").getCode());
		return send("CXWJZD", "TblID", tblId).getJSONArray("Bills").getJSONObject(0).getString("BillID");
	}

	/**
	 * Builds one food line at the given amount and price, with FoodPID 0. TimeSign comes from
	 * System.nanoTime, so two orders in one test carry different values.
	 */
	private JsonResult order(String billId, String foodId, double amount, double price) throws Exception {
		SafeJsonObject food = new SafeJsonObject();
		food.put("FoodID", foodId);
		food.put("FoodPID", 0);
		food.put("Amount", amount);
		food.put("Unit", "份");
		food.put("Price", price);
		food.put("ZengSong", false);
		food.put("ModName", "");
		SafeJsonObject request = om.buildBaseRequest("");
		request.put("BillID", billId);
		request.put("TimeSign", String.valueOf(System.nanoTime()));
		request.put("Foods", new JSONArray().put(food));
		request.put("isNeedPrint", true);
		return om.sendRequest(request).toJsonResult();
	}

	@Test
	public void loginChecksPasswordAndRights() throws Exception {
		// With the right password the reply is Code 1. A wrong one gives Code 0 with a non-empty
		// Detail. QXCX then shows that user 101 holds zengCaiAll in the demo data and user 102
		// does not.
		assertEquals(1, send("DL", "UsrID", "101", "Pwd", "123").getCode());
		JsonResult wrong = send("DL", "UsrID", "101", "Pwd", "999");
		assertEquals(0, wrong.getCode());
		assertFalse(wrong.getDetail().isEmpty());
		assertEquals(1, send("QXCX", "UsrID", "101", "QuanXianFlag", "zengCaiAll").getCode());
		assertEquals(0, send("QXCX", "UsrID", "102", "QuanXianFlag", "zengCaiAll").getCode());
	}

	@Test
	public void openTableIsFoundByNameAndCannotBeOpenedTwice() throws Exception {
		String billId = open("1");
		assertEquals(billId, om.findBillId("1", "A1"));
		// A second KT on a table that is already open is refused, and so is a KT on a table id the
		// data lacks.
		assertEquals(0, send("KT", "TblID", "1", "PeopleNum", 2).getCode());
		assertEquals(0, send("KT", "TblID", "999", "PeopleNum", 2).getCode());
	}

	@Test
	public void sentDishesShowInBillAndReturnReducesLine() throws Exception {
		String billId = open("2");
		assertTrue(order(billId, "2001", 2, 42).has("PrintJob"));
		// The refused order adds no line, so the bill's first line is still the one from the 2001
		// order.
		assertEquals(0, order(billId, "2007", 1, 58).getCode()); // sold out in the demo data
		JSONObject line = send("ZDCX", "BillID", billId).getJSONArray("Foods").getJSONObject(0);
		assertEquals("宫保鸡丁", line.getString("FoodName"));
		// Sum is 2 × 42 = 84.
		assertEquals(84.0, line.getDouble("Sum"), 0.001);

		// Returns one of the two portions. The line is named by its FoodPID, passed as FoodID.
		assertEquals(1, send("TC", "BillID", billId, "FoodID", line.getInt("FoodPID"), "Amount", 1, "Unit", "份", "Reason", "上菜太慢").getCode());
		JsonResult bill = send("ZDCX", "BillID", billId);
		// After the return, the first line's amount drops to 1, a second line with Status 3
		// appears, and the total becomes 1 × 42 = 42.
		assertEquals(1.0, bill.getJSONArray("Foods").getJSONObject(0).getDouble("Amount"), 0.001);
		assertEquals(3, bill.getJSONArray("Foods").getJSONObject(1).getInt("Status"));
		assertEquals(42.0, bill.getDouble("SumOfComsume"), 0.001);
	}

	@Test
	public void changeTableMovesTheBill() throws Exception {
		String billId = open("3");
		// HT moves the bill to table 21, which gives it the name T1. Table 3 then lists no bill,
		// and table 21 refuses a new opening.
		JsonResult moved = send("HT", "BillID", billId, "TblID", "21");
		assertEquals(1, moved.getCode());
		assertEquals("T1", moved.getString("BillName"));
		assertEquals(0, send("CXWJZD", "TblID", "3").getJSONArray("Bills").length());
		assertEquals(0, send("KT", "TblID", "21", "PeopleNum", 2).getCode());
	}

	@Test
	public void settledBillPrintsAndOnlyThenClears() throws Exception {
		String billId = open("4");
		order(billId, "1001", 1, 12);
		// CT is refused while the bill is unsettled. Once MD settles it, with more than one print
		// job, the status reads YMD, CT succeeds, and findBillId finds no bill for the table.
		assertEquals(0, send("CT", "BillID", billId).getCode());
		JsonResult settled = send("MD", "BillID", billId);
		assertEquals(1, settled.getCode());
		assertTrue(settled.getJSONArray("PrintJob").length() > 1);
		assertEquals("YMD", send("ZDCX", "BillID", billId).getString("Status"));
		assertEquals(1, send("CT", "BillID", billId).getCode());
		assertNull(om.findBillId("4", "A4"));
	}

	@Test
	public void soldOutMarksReachTheSoldOutList() throws Exception {
		// Marking 1002 puts it in the list that fetchFoodIds returns, and CHE_XIAO_GU_QING takes
		// it out again.
		assertEquals(1, send("GU_QING_CAI_PING", "FoodIds", new JSONArray().put("1002")).getCode());
		assertTrue(om.fetchFoodIds().contains("1002"));
		assertEquals(1, send("CHE_XIAO_GU_QING", "FoodIds", new JSONArray().put("1002")).getCode());
		assertFalse(om.fetchFoodIds().contains("1002"));
	}
}

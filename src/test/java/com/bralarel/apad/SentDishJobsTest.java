/*
 * Checks what a waiter can do with a dish already sent, starting from its line on the bill:
 * return, gift, urge, hold and fire, practice change, price change, discount, table move and
 * weighed quantity. Each test first calls billWithSentDishes to set up the sent lines, then taps
 * the dish's row with tapRow to open its actions. Answers for the prompts an action opens are
 * queued with then before the tap, or typed afterwards with further taps. The result is read back
 * from billRows as row number, state, name, unit price, quantity and line total.
 */
package com.bralarel.apad;

import static com.bralarel.apad.AppHost.tap;
import static com.bralarel.apad.AppHost.then;
import static com.bralarel.apad.BillHands.billRows;
import static com.bralarel.apad.BillHands.billWithSentDishes;
import static com.bralarel.apad.AppHost.lastMessage;
import static com.bralarel.apad.AppHost.shown;
import static com.bralarel.apad.BillHands.tap;
import static com.bralarel.apad.BillHands.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs 33-41 (jobs.md section 3): what a waiter does with a dish already sent, from its line on the
 * bill screen (FoodFuncDialog), each from the cover, with the result read back on the bill.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class SentDishJobsTest {

	@Test
	public void returnPartOfADishWithAReason() throws Exception {
		billWithSentDishes("2003 2 份 88", "2001 1 份 42");
		tapRow("水煮鱼");
		tap("退菜");
		// Three is more than the two portions sent, so the count is refused and the message names
		// the maximum.
		tap("3");
		tap("确定");
		assertEquals("退菜数量不能大于2", lastMessage());

		tap("选中");
		tap("1");
		tap("上菜太慢");
		tap("确定");
		// Returning one of two portions splits the line. Row 1 keeps 1份 at 88.00, and the new row
		// 2 is 退菜 with the reason appended and a total of 0.00. This pushes 宫保鸡丁 to row 3.
		assertEquals("[1 已送 水煮鱼 88.00 1份 88.00, 2 退菜 水煮鱼【退菜原因：上菜太慢】 88.00 1份 0.00, 3 已送 宫保鸡丁 42.00 1份 42.00]",
				billRows().toString());
	}

	@Test
	public void giftADish() throws Exception {
		billWithSentDishes("2003 2 份 88");
		tapRow("水煮鱼");
		tap("赠菜");
		tap("选中");
		tap("1");
		tap("确定");
		// A gift splits the line the same way, with the given portion totalling 0.00.
		assertEquals("[1 已送 水煮鱼 88.00 1份 88.00, 2 赠送 水煮鱼 88.00 1份 0.00]", billRows().toString());
	}

	@Test
	public void urgeADish() throws Exception {
		billWithSentDishes("2003 2 份 88");
		tapRow("水煮鱼");
		then("是");
		tap("催菜");
		// Urging only marks the name: the quantity and the 2 × 88 = 176.00 total stay.
		assertEquals("[1 已送 水煮鱼【催菜】 88.00 2份 176.00]", billRows().toString());
	}

	@Test
	public void holdADishThenFireIt() throws Exception {
		billWithSentDishes("2003 2 份 88");
		tapRow("水煮鱼");
		then("是");
		tap("叫起");
		assertEquals("[1 已送 水煮鱼【叫起】 88.00 2份 176.00]", billRows().toString());

		tapRow("水煮鱼");
		then("是");
		tap("起菜");
		assertEquals("起菜成功！", lastMessage());
		// Firing the held dish removes the 【叫起】 mark again.
		assertEquals("[1 已送 水煮鱼 88.00 2份 176.00]", billRows().toString());
	}

	/**
	 * The practice screen opens with the practices of the line's dish and sends the change (CXZF,
	 * XGZF) without a refusal. What it sends is empty: the query of the chosen practice sets
	 * (OrderManager.getFoodItems) is blanked in the code.
	 */
	@Test
	public void changeThePracticeOfASentDish() throws Exception {
		billWithSentDishes("2003 2 份 88");
		tapRow("水煮鱼");
		then("特辣", "确定");
		tap("改做法");
		assertNull(lastMessage());
		String lines = billRows().toString();
		// Only the row's end is checked, so its number is not pinned.
		assertTrue(lines, lines.endsWith(" 已送 水煮鱼 88.00 2份 176.00]"));
	}

	@Test
	public void changeThePriceOfADish() throws Exception {
		billWithSentDishes("2003 2 份 88");
		tapRow("水煮鱼");
		then("选中", "6", "6", "确定");
		tap("改价");
		// The typed 66 replaces the unit price: 2 × 66 = 132.00.
		assertEquals("[1 已送 水煮鱼 66.00 2份 132.00]", billRows().toString());
	}

	@Test
	public void discountADish() throws Exception {
		billWithSentDishes("2003 2 份 88");
		tapRow("水煮鱼");
		then("选中", "8", "0", "确定");
		tap("打折");
		// The typed 80 acts as 80 %, applied to the total only: 2 × 88 × 0.8 = 140.80, while the
		// unit price stays 88.00.
		assertEquals("[1 已送 水煮鱼 88.00 2份 140.80]", billRows().toString());
	}

	@Test
	public void moveADishToAnotherTable() throws Exception {
		billWithSentDishes("2003 2 份 88", "2001 1 份 42");
		then("A2", "#0", "2", "确定");
		tap("A1(2人)");
		then("A1");
		tap("A2(2人)");
		tapRow("水煮鱼");
		then("A2", "是");
		tap("转台");
		assertTrue(shown().toString(), shown().contains("A2(2人)"));
		// The bill now read back holds only the moved 水煮鱼 line.
		assertEquals("[1 已送 水煮鱼 88.00 2份 176.00]", billRows().toString());
	}

	@Test
	public void confirmTheWeighedQuantity() throws Exception {
		billWithSentDishes("3001 1 斤 168");
		tapRow("清蒸石斑鱼");
		then("选中", "1", ".", "5", "确定");
		tap("数量");
		// The confirmed 1.5 斤 times 168 gives 252.00, and the count of 1条 stays.
		assertEquals("[1 已送 清蒸石斑鱼 168.00 1.50斤 共 1条 252.00]", billRows().toString());
	}
}

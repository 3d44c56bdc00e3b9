/*
 * Drives each function of the bill screen's 更多功能 menu from the cover on a Robolectric tablet
 * screen, then checks what the bill screen shows afterwards. Every test starts from
 * billWithSentDishes. It logs staff 101 in, opens table A1 for two people, sends the given dishes
 * ("FoodID amount unit price") through the demo back office, and reopens the bill. Answers to the
 * dialogs and keypads that a function brings up are staged with then() before the tap that opens
 * them. Results are read back through billRows, billShows, shown or lastMessage.
 */
package com.bralarel.apad;

import static com.bralarel.apad.AppHost.tap;
import static com.bralarel.apad.AppHost.then;
import static com.bralarel.apad.BillHands.billRows;
import static com.bralarel.apad.BillHands.billShows;
import static com.bralarel.apad.BillHands.billWithSentDishes;
import static com.bralarel.apad.AppHost.lastMessage;
import static com.bralarel.apad.BillHands.send;
import static com.bralarel.apad.AppHost.shown;
import static com.bralarel.apad.BillHands.tap;
import static com.bralarel.apad.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.bralarel.apad.activity.MainActivity;
import com.bralarel.lib.print.OrderManager;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Jobs 43-56 (jobs.md section 3): the bill's own functions from 更多功能 on the bill screen
 * (FuncMenuDialog), each from the cover, with the result read back on the bill.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class BillFunctionJobsTest {

	@Test
	public void transferTheBillToAnEmptyTable() throws Exception {
		billWithSentDishes("2003 2 份 88");
		tap("更多功能");
		// A3 is picked as the empty target and the transfer is confirmed, so the line and the
		// people count move to A3.
		then("A3", "是");
		tap("转台");
		assertTrue(shown().toString(), shown().contains("A3(2人)"));
		assertEquals("[1 已送 水煮鱼 88.00 2份 176.00]", billRows().toString());
	}

	@Test
	public void shareATableWithASecondBill() throws Exception {
		billWithSentDishes("2003 2 份 88");
		tap("更多功能");
		tap("搭台");
		// Three people for the second bill on A1, which opens as A1-1 with no lines of its own.
		type(0, "3");
		tap("确定");
		assertTrue(shown().toString(), shown().contains("A1-1(3人)"));
		assertEquals("[]", billRows().toString());
	}

	@Test
	public void mergeATableIntoAnother() throws Exception {
		MainActivity activity = billWithSentDishes("2003 2 份 88");
		// Tapping the A1(2人) label opens the table chooser, where A2 is opened for two people so
		// it has a bill of its own to send 宫保鸡丁 to.
		then("A2", "#0", "2", "确定");
		tap("A1(2人)");
		send(activity, "2", "A2", "2001 1 份 42");
		then("A1");
		tap("A2(2人)");
		tap("更多功能");
		then("A2", "是");
		// Merging into A2 adds both tables' people (2 + 2 = 4) and lists A2's line before A1's.
		tap("并台");
		assertTrue(shown().toString(), shown().contains("A2(4人)"));
		assertEquals("[1 已送 宫保鸡丁 42.00 1份 42.00, 2 已送 水煮鱼 88.00 2份 176.00]", billRows().toString());
	}

	@Test
	public void clearATableOnceItIsSettled() throws Exception {
		MainActivity activity = billWithSentDishes("2003 2 份 88");
		tap("更多功能");
		then("是");
		tap("清台");
		// An unsettled bill cannot be cleared, so the same bill is settled below and then clears.
		assertEquals("【A1】还有未结算的菜品，不能清台", lastMessage());

		then("是");
		tap("结算");
		tap("更多功能");
		then("是");
		tap("清台");
		assertFalse(shown().contains("更多功能"));
		// Once cleared, the bill screen is gone and the back office holds no bill named A1 for
		// table 1.
		assertNull(OrderManager.getInstance(activity).findBillId("1", "A1"));
	}

	@Test
	public void settleAndPrintTheBillThenUndo() throws Exception {
		// A paired printer is staged on Robolectric's shadow Bluetooth adapter, and whatever the
		// app writes to its RFCOMM socket collects in the sink that is read after settling.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("Gprinter_45E7");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		InputStream printed = shadowOf(printer.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
		billWithSentDishes("2003 2 份 88");
		tap("更多功能");
		then("是");
		tap("结算");
		// The slip is read as GBK text, and its amount 176.00 is 2 × 88.
		byte[] bytes = new byte[printed.available()];
		printed.read(bytes);
		String slip = new String(bytes, "GBK");
		assertTrue(slip, slip.contains("结账单") && slip.contains("水煮鱼") && slip.contains("176.00"));

		tap("更多功能");
		then("是");
		tap("撤销结算");
		assertEquals("撤销结算成功！", lastMessage());
		tap("更多功能");
		// After the undo, the menu offers 结算 again.
		assertTrue(shown().toString(), shown().contains("结算"));
	}

	@Test
	public void rushHoldAndFireTheWholeOrder() throws Exception {
		billWithSentDishes("2003 2 份 88", "2001 1 份 42");
		tap("更多功能");
		then("是");
		tap("全单催菜");
		assertEquals("[1 已送 水煮鱼【催菜】 88.00 2份 176.00, 2 已送 宫保鸡丁【催菜】 42.00 1份 42.00]", billRows().toString());
		tap("更多功能");
		then("是", "已送");
		tap("全单叫起");
		// Holding adds 叫起 while the earlier 催菜 mark stays on each line.
		assertEquals("[1 已送 水煮鱼【叫起 催菜】 88.00 2份 176.00, 2 已送 宫保鸡丁【叫起 催菜】 42.00 1份 42.00]", billRows().toString());
		tap("更多功能");
		then("是");
		tap("全单起菜");
		// Firing the order removes only the 叫起 mark.
		assertEquals("[1 已送 水煮鱼【催菜】 88.00 2份 176.00, 2 已送 宫保鸡丁【催菜】 42.00 1份 42.00]", billRows().toString());
	}

	@Test
	public void returnTheWholeOrderWithAReason() throws Exception {
		billWithSentDishes("2003 2 份 88", "2001 1 份 42");
		tap("更多功能");
		tap("全单退菜");
		tap("点错菜");
		then("是");
		tap("确定");
		// Returned lines keep their price and quantity but count 0.00, so the total falls to 0.00.
		assertEquals("[1 退菜 水煮鱼【退菜原因：点错菜】 88.00 2份 0.00, 2 退菜 宫保鸡丁【退菜原因：点错菜】 42.00 1份 0.00]",
				billRows().toString());
		assertEquals("0.00", billShows("合计："));
	}

	@Test
	public void modifyTheBillHeader() throws Exception {
		billWithSentDishes("2003 2 份 88");
		tap("更多功能");
		tap("修改单头");
		// The first view showing 选中 is tapped before keying 4, and the header then reads four
		// people.
		tap("选中", 0);
		tap("4");
		tap("确定");
		assertTrue(shown().toString(), shown().contains("A1(4人)"));
	}

	@Test
	public void roundOffTheBill() throws Exception {
		billWithSentDishes("2003 2 份 88", "2001 1 份 42");
		tap("更多功能");
		// A round-off of 8 gives a subtotal of 176 + 42 = 218.00 and a total of 218 − 8 = 210.00.
		then("选中", "8", "确定");
		tap("修改零头");
		assertEquals("218.00", billShows("小计："));
		assertEquals("210.00", billShows("合计："));
	}

	@Test
	public void changeTheServiceFeeRate() throws Exception {
		billWithSentDishes("2003 2 份 88", "2001 1 份 42");
		tap("更多功能");
		// A rate of 10 gives a service fee of 218 × 10% = 21.80 and a total of 218 + 21.80 =
		// 239.80.
		then("选中", "1", "0", "确定");
		tap("改服务率");
		assertEquals("21.80", billShows("10%服务："));
		assertEquals("239.80", billShows("合计："));
	}

	@Test
	public void reprintTheWholeBill() throws Exception {
		billWithSentDishes("2003 2 份 88");
		tap("更多功能");
		then("是");
		tap("重打总单");
		assertEquals("重打总单成功！", lastMessage());
	}

	@Test
	public void discountTheBillThenCancel() throws Exception {
		billWithSentDishes("2003 2 份 88", "2001 1 份 42");
		tap("更多功能");
		tap("打折");
		tap("九折");
		then("是");
		tap("打折");
		// 九折 takes 10% off, so the discount is 218 × 0.1 = 21.80 and the total is 196.20; undoing
		// it restores 0.00 and 218.00.
		assertEquals("21.80", billShows("折扣："));
		assertEquals("196.20", billShows("合计："));

		tap("更多功能");
		tap("打折");
		then("是");
		tap("撤销打折");
		assertEquals("0.00", billShows("折扣："));
		assertEquals("218.00", billShows("合计："));
	}

	@Test
	public void markDishesSoldOutAndUndo() throws Exception {
		billWithSentDishes("2003 2 份 88");
		tap("更多功能");
		tap("菜品沽清");
		tap("热菜");
		tap("水煮鱼");
		tap("宫保鸡丁");
		// The second tap on 宫保鸡丁 undoes the first, so only 水煮鱼 ends up sold out.
		tap("宫保鸡丁");
		tap("返回");
		tap("关闭");
		tap("继续点菜");
		tap("返回");
		// the menu reads what is sold out from the back office every five seconds
		Thread.sleep(6000);
		tap("开始点菜");
		List<String> menu = shown();
		// On the menu, the 已售完 text comes just before the dish's name.
		assertEquals(menu.toString(), "已售完", menu.get(menu.indexOf("水煮鱼") - 1));
		assertFalse(menu.toString(), "已售完".equals(menu.get(menu.indexOf("宫保鸡丁") - 1)));
	}

	/** Local only: each unsent line gets the practice in the local database. */
	@Test
	public void givePracticeToTheWholeOrder() throws Exception {
		MainActivity activity = billWithSentDishes("2003 2 份 88");
		tap("继续点菜");
		// The +1 adds one unsent 宫保鸡丁, and 确定 accepts the practice prompt that comes first.
		then("确定");
		tap("+1");
		tap("待发菜单");
		tap("更多功能");
		then("烹饪", "少油", "确定");
		tap("整单做法");
		// The query joins each ordered line to its practice rows and expects the unsent 宫保鸡丁 with
		// 少油 as the first result.
		assertEquals("宫保鸡丁 少油", OrderManager.getInstance(activity).queryOneRow("SELECT x.XiaFeiCaiPingName || ' ' || zf.Name "
				+ "FROM XiaoFeiCaiPing x JOIN CaiShiFa csf ON csf.Cai = x.PID JOIN ZuoFaInShiFa zf ON zf.ShiFa = csf.PID").getString(0));
	}
}

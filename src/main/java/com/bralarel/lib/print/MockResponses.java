/*
 * Every command is answered inside findResponse, under one lock: answer picks a handler by Cmd,
 * and the handler reads the demo database through query and reads and changes the static state
 * below. Bills hold Lines, and each total (food, service, discount, lingTou) is worked out from
 * the lines whenever it is asked for, never stored. sendOrder and settle also return a PrintJob
 * table built row by row with Ticket. All state lives in static fields, so it is shared by every
 * caller and lasts until the process ends; nothing is written back to the database.
 */
package com.bralarel.lib.print;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.storage.FileUtils;
import com.bralarel.lib.storage.LemontreePaths;
import com.bralarel.lib.storage.ZipUtils2;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's own demo back office. In demo mode (AppConfig SQL_KEY_DEBUG) OrderManager hands every
 * command here instead of posting it to the shop server. Each answer is worked out from the
 * request, the demo database (lemontree.db, read only) and what earlier commands of this process
 * did: open bills and their dishes, the logged-in staff, sold-out marks, members, online orders.
 * Code 1 is OK; a refusal is Code 0 with the Detail the caller shows.
 */
public final class MockResponses {

	/**
	 * Guards all the static state below; answer is reached only from findResponse's synchronized
	 * block, so no two handlers ever run at once.
	 */
	private static final Object lock = new Object();

	/**
	 * Open and settled bills keyed by bill id; insertion order makes billList give them in the
	 * order they were opened, and mergeBills and clearTable remove entries.
	 */
	private static final Map<String, Bill> bills = new LinkedHashMap<String, Bill>();
	/**
	 * Counts bills opened in this process and is never reset, so the four-digit suffix keeps
	 * rising across days; for example, the third bill gives the date followed by "0003".
	 */
	private static int billSeq = 0;
	/**
	 * Shared by sendOrder and Bill.split, so every line id is unique across all bills; findLine
	 * depends on this when it searches every bill by id alone.
	 */
	private static int lineSeq = 0;
	/**
	 * Set by login and cleared by logout; openTable records it as the waiter, so a bill opened
	 * while nobody is logged in has a null waiter.
	 */
	private static String staffId = null;
	/**
	 * Stays null until soldOut() first loads it from the database; after that only markSoldOut
	 * changes it.
	 */
	private static Set<String> soldOut = null;
	/**
	 * Net amount sent per food id in this process: sends and quantity confirmations add to it, and
	 * returns subtract from it. stockLeft measures this against the daily limit.
	 */
	private static final Map<String, BigDecimal> soldAmounts = new HashMap<String, BigDecimal>();
	/**
	 * Keyed by card id; it holds database members once findMember has loaded them, plus members
	 * registered here. Integral changes are made only on these objects.
	 */
	private static final Map<String, Member> members = new LinkedHashMap<String, Member>();
	/**
	 * Rows of {cardId, billId, foodId, amount, time} that settle adds; cancelSettlement removes
	 * the rows of its bill, and memberInfo merges them with the database history.
	 */
	private static final List<String[]> consumed = new ArrayList<String[]>();
	/**
	 * Overrides WC_Bill.BillStatus per PID once onlineStatus has changed an order; the database
	 * row is left as it is.
	 */
	private static final Map<Integer, String> onlineStatus = new HashMap<Integer, String>();
	/**
	 * PIDs that onlineMessage has already counted, so each waiting online order is announced once.
	 */
	private static final Set<Integer> announced = new HashSet<Integer>();

	/**
	 * Used only to print the service rate as a percent, for example 0.1 as "10".
	 */
	private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

	private MockResponses() {
	}

	public static ServerResponse findResponse(SafeJsonObject json) {
		JSONObject reply;
		synchronized (lock) {
			try {
				// A null request still gets a well-formed refusal rather than an exception.
				reply = json == null ? refuse("请求为空") : answer(json);
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
				// Any exception from a handler becomes a refusal carrying its message;
				// String.valueOf turns a null message into "null" instead of throwing.
				reply = refuse(String.valueOf(e.getMessage()));
			}
		}
		// refuse never throws, so reply is always set here and the response always carries a JSON
		// body.
		ServerResponse response = new ServerResponse();
		response.setData(reply.toString());
		return response;
	}

	private static JSONObject answer(SafeJsonObject json) throws Exception {
		// A missing Cmd is refused, while a Cmd that is present but empty goes to the
		// blanked-command branch below.
		if (!json.has("Cmd"))
			return refuse("请求没有命令");
		String cmd = json.getStringSafe("Cmd", "");
		// Three requests go out with a blanked command; they are told apart by what they carry.
		if (cmd.equals("")) {
			// The order of tests matters: a request carrying both Foods and BillName is treated as
			// an order.
			if (json.has("Foods"))
				return sendOrder(json);
			if (json.has("BillName"))
				return billList("");
			return soldOutList();
		}
		// The letter passed to wholeBill and dish picks the action: C urges, J holds, Q releases,
		// and T (whole bill only) returns every dish.
		switch (cmd) {
		case "DL": return login(json);
		case "LOGOUT": return logout();
		case "QXCX": return checkRight(json);
		case "KT": return openTable(json, false);
		case "DT": return openTable(json, true);
		case "CXWJZD": return billList(text(json, "TblID"));
		case "ZDCX": return billDetail(json);
		case "XGTT": return editHeader(json);
		case "XIU_GAI_FU_WU_FEI_LV": return serviceRate(json);
		case "XIU_GAI_LING_TOU": return rounding(json);
		case "DA_ZHE": return discount(json);
		case "CHE_XIAO_DA_ZHE": return cancelDiscount(json);
		case "QDCC": return wholeBill(json, 'C');
		case "QDJQ": return wholeBill(json, 'J');
		case "QDQC": return wholeBill(json, 'Q');
		case "QDTC": return wholeBill(json, 'T');
		case "CPCC": return dish(json, 'C');
		case "DGCPJQ": return dish(json, 'J');
		case "DGCPQC": return dish(json, 'Q');
		case "CAI_PING_DA_ZHE": return dishDiscount(json);
		case "XGJG": return changePrice(json);
		case "ZLQR": return confirmQuantity(json);
		case "TC": return returnDish(json);
		case "ZSCP": return giftDish(json);
		case "CPZT": return moveDish(json);
		case "CXZF": return readPractice(json);
		case "XGZF": return changePractice(json);
		case "HT": return changeTable(json);
		case "BT": return mergeBills(json);
		case "MD": return settle(json);
		case "CXMD": return cancelSettlement(json);
		case "CT": return clearTable(json);
		case "CHONG_DA_ZONG_DAN": return reprint(json);
		case "GU_QING_CAI_PING": return markSoldOut(json, true);
		case "CHE_XIAO_GU_QING": return markSoldOut(json, false);
		case "CXGQ": return stockMap();
		case "CXJCSJZXBB": return dataVersion(json);
		case "ZZDC_HYZC": return registerMember(json);
		case "ZZDC_HYDL": return memberLogin(json);
		case "APAD_HYXXCX": return memberInfo(json);
		case "WC_GET_BILLS": return onlineBills(json);
		case "WC_GET_FOODS": return onlineFoods(json);
		case "WC_UPG_BILL_STATUS": return onlineStatus(json);
		case "WC_GET_AM_MSG": return onlineMessage();
		// Any other command is refused with the command named in the Detail.
		default: return refuse(String.format("演示后台不处理命令【%s】", cmd));
		}
	}

	// ---------------------------------------------------------------- staff

	private static JSONObject login(JSONObject json) throws Exception {
		String user = text(json, "UsrID");
		// The query runs even for an empty id, but the test below refuses an empty id whether or
		// not a row matches.
		String[] row = first(query("SELECT IFNULL(StaffName,''), IFNULL(StaffPwd,'') FROM XiTongYongHu WHERE StaffID = ?", user));
		if (user.equals("") || row == null)
			return refuse(String.format("账号【%s】不存在", user));
		if (!row[1].equals(text(json, "Pwd")))
			return refuse("密码错误，请重新输入！");
		// The logged-in staff changes only after the password has matched.
		staffId = user;
		JSONObject reply = ok("登录成功");
		reply.put("StaffName", row[0]);
		return reply;
	}

	private static JSONObject logout() throws Exception {
		staffId = null;
		return ok("已退出登录");
	}

	private static JSONObject checkRight(JSONObject json) throws Exception {
		String user = text(json, "UsrID");
		// A user with no row is refused; a user with an empty QuanXian yields one empty flag,
		// which the test below never accepts.
		String[] row = first(query("SELECT IFNULL(QuanXian,'') FROM XiTongYongHu WHERE StaffID = ?", user));
		if (row == null)
			return refuse(String.format("账号【%s】不存在", user));
		// QuanXian lists the flags the user holds, comma-separated.
		for (String held : row[0].split(","))
			if (held.trim().equals(text(json, "QuanXianFlag")) && !held.trim().equals(""))
				return ok("");
		// staffName falls back to the raw id when the user has no name.
		return refuse(String.format("【%s】没有此操作的权限", staffName(user)));
	}

	// ---------------------------------------------------------------- tables and bills

	private static JSONObject openTable(JSONObject json, boolean share) throws Exception {
		String tblId = text(json, "TblID");
		String tblName = tableName(tblId);
		if (tblName == null)
			return refuse(String.format("台号【%s】不存在", tblId));
		// Sharing (DT) skips this test, so one table can hold several bills; freeBillName gives
		// each of them its own name.
		if (!share && !billsOn(tblId).isEmpty())
			return refuse(String.format("【%s】已经开台", tblName));
		Bill bill = new Bill();
		// The bill id is today's date plus the sequence padded to four digits; once past 9999 the
		// suffix simply grows longer.
		bill.id = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + String.format(Locale.US, "%04d", ++billSeq);
		bill.tblId = tblId;
		bill.name = freeBillName(tblName, null);
		// A missing, unparsable or below-one PeopleNum becomes 1, and intValue drops any fraction,
		// so 2.7 becomes 2.
		bill.people = Math.max(1, number(json, "PeopleNum", BigDecimal.ONE).intValue());
		bill.card = text(json, "FoodCardId");
		bill.waiter = staffId;
		bills.put(bill.id, bill);
		JSONObject reply = ok(share ? "搭台成功" : "开台成功");
		reply.put("BillID", bill.id);
		reply.put("BillName", bill.name);
		reply.put("TblID", tblId);
		return reply;
	}

	private static JSONObject billList(String tblId) throws Exception {
		JSONArray list = new JSONArray();
		for (Bill bill : bills.values()) {
			// An empty table id lists every bill; the blanked command with BillName passes "" for
			// this reason.
			if (!tblId.equals("") && !tblId.equals(bill.tblId))
				continue;
			JSONObject item = new JSONObject();
			item.put("TblID", bill.tblId);
			item.put("BillName", bill.name);
			item.put("BillID", bill.id);
			// Status goes out here as the raw 0 or 1, while billDetail sends DMD or YMD.
			item.put("Status", bill.status);
			item.put("RenShu", bill.people);
			item.put("ShiPingKaHao", bill.card);
			list.put(item);
		}
		JSONObject reply = ok("");
		reply.put("Bills", list);
		return reply;
	}

	private static JSONObject billDetail(JSONObject json) throws Exception {
		Bill bill = bills.get(text(json, "BillID"));
		if (bill == null)
			return refuse(notOpen(json));
		JSONObject reply = ok("");
		reply.put("BillID", bill.id);
		reply.put("BillName", bill.name);
		reply.put("TblID", bill.tblId);
		reply.put("People", bill.people);
		// Every amount is recomputed from the lines on each call and rounded to two decimals by
		// money.
		reply.put("ShiPingFei", money(bill.foodFee()));
		reply.put("FuWuFeiLv", bill.serviceRate.doubleValue());
		reply.put("FuWuFei", money(bill.serviceFee()));
		reply.put("ZheKouE", money(bill.discountFee()));
		reply.put("LingTou", money(bill.lingTou));
		reply.put("SumOfComsume", money(bill.total()));
		// 0 is open (DMD); any other status is settled (YMD).
		reply.put("Status", bill.status == 0 ? "DMD" : "YMD");
		JSONArray foods = new JSONArray();
		for (Line line : bill.lines)
			foods.put(line.toJson());
		reply.put("Foods", foods);
		return reply;
	}

	private static JSONObject sendOrder(JSONObject json) throws Exception {
		Bill bill = bills.get(text(json, "BillID"));
		if (bill == null)
			return refuse("账单未开台，不能送单");
		if (bill.status != 0)
			return refuse(settled(bill));
		// The checks run in this order: bill exists, bill is open, repeat TimeSign, non-empty
		// Foods.
		String timeSign = text(json, "TimeSign");
		// A retry of an order that already went through carries the same TimeSign.
		if (!timeSign.equals("") && bill.timeSigns.contains(timeSign))
			return ok("下单成功");
		JSONArray foods = json.optJSONArray("Foods");
		if (foods == null || foods.length() == 0)
			return refuse("没有需要送单的菜品");

		// Every food is checked before any state changes, so a refusal partway through the list
		// leaves the bill, the line ids and the sold amounts untouched.
		List<Line> added = new ArrayList<Line>();
		List<String[]> localKeys = new ArrayList<String[]>();
		// Amounts are summed per food id across this request, so two lines of one dish are checked
		// together; with 3 left, lines of 2 and 2 reach 4 on the second and are refused.
		Map<String, BigDecimal> wanted = new HashMap<String, BigDecimal>();
		for (int i = 0; i < foods.length(); i++) {
			JSONObject food = foods.optJSONObject(i);
			if (food == null)
				continue;
			Line line = new Line();
			line.foodId = text(food, "FoodID");
			String localPid = text(food, "FoodPID");
			String[] dish = first(query("SELECT CaiPingName, IFNULL(CaiPingName2,''), IFNULL(CaiPingName3,'') FROM CaiPing WHERE CaiPingID = ?", line.foodId));
			// The dish is looked up both in CaiPing by FoodID and in XiaoFeiCaiPing by FoodPID;
			// the line is refused only when both lookups miss.
			String[] local = first(query("SELECT XiaFeiCaiPingName, IFNULL(XiaFeiCaiPingName2,''), IFNULL(XiaFeiCaiPingName3,''), IFNULL(ZuoFa,''), MainCai FROM XiaoFeiCaiPing WHERE PID = ?", localPid));
			if (dish == null && local == null)
				return refuse(String.format("菜品【%s】不存在", line.foodId));
			// Names from the XiaoFeiCaiPing row take precedence over the CaiPing names.
			String[] names = local != null ? local : dish;
			line.name = nz(names[0]);
			line.name2 = nz(names[1]);
			line.name3 = nz(names[2]);
			// When the local row only repeats the main name and has no second or third name, those
			// two come from CaiPing.
			if (local != null && dish != null && line.name.equals(nz(dish[0])) && line.name2.equals("") && line.name3.equals("")) {
				line.name2 = nz(dish[1]);
				line.name3 = nz(dish[2]);
			}
			String modName = text(food, "ModName");
			// A ModName replaces all three names, and the second and third names become empty.
			if (!modName.equals("")) {
				line.name = modName;
				line.name2 = "";
				line.name3 = "";
			}
			line.amount = number(food, "Amount", BigDecimal.ZERO);
			// number defaults to zero, so a missing or unparsable Amount is refused here, as is a
			// negative one.
			if (line.amount.signum() <= 0)
				return refuse(String.format("【%s】的数量不正确", line.name));
			if (soldOut().contains(line.foodId))
				return refuse(String.format("【%s】已经沽清", line.name));
			BigDecimal total = line.amount.add(wanted.containsKey(line.foodId) ? wanted.get(line.foodId) : BigDecimal.ZERO);
			wanted.put(line.foodId, total);
			BigDecimal left = stockLeft(line.foodId);
			// The remainder shown is floored at zero, since earlier sends or confirmations can
			// push it negative.
			if (left != null && total.compareTo(left) > 0)
				return refuse(String.format("【%s】只剩%s%s", line.name, plain(left.max(BigDecimal.ZERO)), text(food, "Unit")));
			line.unit = text(food, "Unit");
			line.price = number(food, "Price", BigDecimal.ZERO);
			// A ZengSong flag makes the line status 4, which Line.sum charges as zero.
			line.status = flag(food, "ZengSong") ? 4 : 1;
			line.held = "01".equals(text(food, "WaitSign"));
			// The practice rows of the local dish are joined through CaiShiFa; setPractices also
			// adds up their prices into the line's extra.
			line.setPractices(query("SELECT zf.Name, IFNULL(zf.JiaGe,0), IFNULL(zf.IsHandWrited,0) FROM ZuoFaInShiFa zf INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID WHERE csf.Cai = ? ORDER BY zf.PID", localPid));
			List<String> texts = new ArrayList<String>();
			for (String[] row : query("SELECT IFNULL(MiaoShu,'') FROM CaiShiFa WHERE Cai = ? ORDER BY PID", localPid))
				if (!nz(row[0]).equals(""))
					texts.add(row[0]);
			// cookWay comes from the local ZuoFa first, then from the joined MiaoShu texts, and
			// otherwise stays "".
			if (local != null && !nz(local[3]).equals(""))
				line.cookWay = local[3];
			else if (!texts.isEmpty())
				line.cookWay = join(texts, "；");
			line.setUnitNames();
			// A dish counted in one unit and billed by weight waits for ZLQR.
			line.confirmed = first(query("SELECT dw.PID FROM CPDanWeiJiaGe dw INNER JOIN CaiPing cp ON dw.CaiP = cp.PID WHERE cp.CaiPingID = ? AND IFNULL(dw.NoBilling,0) = 1", line.foodId)) == null;
			added.add(line);
			// Holds {FoodPID, MainCai} at the same index as the line in added.
			localKeys.add(new String[] { localPid, local == null ? null : local[4] });
		}
		if (added.isEmpty())
			return refuse("没有需要送单的菜品");

		// Ids are given only after every line has passed; byLocal maps each FoodPID in this order
		// to its new line id.
		Map<String, Integer> byLocal = new HashMap<String, Integer>();
		for (int i = 0; i < added.size(); i++) {
			added.get(i).id = ++lineSeq;
			byLocal.put(localKeys.get(i)[0], added.get(i).id);
		}
		for (int i = 0; i < added.size(); i++) {
			String main = localKeys.get(i)[1];
			if (main != null && byLocal.containsKey(main))
				added.get(i).mainCai = byLocal.get(main);
			// Sold amounts are counted only now, after the whole order has been accepted.
			addSold(added.get(i).foodId, added.get(i).amount);
		}
		bill.lines.addAll(added);
		// The TimeSign is stored only after success, so a refused order can be sent again under
		// the same sign.
		if (!timeSign.equals(""))
			bill.timeSigns.add(timeSign);

		Ticket ticket = new Ticket();
		ticket.text("点菜单", "100%", "1", "DOUBLE_BOTH", true);
		bill.printHeader(ticket);
		ticket.line();
		ticket.text("菜名|数量", "70%|30%", "0|2", "DOUBLE_HIGHT", false);
		for (Line line : added) {
			String tag = line.status == 4 ? "(赠)" : "";
			tag += line.held ? "(叫起)" : "";
			// The content is split into the "70%|30%" columns at '|', which is why the name and
			// unit pass through clean.
			ticket.text(clean(line.name + tag) + "|" + plain(line.amount) + clean(line.unit), "70%|30%", "0|2", "DOUBLE_HIGHT", false);
			if (!line.cookWay.equals(""))
				ticket.text("  " + clean(line.cookWay), "100%", "0", "STANDARD", false);
		}
		ticket.line();
		// The count is of lines sent in this order, not of the bill's lines.
		ticket.text(String.format("共%d道菜", added.size()), "100%", "2", "STANDARD", false);
		ticket.blank();

		JSONObject reply = ok("下单成功");
		reply.put("BillID", bill.id);
		reply.put("PrintJob", ticket.rows);
		return reply;
	}

	private static JSONObject editHeader(JSONObject json) throws Exception {
		Bill bill = openBill(json);
		if (bill == null)
			return refuse(refusal(json));
		// The food card is replaced even when the request carries an empty one.
		int people = number(json, "PeopleNum", BigDecimal.ZERO).intValue();
		if (people < 1)
			return refuse("人数不正确");
		bill.people = people;
		bill.card = text(json, "FoodCardId");
		return ok("修改台头成功");
	}

	private static JSONObject serviceRate(JSONObject json) throws Exception {
		Bill bill = openBill(json);
		if (bill == null)
			return refuse(refusal(json));
		BigDecimal rate = number(json, "FuWuFeiLv", null);
		// The rate is a fraction from 0 to 1 inclusive; for example, 0.1 adds 10% of the food fee.
		if (rate == null || rate.signum() < 0 || rate.compareTo(BigDecimal.ONE) > 0)
			return refuse("服务费率不正确");
		bill.serviceRate = rate;
		return ok("修改服务费率成功");
	}

	private static JSONObject rounding(JSONObject json) throws Exception {
		Bill bill = openBill(json);
		if (bill == null)
			return refuse(refusal(json));
		BigDecimal lingTou = number(json, "LingTou", null);
		if (lingTou == null)
			return refuse("零头金额不正确");
		// This is the total without the current lingTou, so the new value is checked against the
		// bill alone.
		BigDecimal before = bill.total().subtract(bill.lingTou);
		// A negative lingTou may cut the total down to zero but no further: with 98.5 before, -0.5
		// gives 98 and -100 is refused. Positive values are always accepted.
		if (lingTou.negate().compareTo(before) > 0)
			return refuse(String.format("零头不能大于账单金额%s", OrderManager.formatPlain(before.doubleValue())));
		bill.lingTou = lingTou;
		return ok("修改零头成功");
	}

	private static JSONObject discount(JSONObject json) throws Exception {
		Bill bill = openBill(json);
		if (bill == null)
			return refuse(refusal(json));
		String name = text(json, "DiscountName");
		String[] row = first(query("SELECT ZheKouLv FROM ZheKouFangShi WHERE [Name] = ?", name));
		BigDecimal rate = row == null ? null : decimal(row[0]);
		if (rate == null)
			return refuse(String.format("折扣方式【%s】不存在", name));
		// The rate must lie in (0, 1]; discountFee is foodFee × (1 − rate), so 0.9 on 200 takes
		// off 20.00.
		if (rate.signum() <= 0 || rate.compareTo(BigDecimal.ONE) > 0)
			return refuse(String.format("折扣方式【%s】的折扣率不正确", name));
		bill.discountName = name;
		bill.discountRate = rate;
		return ok("打折成功");
	}

	private static JSONObject cancelDiscount(JSONObject json) throws Exception {
		Bill bill = openBill(json);
		if (bill == null)
			return refuse(refusal(json));
		if (bill.discountName == null)
			return refuse(String.format("【%s】没有打折", bill.name));
		bill.discountName = null;
		// Rate 1 makes discountFee zero again.
		bill.discountRate = BigDecimal.ONE;
		return ok("撤销打折成功");
	}

	private static JSONObject wholeBill(JSONObject json, char action) throws Exception {
		Bill bill = openBill(json);
		if (bill == null)
			return refuse(refusal(json));
		int count = 0;
		for (Line line : bill.lines) {
			// Returned lines (status 3) are skipped, while gift lines count and are acted on too.
			if (!line.active())
				continue;
			count++;
			if (action == 'C')
				line.urged++;
			else if (action == 'J')
				line.held = true;
			else if (action == 'Q')
				line.held = false;
			else {
				// T returns each active line whole, records the same reason on each, and gives the
				// amount back to stock.
				line.status = 3;
				line.reason = text(json, "Reason");
				addSold(line.foodId, line.amount.negate());
			}
		}
		// With no active line nothing has changed, so the refusal leaves the bill as it was.
		if (count == 0)
			return refuse(String.format("【%s】没有可操作的菜品", bill.name));
		return ok(action == 'C' ? "全单催菜成功" : action == 'J' ? "全单叫起成功" : action == 'Q' ? "全单起菜成功" : "全单退菜成功");
	}

	private static JSONObject dish(JSONObject json, char action) throws Exception {
		Object[] found = findLine(json, "FoodID");
		if (found[1] == null)
			return refuse((String) found[0]);
		Line line = (Line) found[1];
		// Urging always succeeds and counts up; holding or releasing is refused when the line is
		// already in that state.
		if (action == 'C')
			line.urged++;
		else if (action == 'J') {
			if (line.held)
				return refuse(String.format("【%s】已经叫起", line.name));
			line.held = true;
		} else {
			if (!line.held)
				return refuse(String.format("【%s】没有叫起", line.name));
			line.held = false;
		}
		return ok(action == 'C' ? "催菜成功" : action == 'J' ? "叫起成功" : "起菜成功");
	}

	private static JSONObject dishDiscount(JSONObject json) throws Exception {
		Object[] found = findLine(json, "FoodID");
		if (found[1] == null)
			return refuse((String) found[0]);
		BigDecimal rate = number(json, "DiscountRate", null);
		if (rate == null || rate.signum() <= 0 || rate.compareTo(BigDecimal.ONE) > 0)
			return refuse("折扣率不正确");
		((Line) found[1]).rate = rate;
		return ok("打折成功");
	}

	private static JSONObject changePrice(JSONObject json) throws Exception {
		Object[] found = findLine(json, "FoodID");
		if (found[1] == null)
			return refuse((String) found[0]);
		BigDecimal price = number(json, "Price", null);
		// A price of zero is accepted; only a missing or negative price is refused.
		if (price == null || price.signum() < 0)
			return refuse("价格不正确");
		((Line) found[1]).price = price;
		return ok("修改价格成功");
	}

	private static JSONObject confirmQuantity(JSONObject json) throws Exception {
		Object[] found = findLine(json, "FoodID");
		if (found[1] == null)
			return refuse((String) found[0]);
		Line line = (Line) found[1];
		BigDecimal amount = number(json, "Amount", null);
		if (amount == null || amount.signum() <= 0)
			return refuse("数量不正确");
		// Stock moves by the difference: sent 1, confirmed 1.35 adds 0.35.
		addSold(line.foodId, amount.subtract(line.amount));
		line.amount = amount;
		if (!text(json, "Unit").equals(""))
			line.unit = text(json, "Unit");
		// Unit names are read again because the unit may have changed.
		line.setUnitNames();
		line.unitJiShu = text(json, "UnitJiShu");
		line.amountJiShu = number(json, "AmountJiShu", BigDecimal.ZERO);
		line.confirmed = true;
		return ok("数量确认成功");
	}

	private static JSONObject returnDish(JSONObject json) throws Exception {
		Object[] found = findLine(json, "FoodID");
		if (found[1] == null)
			return refuse((String) found[0]);
		Bill bill = (Bill) found[2];
		Line line = (Line) found[1];
		// Without an Amount the whole line is returned.
		BigDecimal amount = number(json, "Amount", line.amount);
		if (amount.signum() <= 0 || amount.compareTo(line.amount) > 0)
			return refuse(String.format("退菜数量不能大于%s", plain(line.amount)));
		// A partial return leaves the rest on the original line: returning 1 of 3 keeps 2 there
		// and puts a new line of 1, status 3, right after it.
		Line part = bill.split(line, amount);
		part.status = 3;
		part.reason = text(json, "Reason");
		addSold(line.foodId, amount.negate());
		return ok("退菜成功");
	}

	private static JSONObject giftDish(JSONObject json) throws Exception {
		Object[] found = findLine(json, "FoodID");
		if (found[1] == null)
			return refuse((String) found[0]);
		Bill bill = (Bill) found[2];
		Line line = (Line) found[1];
		String timeSign = text(json, "TimeSign");
		// A repeat TimeSign is answered OK before the gift test, so a retried gift is not refused
		// as already given.
		if (!timeSign.equals("") && bill.timeSigns.contains(timeSign))
			return ok("赠菜成功");
		if (line.status == 4)
			return refuse(String.format("【%s】已经赠送", line.name));
		BigDecimal amount = number(json, "Amount", line.amount);
		if (amount.signum() <= 0 || amount.compareTo(line.amount) > 0)
			return refuse(String.format("赠送数量不能大于%s", plain(line.amount)));
		// Gifting the whole amount marks the original line itself as status 4.
		bill.split(line, amount).status = 4;
		if (!timeSign.equals(""))
			bill.timeSigns.add(timeSign);
		return ok("赠菜成功");
	}

	private static JSONObject moveDish(JSONObject json) throws Exception {
		Object[] found = findLine(json, "FoodID");
		if (found[1] == null)
			return refuse((String) found[0]);
		Bill from = (Bill) found[2];
		Line line = (Line) found[1];
		Bill to = bills.get(text(json, "ToBillID"));
		if (to == null)
			return refuse(String.format("目标账单【%s】未开台", text(json, "ToBillID")));
		if (to.status != 0)
			return refuse(settled(to));
		// The checks run in this order: target bill open, target not settled, target not the
		// source, then the amount.
		if (to == from)
			return refuse("不能转到原账单");
		BigDecimal amount = number(json, "Amount", line.amount);
		if (amount.signum() <= 0 || amount.compareTo(line.amount) > 0)
			return refuse(String.format("转台数量不能大于%s", plain(line.amount)));
		Line part = from.split(line, amount);
		List<Line> moving = new ArrayList<Line>();
		moving.add(part);
		// part is the original line only when the whole amount moves; then its side lines (mainCai
		// equal to its id) go with it.
		if (part == line)
			for (Line sub : from.lines)
				if (sub.mainCai != null && sub.mainCai.intValue() == line.id)
					moving.add(sub);
		// Line does not override equals, so removeAll takes out exactly these objects.
		from.lines.removeAll(moving);
		to.lines.addAll(moving);
		return ok("菜品转台成功");
	}

	private static JSONObject readPractice(JSONObject json) throws Exception {
		Object[] found = findLine(json, "FoodID");
		if (found[1] == null)
			return refuse((String) found[0]);
		JSONArray list = new JSONArray();
		// Each practice is {name, price as BigDecimal, handwritten as Boolean}, as setPractices
		// builds it.
		for (Object[] practice : ((Line) found[1]).practices) {
			JSONObject item = new JSONObject();
			item.put("Name", practice[0]);
			item.put("JiaGe", ((BigDecimal) practice[1]).doubleValue());
			item.put("IsHandWrited", ((Boolean) practice[2]).booleanValue() ? 1 : 0);
			list.put(item);
		}
		JSONObject reply = ok("");
		reply.put("ZuoFa", list);
		return reply;
	}

	private static JSONObject changePractice(JSONObject json) throws Exception {
		// The line is found by the FoodPID key, which here carries the line id.
		Object[] found = findLine(json, "FoodPID");
		if (found[1] == null)
			return refuse((String) found[0]);
		Bill bill = (Bill) found[2];
		Line line = (Line) found[1];
		List<String[]> rows = new ArrayList<String[]>();
		List<String> texts = new ArrayList<String>();
		JSONArray sets = json.optJSONArray("CaiShiFa");
		for (int i = 0; sets != null && i < sets.length(); i++) {
			JSONObject set = sets.optJSONObject(i);
			if (set == null)
				continue;
			if (!text(set, "MiaoShuTmp").equals(""))
				texts.add(text(set, "MiaoShuTmp"));
			// Each chosen set's PID pulls its ZuoFaInShiFa rows; MiaoShuTmp texts are gathered at
			// the same time.
			rows.addAll(query("SELECT Name, IFNULL(JiaGe,0), IFNULL(IsHandWrited,0) FROM ZuoFaInShiFa WHERE ShiFa = ? ORDER BY PID", text(set, "PID")));
		}
		List<Line> targets = new ArrayList<Line>();
		// AllMod applies the change to every active line of the same dish on this bill, including
		// the found one.
		if (flag(json, "AllMod")) {
			for (Line other : bill.lines)
				if (other.active() && other.foodId.equals(line.foodId))
					targets.add(other);
		} else
			targets.add(line);
		for (Line target : targets) {
			// An empty or missing CaiShiFa clears the practices and sets extra back to zero.
			target.setPractices(rows);
			// Without texts, cookWay becomes the practice names joined.
			target.cookWay = texts.isEmpty() ? target.practiceNames() : join(texts, "；");
		}
		return ok("修改做法成功");
	}

	private static JSONObject changeTable(JSONObject json) throws Exception {
		Bill bill = openBill(json);
		if (bill == null)
			return refuse(refusal(json));
		String tblId = text(json, "TblID");
		String tblName = tableName(tblId);
		if (tblName == null)
			return refuse(String.format("台号【%s】不存在", tblId));
		if (tblId.equals(bill.tblId))
			return refuse("不能转到原餐台");
		// The target table must be free, and shared tables are refused as well.
		if (!billsOn(tblId).isEmpty())
			return refuse(String.format("【%s】已经开台", tblName));
		bill.tblId = tblId;
		// The bill is excluded from the name check, since it has already left its old table.
		bill.name = freeBillName(tblName, bill);
		JSONObject reply = ok("转台成功");
		reply.put("BillName", bill.name);
		reply.put("TblID", tblId);
		return reply;
	}

	private static JSONObject mergeBills(JSONObject json) throws Exception {
		Bill from = bills.get(text(json, "FromBillID"));
		Bill to = bills.get(text(json, "ToBillID"));
		if (from == null)
			return refuse(String.format("账单【%s】未开台", text(json, "FromBillID")));
		if (to == null)
			return refuse(String.format("账单【%s】未开台", text(json, "ToBillID")));
		if (from == to)
			return refuse("不能并到原账单");
		if (from.status != 0)
			return refuse(settled(from));
		if (to.status != 0)
			return refuse(settled(to));
		// Only lines, people and TimeSigns carry over; the target keeps its own service rate,
		// discount, lingTou and member.
		to.lines.addAll(from.lines);
		to.people += from.people;
		// TimeSigns used on either bill count as repeats on the merged one.
		to.timeSigns.addAll(from.timeSigns);
		bills.remove(from.id);
		return ok("并台成功");
	}

	private static JSONObject settle(JSONObject json) throws Exception {
		Bill bill = openBill(json);
		if (bill == null)
			return refuse(refusal(json));
		// The bill is settled before the receipt is built; settling again only redoes the points
		// and consumption.
		bill.status = 1;
		Member member = bill.memberCard == null ? null : members.get(bill.memberCard);
		if (member != null) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			for (Line line : bill.lines)
				if (line.active())
					consumed.add(new String[] { member.cardId, bill.id, line.foodId, plain(line.amount), time });
			// Points are the total with its fraction dropped and never below zero: 128.70 gives
			// 128.
			bill.points = bill.total().setScale(0, RoundingMode.DOWN).max(BigDecimal.ZERO);
			member.integral = member.integral.add(bill.points);
		}

		Ticket ticket = new Ticket();
		// The shop-name row is printed only when the setting exists and is not empty.
		String[] shop = first(query("SELECT IFNULL(StrVal,'') FROM QuanJuCanShu WHERE Name = 'CompanyName'"));
		if (shop != null && !shop[0].equals(""))
			ticket.text(clean(shop[0]), "100%", "1", "DOUBLE_BOTH", true);
		ticket.text("结账单", "100%", "1", "DOUBLE_HIGHT", true);
		bill.printHeader(ticket);
		ticket.line();
		ticket.text("菜名|数量|金额", "50%|25%|25%", "0|1|2", "STANDARD", false);
		for (Line line : bill.lines) {
			String tag = line.status == 3 ? "(退)" : line.status == 4 ? "(赠)" : "";
			ticket.text(clean(line.name + tag) + "|" + plain(line.amount) + clean(line.unit) + "|"
					+ OrderManager.formatPlain(line.sum().doubleValue()), "50%|25%|25%", "0|1|2", "STANDARD", false);
		}
		ticket.line();
		ticket.text("小计：|" + OrderManager.formatPlain(bill.foodFee().doubleValue()), "50%|50%", "0|2", "STANDARD", false);
		if (bill.serviceRate.signum() != 0)
			ticket.text(String.format("服务费(%s%%)：|%s", plain(bill.serviceRate.multiply(HUNDRED)),
					OrderManager.formatPlain(bill.serviceFee().doubleValue())), "50%|50%", "0|2", "STANDARD", false);
		if (bill.discountName != null)
			ticket.text(String.format("折扣(%s)：|-%s", clean(bill.discountName),
					OrderManager.formatPlain(bill.discountFee().doubleValue())), "50%|50%", "0|2", "STANDARD", false);
		if (bill.lingTou.signum() != 0)
			ticket.text("零头：|" + OrderManager.formatPlain(bill.lingTou.doubleValue()), "50%|50%", "0|2", "STANDARD", false);
		ticket.text("应收：|" + OrderManager.formatPlain(bill.total().doubleValue()), "50%|50%", "0|2", "DOUBLE_HIGHT", true);
		if (member != null)
			ticket.text(String.format("会员：%s|积分：%s", clean(member.name), plain(member.integral)), "50%|50%", "0|2", "STANDARD", false);
		ticket.blank();

		JSONObject reply = ok("结算成功");
		reply.put("SumOfComsume", money(bill.total()));
		reply.put("PrintJob", ticket.rows);
		return reply;
	}

	private static JSONObject cancelSettlement(JSONObject json) throws Exception {
		Bill bill = bills.get(text(json, "BillID"));
		if (bill == null)
			return refuse(notOpen(json));
		if (bill.status == 0)
			return refuse(String.format("【%s】还没有结算", bill.name));
		// Only a settled bill can be reopened; a member bound to it gets the points back out.
		bill.status = 0;
		Member member = bill.memberCard == null ? null : members.get(bill.memberCard);
		if (member != null) {
			member.integral = member.integral.subtract(bill.points);
			// points is reset so that a later settle and cancel stay balanced.
			bill.points = BigDecimal.ZERO;
			List<String[]> undo = new ArrayList<String[]>();
			for (String[] row : consumed)
				if (row[1].equals(bill.id))
					undo.add(row);
			consumed.removeAll(undo);
		}
		return ok("撤销结算成功");
	}

	private static JSONObject clearTable(JSONObject json) throws Exception {
		Bill bill = bills.get(text(json, "BillID"));
		if (bill == null)
			return refuse(notOpen(json));
		// A settled bill is always cleared; an open one only when none of its lines is active, so
		// a bill with no lines clears too.
		if (bill.status == 0)
			for (Line line : bill.lines)
				if (line.active())
					return refuse(String.format("【%s】还有未结算的菜品，不能清台", bill.name));
		bills.remove(bill.id);
		return ok("清台成功");
	}

	private static JSONObject reprint(JSONObject json) throws Exception {
		Bill bill = bills.get(text(json, "BillID"));
		if (bill == null)
			return refuse(notOpen(json));
		// Only the count changes; no PrintJob is returned.
		bill.reprints++;
		return ok(String.format("【%s】总单已重打(第%d次)", bill.name, bill.reprints));
	}

	// ---------------------------------------------------------------- sold out, stock, data version

	private static Set<String> soldOut() {
		if (soldOut == null) {
			// A TreeSet keeps the FoodIds sorted in every reply.
			soldOut = new TreeSet<String>();
			for (String[] row : query("SELECT CaiPingID FROM CaiPing WHERE IFNULL(GuQing,0) = 1"))
				soldOut.add(row[0]);
		}
		return soldOut;
	}

	private static JSONObject soldOutList() throws Exception {
		JSONObject reply = ok("");
		reply.put("FoodIds", new JSONArray(soldOut()));
		return reply;
	}

	private static JSONObject markSoldOut(JSONObject json, boolean mark) throws Exception {
		JSONArray ids = json.optJSONArray("FoodIds");
		if (ids == null || ids.length() == 0)
			return refuse("请选择菜品");
		// Every id is checked before any is marked, so one unknown id leaves the set unchanged.
		for (int i = 0; i < ids.length(); i++)
			if (first(query("SELECT PID FROM CaiPing WHERE CaiPingID = ?", ids.optString(i))) == null)
				return refuse(String.format("菜品【%s】不存在", ids.optString(i)));
		for (int i = 0; i < ids.length(); i++) {
			if (mark)
				soldOut().add(ids.optString(i));
			else
				soldOut().remove(ids.optString(i));
		}
		return ok(mark ? "沽清成功" : "撤销沽清成功");
	}

	private static JSONObject stockMap() throws Exception {
		JSONObject map = new JSONObject();
		// Each dish with a limit maps to its remainder floored at zero.
		if (hasTable("CaiPingXianLiang"))
			for (String[] row : query("SELECT CaiPingID FROM CaiPingXianLiang"))
				map.put(row[0], stockLeft(row[0]).max(BigDecimal.ZERO).doubleValue());
		// Sold-out dishes are written last, so they show 0 even when a limit leaves stock.
		for (String id : soldOut())
			map.put(id, 0);
		JSONObject reply = ok("");
		reply.put("idMapShuLiang", map);
		return reply;
	}

	/** Stock left of a dish with a daily limit (CaiPingXianLiang), or null when it has none. */
	private static BigDecimal stockLeft(String foodId) {
		if (!hasTable("CaiPingXianLiang"))
			return null;
		String[] row = first(query("SELECT ShuLiang FROM CaiPingXianLiang WHERE CaiPingID = ?", foodId));
		BigDecimal limit = row == null ? null : decimal(row[0]);
		if (limit == null)
			return null;
		BigDecimal sold = soldAmounts.get(foodId);
		// For example, a limit of 10 with 3 sold gives 7; it can go below zero after
		// confirmations, so callers floor it.
		return sold == null ? limit : limit.subtract(sold);
	}

	private static void addSold(String foodId, BigDecimal amount) {
		BigDecimal sold = soldAmounts.get(foodId);
		// Negative amounts, from returns, lower the sold total.
		soldAmounts.put(foodId, sold == null ? amount : sold.add(amount));
	}

	private static JSONObject dataVersion(JSONObject json) throws Exception {
		// The one package there is: the demo data the app ships (asset lemontree.zip), read as the app reads it.
		Context context = OrderManager.getInstance(null).context;
		// The asset is copied and unzipped again on each call, and the version is read from the
		// extracted database rather than the live one.
		String dir = context.getCacheDir() + "/demo_package";
		FileUtils.copyAssetToFile(context, "lemontree.zip", dir + "/", "lemontree.zip");
		ZipUtils2.unzip(dir + "/lemontree.zip", dir, null);
		String[] row = first(queryAt(dir + "/lemontree.db", "SELECT IFNULL(DateVal,'') FROM QuanJuCanShu WHERE Name = 'BaseDataVer'"));
		String version = row == null ? "" : nz(row[0]);
		JSONObject reply = new JSONObject();
		// Code 0 is "nothing to download": the tablet has the data of the package.
		if (version.equals(text(json, "CurVer"))) {
			reply.put("Code", 0);
			reply.put("Detail", String.format("基础数据已是最新版本（%s）", version));
			return reply;
		}
		// Code 1 offers the package under the name the download takes: http://<SQL_KEY_SERVERIP>:8888/lemontree.zip (no Port: 8888).
		reply.put("Code", 1);
		reply.put("Ver", "lemontree.zip");
		reply.put("UpgAll", 1);
		return reply;
	}

	// ---------------------------------------------------------------- members

	private static Member findMember(String key) {
		if (key.equals(""))
			return null;
		// Members in memory are searched first, so a registered member or a changed integral wins
		// over the database row.
		for (Member member : members.values())
			if (key.equals(member.cardId) || key.equals(member.phone))
				return member;
		String[] row = first(query("SELECT MemberId, CardId, IFNULL(Phone,''), IFNULL(Pwd,''), IFNULL(MemberName,''), IFNULL(Gender,''), "
				+ "IFNULL(MemberTypeName,''), IFNULL(AvailableIntegral,0), IFNULL(AccountBalance,0), IFNULL(Status,''), IFNULL(Love,'') "
				+ "FROM Crm_member WHERE Phone = ? OR CardId = ?", key, key));
		if (row == null)
			return null;
		Member member = new Member();
		member.id = nz(row[0]);
		member.cardId = nz(row[1]);
		member.phone = row[2];
		member.pwd = row[3];
		member.name = row[4];
		member.gender = row[5];
		member.typeName = row[6];
		member.integral = decimal(row[7]);
		member.balance = decimal(row[8]);
		member.status = row[9];
		member.love = row[10];
		// The loaded member is kept under its card id, so later integral changes last for the
		// process.
		members.put(member.cardId, member);
		return member;
	}

	private static JSONObject registerMember(JSONObject json) throws Exception {
		String phone = text(json, "Phone");
		if (phone.equals(""))
			return refuse("请输入手机号");
		// findMember searches memory and the database, so the phone must be unused in both.
		if (findMember(phone) != null)
			return refuse(String.format("手机号【%s】已经注册", phone));
		String typeName = text(json, "memberTypeName");
		if (!typeName.equals("") && first(query("SELECT Name FROM Crm_member_type WHERE Name = ?", typeName)) == null)
			return refuse(String.format("会员类型【%s】不存在", typeName));
		// The new id is one above the highest known in both places: with a largest id of 41 it is
		// "42" and the card is "00000042".
		int id = 0;
		String[] max = first(query("SELECT IFNULL(MAX(MemberId),0) FROM Crm_member"));
		if (max != null && decimal(max[0]) != null)
			id = decimal(max[0]).intValue();
		for (Member member : members.values())
			if (decimal(member.id) != null)
				id = Math.max(id, decimal(member.id).intValue());
		Member member = new Member();
		member.id = String.valueOf(id + 1);
		member.cardId = String.format(Locale.US, "%08d", id + 1);
		member.phone = phone;
		member.pwd = text(json, "Pwd");
		member.name = text(json, "memberName").equals("") ? phone : text(json, "memberName");
		String sex = text(json, "sex");
		// Male and Female map to the two stored values; any other text is kept as given.
		member.gender = sex.equals("Male") ? "男" : sex.equals("Female") ? "女" : sex;
		member.typeName = typeName;
		member.integral = BigDecimal.ZERO;
		member.balance = BigDecimal.ZERO;
		member.status = "正常";
		member.love = "";
		members.put(member.cardId, member);
		JSONObject reply = ok("注册成功");
		reply.put("MemberId", member.id);
		reply.put("CardId", member.cardId);
		return reply;
	}

	private static JSONObject memberLogin(JSONObject json) throws Exception {
		Bill bill = openBill(json);
		if (bill == null)
			return refuse(refusal(json));
		// findMember matches card ids as well, so Phone may carry a card number.
		Member member = findMember(text(json, "Phone"));
		if (member == null)
			return refuse(String.format("会员【%s】不存在", text(json, "Phone")));
		if (!member.pwd.equals(text(json, "Pwd")))
			return refuse("会员密码错误");
		// Binding the card here is what lets settle grant points and record consumption.
		bill.memberCard = member.cardId;
		JSONObject reply = ok("会员登录成功");
		reply.put("MemberName", member.name);
		return reply;
	}

	private static JSONObject memberInfo(JSONObject json) throws Exception {
		if (bills.get(text(json, "BillID")) == null)
			return refuse(notOpen(json));
		Member member = findMember(text(json, "CardID"));
		if (member == null)
			return refuse(String.format("会员【%s】不存在", text(json, "CardID")));
		List<String[]> history = new ArrayList<String[]>();
		for (String[] row : query("SELECT IFNULL(BillID,''), CaiPingID, IFNULL(Amount,0), IFNULL(XiaoFeiShiJian,'') FROM Crm_member_consume WHERE CardId = ? ORDER BY XiaoFeiShiJian", member.cardId))
			history.add(row);
		// Rows from this process are reshaped to the database column order {BillID, CaiPingID,
		// Amount, time} and added after the database rows.
		for (String[] row : consumed)
			if (row[0].equals(member.cardId))
				history.add(new String[] { row[1], row[2], row[3], row[4] });
		final Map<String, BigDecimal> often = new LinkedHashMap<String, BigDecimal>();
		for (String[] row : history) {
			BigDecimal amount = decimal(row[2]) == null ? BigDecimal.ZERO : decimal(row[2]);
			// Amounts are summed per dish; an unparsable amount counts as zero.
			often.put(row[1], often.containsKey(row[1]) ? often.get(row[1]).add(amount) : amount);
		}
		List<String> ranked = new ArrayList<String>(often.keySet());
		// Dishes are sorted by total amount, largest first; the sort is stable, so ties keep
		// first-seen order.
		java.util.Collections.sort(ranked, new java.util.Comparator<String>() {
			public int compare(String a, String b) {
				return often.get(b).compareTo(often.get(a));
			}
		});
		JSONArray frequent = new JSONArray();
		for (int i = 0; i < ranked.size() && i < 5; i++)
			frequent.put(dishName(ranked.get(i)));
		Set<String> lastDishes = new java.util.LinkedHashSet<String>();
		if (!history.isEmpty()) {
			// The last bill is that of the final history row, so a bill settled in this process
			// counts as last whenever there is one.
			String lastBill = history.get(history.size() - 1)[0];
			for (String[] row : history)
				if (row[0].equals(lastBill))
					lastDishes.add(dishName(row[1]));
		}
		JSONArray last = new JSONArray(lastDishes);
		JSONObject reply = ok("");
		reply.put("MemberName", member.name);
		reply.put("Gender", member.gender);
		reply.put("AvailableIntegral", member.integral.doubleValue());
		reply.put("MemberTypeName", member.typeName);
		reply.put("AccountBalance", OrderManager.formatPlain(member.balance.doubleValue()));
		reply.put("Status", member.status);
		reply.put("Love", member.love);
		reply.put("JCXFCP", frequent);
		reply.put("SCXFCP", last);
		return reply;
	}

	// ---------------------------------------------------------------- online orders

	private static String onlineState(int pid, String stored) {
		// The in-memory status wins over the stored one; a null stored value reads as "".
		return onlineStatus.containsKey(pid) ? onlineStatus.get(pid) : nz(stored);
	}

	private static JSONObject onlineBills(JSONObject json) throws Exception {
		String wanted = text(json, "BillStatus");
		JSONArray data = new JSONArray();
		for (String[] row : query("SELECT b.PID, IFNULL(b.ZuoTaiID,''), IFNULL(zt.ZuoTaiName, IFNULL(b.ZuoTaiID,'')), IFNULL(b.XiaDanShiJian,''), "
				+ "IFNULL(b.BillName,''), IFNULL(b.BillStatus,''), (SELECT COUNT(1) FROM WC_BillFood f WHERE f.Bill = b.PID) "
				+ "FROM WC_Bill b LEFT JOIN ZuoTai zt ON zt.ZuoTaiID = b.ZuoTaiID ORDER BY b.PID")) {
			int pid = Integer.parseInt(row[0]);
			// An empty BillStatus lists every order.
			if (!wanted.equals("") && !wanted.equals(onlineState(pid, row[5])))
				continue;
			// Each order is an array in fixed order: table name, order time, bill name, food
			// count, PID, table id.
			JSONArray item = new JSONArray();
			item.put(row[2]);
			item.put(row[3]);
			item.put(row[4]);
			item.put(row[6]);
			item.put(pid);
			item.put(row[1]);
			data.put(item);
		}
		JSONObject reply = ok("");
		reply.put("Data", data);
		return reply;
	}

	private static String[] onlineBill(JSONObject json) {
		return first(query("SELECT PID, IFNULL(BillStatus,''), IFNULL(BillName,'') FROM WC_Bill WHERE PID = ?", text(json, "BillPid")));
	}

	private static JSONObject onlineFoods(JSONObject json) throws Exception {
		if (onlineBill(json) == null)
			return refuse(String.format("微信订单【%s】不存在", text(json, "BillPid")));
		JSONArray data = new JSONArray();
		for (String[] row : query("SELECT f.CaiPingID, IFNULL(cp.CaiPingName, f.CaiPingID), IFNULL(f.DanWei, IFNULL(cp.MoRenDanWei,'')), "
				+ "IFNULL(f.JiaGe, IFNULL(cp.JiaGe,0)), IFNULL(f.Amount,1), IFNULL(f.ZuoFa,'') "
				+ "FROM WC_BillFood f LEFT JOIN CaiPing cp ON cp.CaiPingID = f.CaiPingID WHERE f.Bill = ? ORDER BY f.PID", text(json, "BillPid"))) {
			// Missing or unparsable values give price 0 and amount 1.
			BigDecimal price = decimal(row[3]) == null ? BigDecimal.ZERO : decimal(row[3]);
			BigDecimal amount = decimal(row[4]) == null ? BigDecimal.ONE : decimal(row[4]);
			JSONArray item = new JSONArray();
			item.put(row[0]);
			item.put(row[1]);
			item.put(row[2]);
			item.put(price.doubleValue());
			item.put(amount.doubleValue());
			// The fields that follow are line total, three empty fields and ZuoFa.
			item.put(money(price.multiply(amount)));
			item.put("");
			item.put("");
			item.put("");
			item.put(row[5]);
			data.put(item);
		}
		JSONObject reply = ok("");
		reply.put("Data", data);
		return reply;
	}

	private static JSONObject onlineStatus(JSONObject json) throws Exception {
		String[] row = onlineBill(json);
		if (row == null)
			return refuse(String.format("微信订单【%s】不存在", text(json, "BillPid")));
		int pid = Integer.parseInt(row[0]);
		// Only an order still in DMD can change; once changed it stays out of DMD for this
		// process.
		if (!"DMD".equals(onlineState(pid, row[1])))
			return refuse(String.format("微信订单【%s】已被导入或废弃", row[2]));
		onlineStatus.put(pid, text(json, "BillStatus"));
		return ok("");
	}

	private static JSONObject onlineMessage() throws Exception {
		int fresh = 0;
		for (String[] row : query("SELECT PID, IFNULL(BillStatus,'') FROM WC_Bill")) {
			int pid = Integer.parseInt(row[0]);
			// announced.add returns false for a PID already counted, so a second call with no new
			// orders returns no Msg.
			if ("DMD".equals(onlineState(pid, row[1])) && announced.add(pid))
				fresh++;
		}
		JSONObject reply = ok("");
		if (fresh > 0)
			reply.put("Msg", String.format("您有%d条新的微信订单", fresh));
		return reply;
	}

	// ---------------------------------------------------------------- lookups

	private static Bill openBill(JSONObject json) {
		Bill bill = bills.get(text(json, "BillID"));
		// A settled bill counts as not found here; refusal then tells which case applies.
		return bill == null || bill.status != 0 ? null : bill;
	}

	/** The refusal for a bill that openBill did not give: unknown or already settled. */
	private static String refusal(JSONObject json) {
		Bill bill = bills.get(text(json, "BillID"));
		return bill == null ? notOpen(json) : settled(bill);
	}

	private static String notOpen(JSONObject json) {
		return String.format("账单【%s】未开台", text(json, "BillID"));
	}

	private static String settled(Bill bill) {
		return String.format("【%s】已经结算，不能操作", bill.name);
	}

	/**
	 * Finds a sent dish by its line id: {refusal, line, bill}. A BillID, when the request carries a
	 * non-empty one, must be the line's bill.
	 */
	private static Object[] findLine(JSONObject json, String key) {
		String id = text(json, key);
		String billId = text(json, "BillID");
		for (Bill bill : bills.values()) {
			for (Line line : bill.lines) {
				// Line ids are unique across bills, so the first match is the only one.
				if (!String.valueOf(line.id).equals(id))
					continue;
				// The checks run in this order: wrong bill, settled bill, returned line.
				if (!billId.equals("") && !billId.equals(bill.id))
					return new Object[] { "该菜品不在此账单中", null, null };
				if (bill.status != 0)
					return new Object[] { settled(bill), null, null };
				if (!line.active())
					return new Object[] { String.format("【%s】已经退菜", line.name), null, null };
				return new Object[] { null, line, bill };
			}
		}
		// With no match, an unknown BillID is reported first, and otherwise the dish id is named.
		if (!billId.equals("") && bills.get(billId) == null)
			return new Object[] { notOpen(json), null, null };
		return new Object[] { String.format("菜品【%s】不存在", id), null, null };
	}

	private static List<Bill> billsOn(String tblId) {
		List<Bill> list = new ArrayList<Bill>();
		for (Bill bill : bills.values())
			if (bill.tblId.equals(tblId))
				list.add(bill);
		return list;
	}

	/** The table name when no other bill uses it, else the table name with the first free "-n". */
	private static String freeBillName(String tblName, Bill self) {
		String name = tblName;
		// n starts at 1, so the plain name is tried first: with "A1" and "A1-1" taken, it tries
		// "A1", then "A1-1", then returns "A1-2".
		for (int n = 1; ; n++) {
			boolean used = false;
			for (Bill bill : bills.values())
				if (bill != self && bill.name.equals(name))
					used = true;
			if (!used)
				return name;
			name = tblName + "-" + n;
		}
	}

	private static String tableName(String tblId) {
		// IFNULL gives the table id when the name is null; null comes back only when there is no
		// row.
		String[] row = first(query("SELECT IFNULL(ZuoTaiName, ZuoTaiID) FROM ZuoTai WHERE ZuoTaiID = ?", tblId));
		return row == null ? null : row[0];
	}

	private static String staffName(String id) {
		if (id == null)
			return "";
		String[] row = first(query("SELECT IFNULL(StaffName,'') FROM XiTongYongHu WHERE StaffID = ?", id));
		return row == null || row[0].equals("") ? id : row[0];
	}

	private static String dishName(String foodId) {
		String[] row = first(query("SELECT CaiPingName FROM CaiPing WHERE CaiPingID = ?", foodId));
		return row == null ? foodId : nz(row[0]);
	}

	// ---------------------------------------------------------------- database

	private static boolean hasTable(String name) {
		String path = LemontreePaths.getDbPath();
		// A missing database reads as having no such table, and stock limits are then off
		// everywhere.
		if (!new File(path).exists())
			return false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// The database is opened read-only for each check and closed in finally.
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { name });
			return cursor.moveToNext();
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	/** Runs a read on the demo database with bound parameters; no rows when it is missing or fails. */
	private static List<String[]> query(String sql, String... args) {
		return queryAt(LemontreePaths.getDbPath(), sql, args);
	}

	private static List<String[]> queryAt(String path, String sql, String... args) {
		List<String[]> rows = new ArrayList<String[]>();
		if (!new File(path).exists())
			return rows;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// Values are bound as parameters, and every column is read back as a string (null
			// stays null).
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				String[] row = new String[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = cursor.getString(i);
				rows.add(row);
			}
		} catch (Exception e) {
			// On a failure the rows read so far are still returned, so callers see partial or
			// empty results rather than an error.
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return rows;
	}

	private static String[] first(List<String[]> rows) {
		// null stands for "no row", which every lookup tests.
		return rows.isEmpty() ? null : rows.get(0);
	}

	// ---------------------------------------------------------------- values

	private static JSONObject ok(String detail) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("Code", 1);
		reply.put("Detail", detail);
		return reply;
	}

	/**
	 * refuse catches its own exceptions and never throws, which findResponse relies on.
	 */
	private static JSONObject refuse(String detail) {
		JSONObject reply = new JSONObject();
		try {
			reply.put("Code", 0);
			reply.put("Detail", detail);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return reply;
	}

	/** A request value as text; an EditText's Editable or a number becomes its string form. */
	private static String text(JSONObject json, String key) {
		Object value = json.opt(key);
		// JSON null and a missing key both read as "", and values are trimmed.
		return value == null || value == JSONObject.NULL ? "" : String.valueOf(value).trim();
	}

	private static BigDecimal number(JSONObject json, String key, BigDecimal defaultValue) {
		BigDecimal value = decimal(text(json, key));
		return value == null ? defaultValue : value;
	}

	private static boolean flag(JSONObject json, String key) {
		String value = text(json, key);
		// Only "true" in any case or "1" counts; anything else is false.
		return value.equalsIgnoreCase("true") || value.equals("1");
	}

	private static BigDecimal decimal(String value) {
		try {
			// A null value throws inside the try and so gives null, the same as text that does not
			// parse.
			return new BigDecimal(value.trim());
		} catch (Exception e) {
			return null;
		}
	}

	private static double money(BigDecimal value) {
		// For example, 12.345 becomes 12.35.
		return value.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static String plain(BigDecimal value) {
		// Zero returns "0" directly whatever its scale; other values drop trailing zeros: 2.500
		// becomes "2.5".
		return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
	}

	private static String nz(String value) {
		return value == null ? "" : value;
	}

	/** Print columns are split at '|', so a name must not carry one. */
	private static String clean(String value) {
		return nz(value).replace('|', '/');
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			// Null and empty parts are skipped, so ["", "a", "b"] joined with "；" gives "a；b".
			if (part == null || part.equals(""))
				continue;
			if (text.length() > 0)
				text.append(separator);
			text.append(part);
		}
		return text.toString();
	}

	// ---------------------------------------------------------------- state

	private static final class Bill {
		String id;
		String tblId;
		String name;
		int people;
		String card = "";
		/**
		 * 0 is open and 1 is settled; openBill, findLine and the receipts test only for 0.
		 */
		int status = 0;
		String waiter;
		BigDecimal serviceRate = BigDecimal.ZERO;
		BigDecimal lingTou = BigDecimal.ZERO;
		String discountName;
		BigDecimal discountRate = BigDecimal.ONE;
		/**
		 * The member card set by memberLogin; settle and cancelSettlement look the member up by
		 * it.
		 */
		String memberCard;
		/**
		 * Points granted at the last settle, kept so that cancelSettlement can take back exactly
		 * that many.
		 */
		BigDecimal points = BigDecimal.ZERO;
		int reprints = 0;
		final Set<String> timeSigns = new HashSet<String>();
		final List<Line> lines = new ArrayList<Line>();

		BigDecimal foodFee() {
			BigDecimal sum = BigDecimal.ZERO;
			// Returned and gift lines add zero, because Line.sum is zero for them.
			for (Line line : lines)
				sum = sum.add(line.sum());
			return sum;
		}

		BigDecimal serviceFee() {
			// Both fees are based on foodFee: 200 at rate 0.1 gives 20.00.
			return foodFee().multiply(serviceRate).setScale(2, RoundingMode.HALF_UP);
		}

		BigDecimal discountFee() {
			return foodFee().multiply(BigDecimal.ONE.subtract(discountRate)).setScale(2, RoundingMode.HALF_UP);
		}

		BigDecimal total() {
			// For example, 200 + 20 (service) − 20 (rate 0.9) − 0.5 (lingTou) gives 199.5.
			return foodFee().add(serviceFee()).subtract(discountFee()).add(lingTou);
		}

		/** Splits amount off a line into a new line right after it; the whole line is returned as it is. */
		Line split(Line line, BigDecimal amount) {
			if (amount.compareTo(line.amount) == 0)
				return line;
			Line part = line.copy();
			// The copy gets a fresh id from the shared sequence; copy itself sets none.
			part.id = ++lineSeq;
			part.amount = amount;
			line.amount = line.amount.subtract(amount);
			// The part is inserted right after its source, so detail and receipts list them
			// together.
			lines.add(lines.indexOf(line) + 1, part);
			return part;
		}

		void printHeader(Ticket ticket) {
			String table = tableName(tblId);
			ticket.text(String.format("台号：%s|账单：%s", clean(table == null ? tblId : table), clean(name)), "50%|50%", "0|2", "STANDARD", false);
			// staffName gives "" for a null waiter.
			ticket.text(String.format("人数：%d|服务员：%s", people, clean(staffName(waiter))), "50%|50%", "0|2", "STANDARD", false);
			ticket.text("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()), "100%", "0", "STANDARD", false);
		}
	}

	private static final class Line {
		int id;
		String foodId = "";
		String name = "";
		String name2 = "";
		String name3 = "";
		String unit = "";
		String unit2 = "";
		String unit3 = "";
		String cookWay = "";
		BigDecimal amount = BigDecimal.ZERO;
		BigDecimal price = BigDecimal.ZERO;
		BigDecimal rate = BigDecimal.ONE;
		/**
		 * The sum of the practice prices, added to each unit's price.
		 */
		BigDecimal extra = BigDecimal.ZERO;
		/** 1 sent, 2 served, 3 returned, 4 gift, 5 other (BillItemView2's flags). */
		int status = 1;
		boolean held;
		int urged;
		Integer mainCai;
		boolean confirmed = true;
		String unitJiShu;
		BigDecimal amountJiShu;
		String reason = "";
		List<Object[]> practices = new ArrayList<Object[]>();

		boolean active() {
			// Gift lines (status 4) are active and can be moved, urged or returned.
			return status != 3;
		}

		BigDecimal sum() {
			if (status == 3 || status == 4)
				return BigDecimal.ZERO;
			// For example, price 30, extra 2, amount 2 and rate 0.9 give (32 × 2 × 0.9) = 57.60.
			return price.add(extra).multiply(amount).multiply(rate).setScale(2, RoundingMode.HALF_UP);
		}

		void setPractices(List<String[]> rows) {
			practices = new ArrayList<Object[]>();
			extra = BigDecimal.ZERO;
			for (String[] row : rows) {
				// An unparsable price counts as zero, both for the practice and for extra.
				BigDecimal price = decimal(nz(row[1]));
				if (price == null)
					price = BigDecimal.ZERO;
				// The third column counts as handwritten when it is "1" or "true".
				practices.add(new Object[] { nz(row[0]), price, Boolean.valueOf("1".equals(row[2]) || "true".equalsIgnoreCase(row[2])) });
				extra = extra.add(price);
			}
		}

		String practiceNames() {
			List<String> names = new ArrayList<String>();
			for (Object[] practice : practices)
				names.add((String) practice[0]);
			return join(names, "，");
		}

		void setUnitNames() {
			// The dish's unit-price row for this unit is tried first, then the dish's default
			// unit; with neither, both names become "".
			String[] row = first(query("SELECT IFNULL(dw.DanWeiMing2,''), IFNULL(dw.DanWeiMing3,'') FROM CPDanWeiJiaGe dw INNER JOIN CaiPing cp ON dw.CaiP = cp.PID WHERE cp.CaiPingID = ? AND dw.DanWeiMing = ?", foodId, unit));
			if (row == null)
				row = first(query("SELECT IFNULL(MoRenDanWei2,''), IFNULL(MoRenDanWei3,'') FROM CaiPing WHERE CaiPingID = ? AND MoRenDanWei = ?", foodId, unit));
			unit2 = row == null ? "" : nz(row[0]);
			unit3 = row == null ? "" : nz(row[1]);
		}

		Line copy() {
			Line line = new Line();
			line.foodId = foodId;
			line.name = name;
			line.name2 = name2;
			line.name3 = name3;
			line.unit = unit;
			line.unit2 = unit2;
			line.unit3 = unit3;
			line.cookWay = cookWay;
			line.amount = amount;
			line.price = price;
			line.rate = rate;
			line.extra = extra;
			line.status = status;
			line.held = held;
			line.urged = urged;
			line.mainCai = mainCai;
			line.confirmed = confirmed;
			// Only the list is new; the practice arrays inside are shared with the source line.
			line.practices = new ArrayList<Object[]>(practices);
			return line;
		}

		JSONObject toJson() throws Exception {
			List<String> notes = new ArrayList<String>();
			// cookWay may be empty, and join drops it then.
			notes.add(cookWay);
			if (held)
				notes.add("叫起");
			if (urged > 0)
				notes.add(urged > 1 ? "催菜×" + urged : "催菜");
			if (status == 3 && !reason.equals(""))
				notes.add("退菜原因：" + reason);
			JSONObject food = new JSONObject();
			food.put("FoodPID", id);
			food.put("FoodID", foodId);
			food.put("FoodName", name);
			food.put("FoodName2", name2);
			food.put("FoodName3", name3);
			food.put("CookWayText", join(notes, " "));
			food.put("Status", status);
			food.put("Unit", unit);
			food.put("Unit2", unit2);
			food.put("Unit3", unit3);
			food.put("Amount", amount.doubleValue());
			food.put("Price", price.doubleValue());
			food.put("Sum", money(sum()));
			food.put("ConfirmedNum", confirmed ? 1 : 0);
			if (mainCai != null)
				food.put("MainCai", mainCai.intValue());
			// These two are sent only after confirmQuantity has set them.
			if (unitJiShu != null) {
				food.put("UnitJiShu", unitJiShu);
				food.put("AmountJiShu", amountJiShu.doubleValue());
			}
			return food;
		}
	}

	private static final class Member {
		String id;
		String cardId;
		String phone;
		String pwd;
		String name;
		String gender;
		String typeName;
		BigDecimal integral = BigDecimal.ZERO;
		BigDecimal balance = BigDecimal.ZERO;
		String status;
		String love;
	}

	/** A PrintJob table (protocol A6.2): row 0 names the fields, each later row is one print line. */
	private static final class Ticket {
		/**
		 * The header row's field order matches the order in which row() fills each print line.
		 */
		final JSONArray rows = new JSONArray();

		Ticket() {
			JSONArray fields = new JSONArray();
			for (String field : new String[] { "ContentType", "PrintContent", "Width", "Align", "ComFontSize", "FontName", "Bold", "Underline" })
				fields.put(field);
			rows.put(fields);
		}

		private void row(String type, String content, String width, String align, String size, boolean bold) {
			JSONArray row = new JSONArray();
			row.put(type);
			row.put(content);
			row.put(width);
			row.put(align);
			row.put(size);
			// FontName is always empty and Underline always false.
			row.put("");
			row.put(bold);
			row.put(false);
			rows.put(row);
		}

		void text(String content, String width, String align, String size, boolean bold) {
			row("Text", content, width, align, size, bold);
		}

		void line() {
			// Line and BlankLine rows carry no content and are centered at full width.
			row("Line", "", "100%", "1", "STANDARD", false);
		}

		void blank() {
			row("BlankLine", "", "100%", "1", "STANDARD", false);
		}
	}
}

/*
 * Replaces the local menu and table data with the contents of a server response. downfile stores
 * the context, handler and response in fields, then runs each step in a fixed order. The first
 * step deletes every row from a list of tables. The later steps read JSON arrays from the response
 * and write each one with an INSERT ... SELECT ... UNION ALL statement, split into parts of 500
 * for dishes. After a step writes rows it posts a progress value out of 100 to the handler, and
 * the last step saves the response's version string in config.
 */
package com.bralarel.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bralarel.lib.common.JSONUtilEx;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.spring.SpringEx;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDownloaderXMS{

	/**
	 * Set by downfile before any step runs; every private step reads context, handler and bs from
	 * these fields, so none of them may be called first.
	 */
	private Context context;
	private Handler handler;
	private BaseResponse bs;
	/**
	 * Progress value reached so far; it starts at 0 and only rmvOldData moves it, to its own end
	 * value.
	 */
	private Integer curIdx = 0;

	/**
	 * Steps must stay in this order: the deletes clear the tables before the inserts refill them.
	 * Each int argument is the progress value, out of 100, posted when that step finishes. Returns
	 * 0 once all steps have run.
	 */
	public int downfile(Context context, BaseResponse bs, Handler handler) throws Exception {
		this.context = context;
		this.handler = handler;
		this.bs = bs;
		rmvOldData(10);
		insertCaiPingDaiLei(20);
		insertCaiPingXiaoLei(20);
		insertCaiPing(30);
		insertMN_CaiAndSubCai(40);
		insertCPDanWeiJiaGe(50);
		insertMN_CaiAndZuoFaLeiBie(60);
		insertCaiPingZuoFa(70);
		insertTuiCaiYanYing(80);
	    insertZuoTaiQuYu(85);
	    insertZuoTai(95);
		upgVerFlag(96);
		return 0;
	}

	/**
	 * Stores the response's Ver value, defaulting to an empty string, under the XMSVer config key.
	 * endIdx is not used, so this step posts no progress. Because it runs last, the version is
	 * saved only after the inserts above have returned.
	 */
	private void upgVerFlag(int endIdx) {
		String ver = JSONUtilEx.getString(bs, "Ver", "");
		OrderManager.getInstance(context).saveConfig("XMSVer", ver);
	}

	/**
	 * Inserts a single area row with PID 1 and ID '1', whose name means all; every row written by
	 * insertZuoTai points to this area through TaiQu 1.
	 */
	private void insertZuoTaiQuYu(int endIdx) {
		String sql = "";
		sql += "INSERT INTO ZuoTaiQuYu(PID, ZuoTaiQuYuID, ZuoTaiQuYuName)\n";
		sql += "SELECT 1, '1', '全部'\n";
		OrderManager.getInstance(context).executeUpdate(sql);
		setProcessFlag(endIdx, handler);
	}

	/**
	 * Builds one SELECT per ZuoTaiList entry, joined with UNION ALL, so all tables go in one
	 * INSERT. For entries A and B the body is SELECT pidA,'A','nameA',1 followed by UNION ALL
	 * SELECT pidB,'B','nameB',1. An empty list writes nothing and posts no progress.
	 */
	private void insertZuoTai(int endIdx) {
		String subSql = "";
		JSONArray dls = JSONUtilEx.getJSONArray(bs, "ZuoTaiList");
		for (int i = 0; i < dls.length(); i++) {
			JSONObject dl = JSONUtilEx.getJSONObjectByIdx(dls, i);
			String dlId = JSONUtilEx.getString(dl, "ZuoTaiID", "");
			String dlName = JSONUtilEx.getString(dl, "ZuoTaiName", "");

			if (OrderManager.isBlank(subSql)) {
				subSql = String.format("SELECT %s, '%s', '%s', 1\n", converIdToPid(dlId), escapeSql(dlId), escapeSql(dlName));
			} else {
				subSql += String.format("UNION ALL SELECT %s, '%s', '%s', 1\n", converIdToPid(dlId), escapeSql(dlId), escapeSql(dlName));
			}
		}
		if (!OrderManager.isBlank(subSql)) {
			String sql = "";
			sql += "INSERT INTO ZuoTai(PID, ZuoTaiID, ZuoTaiName, TaiQu)\n";
			sql += subSql;
			OrderManager.getInstance(context).executeUpdate(sql);
			setProcessFlag(endIdx, handler);
		}
	}

	/**
	 * Writes one CaiPingDaiLei row per CaiPingLeiBieList entry, with the PID taken from
	 * converIdToPid of the ID and both strings quote-escaped.
	 */
	private void insertCaiPingDaiLei(int endIdx) {
		String subSql = "";
		JSONArray dls = JSONUtilEx.getJSONArray(bs, "CaiPingLeiBieList");
		for (int i = 0; i < dls.length(); i++) {
			JSONObject dl = JSONUtilEx.getJSONObjectByIdx(dls, i);
			String dlId = JSONUtilEx.getString(dl, "CaiPingLeiBieID", "");
			String dlName = JSONUtilEx.getString(dl, "CaiPingLeiBieName", "");

			// The first row opens the compound SELECT and each later row is prefixed with UNION
			// ALL, so the statement is valid for a single row or many.
			if (OrderManager.isBlank(subSql)) {
				subSql = String.format("SELECT %s, '%s', '%s'\n", converIdToPid(dlId), escapeSql(dlId), escapeSql(dlName));
			} else {
				subSql += String.format("UNION ALL SELECT %s, '%s', '%s'\n", converIdToPid(dlId), escapeSql(dlId), escapeSql(dlName));
			}
		}
		if (!OrderManager.isBlank(subSql)) {
			String sql = "";
			sql += "INSERT INTO CaiPingDaiLei (PID,CaiPingDaiLeiID,CaiPingDaiLeiName)\n";
			sql += subSql;
			OrderManager.getInstance(context).executeUpdate(sql);
			setProcessFlag(endIdx, handler);
		}
	}

	/**
	 * Reads the same CaiPingLeiBieList as insertCaiPingDaiLei, so each category also becomes a
	 * subcategory. Its DaiLei column holds its own PID, which links it to the category row that
	 * has the same ID.
	 */
	private void insertCaiPingXiaoLei(int endIdx) {
		String subSql = "";
		JSONArray dls = JSONUtilEx.getJSONArray(bs, "CaiPingLeiBieList");
		for (int i = 0; i < dls.length(); i++) {
			JSONObject dl = JSONUtilEx.getJSONObjectByIdx(dls, i);
			String dlId = JSONUtilEx.getString(dl, "CaiPingLeiBieID", "");
			String dlName = JSONUtilEx.getString(dl, "CaiPingLeiBieName", "");

			if (OrderManager.isBlank(subSql)) {
				subSql = String.format("SELECT %s, '%s', '%s', %d\n", converIdToPid(dlId), escapeSql(dlId), escapeSql(dlName), converIdToPid(dlId));
			} else {
				subSql += String.format("UNION ALL SELECT %s, '%s', '%s', %d\n", converIdToPid(dlId), escapeSql(dlId), escapeSql(dlName), converIdToPid(dlId));
			}
		}
		if (!OrderManager.isBlank(subSql)) {
			String sql = "";
			sql += "INSERT INTO CaiPingXiaoLei (PID,CaiPingXiaoLeiID,CaiPingXiaoLeiName,DaiLei)\n";
			sql += subSql;
			OrderManager.getInstance(context).executeUpdate(sql);
			setProcessFlag(endIdx, handler);
		}
	}

	/**
	 * Writes dishes with their PID, the subcategory PID taken from LeiBie, price, unit and pinyin
	 * key. The price text goes through sqlNumber, so an unparsable price is stored as NULL instead
	 * of breaking the statement.
	 */
	private void insertCaiPing(int endIdx) {
		String subSql = "";
		JSONArray cps = JSONUtilEx.getJSONArray(bs, "CaiPingList");
		for (int i = 0; i < cps.length(); i++) {
			JSONObject cp = JSONUtilEx.getJSONObjectByIdx(cps, i);
			String cpId = JSONUtilEx.getString(cp, "CaiPingID", "");
			String cpName = JSONUtilEx.getString(cp, "CaiPingName", "");
			String xlId = JSONUtilEx.getString(cp, "LeiBie", "");
			String jiaGe = JSONUtilEx.getString(cp, "DanJia", "");
			String danWei = JSONUtilEx.getString(cp, "DanWei", "");
			String shiFouQueRenZuoFa = JSONUtilEx.getString(cp, "SFQRZL", "");
			String zuoFa = JSONUtilEx.getString(cp, "ZuoFa", "");
			String pingYing = JSONUtilEx.getString(cp, "PingYing", "");
			// When the response gives no pinyin, it is derived from the dish name with
			// SpringEx.converterToFirstSpell.
			if (OrderManager.isBlank(pingYing)){
				pingYing = SpringEx.converterToFirstSpell(cpName);
			}

			if (OrderManager.isBlank(subSql)) {
				subSql = String.format("SELECT %d,%d,'%s','%s',%s,'%s','%s'\n", converIdToPid(cpId), converIdToPid(xlId), escapeSql(cpId), escapeSql(cpName), sqlNumber(jiaGe), escapeSql(danWei), escapeSql(pingYing));
			} else {
				subSql += String.format("UNION ALL SELECT %d,%d,'%s','%s',%s,'%s','%s'\n", converIdToPid(cpId), converIdToPid(xlId), escapeSql(cpId), escapeSql(cpName), sqlNumber(jiaGe), escapeSql(danWei), escapeSql(pingYing));
			}
			// SQLite allows at most 500 terms in one compound SELECT, so long lists are written in
			// parts; the last part is written below.
			if ((i + 1) % 500 == 0 && i + 1 < cps.length()) {
				// With 1200 dishes this runs at i + 1 = 500 and 1000, and the last 200 are
				// inserted after the loop. With exactly 500 dishes, the i + 1 < length test leaves
				// the whole part to the final insert, so an empty statement is never run.
				OrderManager.getInstance(context).executeUpdate("INSERT INTO Caiping(PID,XiaoLei,CaiPingID,CaiPingName,JiaGe,MoRenDanWei,PingYing)\n" + subSql);
				subSql = "";
			}
		}
		// Progress is posted only here, after the last part, so an empty dish list sends no
		// message for this step.
		if (!OrderManager.isBlank(subSql)) {
			String sql = "";
			sql += "INSERT INTO Caiping(PID,XiaoLei,CaiPingID,CaiPingName,JiaGe,MoRenDanWei,PingYing)\n";
			sql += subSql;
			OrderManager.getInstance(context).executeUpdate(sql);
			setProcessFlag(endIdx, handler);
		}
	}

	private void insertMN_CaiAndSubCai(int endIdx) {
	}

	private void insertCPDanWeiJiaGe(int endIdx) {
	}

	private void insertMN_CaiAndZuoFaLeiBie(int endIdx) {
	}

	private void insertCaiPingZuoFa(int endIdx) {
	}

	/**
	 * Reads TuiCaiYuanYinList, taking IDs from TuiCaiYuanYinID and names from TuiCaiYanYingName,
	 * and writes one row per entry.
	 */
	private void insertTuiCaiYanYing(int endIdx) {
		String subSql = "";
		JSONArray dls = JSONUtilEx.getJSONArray(bs, "TuiCaiYuanYinList");
		for (int i = 0; i < dls.length(); i++) {
			JSONObject dl = JSONUtilEx.getJSONObjectByIdx(dls, i);
			String dlId = JSONUtilEx.getString(dl, "TuiCaiYuanYinID", "");
			String dlName = JSONUtilEx.getString(dl, "TuiCaiYanYingName", "");

			if (OrderManager.isBlank(subSql)) {
				subSql = String.format("SELECT %s, '%s', '%s'\n", converIdToPid(dlId), escapeSql(dlId), escapeSql(dlName));
			} else {
				subSql += String.format("UNION ALL SELECT %s, '%s', '%s'\n", converIdToPid(dlId), escapeSql(dlId), escapeSql(dlName));
			}
		}
		if (!OrderManager.isBlank(subSql)) {
			String sql = "";
			sql += "INSERT INTO TuiCaiYanYing(PID, TuiCaiYanYingID, TuiCaiYanYingName)\n";
			sql += subSql;
			OrderManager.getInstance(context).executeUpdate(sql);
			setProcessFlag(endIdx, handler);
		}
	}

	/**
	 * Empties each listed table with its own DELETE. The list includes many tables that this class
	 * never refills, so their rows are simply gone after downfile.
	 */
	private void rmvOldData(int endIdx) {
		List<String> tbls = new Vector<String>();
		tbls.add("XiTongYongHu");
		tbls.add("ZuoTaiQuYu");
		tbls.add("ZuoTai");
		tbls.add("CaiPingDaiLei");
		tbls.add("CaiPingXiaoLei");
		tbls.add("CaiPing");
		tbls.add("MN_CaiPinAndMember");
		tbls.add("MN_CaiAndSubCai");
		tbls.add("CPDanWeiJiaGe");
		tbls.add("MN_CaiAndZuoFaLeiBie");
		tbls.add("CaiPingZuoFa");
		tbls.add("TuiCaiYanYing");
		tbls.add("WL_Appraise");
		tbls.add("WL_AppraiseItem");
		tbls.add("WL_StrResource");
		tbls.add("WL_FoodSuperType");
		tbls.add("WL_FoodType");
		tbls.add("WL_FoodPage");
		tbls.add("WL_Food");
		tbls.add("ZheKouFangShi");
		tbls.add("MN_Video");
		tbls.add("XiaoFeiDan");
		tbls.add("XiaoFeiCaiPing");
		tbls.add("CaiShiFa");
		tbls.add("BuWeiInShiFa");
		tbls.add("ZuoFaInShiFa");
		tbls.add("KuoWeiInShiFa");
		tbls.add("YaoQiuInShiFa");
		tbls.add("KouWeiLeiXing");
		tbls.add("KouWei");
		tbls.add("CaiPingXingZhuang");
		tbls.add("WC_MsgGrp");
		tbls.add("WC_Msg");
		tbls.add("WC_FoodSuperType");
		tbls.add("WC_FoodType");
		tbls.add("WC_Food");
		tbls.add("WC_Shop");
		tbls.add("WC_MainBigPic");
		tbls.add("WC_MainSmallPic");
		tbls.add("YongCanShiDuan");
		tbls.add("ZuoTaiLeiXing");
		tbls.add("NM_HideFoodInCanDuan");
		tbls.add("WC_IdxHtml");
		tbls.add("WC_IdxHtmlItem");
		tbls.add("ZhiFuFangShi");
		tbls.add("WC_Photo");
		tbls.add("WC_Video");

		tbls.add("Crm_member_type");

		// Progress is spread over the table index: with curIdx 0, endIdx 10 and 48 tables, table
		// 24 reports 24*10/48 = 5. The last table reports 9 because integer division rounds down.
		int sumGap = endIdx - curIdx;
		for (int i = 0; i < tbls.size(); i++) {
			String tblName = tbls.get(i);
			String sql = String.format("DELETE FROM %s;", tblName);
			OrderManager.getInstance(context).executeUpdate(sql);
			setProcessFlag(i * sumGap / tbls.size(), handler);
		}
		// The insert steps never read curIdx; they post their fixed end values directly.
		curIdx = endIdx;
	}

	/** 设置处理进度 */
	private void setProcessFlag(int idx, Handler handler) {
		// what carries the progress value, the data bundle's size of 100 gives its upper bound,
		// and obj holds a please-wait text. sendMessage queues the message, so it is handled on
		// the handler's own thread.
		Message msg = new Message();
		msg.what = idx;
		msg.getData().putInt("size", 100);
		msg.obj = "正在下载数据，请您稍候！";
		handler.sendMessage(msg);
	}

	/**
	 * Maps a string ID to the integer PID used as a row key. All PIDs in this class come through
	 * this wrapper, so the same ID gets matching PIDs in different tables.
	 */
	private int converIdToPid(String id){
		return SpringEx.converIdToPid(id);
	}

	/** 将数值字符串转换为SQL数值常量，无法解析时为NULL */
	private static String sqlNumber(String value) {
		// For example, " 12.50 " gives 12.50 and "1.5E2" gives 150. An empty or non-numeric string
		// throws NumberFormatException and becomes NULL, so the raw text never reaches the SQL.
		if (value == null) {
			return "NULL";
		}
		try {
			return new BigDecimal(value.trim()).toPlainString();
		} catch (NumberFormatException e) {
			return "NULL";
		}
	}

	/** 转义SQL字符串常量中的单引号 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside its '...' literal, so O'Neil becomes O''Neil.
		// Null is returned as it is, and String.format then writes the text null.
		if (value == null) {
			return value;
		}
		return value.replace("'", "''");
	}

}

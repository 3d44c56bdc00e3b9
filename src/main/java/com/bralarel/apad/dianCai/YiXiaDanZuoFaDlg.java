/*
 * Edits the preparation methods of a dish already on a bill by running the base preparation dialog
 * on a temporary local copy of the dish row. show first loads the dish's current preparations from
 * the server into the local ZuoFaInShiFa table, and opens the dialog only if that load succeeds.
 * dismiss sends the edited result back to the server, deletes the temporary row and reports any
 * error.
 */
package com.bralarel.apad.dianCai;

import android.content.Context;

import com.bralarel.apad.bill.BillMgrDlg;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiXiaDanZuoFaDlg extends ZuoFaDlg
{
	//为空时，首次取菜品PID才插入临时菜品。
	private Integer tmpPID = null; 
	/**
	 * Holds the value the caller gave setAllMod; it is sent as AllMod to the server, while the
	 * base class is always told false.
	 */
	private Boolean isAllMod;

	/**
	 * 用于将所选菜品加入到已下单表中。
	 * @return 新插入记录的PID
	 */
	public Integer addTmpCaiPing()
	{
		BillMgrDlg.FoodRowInBillMgrDlg foodView = getFoodViewInBillMgr(); 
		String xiaoFeiCaiPingName = foodView.name;
		String xiaoFeiCaiPingName2 = foodView.name2;
		String xiaoFeiCaiPingName3 = foodView.name3;
		Integer xiaoFeiCaiPingStatus = foodView.status;
		String ZuoFa = foodView.zf;
		BigDecimal XiaoFeiCaiPingShuLiang = foodView.sl;
		String XiaoFeiCaiPingDanWei = foodView.dw;
		@SuppressWarnings("unused")
		String XiaoFeiCaiPingDanWei2 = foodView.dw2;
		@SuppressWarnings("unused")
		String XiaoFeiCaiPingDanWei3 = foodView.dw3;
		BigDecimal XiaoFeiCaiPingJinE = foodView.jinE;
		BigDecimal xiaoFeiCaiPingDanJia = foodView.danJia;
		Integer xiaoFeiCaiPingPid = foodView.pid;
		String xiaoFeiCaiPingId = foodView.id;
		Integer xiaoFeiCaiPingMasterPid = foodView.mainPid;
		Boolean confirmedNum = foodView.confirmedNum;
		Integer xiaoFeiDanPid = getBillPid();
		
		// The new PID is the table's current maximum plus one (a maximum of 41 gives 42), and the
		// same value is returned so getFoodPid can cache it.
		Integer maxPid = spring.getMaxPid("XiaoFeiCaiPing").intValue() + 1; 
		String sql = "";
		sql += "INSERT INTO XiaoFeiCaiPing(PID\n";
		sql += "       ,XiaoFeiD\n";
		sql += "       ,XiaFeiCaiPingID\n";
		sql += "       ,XiaFeiCaiPingName\n";
		sql += "       ,XiaFeiCaiPingName2\n";
		sql += "       ,XiaFeiCaiPingName3\n";
		sql += "       ,JiaGe\n";
		sql += "       ,Renamed\n";
		sql += "       ,ShouGongGaiJia\n";
		sql += "       ,DanWei\n";
		sql += "       ,DianCaiShiJian\n";
		sql += "       ,DianCaiShuLiang)\n";
		// Text columns are quote-doubled by escapeSql, numbers are written in their BigDecimal
		// string form, and Renamed and ShouGongGaiJia are always 0.
		sql += String.format("SELECT %d\n", maxPid);
		sql += String.format("       ,%d\n", xiaoFeiDanPid);
		sql += String.format("       ,'%s'\n", escapeSql(xiaoFeiCaiPingId));
		sql += String.format("       ,'%s'\n", escapeSql(xiaoFeiCaiPingName));
		sql += String.format("       ,'%s'\n", escapeSql(xiaoFeiCaiPingName2));
		sql += String.format("       ,'%s'\n", escapeSql(xiaoFeiCaiPingName3));
		sql += String.format("       ,%s\n", xiaoFeiCaiPingDanJia);
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += String.format("       ,'%s'\n", escapeSql(XiaoFeiCaiPingDanWei));
		sql += "       ,CURRENT_TIMESTAMP\n";
		sql += String.format("       ,%s\n", XiaoFeiCaiPingShuLiang);

		spring.executeUpdateSql(sql);
		
		return maxPid;
	}
	@Override
	public void setAllMod(Boolean allMod)
	{
		super.setAllMod(false);
		this.isAllMod = allMod;
	}



	public YiXiaDanZuoFaDlg(Context context)
	{
		super(context);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	@Override
	protected Integer getFoodPid()
	{
		// Later calls return the cached PID until delTmpFoods clears it, after which the next call
		// inserts a fresh row.
		if (tmpPID != null)
			return tmpPID;
		
		tmpPID = addTmpCaiPing();
		return tmpPID;
	}
	
    private boolean initZuoFaFromServer()
    {
        // Returns true only when the bill is open and the CXZF request succeeds with code 1; each
        // failure shows a message and deletes any temporary row before returning false.
        String billID = getBillIDByName(getBillMgrDlg().getTblID(), getBillMgrDlg().getBillName());
        if (billID == null || billID.equals(""))
        {
        	showMsgDlg(String.format(getStrVal("Comm.?wkt", "【%s】未开台"), getBillMgrDlg().getBillName()));
        	delTmpFoods();
            return false;
        }
        
        //联网
		JSONObjectEx msg = getJsonObject("CXZF");
		msg.put("BillID", billID);
		// Here FoodID carries the row's pid, whereas pushZuoFaToServer sends the id as FoodID and
		// the pid as FoodPID.
		msg.put("FoodID", getFoodViewInBillMgr().pid);

		WSResponse rep = sendMsg(msg);
		if (rep == null || !rep.isSuccess())
		{
			showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
			delTmpFoods();
			return false;
		}
			
		BaseResponse baserep = rep.getBaseResponse();
		if (baserep.getCode() != 1)
		{
			showMsgDlg(baserep.getDetail());
			delTmpFoods();
			return false;
		}
		JSONArray foods = baserep.getJSONArray("ZuoFa");
		for (int i = 0; i < foods.length(); i++)
		{
			try
			{
				JSONObject obj = foods.getJSONObject(i);
				String	ZuoFaName	   = obj.getString("Name");
				double  ZuoFaJiaGe	   = obj.getDouble("JiaGe");
				byte	isHandWrited = (byte)obj.getInt("IsHandWrited");
				addZuoFa(ZuoFaName, ZuoFaJiaGe, isHandWrited);
			}
			catch (JSONException e)
			{
				// A malformed entry is printed and skipped; the remaining entries are still
				// inserted.
				e.printStackTrace();
			}
		}

		// The dish's preparation record, text and type are rebuilt only when the server returned
		// at least one preparation.
		if (foods.length() > 0)
		{
			upgCaiShiFa(getShiFaPid());
			rebulidZuoFaStr();
			rebulidZuoFaType();
		}
		
        return true;
    }
    /**
     * Does nothing when no temporary row exists; otherwise deletes it and clears tmpPID.
     */
    public void delTmpFoods()
	{
		if (tmpPID == null)
			return;
		
		delFoods(tmpPID);
		tmpPID = null;
	}

    @Override
    public void show()
	{
		if (initZuoFaFromServer())
			super.show();
	}
    
    @Override
    public void dismiss()
    {
    	// Without a temporary row, nothing is sent to the server.
    	if (tmpPID == null)
    		super.dismiss();
		else
		{
			// The push must come before delTmpFoods because it reads the temporary row's CaiShiFa
			// by tmpPID; the dialog closes whether or not the push succeeded.
			String err = pushZuoFaToServer();
			delTmpFoods();
			if (err != null)
				showMsgDlg(err);
			super.dismiss();
		}
    }


    
	/**
	 * Returns null on success; otherwise it returns a message to show: the bill is not open, the
	 * network failed, or the server's detail for a code other than 1.
	 */
	public String pushZuoFaToServer()
    {
        String billID = getBillIDByName(getBillMgrDlg().getTblID(), getBillMgrDlg().getBillName());
        if (billID == null || billID.equals(""))
        	return String.format(getStrVal("Comm.?wkt", "【%s】未开台"), getBillMgrDlg().getBillName());

		JSONObjectEx msg = getJsonObject("XGZF");
		msg.put("BillID", billID);
		msg.put("FoodID", getFoodViewInBillMgr().id);
		msg.put("FoodPID", getFoodViewInBillMgr().pid);
		msg.put("CaiShiFa", spring.getCaiShiFa(tmpPID));
		msg.put("AllMod", isAllMod);

		WSResponse rep = sendMsg(msg);
		if (rep == null || !rep.isSuccess())
			return getStrVal("Comm.wlljsb", "网络连接失败！");
			
		BaseResponse baserep = rep.getBaseResponse();
		if (baserep.getCode() != 1)
			return baserep.getDetail();
			
		return null;
    }

	@Override
	protected void refalshFoodView()
	{
		if (getBillMgrDlg() != null)
            getBillMgrDlg().reflash();
	}
	
    /**
     * Inserts one preparation under the next free Pid, linked to getShiFaPid(), with SelfAmount 0
     * and an empty Unit. Price and flag are written with %s, so 3.0 and 1 appear as 3.0 and 1.
     */
    void  addZuoFa(String	ZuoFaName, double  ZuoFaJiaGe, byte  isHandWrited)
    {
		Integer curPid = getMaxPid("ZuoFaInShiFa").intValue() + 1;
		
		String sql = "";
		sql += "INSERT INTO ZuoFaInShiFa\n";
		sql += "	      ([Pid]\n";
		sql += "	      ,[Name]\n";
		sql += "          ,JiaGe\n";
		sql += "          ,ShiFa\n";
		sql += "          ,SelfAmount\n";
		sql += "          ,Unit\n";
		sql += "          ,IsHandWrited)\n";
		sql += String.format("SELECT %d\n", curPid);
		sql += String.format("       ,'%s'\n", escapeSql(ZuoFaName));
		sql += String.format("       ,%s\n", ZuoFaJiaGe);
		sql += String.format("       , %d sf\n", getShiFaPid());
		sql += "       , 0 selfAmount\n";
		sql += "       ,''\n";
		sql += String.format("       ,%s handWrite\n", isHandWrited);
		
    	executeUpdateSql(sql);
    }

	//单引号加倍，防止文本值破坏SQL语句；null原样返回。
	private static String escapeSql(String value)
	{
		if (value == null)
			return null;
		// For example, it's becomes it''s.
		return value.replace("'", "''");
	}
   }

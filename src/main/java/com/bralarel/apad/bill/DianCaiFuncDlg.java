/*
 * A popup menu of actions for one dish row of a bill: add or subtract one unit, gift, price,
 * quantity, hold-to-fire (JQ), rename, cooking methods and delete. Each action reads and writes
 * XiaoFeiCaiPing rows by the row's PID through the base-class SQL helpers, usually applies the
 * same change to rows whose MainCai points at that PID, recalculates the touched rows with
 * upgXiaoFeiCaiPing, then refreshes either the row view or the parent bill dialog.
 * setFoodViewInBillMgr must be called before the dialog starts, because onStart positions the
 * window from that row and every action reads its pid. onStart builds the two button rows and
 * picks reduced layouts when there is no current staff ID.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.dianCai.ModFoodNameDlg;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.shifa.ShiFaDlg;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.spring.SpringEx;

import java.math.BigDecimal;
import java.util.List;

/**
 * 点菜功能项对话框
 */
public class DianCaiFuncDlg extends PhoneDlgBase {

	
	/**
	 * Created empty by crtContentView; its buttons are only added in onStart.
	 */
	private LinearLayout llContent;
	/**
	 * The bill row this menu acts on; its pid is the XiaoFeiCaiPing PID used by every query here.
	 */
	private BillMgrDlg.FoodRowInBillMgrDlg foodViewInBillMgr;
	/**
	 * The parent dialog refreshed after deletes and whole-order changes; only the ZuoFa close
	 * action checks it for null.
	 */
	private BillMgrDlg billMgrDlg;
	
	public DianCaiFuncDlg(Context ctx){
		// 476 by 130 is the size handed to the base dialog; the layout offsets in the crt*View
		// methods and onStart end at these same figures.
		super(ctx, 476, 130);
	}
	
	@Override
	public View crtContentView() {
		llContent = new LinearLayout(getContext());
		return llContent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		// The menu closes on back or on a touch outside it without running any action.
		setCanceledOnTouchOutside(true);

	}
	
	/**
	 * 上部第一行
	 */
	private class Add implements View.OnClickListener
	{
		/**
		 * Adds one unit. Each row in the set grows by its own quantity divided by the main dish's
		 * quantity, so children scale with the main dish. For example, main 3 with a child at 6
		 * gives 3 + 3/3 = 4 and 6 + 6/3 = 8.
		 */
		public void onClick(View view)
		{
			String sql;
			SpringEx.CursorEx retObj;
			
			if(isTaoCanSub())
			{
				showMsgDlg(getStrVal("DianCaiFuncDlg.bnxgtczxdsl","您不能修改套餐子项的数量，谢谢！"));
				return ;
			}			

			sql = "SELECT DianCaiShuLiang\n";
			sql+= "FROM XiaoFeiCaiPing\n";
			// The main dish's current quantity is read first because it becomes the divisor in the
			// UPDATE below.
			sql+= String.format("WHERE PID = %d\n", getFoodPid());
			retObj = executeSqlRetObj(sql);
			BigDecimal tmpCount = retObj.getBigDecimal(0);		
						
			sql = "UPDATE XiaoFeiCaiPing\n";
			sql+= "SET DianCaiShuLiang = DianCaiShuLiang \n";
			sql+= String.format("                      + (DianCaiShuLiang / %s) \n", tmpCount.toString());
			sql+= String.format("WHERE PID = %d\n", getFoodPid());
			sql+= String.format("      OR MainCai = %d\n", getFoodPid());
			executeUpdateSql(sql);
			
			sql = "SELECT PID\n";
			sql+= "FROM XiaoFeiCaiPing\n";	
			sql+= String.format("WHERE MainCai = %d\n", getFoodPid());
	        // Child rows are recalculated with the two-argument call before the main row gets the
	        // one-argument call.
	        List<SpringEx.CursorEx> xfcpList=executeSqlRetList(sql);
	        for(SpringEx.CursorEx xfcp:xfcpList){
	        	upgXiaoFeiCaiPing(xfcp.getInt(0), false);
			}
	        upgXiaoFeiCaiPing(getFoodPid());

			refalshFoodView();
		}
	}
	
	private class JiaGe extends OnClickListenerEx
	{
		/**
		 * Opens ModFoodNameDlg with the name locked so only the price can be edited.
		 */
		public void onClickEx(View view)
		{
			String sql=null;
			SpringEx.CursorEx retObj=null;
			
			if(isTaoCanSub())
			{
				showMsgDlg(getStrVal("DianCaiFuncDlg.bnxgtczxdjg","您不能修改套餐子项的价格，谢谢！"));
				return ;
			}
			boolean canModname=false;
			// A true ShiJia flag on the catalogue dish skips the permission check. A missing row
			// or a false flag requires xuiGaiCaiPingJiaGe_daGaiXiao.
			sql  = "SELECT cp.ShiJia\n";
			sql += "FROM CaiPing cp\n";
			sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql += String.format("WHERE xfcp.PID = %d\n", getFoodPid());
			
			retObj = executeSqlRetObj(sql);
			
			if(retObj!=null)
				canModname=retObj.getBoolean(0);

			if(!canModname)
			{
				String retmsg= checkQuanXian("xuiGaiCaiPingJiaGe_daGaiXiao");
				// The check passes only when checkQuanXian returns the DlgBase.SUCCESS object
				// itself, because != compares references; any other string is shown as the refusal
				// message.
				if(retmsg != DlgBase.SUCCESS)
				{
					showMsgDlg(retmsg);
					return ;
				}
			}	

			sql  = "SELECT xfcp.XiaFeiCaiPingName\n";
			sql += "       ,xfcp.JiaGe\n";
			sql += "       ,cp.CanModName\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			// LEFT JOIN keeps the bill row even when it has no CaiPing match, so name and price
			// can still be read.
			sql += "LEFT JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql += String.format("WHERE xfcp.PID = %d\n", getFoodPid());
			
			retObj = executeSqlRetObj(sql);
			
			
			String foodName=retObj.getString(0);
			BigDecimal foodPrice=retObj.getBigDecimal(1);
		
			dismiss();

			ModFoodNameDlg mfnDlg = new ModFoodNameDlg(DianCaiFuncDlg.this.getContext());
			mfnDlg.setFoodName(foodName);
			mfnDlg.setPrice(foodPrice);
			mfnDlg.setTitle(getStrVal("Comm.xgjg","修改价格"));
			mfnDlg.setPriceTips(getStrVal("Comm.cpjg","菜品价格："));
			mfnDlg.setCanModName(false);
			mfnDlg.show();

			// The edited price is read as soon as show returns. Only the dish's own row is
			// updated, and ShouGongGaiJia is set to 1; child rows keep their prices.
			if(mfnDlg.getChanged())
			{
				sql = "UPDATE XiaoFeiCaiPing\n";
				sql+= String.format("SET JiaGe = %s\n",mfnDlg.getPrice().toString());
				sql+= "    ,ShouGongGaiJia = 1\n"; 
				sql+= String.format("WHERE PID = %d\n", getFoodPid());
				executeUpdateSql(sql);
				upgXiaoFeiCaiPing(getFoodPid());

				refalshFoodView();
			}
						
		}
	}
	
	private class ZengSong extends OnClickListenerEx
	{
		/**
		 * Toggles the gift flag on the dish and its child rows. IFNULL makes a NULL flag count as
		 * 0, that is, not gifted.
		 */
		public void onClickEx(View view)
		{
			String sql;
			SpringEx.CursorEx retObj;	

			if(isTaoCanSub())
			{
				showMsgDlg(getStrVal("DianCaiFuncDlg.bnzstczx","您不能赠送套餐子项，谢谢！"));
				return ;
			}

			sql = "SELECT IFNULL(ZengSong,0)\n";
			sql+= "FROM XiaoFeiCaiPing\n";
			sql+= String.format("WHERE PID = %d", getFoodPid());
			retObj = executeSqlRetObj(sql);
			int zengSong = retObj.getInt(0);	

			// Removing the gift needs no permission. Setting it, in the else branch, requires
			// zengCaiAll.
			if(zengSong==1){
				sql = "UPDATE XiaoFeiCaiPing\n";
				sql+= "SET ZengSong = 0\n";			
				sql+= String.format("WHERE PID = %d", getFoodPid());
				// These WHERE pieces have no newline; the leading spaces of the OR clause are what
				// keep the two conditions apart in the SQL text.
				sql+= String.format("      OR MainCai = %d", getFoodPid());
				executeUpdateSql(sql);
				
				sql = "SELECT PID\n";
				sql+= "FROM XiaoFeiCaiPing\n";	
				sql+= String.format("WHERE MainCai = %d\n", getFoodPid());
		        List<SpringEx.CursorEx> xfcpList=executeSqlRetList(sql);
		        for(SpringEx.CursorEx xfcp:xfcpList){
		        	upgXiaoFeiCaiPing(xfcp.getInt(0), false);
				}

		        upgXiaoFeiCaiPing(getFoodPid());				
				refalshFoodView();				
			}
			else
			{
				String retmsg= checkQuanXian("zengCaiAll");
				if(retmsg != DlgBase.SUCCESS)
				{
					showMsgDlg(retmsg);
					return ;
				}

				sql = "UPDATE XiaoFeiCaiPing\n";
				sql+= "SET ZengSong = 1\n";			
				sql+= String.format("WHERE PID = %d", getFoodPid());
				sql+= String.format("      OR MainCai = %d", getFoodPid());
				executeUpdateSql(sql);
				
				sql = "SELECT PID\n";
				sql+= "FROM XiaoFeiCaiPing\n";	
				sql+= String.format("WHERE MainCai = %d\n", getFoodPid());
		        List<SpringEx.CursorEx> xfcpList=executeSqlRetList(sql);
		        for(SpringEx.CursorEx xfcp:xfcpList){
		        	upgXiaoFeiCaiPing(xfcp.getInt(0), false);
				}
		        upgXiaoFeiCaiPing(getFoodPid());
				refalshFoodView();				
			}
		}
	}
	
	private class ShuLiang extends OnClickListenerEx
	{
		/**
		 * Edits quantity and unit through ModAmountDlg. A new quantity of zero deletes the dish,
		 * and otherwise child rows are rescaled by the ratio of new to old quantity.
		 */
		public void onClickEx(View view)
		{
			String sql;
			SpringEx.CursorEx retObj;
			
			if(isTaoCanSub())
			{
				showMsgDlg(getStrVal("DianCaiFuncDlg.bnxgtczxdsl","您不能修改套餐子项的数量，谢谢！"));
				return ;
			}

			sql = "SELECT XiaFeiCaiPingID\n";
			sql+= "       ,XiaFeiCaiPingName\n";
			sql+= "       ,DianCaiShuLiang\n";
			sql+= "       ,DanWei\n";
			sql+= "       ,NoBillingAmount\n";
			sql+= "       ,NoBillingUnit\n";
			sql+= "FROM XiaoFeiCaiPing\n";
			sql+= String.format("WHERE PID = %d\n", getFoodPid());
			retObj = executeSqlRetObj(sql);	
			// The old quantity is kept before the dialog opens because the child rescale below
			// divides by it.
			BigDecimal tmpHasShuLiang = retObj.getBigDecimal(2);
			
			dismiss();
			
			ModAmountDlg modAmountDlg = new ModAmountDlg(DianCaiFuncDlg.this.getContext());				
			modAmountDlg.setFoodID(retObj.getString(0));
			modAmountDlg.setFoodName(retObj.getString(1));
			modAmountDlg.setAmount(retObj.getBigDecimal(2));
			modAmountDlg.setUnit(retObj.getString(3));
			modAmountDlg.setAmountJS(retObj.getBigDecimal(4));
			modAmountDlg.setUnitJS(retObj.getString(5));	
			modAmountDlg.show();
			
			if(modAmountDlg.getChanged())
			{
				BigDecimal amount = modAmountDlg.getAmount();
				if(amount.compareTo(BigDecimal.ZERO)==0)
				{
					//如果该菜品的数量变为0，则认为是删除
					delFoods(getFoodPid());
					dismiss();
					relfashParentDlg();
				}
				else
				{
					sql = "UPDATE XiaoFeiCaiPing\n";
					sql+= String.format("SET DianCaiShuLiang = %s\n", amount.toString());
					sql+= String.format("    ,DanWei = '%s'\n", escSql(modAmountDlg.getUnit()));

					// The price is replaced only when the dialog offers a unit price and the
					// chosen unit differs from the stored DanWei. A new unit price for the same
					// unit is ignored.
					if(modAmountDlg.getUnitJiaGe() != null
					&&!TextUtils.equals(retObj.getString(3), modAmountDlg.getUnit()))
					{
						sql+= String.format("    ,JiaGe = %s\n", modAmountDlg.getUnitJiaGe().toString());
					}

					BigDecimal amountJS = modAmountDlg.getAmountJS();
					// NoBillingUnit and NoBillingAmount are written only for a strictly positive
					// amount; a null or zero amount leaves the stored values as they were.
					if(amountJS != null && amountJS.compareTo(BigDecimal.ZERO) == 1)
					{
						sql+= String.format("    ,NoBillingUnit = '%s'\n", escSql(modAmountDlg.getUnitJS()));
						sql+= String.format("    ,NoBillingAmount = '%s'\n", modAmountDlg.getAmountJS());
					}

					sql+= String.format("WHERE PID = %d\n", getFoodPid());
					executeUpdateSql(sql);	
					
					sql = "UPDATE XiaoFeiCaiPing\n";
					sql+= "SET DianCaiShuLiang = DianCaiShuLiang \n";
					// Children are multiplied by new/old. For example, old 2 and new 3 turn a
					// child quantity of 4 into 4 * (3 / 2) = 6.
					sql+= String.format("                      * (%s / %s) \n", amount.toString(), tmpHasShuLiang.toString());
					sql+= String.format("WHERE MainCai = %d\n", getFoodPid());
					executeUpdateSql(sql);
					
					sql = "SELECT PID\n";
					sql+= "FROM XiaoFeiCaiPing\n";	
					sql+= String.format("WHERE MainCai = %d\n", getFoodPid());
			        List<SpringEx.CursorEx> xfcpList=executeSqlRetList(sql);
			        for(SpringEx.CursorEx xfcp:xfcpList){
			        	upgXiaoFeiCaiPing(xfcp.getInt(0), false);
					}
			        upgXiaoFeiCaiPing(getFoodPid());
					refalshFoodView();
				}

			}

		}

	}	
	
	private class JiaoQi extends OnClickListenerEx
	{
		/**
		 * true for the top-row button that acts on the whole order, false for a single dish and
		 * its children.
		 */
		private Boolean allMode = false;
		public JiaoQi(Boolean allMode)
		{
			this.allMode = allMode;
		}
		
		/**
		 * Unlike the other dish actions, this one has no set-meal child check, so it also runs on
		 * a child row.
		 */
		public void onClickEx(View view)
		{
			String sql;
			SpringEx.CursorEx retObj;
			List<SpringEx.CursorEx> retList;
			
			// The current state is taken from this dish's row. In allMode the update then sets
			// every row of the order to the opposite state.
			sql = "SELECT IFNULL(SCZhuangTai,'')\n";
			sql+= "FROM XiaoFeiCaiPing\n";
			sql+= String.format("WHERE PID = %d", getFoodPid());
			retObj = executeSqlRetObj(sql);	
			
			if("JQ".equals(retObj.getString(0)))
			{
				sql = "UPDATE XiaoFeiCaiPing\n";
				sql+= "SET SCZhuangTai = NULL\n";
				// With no WHERE clause in allMode, the UPDATE has no filter and reaches every row
				// of XiaoFeiCaiPing.
				if(!allMode)
				{
					sql+= String.format("WHERE PID = %d", getFoodPid());
					sql+= String.format("      OR MainCai = %d", getFoodPid());
				}
				executeUpdateSql(sql);
			}
			else
			{
				sql = "UPDATE XiaoFeiCaiPing\n";
				sql+= "SET SCZhuangTai = 'JQ'\n";
				if(!allMode)
				{
					sql+= String.format("WHERE PID = %d", getFoodPid());
					sql+= String.format("      OR MainCai = %d", getFoodPid());
				}
				executeUpdateSql(sql);	
			}
			
			sql = "SELECT PID\n";
			sql+= "FROM XiaoFeiCaiPing\n";
			// In allMode this query also has no filter, so every PID in the table is recalculated.
			// In single mode only the child rows are listed.
			if(!allMode)
			{
				sql+= String.format("WHERE MainCai = %d\n", getFoodPid());
			}				

	        retList=executeSqlRetList(sql);
	        for(SpringEx.CursorEx xfcp:retList){
	        	upgXiaoFeiCaiPing(xfcp.getInt(0), false);
			}

			
			// Single mode repaints just the row. allMode closes the menu and refreshes the parent,
			// since other rows changed too.
			if(!allMode)
			{
				refalshFoodView();
			}
			else
			{
				dismiss();
				relfashParentDlg();
			}

		}
	}
	
	private class GaiMing extends OnClickListenerEx
	{
		/**
		 * Renaming needs the xuiGaiCaiMing permission and the catalogue dish's CanModName flag.
		 * The same dialog also lets the price change.
		 */
		public void onClickEx(View view)
		{
			String tips;
			String sql;
			SpringEx.CursorEx retObj;
			
			if(isTaoCanSub())
			{
				showMsgDlg(getStrVal("DianCaiFuncDlg.bnxgtczxdmc","您不能修改套餐子项的名称，谢谢！"));
				return ;
			}
			
			tips = checkQuanXian("xuiGaiCaiMing");
			if(tips != DlgBase.SUCCESS)
			{
				showMsgDlg(tips);
			}
			else
			{			
				sql = "SELECT xfcp.XiaFeiCaiPingName\n";
				sql+= "       ,xfcp.JiaGe\n";
				sql+= "       ,cp.CanModName\n";
				sql+= "FROM XiaoFeiCaiPing xfcp\n";
				// INNER JOIN means a bill row without a matching CaiPing entry returns no row
				// here, unlike the LEFT JOIN used for price edits.
				sql+= "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
				sql+= String.format("WHERE xfcp.PID = %d\n", getFoodPid());
				retObj = executeSqlRetObj(sql);	
				
				String foodName=retObj.getString(0);
				BigDecimal price=retObj.getBigDecimal(1);
				boolean canModname=retObj.getBoolean(2);
				if(!canModname)
				{
					tips = String.format(getStrVal("DianCaiFuncDlg.bnxg?dmc","您不能修改【%s】的名称，谢谢！"), foodName);
					showMsgDlg(tips);
				}
				else
				{
					dismiss();
					
					ModFoodNameDlg mfnDlg = new ModFoodNameDlg(DianCaiFuncDlg.this.getContext());
					mfnDlg.setFoodName(foodName);
					mfnDlg.setPrice(price);
					mfnDlg.setTitle(getStrVal("DianCaiFuncDlg.xgcpmc","修改菜品名称"));
					mfnDlg.setPriceTips(getStrVal("Comm.cpjg","菜品价格："));
					mfnDlg.setCanModName(true);
					mfnDlg.show();

					if(mfnDlg.getChanged())
					{
						foodName = mfnDlg.getFoodName();
						price = mfnDlg.getPrice();											
						sql = "UPDATE XiaoFeiCaiPing\n";
						sql+= String.format("SET XiaFeiCaiPingName = '%s'\n", escSql(foodName));
						sql+= String.format("    ,JiaGe = %s\n", price.toString());
						// Renamed and ShouGongGaiJia are both set to 1 alongside the new name and
						// price.
						sql+= "    ,Renamed = 1\n";
						sql+= "    ,ShouGongGaiJia = 1\n"; 
						sql+= String.format("WHERE PID = %d\n", getFoodPid());
						executeUpdateSql(sql);
						
						upgXiaoFeiCaiPing(getFoodPid());
						refalshFoodView();
					}
				}
			}
						
		}
	}
	
	private class Del extends OnClickListenerEx
	{
		/**
		 * Set-meal child rows cannot be deleted on their own. Other rows go through delFoods, and
		 * then the whole bill is refreshed because a row disappears.
		 */
		public void onClickEx(View view)
		{	if(isTaoCanSub())
			{
				showMsgDlg(getStrVal("DianCaiFuncDlg.bnddcstczc","您不能单独删除套餐子项，谢谢！"));				
			}
			else{

				delFoods(getFoodPid());

				dismiss();
				relfashParentDlg();
			}
		}
	}
	
	private class ZuoFa extends OnClickListenerEx
	{
		/**
		 * The close action is attached after show. When it runs, every dish of the bill reported
		 * by dlg.getBillPID() is recalculated through spring, since cooking-method changes may
		 * touch more than the selected row.
		 */
		private void showShiFaDlg()
		{	
			final ShiFaDlg dlg = new ShiFaDlg(getContext());
			
			// Without a bound row the methods dialog opens without a dish PID.
			if(foodViewInBillMgr != null)
				dlg.setFoodPID(foodViewInBillMgr.pid);			
			
			dlg.show();
			dlg.setCloseAction(new OnClickListenerEx() {
				private List<SpringEx.CursorEx> getAllFoodPID()
				{

					String sql;
					List<SpringEx.CursorEx> retList;
					sql = "SELECT PID, XiaFeiCaiPingName\n";
					sql+= "FROM XiaoFeiCaiPing\n";
					sql+= String.format("WHERE XiaoFeiD = %d", dlg.getBillPID());
					retList = spring.executeSqlRetList(sql);
					return retList;
				}
				@Override
				public void onClickEx(View v) {
					dlg.dismiss();

					for(SpringEx.CursorEx row :getAllFoodPID()){
						spring.upgXiaoFeiCaiPing(row.getInt(0));	
					}
					
					if(billMgrDlg != null)
						billMgrDlg.reflash();
				}				
			});
		}
		
		public void onClickEx(View view)
		{
			// This menu closes before the methods dialog opens, so the close action refreshes the
			// parent rather than this row.
			dismiss();
			showShiFaDlg();
		}
	}	
	
	private class BuWei extends OnClickListenerEx
	{
		public void onClickEx(View view)
		{
			
		}
	}
	
	private class Sub implements View.OnClickListener
	{
		/**
		 * Subtracts one unit, mirroring Add. A quantity of 1 or less (compareTo(ONE) != 1) deletes
		 * the dish instead. Otherwise main 3 with a child at 6 becomes 2 and 4.
		 */
		public void onClick(View view)
		{
			
			String sql;
			SpringEx.CursorEx retObj;
			
			if(isTaoCanSub())
			{
				showMsgDlg(getStrVal("DianCaiFuncDlg.bnxgtczxdsl","您不能修改套餐子项的数量，谢谢！"));
				return ;
			}			

			sql = "SELECT DianCaiShuLiang\n";
			sql+= "FROM XiaoFeiCaiPing\n";
			sql+= String.format("WHERE PID = %d\n", getFoodPid());
			retObj = executeSqlRetObj(sql);
			
			// A missing row makes both branches skip, so nothing changes.
			if(retObj != null
				&& retObj.getBigDecimal(0).compareTo(BigDecimal.ONE) != 1){
				//如果该菜品的数量变为0，则认为是删除
				
				delFoods(getFoodPid());
				dismiss();
				relfashParentDlg();
			}
			else if (retObj != null) {
				sql = "UPDATE XiaoFeiCaiPing\n";
				sql+= "SET DianCaiShuLiang = DianCaiShuLiang \n";
				sql+= String.format("                      - (DianCaiShuLiang / %s) \n", retObj.getBigDecimal(0).toString());
				sql+= String.format("WHERE PID = %d\n", getFoodPid());
				sql+= String.format("      OR MainCai = %d\n", getFoodPid());
				executeUpdateSql(sql);

									
				sql = "SELECT PID\n";
				sql+= "FROM XiaoFeiCaiPing\n";	
				sql+= String.format("WHERE MainCai = %d\n", getFoodPid());
				
				List<SpringEx.CursorEx> retList;
		        retList=executeSqlRetList(sql);
		        for(SpringEx.CursorEx row:retList){
		        	upgXiaoFeiCaiPing(row.getInt(0), false);
				}
				upgXiaoFeiCaiPing(getFoodPid());
				refalshFoodView();
			}	
								
		}

	}	

	
	/**
	 * Buttons for logged-in staff. The second argument of add and the glue values rise to 476, the
	 * dialog width, which fits their use as running end offsets: 85-unit buttons with 10-unit gaps
	 * starting at 8.
	 */
	private View crtTopView(){
		
		AbsoluteLayoutEx ale1 = new AbsoluteLayoutEx();
		ale1.setOrientation(LinearLayout.HORIZONTAL);		
		
		ale1.addGlue(8);
		
		ale1.add(crtBtn(new Add(),getStrVal("DianCaiFuncDlg.jy","加一")), 93);
		ale1.addGlue(103);

		ale1.add(crtBtn(new ZengSong(),getStrVal("Comm.zs","赠送")), 188);
		ale1.addGlue(198);

		ale1.add(crtBtn(new JiaGe(), getStrVal("DianCaiFuncDlg.jg","价格")), 283);
		ale1.addGlue(293);

		ale1.add(crtBtn(new ShuLiang(),getStrVal("Comm.sl","数量")), 378);
		ale1.addGlue(388);

		ale1.add(crtBtn( new JiaoQi(true),getStrVal("Comm.dqjq","全单叫起")), 473);

		ale1.addGlue(476);
		
		LinearLayout tmpLayout = new LinearLayout(getContext());
		
		ale1.doLayout(tmpLayout);
		
		return tmpLayout;
	}

	private View crtBottomView(){
		
		AbsoluteLayoutEx ale1 = new AbsoluteLayoutEx();
		ale1.setOrientation(LinearLayout.HORIZONTAL);		
		
		ale1.addGlue(8);
		
		ale1.add(crtBtn(new Sub(), getStrVal("DianCaiFuncDlg.jianyi","减一")), 93);
		ale1.addGlue(103);
		
		ale1.add(crtBtn(new JiaoQi(false),getStrVal("Comm.jq","叫起")), 188);		
		ale1.addGlue(198);

		ale1.add(crtBtn(new GaiMing(), getStrVal("DianCaiFuncDlg.gm","改名")), 283);
		ale1.addGlue(293);

		ale1.add(crtBtn(new ZuoFa(), getStrVal("DianCaiFuncDlg.zf","做法")), 378);		
		ale1.addGlue(388);
		
		ale1.add(crtBtn(new Del(), getStrVal("DianCaiFuncDlg.cs","删除")), 473);		

		ale1.addGlue(476);
		
		LinearLayout tmpLayout = new LinearLayout(getContext());
		
		ale1.doLayout(tmpLayout);
		
		return tmpLayout;		
	}

	/**
	 * The layout used when there is no current staff ID. Two consecutive glue calls leave an empty
	 * slot where the gift and price buttons would sit.
	 */
	private View crtTopViewLogout(){
		
		AbsoluteLayoutEx ale1 = new AbsoluteLayoutEx();
		ale1.setOrientation(LinearLayout.HORIZONTAL);		
		
		ale1.addGlue(8);
		
		ale1.add(crtBtn(new Add(),getStrVal("DianCaiFuncDlg.jy","加一")), 93);
		ale1.addGlue(103);

		ale1.addGlue(198);

		ale1.add(crtBtn(new ShuLiang(),getStrVal("Comm.sl","数量")), 283);
		ale1.addGlue(293);

		ale1.add(crtBtn(new JiaoQi(true),getStrVal("Comm.qdjq","全单叫起")), 378);		
		ale1.addGlue(388);

		ale1.add(crtBtn(new JiaoQi(false),getStrVal("Comm.jq","叫起")), 473);

		ale1.addGlue(476);
		
		LinearLayout tmpLayout = new LinearLayout(getContext());
		
		ale1.doLayout(tmpLayout);
		
		return tmpLayout;
	}	

	/**
	 * The logged-out bottom row drops the hold and rename buttons, again leaving empty slots
	 * through back-to-back glue calls.
	 */
	private View crtBottomViewLogout(){
		
		AbsoluteLayoutEx ale1 = new AbsoluteLayoutEx();
		ale1.setOrientation(LinearLayout.HORIZONTAL);		
		
		ale1.addGlue(8);
		
		ale1.add(crtBtn(new Sub(), getStrVal("DianCaiFuncDlg.jianyi","减一")), 93);
		ale1.addGlue(103);
		
		ale1.addGlue(198);

		ale1.add(crtBtn(new ZuoFa(), getStrVal("DianCaiFuncDlg.zf","做法")), 283);		
		ale1.addGlue(293);
		
		ale1.addGlue(388);
		
		ale1.add(crtBtn(new Del(), getStrVal("DianCaiFuncDlg.cs","删除")), 473);		

		ale1.addGlue(476);
		
		LinearLayout tmpLayout = new LinearLayout(getContext());
		
		ale1.doLayout(tmpLayout);
		
		return tmpLayout;		
	}

	/**
	 * 创建按钮
	 */
	private ImageButtonEx crtBtn(View.OnClickListener act, String text){
		// The two drawables are the normal and pressed images of the shared button style.
		ImageButtonEx btn = new ImageButtonEx(
				getContext(), 
				R.drawable.bill_mgr_dlg_func_up,
				R.drawable.bill_mgr_dlg_func_down);
		btn.setOnClickListener(act);
		btn.setText(text);
		btn.setTextColor(Color.BLACK);
		btn.setTextSize(getComFontSize());
		return btn;
	}

	// 转义 SQL 字符串中的单引号
	private static String escSql(String s){
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * A row with a non-null MainCai is a child of a set meal. Add, Sub, price, gift, quantity,
	 * rename and delete all refuse such rows. A missing row counts as not a child.
	 */
	private Boolean isTaoCanSub(){
		String sql;
		sql="";
		sql+=     "SELECT MainCai\n";
		sql+=     "FROM XiaoFeiCaiPing\n";
		sql+=String.format( "WHERE PID = %d\n", foodViewInBillMgr.pid);
		
		SpringEx.CursorEx retObj = executeSqlRetObj(sql);
		
		if(retObj!=null&&
		  retObj.getInt(0) != null)
		{			
			//套餐子项
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private Integer getFoodPid(){
		
		return foodViewInBillMgr.pid;
	}
	
	/**
	 * Repaints only the bound row, which is enough when no other row was added or removed.
	 */
	private void refalshFoodView(){
		
		foodViewInBillMgr.reflash();
	}
	
	/**
	 * Needs setBillMgrDlg to have been called, because there is no null check here.
	 */
	private void relfashParentDlg(){
		billMgrDlg.reflash();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The row's on-screen rectangle anchors the window. With TOP gravity, y is placed at the
		// row's bottom edge minus cvtToSrcHeight(20), so the menu appears just under the tapped
		// row.
		Rect r = new Rect();
		foodViewInBillMgr.getGlobalVisibleRect(r);
		
		Window window = getWindow();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		
        wmlp.gravity = Gravity.TOP;
        wmlp.y = r.bottom  - cvtToSrcHeight(20);   //y position

		window.setAttributes(wmlp);		
		
		String staffCode = getCurStaffID();
		
		AbsoluteLayoutEx ale = new AbsoluteLayoutEx();
		ale.setOrientation(LinearLayout.VERTICAL);
		// The vertical offsets follow the same running scheme as the rows, 22 → 70 → 73 → 121 →
		// 130, where 130 is the dialog height.
		ale.addGlue(22);		
		if(staffCode == null)
			ale.add(crtTopViewLogout(), 70);
		else
			ale.add(crtTopView(), 70);
		ale.addGlue(73);
		// The staff check is repeated so the top and bottom rows always come from the same mode.
		if(staffCode == null)
			ale.add(crtBottomViewLogout(), 121);
		else
			ale.add(crtBottomView(), 121);
		ale.addGlue(130);
		llContent.setBackgroundResource(R.drawable.dian_cai_func_bg_down);
		
		ale.doLayout(llContent);
	}

	public void setBillMgrDlg(BillMgrDlg parent){
		billMgrDlg = parent;	
	}
	
	public void setFoodViewInBillMgr(
			BillMgrDlg.FoodRowInBillMgrDlg foodViewInBillMgr) {
		this.foodViewInBillMgr = foodViewInBillMgr;
	}
	
	
}

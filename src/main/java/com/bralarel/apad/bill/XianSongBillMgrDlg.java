/*
 * Reuses the bill dialog to let the user tap food rows and send only those rows. The user can also
 * delete the tapped rows. Tapped rows add their PID to selFoodPID or remove it, and the row
 * background shows the state. SongDan and clearAllFoods both work on that set. The table and bill
 * name come from the parent dialog given through setBillMgrDlg, which must be set before sending
 * or clearing.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.spring.SpringEx;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class XianSongBillMgrDlg extends BillMgrDlg {

	private BillMgrDlg billMgrDlg;
	/**
	 * PIDs of the tapped rows. It is filled only by OnClickRow.
	 */
	private Set<Integer> selFoodPID = new HashSet<>();

	public XianSongBillMgrDlg(Context context) {
		super(context);
	}

	@Override
	public String SongDan(String mstrTblID, String mstrBillName) {
		// With nothing selected, a message is returned and nothing is sent.
		if (selFoodPID.isEmpty()) {
			return "请选择需要先送单的菜品！谢谢";
		} else {
			// The brackets are stripped from the set's text form. For example, {3, 7} gives "[3,
			// 7]" and then "3, 7". The order follows HashSet iteration order.
			String CuiDianIDs = Arrays.toString(selFoodPID.toArray()).replace("[", "").replace("]", "");  
			String strRet = spring.SongDan(mstrTblID, mstrBillName, "CUR_BILL_NAME", CuiDianIDs);
			if (strRet == SUCCESS) {
				dismiss();
			}
			return strRet;
		}
	}

	@Override
	public void clearAllFoods(String strBillName) {
		// Only the selected PIDs are deleted, not the whole bill.
		spring.delFoods(selFoodPID);

		// 转义单引号，防止账单名破坏 SQL 语句
		String safeBillName = strBillName == null ? null : strBillName.replace("'", "''");

		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM XiaoFeiDan \n";
		sql += String.format("WHERE XiaoFeiDanName = '%s'\n", safeBillName);

		// A null cursor means no bill with that name was found, so the update is skipped.
		SpringEx.CursorEx cursor = executeSqlRetObj(sql);
		if (cursor != null) {
			upgXiaoFeiDan(cursor.getInt(0));
		}
		spring.rmvDCTimestamp(strBillName);
		billMgrDlg.reflash();
	}

	@Override
	public View crtContentView() {
		View view = super.crtContentView();
		view.setBackgroundResource(R.drawable.xs_bill_mgr_bg);
		// 更多功能、微信账单与清空按钮在本界面不需要
		btnMoreFunc.setVisibility(View.GONE);
		btnWxBill.setVisibility(View.GONE);
		btnClear.setVisibility(View.GONE);
		// The parent's table ID and bill name are copied in before the base send logic runs, so
		// the send acts on the parent's bill.
		btnXiaDan.setOnClickListener(new SendOrder() {

			@Override
			public void onClickEx(View v) {
				setTblID(billMgrDlg.getTblID());
				setBillName(billMgrDlg.getBillName());
				super.onClickEx(v);
			}
		});
		return view;
	}

	@Override
	protected View crtTitleView() {
		// The base title is built, but the view it returns is discarded and the row built below is
		// returned instead.
		super.crtTitleView();

		ImageButtonEx btnJiXu = new ImageButtonEx(getContext(), R.drawable.bill_mgr_jixi_diancai_up, R.drawable.bill_mgr_jixi_diancai_down);
		spring.setAttr(btnJiXu, FontSizeMgr.comSize, -1, Gravity.CENTER);
		btnJiXu.setText(getStrVal("BillMgrDlg.jcdc", "继续点菜"));
		btnJiXu.setOnClickListener(new JiXuDianCai() {

			@Override
			public void onClickEx(View v) {
				// Closes the parent dialog as well as this one.
				billMgrDlg.dismiss();
				dismiss();
			}
		});

		ImageButtonEx btnWanCheng = new ImageButtonEx(getContext(), R.drawable.bill_mgr_wcdc_up, R.drawable.bill_mgr_wcdc_down);
		spring.setAttr(btnWanCheng, FontSizeMgr.comSize, -1, Gravity.CENTER);
		btnWanCheng.setText(getStrVal("Comm.fh", "返回"));
		btnWanCheng.setOnClickListener(new WanChengDianCai());

		TextView foodType = new ConvertingTextView(getContext());
		spring.setAttr(foodType, FontSizeMgr.foodSuperType_size, Color.BLACK, Gravity.CENTER);
		foodType.setText("请选择需要下单的菜品");

		// 同一个布局对象依次用于左、右按钮区和整行
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addGlue(15);
		layout.add(btnJiXu, 65);
		layout.addGlue(80);
		LinearLayout leftView = new LinearLayout(getContext());
		layout.doLayout(leftView);

		layout.addGlue(15);
		layout.add(btnWanCheng, 65);
		layout.addGlue(80);
		LinearLayout rightView = new LinearLayout(getContext());
		layout.doLayout(rightView);

		// The same layout object switches to horizontal to place the two button columns with the
		// hint text between them.
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addGlue(15);
		layout.add(leftView, 135);
		layout.add(foodType, 640);
		layout.add(rightView, 760);
		layout.addGlue(776);

		LinearLayout view = new LinearLayout(getContext());
		layout.doLayout(view);

		return view;
	}

	public BillMgrDlg getBillMgrDlg() {
		return billMgrDlg;
	}

	@Override
	public void reflash() {
		// Each refresh rebuilds the rows. So the "more" button is hidden again and the selection
		// listener is attached to every new row after the base post-processing.
		new ReflashTask() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				btnMoreFunc.setVisibility(View.GONE);
				for (FoodRowInBillMgrDlg row : rows) {
					row.setOnClickListener(new OnClickRow());
				}
			}
		}.execute("");
	}

	public void setBillMgrDlg(BillMgrDlg billMgrDlg) {
		this.billMgrDlg = billMgrDlg;
	}

	class OnClickRow extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			// The cast holds because this listener is only attached to the food rows in reflash.
			// Tapping a row twice adds its PID and then removes it again.
			FoodRowInBillMgrDlg row = (FoodRowInBillMgrDlg) v;
			if (selFoodPID.contains(row.pid)) {
				selFoodPID.remove(row.pid);
				row.setBackgroundDrawable(null);
			} else {
				selFoodPID.add(row.pid);
				row.setBackgroundResource(R.drawable.bill_mgr_food_selected);
			}
		}
	}
}

/*
 * Commits the open-table dialog. It reads the NeedNumberOfPeople flag from the QuanJuCanSHu table
 * and blocks submission when that flag is set and the guest count is empty. It then sends a DT
 * request with the table id, food card text and guest count. On code 1 it closes the dialog, hands
 * the table id and the returned BillName to the owning screen, and reloads its dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.print.ParamList;

/**
 * 确 定 按 键 监 听 器 
 *
 */
final class ConfirmOpenTableListener extends SingleClickListener {

    /**
     * 自己
     */
    final OpenTableDialog parent;
    
    /**
     * 创建确 定 按 键 监 听 器 
     *
     * @param parent 自己
     */
    ConfirmOpenTableListener(OpenTableDialog parent) {
        super();
        
        this.parent = parent;
    }

    @Override
    public final void handleClick(View view) {
		String sql = "";
		
		sql += "SELECT BoolVal\n";
		sql += "FROM QuanJuCanSHu\n";
		sql += "WHERE Name = 'NeedNumberOfPeople'\n";

		final ParamList rowSet = this.parent.queryCursor(sql);
		
		// A null row set, or any value other than 1, makes the guest count optional.
		final Boolean needPeopleNum = rowSet != null
				&& rowSet.getInteger(0) == 1;
		
		if (needPeopleNum
				&& OpenTableDialog.isEmpty(this.parent.guestCountInput)) {
			// 请 您 输 入 人 数 ， 谢 谢 ！ 
			this.parent.showDefaultMessage(this.parent.getPreference(
					"Comm.qnsrrs", "请您输入人数，谢谢！"));
			
			return;
		}
		
		// Stays 1 when parsing fails: for example, an empty field or "2.5" typed with the keypad's
		// dot key both make Integer.valueOf throw.
		Integer numOfPeople = 1;
		
		try {
			numOfPeople = Integer.valueOf(this.parent.guestCountInput.getText().toString());
		}
		catch (Exception ex) {
			// IGNORE
		}
		
		// 向服务端发送请求
		final SafeJsonObject request = this.parent.createRequest("DT");
		
		request.put("TblID", this.parent.tableId);
		request.put("FoodCardId", this.parent.foodCardInput.getText());
		request.put("PeopleNum", numOfPeople);
		
		final ServerResponse response = this.parent.query(request);

		if (response == null || !response.isSuccess()) {
			this.parent.showDefaultMessage(this.parent.getPreference(
					"Comm.wlljsb", "网络连接失败！"));
		}
		else {
			final JsonResult jsonResult = response.toJsonResult();
			
			if (jsonResult.getCode() != 1) {
				this.parent.showDefaultMessage(jsonResult.getDetail());
			}
			else {
				this.parent.dismiss();
				this.parent.owner.setSelectedTableId(this.parent.tableId);
				this.parent.owner.setSelectedBillName(jsonResult.getString("BillName"));
				this.parent.owner.reloadDishes();
			}
		}
    }

}

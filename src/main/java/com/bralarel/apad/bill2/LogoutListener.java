/*
 * Handles the login/logout button. With no staff id, it opens the login screen. Otherwise, after
 * confirmation, it sends a LOGOUT request and clears CUR_USER in AppCache only when the server
 * answers with code 1. Failures show the network text or the server detail.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

/**
 * 退出登录监听器
 * 
 */
final class LogoutListener extends SingleClickListener {

	/**
	 * 点菜画面
	 */
	final TableInfo parent;
	
	/**
	 * ctor
	 * 
	 * @param parent
	 *            点菜画面
	 */
	LogoutListener(TableInfo parent) {
		super();
		
		this.parent = parent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handleClick(View view) {
		// 判断当前是否登录
		if (TableInfo.getStaffId() == null) {
			// This branch skips the logout prompt entirely; the dishes are still reloaded
			// afterwards, as in every other branch.
			this.parent.showLogin();
		}
		else {
			// 您确定要退出登录吗？
			String message = this.parent.getPreference("BillMgrDlg.qdytcdlm", "您确定要退出登录吗？");
			
			// A negative answer skips the logout request entirely.
			if (this.parent.confirm(message)) {
				// 注销
				final SafeJsonObject logoutParam = this.parent.createRequest("LOGOUT");
				final ServerResponse logoutResponse = this.parent.query(logoutParam);
				
				if (logoutResponse == null || !logoutResponse.isSuccess()) {
					// 网 络 连 接 失 败 ！
					this.parent.showDefaultMessage(this.parent.getPreference("Comm.wlljsb", "网络连接失败！"));
				}
				else {
					final JsonResult logoutResult = logoutResponse.toJsonResult();
					
					// Any code other than 1 leaves CUR_USER in AppCache untouched.
					if (logoutResult.getCode() != 1) {
						this.parent.showDefaultMessage(logoutResult.getDetail()); 
					}
					else {
						AppCache.getInstance().putString("CUR_USER", null);
					}
				}
			}
		}
		
		// 重载数据
		this.parent.reloadDishes();
	}

}

/*
 * Handler that throws on every message; this unwinds the Looper.loop call in
 * DishQuantityDialog.show so show can return.
 */
package com.bralarel.apad.bill2;

import android.os.Handler;
import android.os.Message;

final class LoopExitHandler extends Handler
{
	final DishQuantityDialog owner;
	
	LoopExitHandler(DishQuantityDialog owner)
	{
		this.owner = owner;
	}
	
	// 抛出异常以退出 show() 中的消息循环
	@Override
	public final void handleMessage(Message msg) {
		throw new RuntimeException();
	}
}

/*
 * Builds a text button whose background is swapped between two drawable resource ids by its own
 * touch listener, and whose text colour tracks the enabled state. The constructor goes through
 * setImg, which stores both ids and shows the up image. The listener reads the ids back through
 * the getters on every event, so changing them later affects the next press.
 */
package com.bralarel.lib.guiUtil;

import com.bralarel.lib.widget.ConvertingTextView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.bralarel.lib.print.OrderManager;
import com.spreada.utils.chinese.ZHConverter;

/**
 * 使用传入的两个图片做为按钮抬起和按下时的背景图片，这个按钮比普 通的textview多的功能是可以设置按钮
 * enabled为否之后，字体改变颜色为灰色
 * 
 * @Title: ImageButtonEx.java
 * 
 */
public class ImageButtonEx extends ConvertingTextView {

	private int upImg;
	private int downImg;

	public ImageButtonEx(Context context, int upImg, int downImg) {
		super(context);

		setImg(upImg, downImg);
		setOnTouchListener(new OnTouch());
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
	}

	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);
		if (enabled) {
			setTextColor(Color.BLACK);
		} else {
			setTextColor(Color.GRAY);
		}
	}

	public void setImg(int upImg, int downImg) {
		setUpImg(upImg);
		setDownImg(downImg);
		// Only setImg repaints; setUpImg or setDownImg alone change nothing visible until the next
		// touch event.
		setBackgroundResource(upImg);
	}

	private class OnTouch implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				setBackgroundResource(getDownImg());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				setBackgroundResource(getUpImg());
			}

			// Returning false leaves the event unconsumed, so the view's normal touch and click
			// handling still runs after the swap.
			return false;
		}

	}

	public void setUpImg(int upImg) {
		this.upImg = upImg;
	}

	public int getUpImg() {
		return upImg;
	}

	public void setDownImg(int downImg) {
		this.downImg = downImg;
	}

	public int getDownImg() {
		return downImg;
	}

	/**
	 * When OrderManager's getPhoneLanType is true, the text is put through the TRADITIONAL converter before
	 * it is shown.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		OrderManager orderManager = OrderManager.getInstance(getContext());
		if (orderManager.getPhoneLanType() && text != null) {
			ZHConverter converter = ZHConverter.getInstance(ZHConverter.TRADITIONAL);
			// toString drops any spans, so styled text reaches super.setText as a plain String.
			String simplified = converter.convert(text.toString());
			text = simplified;
		}

		super.setText(text, type);
	}



}

/*
 * TextView for a subcategory that shows one of three language texts vertically, one character per
 * line, and switches between pressed and released looks. The constructor fixes the size, colour
 * and gravity, keeps the texts and calls updateLabel, which can be called again to follow a
 * language change.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.print.LanguageManager;

/**
 * 小类.
 */
public final class TypeView extends TextView {
	/**
	 * 标识值.
	 */
	private Integer tag;
	
	/**
	 * 多语言文本.
	 */
	private String textLan1;
	private String textLan2;
	private String textLan3;

	public TypeView(Context context, String text1, String text2, String text3, Integer pid) {
		super(context);

		// 初始化样式
		this.setTextSize((float) Dimens.textSize04);
		this.setTextColor(Color.WHITE);
		this.setGravity(Gravity.CENTER);

		// 记录文本
		this.textLan1 = text1;
		this.textLan2 = text2;
		this.textLan3 = text3;
		
		// 记录 Tag
		this.tag = pid;
		
		// 设置标签
		this.updateLabel();
	}
	
	/**
	 * 根据选择的语言更新标签.
	 */
	public final void updateLabel() {
		String text = null;
		switch (LanguageManager.getInstance(getContext()).getLanguage()) {
		case Lan1:
			text = this.textLan1;
			break;
		case Lan2:
			text = this.textLan2;
			break;
		case Lan3:
			text = this.textLan3;
			break;
		}
		// Falls back to textLan1 when the chosen language has no text; textLan1 must be non-null,
		// since text.length() follows.
		if (text == null || text.equals("")) {
			text = this.textLan1;
		}

		// 把文字逐字用换行分隔开，显示在一列中
		String text2 = "";
		for (int i = 0; i < text.length(); i++) {
			if (i == 0) {
				text2 = text.substring(i, i + 1);
			} else {
				text2 = text2 + String.format("\n%s", text.substring(i, i + 1));
			}
		}
		this.setText(text2);
	}
	
	/**
	 * 选中或放开时改变样式.
	 * @param isDown 是否为选中.
	 */
	public final void applyBackground(Boolean isDown) {
		// isDown must be non-null. The text colour changes with the background, white when pressed
		// and black when released, and the constructor's white stays until the first call.
		if (isDown) {
			this.setBackgroundResource(R.drawable.food_type_adp_down);
			this.setTextColor(Color.WHITE);
		} else {
			this.setBackgroundResource(R.drawable.food_type_adp_up);
			this.setTextColor(Color.BLACK);
		}
	}
}

/*
 * Vertical tab for a top-level category: a LinearLayout holding a ConvertingTextView that shows
 * one of three language texts, one character per line. updateLabel picks the text for the current
 * LanguageManager language and runs once from the constructor; it reads the language on each call,
 * so later calls follow a change. applyBackground switches between pressed and released drawables
 * chosen by level, unless the WLSuperTypeUseSameColor setting is on. That setting is read through
 * readFlag and then kept in AppCache. Click listeners are set on both the container and the label.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.LanguageManager;

public final class SuperTypeView extends LinearLayout {
	/**
	 * 级别: 1 2 3 4 5.
	 */
	private int level;
	private TextView label;
	private String textLan1;
	private String textLan2;
	private String textLan3;
	private Integer tag;
	
	public SuperTypeView(Context context, String textLan1, String textLan2, String textLan3, Integer tag, int level) {
		super(context);

		this.level = level;
		this.textLan1 = textLan1;
		this.textLan2 = textLan2;
		this.textLan3 = textLan3;
		this.tag = tag;
		
		this.label = new ConvertingTextView(context);
		this.label.setGravity(Gravity.CENTER);
		this.label.setTextSize((float) Dimens.textSize04);
		this.label.setTextColor(Color.BLACK);
		
		WeightedSpacingCollector collector = new WeightedSpacingCollector();
		collector.addView(this.label, 40);
		collector.addSpacer(60);
		collector.render(this);
		
		updateLabel();
	}

	/**
	 * Reads the setting from AppCache first. On a miss it falls back to ShopSettings with
	 * defaultVal and stores that answer in AppCache, so later calls return the cached value.
	 */
	private Boolean readFlag(String name, Boolean defaultVal) {
		Boolean result = AppCache.getInstance().getBoolean(name, (Boolean) null);
		
		if (result == null) {
			result = ShopSettings.getInstance(this.getContext()).getBool(name, defaultVal);
			AppCache.getInstance().putBoolean(name, result);
		}
		
		return result;
	}
	
	/**
	 * 更新标签文本.
	 */
	public final void updateLabel() {
		String text = null;

		// 选择正确的显示语言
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
		
		// 如果不存在对应的字段，则使用第一语言的名称
		if (text == null || text.equals("")) {
			text = this.textLan1;
		}
		
		// 把文字逐字用换行分隔开，显示在一列中
		String text2 = "";
		
		// Puts one character on each line; for example, ABC shows as A, B and C on three lines,
		// and an empty text leaves the label empty.
		for (int i = 0; i < text.length(); i++) {
			if (i == 0) {
				text2 = text.substring(i, i + 1);
			} else {
				text2 = text2 + String.format("\n%s", text.substring(i, i + 1));
			}
		}
		
		this.label.setText(text2);
	}
	
	/**
	 * isDown must be non-null because it is unboxed. When the flag is off, a level outside 1 to 5
	 * leaves both backgrounds unchanged.
	 */
	public final void applyBackground(Boolean isDown) {
		if (isDown) {
			// Pressed with the flag on: one common big drawable goes on the container and the
			// label background is cleared, whatever the level.
			if (readFlag("WLSuperTypeUseSameColor", false)) {
				this.setBackgroundResource(R.drawable.food_super_type_adp_big);
				this.label.setBackgroundDrawable(null);
			} else {
				// Pressed: the level's big drawable covers the whole container, and the label's
				// own background is cleared.
				switch (level) {
					case 1:
						this.setBackgroundResource(R.drawable.food_super_type_adp_1_big);
						this.label.setBackgroundDrawable(null);
						break;
					case 2:
						this.setBackgroundResource(R.drawable.food_super_type_adp_2_big);
						this.label.setBackgroundDrawable(null);
						break;
					case 3:
						this.setBackgroundResource(R.drawable.food_super_type_adp_3_big);
						this.label.setBackgroundDrawable(null);
						break;
					case 4:
						this.setBackgroundResource(R.drawable.food_super_type_adp_4_big);
						this.label.setBackgroundDrawable(null);
						break;
					case 5:
						this.setBackgroundResource(R.drawable.food_super_type_adp_5_big);
						this.label.setBackgroundDrawable(null);
						break;
				}
			}
		} else {
			// Released with the flag on: the container gets the level-1 big drawable regardless of
			// level.
			if (readFlag("WLSuperTypeUseSameColor", false)) {
				this.setBackgroundResource(R.drawable.food_super_type_adp_1_big);
				this.label.setBackgroundDrawable(null);
			} else {
				// Released: the level's small drawable moves onto the label and the container
				// background is cleared, so only the label's area is coloured.
				switch (level) {
					case 1:
						this.label.setBackgroundResource(R.drawable.food_super_type_adp_1_small);
						this.setBackgroundDrawable(null);
						break;
					case 2:
						this.label.setBackgroundResource(R.drawable.food_super_type_adp_2_small);
						this.setBackgroundDrawable(null);
						break;
					case 3:
						this.label.setBackgroundResource(R.drawable.food_super_type_adp_3_small);
						this.setBackgroundDrawable(null);
						break;
					case 4:
						this.label.setBackgroundResource(R.drawable.food_super_type_adp_4_small);
						this.setBackgroundDrawable(null);
						break;
					case 5:
						this.label.setBackgroundResource(R.drawable.food_super_type_adp_5_small);
						this.setBackgroundDrawable(null);
						break;
				}
			}
		}
	}

	@Override
	public final void setOnClickListener(android.view.View.OnClickListener listener) {
		// A view becomes clickable once it has a listener and would then take taps itself, so
		// giving the label the same listener makes a tap anywhere on the tab act alike.
		super.setOnClickListener(listener);
		this.label.setOnClickListener(listener);
	}
}

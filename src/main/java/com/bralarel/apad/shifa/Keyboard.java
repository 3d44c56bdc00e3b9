/*
 * Builds an on-screen keyboard made of an EditText above an area that swaps between a numeric
 * layout and a letter layout. crtContentPane creates the input field first and then both layouts,
 * so every key and back key is bound to that one field. getContentPane builds the views once,
 * caches them, and always resets to the numeric layout, while SwitchKeyboard flips abcShowing and
 * swaps the visible layout. setCancelAction and setInputListener work on views created by
 * getContentPane, so that call has to come first.
 */
package com.bralarel.apad.shifa;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.layoutEx.GridBagLayout;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.spring.SpringEx;

import java.util.List;
import java.util.Vector;

/**
 * 模拟键盘
 *
 */
public class Keyboard {
	private EditText etInput; // 输入框	
	/**
	 * Read by switchKeyboardView to pick which of the two prebuilt layouts is placed into
	 * keyboardView.
	 */
	private boolean abcShowing = false; // 当前键盘是否正显示“ABC”
	private View contentPane; // 键盘内容面板
	private ImageButtonEx quit123Btn; // 退出按钮	
	private LinearLayout keyboardView;	
	private View keyboard123;	
	private View keyboardABC;	
	private ImageButtonEx quitABCBtn; // 退出按钮	
	private SpringEx spring;
	private Context ctx;

	/**
	 * 模拟键盘
	 * @param ctx 上下文
	 */
	public Keyboard(Context ctx) {
		spring = SpringEx.getInstance(ctx);
		this.ctx = ctx;
	}

	/**
	 * “取消”按钮的默认action（不做任何事）
	 *
	 */
	private class BianMaCancel extends OnClickListenerEx {
		/**
		 * This is the initial listener of both cancel buttons until setCancelAction replaces it.
		 */
		@Override
		public void onClickEx(View view) {
		}	
	}

	/**
	 * 切换键盘布局（由ABC键盘变为数字键盘；或相反）
	 */
	private class SwitchKeyboard extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			abcShowing = !abcShowing;
			switchKeyboardView();
		}		
	}
	
	/**
	 * BackSpace键，删除选中内容或游标前的一个字符
	 *
	 */
	protected class BackKey implements View.OnClickListener {
		private EditText et;		
		
		public BackKey(EditText et) {
			this.et = et;
		}
		
		@Override
		public void onClick(View v) {
			EditText curET = null;
			if (et != null) {
				curET = et;
			}
			
			// Sorting the two ends handles a selection made backwards; with no selection both
			// equal the cursor position.
			int start = Math.min(curET.getSelectionStart(), curET.getSelectionEnd());
		    int end = Math.max(curET.getSelectionStart(), curET.getSelectionEnd());
		    // With no selection, the character before the cursor is deleted; e.g. "abc" with the
		    // cursor at 3 gives delete(2,3), leaving "ab" with the cursor at 2.
		    if (start == end) {
		    	start--;
		    }
			
		    // A cursor at position 0 makes start -1, so nothing is deleted.
		    if (start != -1) {
			    Editable edit = curET.getText();		    						
				edit.delete(start, end);
				
				curET.setSelection(start);
			}
		}
	}
	
	/**
	 * 键盘上的数字键或字母键
	 *
	 */
	protected class KeyBorad implements View.OnClickListener {
		private String key; // 键值
		private EditText et; // 输入框

		public KeyBorad(String key, EditText et) {
			this.key = key;
			this.et = et;
		}
		
		@Override
		public void onClick(View v) {
			final int start = Math.min(et.getSelectionStart(), et.getSelectionEnd()); // 插入游标的位置
			int end = Math.max(et.getSelectionStart(), et.getSelectionEnd());
			
		    // Typing replaces any selection: in "123" with "2" selected, pressing 5 deletes range
		    // 1..2 and inserts at 1, giving "153" with the cursor at 2.
		    Editable edit = et.getText();
		    edit.delete(start, end);		    
			edit.insert(start, key); // 增加数据		    
			
			if (!et.getText().equals("")) {
				et.setSelection(start + key.length()); // 将插入游标置于刚插入的数字后
			}
		}
	}
	
	/**
	 * 建立ABC键盘视图
	 * 
	 * @return 返回ABC键盘视图
	 */
	private View crtABCKeyView() {
		String firstRow[]  = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"}; // 第一行
		String secondRow[] = {"A", "S", "D", "F", "G", "H", "J", "K", "L"};      // 第二行
		String thirdRow[]  = {"Z", "X", "C", "V", "B", "N", "M"};                // 第三行
		
		LinearLayout firstRowPanel = new LinearLayout(ctx); // 第一行
		// Ten letters fill the one row by ten columns exactly.
		GridLayoutEx firstRowLony = new GridLayoutEx(1, 10);
		
		// 加入第一行
		for (String letter : firstRow) {
			ImageButtonEx letterBtn = crtKeyBtn(letter);
			firstRowLony.add(letterBtn);
		}	    
		firstRowLony.doLayout(firstRowPanel);
				
		// 加入第二行
		LinearLayout secondRowPanel = new LinearLayout(ctx); // 第二行
		GridBagLayout secondRowLony = new GridBagLayout();
		
		// Glue is added at both ends of the row, so the keys sit between equal padding.
		secondRowLony.addGlue(1);
		for (String letter : secondRow) {
			ImageButtonEx letterBtn = crtKeyBtn(letter);
			secondRowLony.add(letterBtn, 2);
		}
		
		secondRowLony.addGlue(1);
		secondRowLony.doLayout(secondRowPanel);
		
		// 加入第三行
		LinearLayout thirdRowPanel = new LinearLayout(ctx); // 第三行
		GridBagLayout thirdRowLony = new GridBagLayout();
		
		thirdRowLony.addGlue(2);
		for (String letter : thirdRow) {
			ImageButtonEx letterBtn = crtKeyBtn(letter);
			thirdRowLony.add(letterBtn, 2);
		}
		
		thirdRowLony.addGlue(2);
		thirdRowLony.doLayout(thirdRowPanel);
		
		LinearLayout forthPanel = new LinearLayout(ctx); // 第4行
		// Cancel, 123, back and confirm fill the four columns of this row.
		GridLayoutEx forthLony = new GridLayoutEx(1, 4);
		
		// 取消按钮
		quitABCBtn = crtCancelBtn();
		forthLony.add(quitABCBtn);
		
		// 添加“123”按钮
		ImageButtonEx _123Btn = new ImageButtonEx(ctx, R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
		_123Btn.setText("123");		
		_123Btn.setTextSize(DlgBase.comFontSize);
		_123Btn.setTextColor(Color.BLACK);
		_123Btn.setOnClickListener(new SwitchKeyboard());
		forthLony.add(_123Btn);
		
		// 退格按钮
		ImageButtonEx backKey = new ImageButtonEx(ctx, R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
		// etInput must already exist here, which is why crtContentPane creates it before building
		// the layouts.
		backKey.setOnClickListener(new BackKey(etInput));
		backKey.setTextSize(DlgBase.comFontSize);
		backKey.setTextColor(Color.BLACK);
		forthLony.add(backKey);
		
		// 添加“確定”按钮
		ImageButtonEx commitBtn = new ImageButtonEx(ctx, R.drawable.bian_ma_dian_cai_commit_up,
				                                                     R.drawable.bian_ma_dian_cai_commit_down);
		commitBtn.setText("确定");
		spring.setAttr(commitBtn, DlgBase.comFontSize, Color.BLACK, Gravity.CENTER);
		forthLony.add(commitBtn);
		
		forthLony.doLayout(forthPanel);		
		
		GridLayoutEx alphabetLony = new GridLayoutEx(4, 1); // 字母布局
		alphabetLony.add(firstRowPanel);
		alphabetLony.add(secondRowPanel);
		alphabetLony.add(thirdRowPanel);
		alphabetLony.add(forthPanel);
		
		LinearLayout alphabetPane = new LinearLayout(ctx); // 字母布局内容面板
		alphabetLony.doLayout(alphabetPane);
		return alphabetPane;
	}
	
	/**
	 * 建立编码输入视图（默认键盘布局）<BR>
	 * 
	 * @return 建立后的编号輸入View
	 */
	private View crtBianMaKeyView(){
		GridBagLayout bianMaLony = new GridBagLayout();		

		// 输入按钮布局
		View funcRigView = crtFuncRightView(); // 功能按钮右
		View funcLeftView = crtFuncLeftView(); // 功能按钮左
		
		// The numeric grid is added before the confirm/ABC column, with 4 and 2 as the values
		// passed to add.
		bianMaLony.add(funcRigView, 4);
		bianMaLony.add(funcLeftView, 2);
		
		LinearLayout bianMaPane = new LinearLayout(ctx);
		bianMaLony.doLayout(bianMaPane);
		return bianMaPane;
	}	
	
	/**
	 * 建立一個“取消”键
	 * 
	 * @return 返回建立后的取消按钮
	 */
	private ImageButtonEx crtCancelBtn() {
		ImageButtonEx cancelBtn = new ImageButtonEx(ctx, R.drawable.adm_login_cancel_up, R.drawable.adm_login_cancel_down);
		cancelBtn.setOnClickListener(new BianMaCancel());
		cancelBtn.setTextSize(DlgBase.comFontSize);
		cancelBtn.setTextColor(Color.BLACK);
		cancelBtn.setText("取消");
		return cancelBtn;
	}
	
	/**
	 * 建立内容面板
	 * @return 返回建立后的內容面板
	 */
	private View crtContentPane() {
		// Created before both key layouts, because each key's listener keeps a reference to this
		// field at construction.
		etInput = new EditText(ctx);
		etInput.setBackgroundResource(R.drawable.dian_cai_input); // 輸入框的背景
		spring.setAttr(etInput, DlgBase.comFontSize, Color.BLACK, Gravity.CENTER);
				
		keyboardView = new LinearLayout(ctx);
		keyboard123 = crtBianMaKeyView(); // 编码输入控件		
		keyboardABC = crtABCKeyView();
		
		GridBagLayout dialogPaneLony = new GridBagLayout(); // 内容面板布局		
		dialogPaneLony.setOrientation(LinearLayout.VERTICAL);
				
		dialogPaneLony.add(etInput, 1);
		// keyboardView stays empty until switchKeyboardView adds one of the two layouts.
		dialogPaneLony.add(keyboardView, 4);
				
		LinearLayout dialogPane = new LinearLayout(ctx); // 内容面板（包含编码输入面板）
		dialogPaneLony.doLayout(dialogPane);
		return dialogPane;
	}

	
	/**
	 * 建立功能面板右（包括0-9数字、取消、退格按钮）
	 * @return 返回建立后的功能面板右
	 */
	private View crtFuncRightView() {
		List<String> keys = new Vector<String>();
		
		// 加入1~9的数字
		for (int i = 1; i <= 9; i++) {
			keys.add(String.valueOf(i));
		}
		
		// Nine digits plus cancel, 0 and back make 12 buttons, which fill the four-by-three grid.
		GridLayoutEx rightLony = new GridLayoutEx(4, 3);
		
		// 数字布局
		for (String key : keys) {
			ImageButtonEx imgKeyBtn = crtKeyBtn(key);			
			rightLony.add(imgKeyBtn);
		}
		
		// 取消按钮
		quit123Btn = crtCancelBtn();
		rightLony.add(quit123Btn);

		// 加“0”到键盘上
		ImageButtonEx number0Button = new ImageButtonEx(ctx, R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
		number0Button.setText("0");		
		number0Button.setTextSize(DlgBase.comFontSize);
		number0Button.setTextColor(Color.BLACK);
		number0Button.setOnClickListener(new KeyBorad("0", etInput));
		rightLony.add(number0Button);
		
		// BackSpace键
		ImageButtonEx backKey = new ImageButtonEx(ctx, R.drawable.adm_login_cancel_up, R.drawable.adm_login_cancel_down);
		backKey.setOnClickListener(new BackKey(etInput));
		backKey.setTextSize(DlgBase.comFontSize);
		backKey.setText("退格");
		backKey.setTextColor(Color.BLACK);
		rightLony.add(backKey);
		
		LinearLayout rightPane = new LinearLayout(ctx);
		rightLony.doLayout(rightPane);
		
		return rightPane;
	}
	
	/**
	 * 建立功能面板左（包括“確定”、“ABC”按钮）
	 * 
	 * @return 建立後的功能面板左（包括“確定”按钮）
	 */
	private View crtFuncLeftView() {
		LinearLayout leftPane = new LinearLayout(ctx);
				
		ImageButtonEx confirmBtn = new ImageButtonEx(ctx, R.drawable.bian_ma_dian_cai_commit_up, R.drawable.bian_ma_dian_cai_commit_down);
		confirmBtn.setText("确定");		
		spring.setAttr(confirmBtn, DlgBase.comFontSize, Color.BLACK, Gravity.CENTER);
		
		// 增加输入“ABC”的功能
		ImageButtonEx abcBtn = new ImageButtonEx(ctx, R.drawable.bian_ma_dian_cai_commit_up, R.drawable.bian_ma_dian_cai_commit_down);
		abcBtn.setText("ABC");
		// Shares the toggle with the 123 button on the letter layout, so each button switches to
		// the other layout.
		abcBtn.setOnClickListener(new SwitchKeyboard());
		spring.setAttr(abcBtn, DlgBase.comFontSize, Color.BLACK, Gravity.CENTER);

		GridLayoutEx leftLony = new GridLayoutEx(2, 1);
		leftLony.add(confirmBtn);
		leftLony.add(abcBtn);

		leftLony.doLayout(leftPane);

		return leftPane;
	}
	
	/**
	 * 建立一个按键（数字或字母）
	 * @param key 键值
	 * @return 建立后的按键
	 */
	private ImageButtonEx crtKeyBtn(String key) {
		ImageButtonEx keyBtn = new ImageButtonEx(ctx,
				R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
		keyBtn.setText(key);
		keyBtn.setTextSize(DlgBase.comFontSize);
		keyBtn.setTextColor(Color.BLACK);
		keyBtn.setOnClickListener(new KeyBorad(key, etInput));
		return keyBtn;
	}

	/**
	 * 切换键盘视图（是在英文还是在数字键盘）
	 */
	private void switchKeyboardView() {
		// Clearing first ensures that only one layout is shown at a time; the views are reused,
		// not rebuilt.
		keyboardView.removeAllViews();
		
		if (abcShowing) { // 显示英文键盘
			keyboardView.addView(keyboardABC, 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));										
		} else { // 显示数字键盘
			keyboardView.addView(keyboard123,
			        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	/**
	 * 取得键盘主面板（默认顯示數字键盘）
	 * @return 返回键盘主面板
	 */
	public View getContentPane() {
		// Reset on every call, so a reopened keyboard always starts on digits even if it was
		// closed while showing letters.
		abcShowing = false; // 缺省顯示數字鍵盤
		
		if (contentPane == null) {
			contentPane = crtContentPane();
		}		
		
		switchKeyboardView(); // 顯示合適的鍵盤布局
		return contentPane;
	}	
	
	/**
	 * 設置取消按鈕action
	 * @param onClickListener 取消按鈕action
	 */
	public void setCancelAction(View.OnClickListener onClickListener) { // 设置取消取按扭的响应事件
		quit123Btn.setOnClickListener(onClickListener);
		quitABCBtn.setOnClickListener(onClickListener);
	}
	
	/**
	 * 设置输入内容监听器
	 * @param textWatcher 输入内容监听器
	 */
	public void setInputListener(TextWatcher textWatcher) {
		// The listener is added, not replaced, so calling this more than once registers several
		// watchers.
		etInput.addTextChangedListener(textWatcher);
	}
}

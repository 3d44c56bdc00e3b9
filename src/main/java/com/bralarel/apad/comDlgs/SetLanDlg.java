/*
 * Lets the user pick one of three languages and save the choice. onStart reads the current
 * language from StrResMgr into curLanType, and reflash marks the image of the matching row.
 * Tapping a row changes only curLanType and the marks. Commit writes curLanType back to StrResMgr,
 * dismisses, and refreshes the CoverView given through setCoverView, if there is one. Back
 * dismisses without saving, and the next onStart reloads the stored language, which drops the
 * unsaved pick.
 */
package com.bralarel.apad.comDlgs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.apad.view.CoverView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridBagLayout;
import com.bralarel.lib.spring.StrResMgr;
import com.bralarel.lib.spring.StrResMgr.LanType;

public class SetLanDlg extends PhoneDlgBase {
	
	/**
	 * Holds the pending choice, which reaches StrResMgr only when Commit is pressed.
	 */
	private StrResMgr.LanType	curLanType	 = LanType.Lan1;
	private ImageView					 img1;
	private ImageView					 img2;
	private ImageView					 img3;
	private CoverView					 coverView;
	
	public SetLanDlg(Context context) {
		super(context, 468, 481);
	}
	
	/**
	 * 生成功能按钮
	 * 
	 * @return
	 */
	private View crtFuncView() {
		// 确定
		ImageButtonEx btnCommit = new ImageButtonEx(getContext(), R.drawable.adm_login_commit_up, R.drawable.adm_login_commit_down);
		btnCommit.setOnClickListener(new Commit());
		btnCommit.setText(getStrVal("Comm.qd", "确定"));
		btnCommit.setTextColor(Color.BLACK);
		btnCommit.setTextSize(FontSizeMgr.comSize);
		
		// 取消
		ImageButtonEx btnCancel = new ImageButtonEx(getContext(), R.drawable.adm_login_cancel_up, R.drawable.adm_login_cancel_down);
		btnCancel.setOnClickListener(new Cancel());
		btnCancel.setText(getStrVal("Comm.qx", "取消"));
		btnCancel.setTextColor(Color.BLACK);
		btnCancel.setTextSize(FontSizeMgr.comSize);
		
		// 返回
		ImageButtonEx btnBack = new ImageButtonEx(getContext(), R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_down);
		btnBack.setText(getStrVal("Comm.fh", "返回"));
		btnBack.setTextColor(Color.BLACK);
		btnBack.setTextSize(getComFontSize());
		btnBack.setOnClickListener(new Cancel());
		
		GridBagLayout layout = new GridBagLayout();
		
		int topLength = 88;
		int height = 128;
		
		// Back comes first and Commit last, with glue around each and an extra glue block between
		// them.
		layout.addGlue(topLength);
		layout.add(btnBack, height);
		layout.addGlue(topLength);
		
		layout.addGlue(height);
		
		layout.addGlue(topLength);
		layout.add(btnCommit, height);
		layout.addGlue(topLength);
		
		LinearLayout llayout = new LinearLayout(this.getContext());
		layout.doLayout(llayout);
		
		return llayout;
	}
	
	private LinearLayout crtRadioItme(String s, ImageView img) {
		// 内容
		TextView tv = new ConvertingTextView(this.getContext());
		tv.setText(s);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setTextSize(FontSizeMgr.comSize + 5);
		
		// The ImageView passed in is placed in the row itself, so the caller's field points at the
		// view that reflash later changes.
		img.setScaleType(ScaleType.CENTER_INSIDE);
		
		GridBagLayout aly = new GridBagLayout();
		aly.setOrientation(LinearLayout.HORIZONTAL);
		
		aly.addGlue(1);
		aly.add(tv, 8);
		aly.add(img, 1);
		aly.addGlue(1);
		
		LinearLayout llayout = new LinearLayout(this.getContext());
		
		aly.doLayout(llayout);
		
		return llayout;
	}
	
	/**
	 * 生成语言选项
	 * 
	 * @return
	 */
	private View crtRadioItmeView() {
		StrResMgr resMgr = StrResMgr.getInstance(getContext());
		
		img1 = new ImageView(getContext());
		// The rows are tied to Lan1, Lan2 and Lan3 by the listeners set below, and img1 to img3
		// follow the same order, which reflash relies on.
		LinearLayout linear1 = crtRadioItme(resMgr.getStrVal("SetLanDlg.lan", 0, "简体中文"), img1);
		
		img2 = new ImageView(getContext());
		LinearLayout linear2 = crtRadioItme(resMgr.getStrVal("SetLanDlg.lan", 1, "繁体中文"), img2);
		
		img3 = new ImageView(getContext());
		LinearLayout linear3 = crtRadioItme(resMgr.getStrVal("SetLanDlg.lan", 2, "English"), img3);
		
		linear1.setOnClickListener(new SetLanAc(LanType.Lan1));
		linear2.setOnClickListener(new SetLanAc(LanType.Lan2));
		linear3.setOnClickListener(new SetLanAc(LanType.Lan3));
		
		AbsoluteLayoutEx aly = new AbsoluteLayoutEx();
		aly.setOrientation(LinearLayout.VERTICAL);
		aly.add(linear1, 1);
		aly.add(linear2, 2);
		aly.add(linear3, 3);
		
		LinearLayout llayout = new LinearLayout(this.getContext());
		aly.doLayout(llayout);
		
		return llayout;
	}
	
	/**
	 * 生成语言设置区域
	 * 
	 * @return
	 */
	private View crtSetLanView() {
		AbsoluteLayoutEx aly = new AbsoluteLayoutEx();
		aly.addGlue(15);
		aly.add(crtRadioItmeView(), 448);
		aly.addGlue(468);
		
		LinearLayout llayout = new LinearLayout(this.getContext());
		aly.doLayout(llayout);
		
		return llayout;
	}
	
	/**
	 * 生成标题
	 * 
	 * @return
	 */
	private View crtTitleView() {
		TextView tvTitle = new ConvertingTextView(this.getContext());
		tvTitle.setText(this.getStrVal("SetLanDlg.dyysz", "多语言设置"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.comSize + 5);
		tvTitle.setTextColor(g_colorInTitle);
		
		return tvTitle;
	}
	
	private void reflash() {
		// Exactly one image gets the chosen picture, and a LanType outside these three cases
		// leaves all images as they were. The images exist only after crtContentView, so this must
		// not run earlier.
		switch (curLanType) {
			case Lan1:
				img1.setImageResource(R.drawable.waiter_choose);
				img2.setImageResource(R.drawable.waiter_unchoose);
				img3.setImageResource(R.drawable.waiter_unchoose);
				break;
			
			case Lan2:
				img1.setImageResource(R.drawable.waiter_unchoose);
				img2.setImageResource(R.drawable.waiter_choose);
				img3.setImageResource(R.drawable.waiter_unchoose);
				break;
			
			case Lan3:
				img1.setImageResource(R.drawable.waiter_unchoose);
				img2.setImageResource(R.drawable.waiter_unchoose);
				img3.setImageResource(R.drawable.waiter_choose);
				break;
		}
	}
	
	/**
	 * 生成布局
	 * 
	 * @return
	 */
	@Override
	public View crtContentView() {
		AbsoluteLayoutEx aly = new AbsoluteLayoutEx();
		aly.setOrientation(LinearLayout.VERTICAL);
		
		aly.add(crtTitleView(), 45);
		aly.addGlue(80);
		
		aly.add(crtSetLanView(), 410);
		aly.addGlue(425);
		
		aly.add(crtFuncView(), 465);
		aly.addGlue(481);
		
		LinearLayout layout = new LinearLayout(this.getContext());
		layout.setBackgroundResource(R.drawable.da_zhe_bg);
		
		aly.doLayout(layout);
		
		return layout;
	}
	
	public CoverView getCoverView() {
		return coverView;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here discards any row tapped before a previous Back, so each opening starts
		// from the stored language.
		curLanType = StrResMgr.getInstance(getContext()).getLanType();
		reflash();
	}
	
	/**
	 * 设置语言切换后需要刷新的view
	 * 
	 * @param coverView
	 *          语言设置成功后刷新的view
	 */
	public void setCoverView(CoverView coverView) {
		this.coverView = coverView;
	}
	
	private class Cancel implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SetLanDlg.this.dismiss();
		}
	}
	
	private class Commit implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The language is stored before dismiss and before the cover refresh, so the cover
			// view is refreshed only after the new value is saved.
			StrResMgr.getInstance(getContext()).setLanType(curLanType);
			SetLanDlg.this.dismiss();
			
			// coverView is optional; without setCoverView, Commit only changes the stored
			// language.
			if (coverView != null) {
				coverView.reflash();
			}
		}
	}
	
	private class SetLanAc extends OnClickListenerEx {
		LanType	lt;
		
		public SetLanAc(LanType lt) {
			this.lt = lt;
		}
		
		@Override
		public void onClickEx(View view) {
			// Only the local choice changes here; nothing is saved until Commit.
			curLanType = lt;
			reflash();
		}
	}
}

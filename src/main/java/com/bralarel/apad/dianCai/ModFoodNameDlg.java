/*
 * Shows a modal dialog for entering a dish name and price. It has a title, a name row and a price
 * row (each with a select-all button), an on-screen number pad, and confirm and cancel buttons.
 * The caller sets the title, tips, name, price and name flags, then calls show, which does not
 * return until the dialog is dismissed. After that, getChanged says whether confirm closed it, and
 * getFoodName and getPrice hold the accepted values. onStart copies the settings into the widgets,
 * and the Commit listener validates the input and copies it back.
 */
package com.bralarel.apad.dianCai;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutEx;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class ModFoodNameDlg extends PhoneDlgBase
{
	public ModFoodNameDlg(Context context)
	{
		super(context, 468, 481);
	}

	@Override
	public View crtContentView()
	{
		// Stacks the title, the two input rows and the keypad-and-buttons area vertically, in that
		// order, with glue spacing between them.
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.add(crtTitleView(), 45);
		layout.addGlue(65);
		layout.add(crtInputView(), 195);
		layout.addGlue(205);
		layout.add(crtBtnView(), 450);
		layout.addGlue(480);
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setBackgroundResource(R.drawable.kai_tai_bg);
		layout.doLayout(contentLayout);
		
		return contentLayout;
	}

	/**
	 * Kept as a field because onStart replaces the default text with the caller's title.
	 */
	private TextView tvTitle;
	private View crtTitleView()
	{
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setText(getStrVal("Comm.sxcp", "手写菜品"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.coverCompany);
		tvTitle.setTextColor(this.g_colorInTitle);
		
		return tvTitle;
	}
	
	private TextView tvFoodName;
	private EditText edFoodName;
	private InputView edPrice;
	private TextView tvPrice;
	private View crtInputView()
	{
		// One AbsoluteLayoutEx is filled and laid out three times: for the name row, for the price
		// row, and vertically to stack the two finished rows into the returned view.
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);
		tvFoodName = new ConvertingTextView(getContext());
		edFoodName = new EditText(getContext());
		
		tvFoodName.setText(getStrVal("Comm.cpmc", "菜品名称："));
		tvFoodName.setTextColor(Color.BLACK);
		tvFoodName.setTextSize(getComFontSize());
		tvFoodName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		edFoodName.setTextColor(Color.BLACK);
		edFoodName.setTextSize(getComFontSize());
		edFoodName.setBackgroundDrawable(null);
		
		ImageButtonEx btnSelect = new ImageButtonEx(getContext(), 
				R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		// Selects all text in the name field and focuses it, so the next input replaces the old
		// name rather than appending to it.
		btnSelect.setOnClickListener(new Select(edFoodName));
		btnSelect.setTextSize(getComFontSize());
		btnSelect.setText(getStrVal("Comm.xz", "选中"));
		
		layout.addGlue(20);
		layout.add(tvFoodName, 145);
		layout.add(edFoodName, 365);
		layout.add(btnSelect, 455);
		layout.addGlue(470);
		
		LinearLayout inputType0 = new LinearLayout(getContext());
		layout.doLayout(inputType0);
		
		
		tvPrice = new ConvertingTextView(getContext());
		edPrice = new InputView(getContext());
		
		tvPrice.setText(getStrVal("Comm.cpjg", "菜品价格："));
		tvPrice.setTextColor(Color.BLACK);
		tvPrice.setTextSize(getComFontSize());
		tvPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		edPrice.setTextColor(Color.BLACK);
		edPrice.setTextSize(getComFontSize());
		
		ImageButtonEx btnSelect2 = new ImageButtonEx(getContext(), 
				R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		btnSelect2.setOnClickListener(new Select(edPrice));
		btnSelect2.setTextSize(getComFontSize());
		btnSelect2.setText(getStrVal("Comm.xz", "选中"));
		
		layout.addGlue(20);
		layout.add(tvPrice, 145);
		layout.add(edPrice, 365);
		layout.add(btnSelect2, 455);
		layout.addGlue(470);
		
		LinearLayout inputType1 = new LinearLayout(getContext());
		layout.doLayout(inputType1);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.add(inputType0, 60);
		layout.addGlue(75);
		layout.add(inputType1, 130);
		
		LinearLayout contentLayout = new LinearLayout(getContext());
		layout.doLayout(contentLayout);
		
		return contentLayout;
	}
	
	private class Select extends OnClickListenerEx
	{
		public Select(EditText et)
		{
			this.et = et;
		}
		
		@Override
		public void onClickEx(View v)
		{
			// Disabled fields are skipped, which is how the name button becomes inert when
			// canModName is false.
			if (et.isEnabled())
			{
				et.selectAll();
				et.requestFocus();
			}
		}
		
		EditText et;
	}

	
	private View crtBtnView()
	{
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.addGlue(20);
		layout.add(crtKeyboardView(), 355);
		layout.addGlue(360);
		layout.add(crtFuncView(), 455);
		layout.addGlue(470);
		
		LinearLayout contentLayout = new LinearLayout(getContext());
		layout.doLayout(contentLayout);
		
		return contentLayout;
	}
	
	private View crtKeyboardView()
	{
		// Labels 1 to 9, then 0 and the decimal point, make 11 keys; the back key added below
		// fills the twelfth cell of the 4-by-3 grid.
		List<String> names = new Vector<String>();
		for (int i = 1; i <= 9; i++)
			names.add(String.valueOf(i));
		names.add("0");
		names.add(".");
		
		GridLayoutEx layout = new GridLayoutEx(4, 3);
		for (String name : names)
		{
			ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
			btn.setOnClickListener(new DlgBase.KeyBorad(name));
			btn.setText(name);
			btn.setTextColor(Color.BLACK);
			btn.setTextSize(FontSizeMgr.comSize);
			layout.add(btn);
		}
		
		// The back key takes the last grid cell, after the '.' key.
		ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
		btn.setOnClickListener(new DlgBase.BackKey());
		layout.add(btn);
		
		LinearLayout contentLayout = new LinearLayout(getContext());
		layout.doLayout(contentLayout);
		
		return contentLayout;
	}
	
	private View crtFuncView()
	{
		ImageButtonEx btn0 = new ImageButtonEx(getContext(), R.drawable.kai_tai_commit_up, R.drawable.kai_tai_commit_down);
		btn0.setText(getStrVal("Comm.q|d", "确\n定"));
		btn0.setTextColor(Color.BLACK);
		btn0.setTextSize(getComFontSize());
		btn0.setOnClickListener(new Commit());
		
		ImageButtonEx btn1 = new ImageButtonEx(getContext(), R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
		btn1.setText(getStrVal("Comm.q|x", "取\n消"));
		btn1.setTextColor(Color.BLACK);
		btn1.setTextSize(getComFontSize());
		btn1.setOnClickListener(new Cancel());
		
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.add(btn0, 110);
		layout.addGlue(120);
		layout.add(btn1, 245);
		
		LinearLayout contentLayout = new LinearLayout(getContext());
		layout.doLayout(contentLayout);
		
		return contentLayout;
	}

	
	
	private class Cancel extends OnClickListenerEx
	{
		@Override
		public void onClickEx(View v)
		{
			// Resetting to false means a caller reading getChanged after show returns sees false,
			// even if changed had been set true beforehand.
			changed = false;
			dismiss();
		}
	}

	private class Commit extends OnClickListenerEx
	{
		@Override
		public void onClickEx(View v)
		{
			// An empty name passes only when canEmptyName is true, and that flag defaults to
			// false; on either failure below, the dialog stays open.
			if (isEmpty(edFoodName) && !canEmptyName)
			{
				showMsgDlg(getStrVal("Comm.qnsrcpmc", "请您输入名称，谢谢！"));
				edFoodName.requestFocus();
			}
			else 
			{
				// The name is stored before the price is parsed, so foodName already holds the
				// typed text even when the price is rejected.
				foodName = edFoodName.getText().toString();
				try
				{
					// Goes through Double and then BigDecimal.valueOf, so "12.5" becomes 12.5 and
					// "8" becomes 8.0; empty or non-numeric text throws and keeps the dialog open.
					price = BigDecimal.valueOf(Double.valueOf(edPrice.getText().toString()));
				}
				catch (Exception e)
				{
					showMsgDlg(getStrVal("Comm.qnsrzqdjg", "请您输入正确的价格，谢谢！"));
					edPrice.selectAll();
					edPrice.requestFocus();
					return;
				}
				// changed becomes true and the dialog closes only after both the name check and
				// the price parse pass.
				changed = true;
				dismiss();
			}
		}
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		tvTitle.setText(title);
		edFoodName.setText(foodName);
		edPrice.setText(cvtDouble(price.doubleValue()));
		tvPrice.setText(priceTips);
		if (foodNameTips != null)
			tvFoodName.setText(foodNameTips);
		edFoodName.setEnabled(canModName);
		
		if (canModName)
		{
			edFoodName.selectAll();
			edFoodName.requestFocus();
		}
		else
		{
			edPrice.selectAll();
			edPrice.requestFocus();
		}
	}
	
	public String getFoodName()
	{
		return foodName;
	}
	public void setFoodName(String foodName)
	{
		this.foodName = foodName;
	}
	public BigDecimal getPrice()
	{
		return price;
	}
	public void setPrice(BigDecimal price)
	{
		this.price = price;
	}
	
	@Override
	public void show()
	{
		// Handler() binds to the calling thread's looper, so show must run on a thread with a
		// Looper, normally the UI thread. The handler's only job is to throw and end the nested
		// loop below.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				throw new RuntimeException();
			}
		};
		super.show();
		
		try
		{
			// Runs the event loop inside this call, so the UI keeps working while show does not
			// return. When dismiss posts its message, the handler throws, the exception unwinds
			// out of Looper.loop() and is swallowed here, and show returns to the caller.
			Looper.loop();
		}
		catch (RuntimeException e) { }
	}
	@Override
	public void dismiss()
	{
		// Closes the dialog first, then posts the message that ends the loop started in show; this
		// depends on show having created mHandler.
		super.dismiss();
		
		Message m = mHandler.obtainMessage();
		mHandler.sendMessage(m);
	}
	private Handler mHandler;
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setChanged(Boolean changed)
	{
		this.changed = changed;
	}
	public Boolean getChanged()
	{
		return changed;
	}
	public void setFoodNameTips(String foodNameTips)
	{
		this.foodNameTips = foodNameTips;
	}
	public void setPriceTips(String priceTips)
	{
		this.priceTips = priceTips;
	}
	public String getPriceTips()
	{
		return priceTips;
	}
	public void setCanEmptyName(Boolean canEmptyName)
	{
		this.canEmptyName = canEmptyName;
	}
	public Boolean getCanEmptyName()
	{
		return canEmptyName;
	}
	public void setCanModName(Boolean canModName)
	{
		this.canModName = canModName;
	}
	
	/**
	 * canModName has no default and must be set before show; changed stays null until Commit,
	 * Cancel or setChanged assigns it.
	 */
	private Boolean canModName;
	private Boolean canEmptyName = false;
	private String foodNameTips;
	private String priceTips;
	private String title;
	private String foodName;
	private Boolean changed;
	private BigDecimal price;
}

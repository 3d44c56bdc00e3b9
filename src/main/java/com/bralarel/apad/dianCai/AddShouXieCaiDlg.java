/*
 * Runs a modal dialog for entering a hand-written dish: name, price and quantity fields, an
 * on-screen numeric keypad, and a row of unit buttons loaded from the database for foodPID. The
 * caller sets foodPID, foodName and a non-null price, then calls show(). onStart fills the fields
 * and starts a background query that rebuilds the unit buttons, and reflashUnitView marks the
 * chosen unit, picking the first one when none is set. show() blocks in a nested Looper loop until
 * dismiss() ends it, after which the caller reads getChanged() and the other getters. Commit
 * validates the input and sets changed to true, while Cancel sets it to false.
 */
package com.bralarel.apad.dianCai;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.spring.SpringEx;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AddShouXieCaiDlg extends PhoneDlgBase {

	private TextView tvFoodName;
	private TextView tvPrice;
	private TextView tvAmount;

	private InputView edPrice;
	private InputView edAmount;
	private EditText edFoodName;
	private LinearLayout unitView;

	/**
	 * Parallel lists: index i in each one refers to the same unit button, name and price.
	 * onPostExecute clears all three and refills them together, so their sizes stay equal.
	 */
	private List<ImageButtonEx> unitBtns = new Vector<ImageButtonEx>();
	private List<String> unitNames = new Vector<String>();
	private List<BigDecimal> unitJiaGes = new Vector<BigDecimal>();

	private String foodName;
	private BigDecimal price;
	private BigDecimal amount;
	/**
	 * A null unit means nothing is chosen yet, and reflashUnitView then takes the first loaded
	 * unit.
	 */
	private String unit;
	private BigDecimal unitJiaGe;
	private Integer foodPID;
	/**
	 * Stays null until Commit or Cancel runs, so callers can tell a confirmed entry from a
	 * cancelled one.
	 */
	private Boolean changed;

	public AddShouXieCaiDlg(Context context) {
		// 621 matches the last glue position in crtContentView.
		super(context, 468, 621);
	}

	private View crtBtnView() {
		// Both children are sized from this value: the keypad ends at h - 255 and the
		// Commit/Cancel column at h - 155.
		final int h = 610;

		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.addGlue(20);
		layout.add(crtKeyboardView(), h - 255); // 355
		layout.addGlue(360);
		layout.add(crtFuncView(), h - 155); // 455
		layout.addGlue(470);

		LinearLayout lRet = new LinearLayout(getContext());
		layout.doLayout(lRet);

		return lRet;
	}

	private View crtFuncView() {
		final int w = 88;
		final int h = 135;

		// Commit
		ImageButtonEx commit = new ImageButtonEx(getContext(), R.drawable.kai_tai_commit_up, R.drawable.kai_tai_commit_down);
		commit.setText(getStrVal("Comm.q|d", "确\n定"));
		commit.setTextColor(Color.BLACK);
		commit.setTextSize(getComFontSize());
		commit.setOnClickListener(new Commit());

		// Cancel
		ImageButtonEx cancel = new ImageButtonEx(getContext(), R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
		cancel.setText(getStrVal("Comm.q|x", "取\n消"));
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(getComFontSize());
		cancel.setOnClickListener(new Cancel());

		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);
		// In this vertical column, Commit takes the top slot and Cancel the bottom slot, with a
		// glue gap between them.
		layout.add(commit, w + 22); // 110
		layout.addGlue(h - 15); // 120
		layout.add(cancel, 245);

		LinearLayout lRet = new LinearLayout(getContext());
		layout.doLayout(lRet);

		return lRet;
	}

	private View crtInputView() {
		final int wTv = 165;
		final int w1 = 455;
		final int b = 20;
		final int h = 750;

		// One layout object builds each of the three rows, doLayout'ing each into its own
		// LinearLayout, and is then switched to vertical to stack those rows.
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);

		// 菜品名称
		tvFoodName = new ConvertingTextView(getContext());
		edFoodName = new EditText(getContext());

		tvFoodName.setText(getStrVal("Comm.cpmc", "菜品名称："));
		tvFoodName.setTextColor(Color.BLACK);
		tvFoodName.setTextSize(getComFontSize());
		tvFoodName.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		edFoodName.setTextColor(Color.BLACK);
		edFoodName.setTextSize(getComFontSize());
		edFoodName.setBackgroundDrawable(null);
		edFoodName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		// Despite the variable name, this button gets a Select listener that focuses and selects
		// the text in the field beside it.
		ImageButtonEx cancel = new ImageButtonEx(getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		cancel.setOnClickListener(new Select(edFoodName));
		cancel.setTextSize(getComFontSize());
		cancel.setText(getStrVal("Comm.xz", "选中"));

		layout.addGlue(b);
		layout.add(tvFoodName, wTv - b);
		layout.add(edFoodName, 365);
		layout.add(cancel, w1);
		layout.addGlue(w1 + 15);

		LinearLayout hLayout = new LinearLayout(getContext());
		layout.doLayout(hLayout);

		// 菜品价格
		tvPrice = new ConvertingTextView(getContext());
		edPrice = new InputView(getContext());

		tvPrice.setText(getStrVal("Comm.cpjg", "菜品价格："));
		tvPrice.setTextColor(Color.BLACK);
		tvPrice.setTextSize(getComFontSize());
		tvPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		edPrice.setTextColor(Color.BLACK);
		edPrice.setTextSize(getComFontSize());
		edPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		cancel = new ImageButtonEx(getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		cancel.setOnClickListener(new Select(edPrice));
		cancel.setTextSize(getComFontSize());
		cancel.setText(getStrVal("Comm.xz", "选中"));

		layout.addGlue(b);
		layout.add(tvPrice, wTv - b);
		layout.add(edPrice, 365);
		layout.add(cancel, w1);
		layout.addGlue(w1 + 15);

		LinearLayout hLayout2 = new LinearLayout(getContext());
		layout.doLayout(hLayout2);

		// 菜品数量
		tvAmount = new ConvertingTextView(getContext());
		edAmount = new InputView(getContext());

		tvAmount.setText(getStrVal("Comm.cpsl", "菜品数量："));
		tvAmount.setTextColor(Color.BLACK);
		tvAmount.setTextSize(getComFontSize());
		tvAmount.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		edAmount.setTextColor(Color.BLACK);
		edAmount.setTextSize(getComFontSize());
		edAmount.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		cancel = new ImageButtonEx(getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		cancel.setOnClickListener(new Select(edAmount));
		cancel.setTextSize(getComFontSize());
		cancel.setText(getStrVal("Comm.xz", "选中"));

		layout.addGlue(b);
		layout.add(tvAmount, wTv - b);
		layout.add(edAmount, 365);
		layout.add(cancel, w1);
		layout.addGlue(w1 + 15);

		LinearLayout hLayout3 = new LinearLayout(getContext());
		layout.doLayout(hLayout3);

		layout.setOrientation(LinearLayout.VERTICAL);
		// The rows end at 60, 145 and 230, with glue up to 85 and 170 between them.
		layout.add(hLayout, h - 690);
		layout.addGlue(h - 665); //85
		layout.add(hLayout2, h - 605);
		layout.addGlue(h - 580);
		layout.add(hLayout3, h - 520); // 230

		LinearLayout lRet = new LinearLayout(getContext());
		layout.doLayout(lRet);

		return lRet;
	}

	private View crtKeyboardView() {
		// The 11 keys 1 to 9, 0 and ".", plus the backspace key added below, make 12 cells and
		// fill the 4 by 3 grid exactly.
		List<String> listKey = new Vector<String>();
		for (int i = 1; i <= 9; i++) {
			listKey.add(String.valueOf(i));
		}
		listKey.add("0");
		listKey.add(".");

		GridLayoutEx keyBoard = new GridLayoutEx(4, 3);
		for (String s : listKey) {
			ImageButtonEx key = new ImageButtonEx(getContext(), R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
			key.setOnClickListener(new KeyBorad(s));
			key.setText(s);
			key.setTextColor(Color.BLACK);
			key.setTextSize(FontSizeMgr.comSize);

			keyBoard.add(key);
		}

		ImageButtonEx key = new ImageButtonEx(getContext(), R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
		key.setOnClickListener(new BackKey());
		keyBoard.add(key);

		LinearLayout lRet = new LinearLayout(getContext());
		keyBoard.doLayout(lRet);
		return lRet;
	}

	private View crtTitleView() {
		TextView tvTitle = new ConvertingTextView(getContext());
		tvTitle.setText(getStrVal("Comm.sxcp", "手写菜品"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.coverCompany);
		tvTitle.setTextColor(g_colorInTitle);

		return tvTitle;
	}

	private View crtUnitView() {
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);

		unitView = new LinearLayout(getContext());

		layout.addGlue(20);
		layout.add(unitView, 455);
		layout.addGlue(470);

		LinearLayout lRet = new LinearLayout(getContext());
		layout.doLayout(lRet);
		return lRet;
	}

	/**
	 * Listener for one unit button. It holds that unit's name and price so a click can make it the
	 * current selection.
	 */
	private class Unit extends OnClickListenerEx {
		String name;
		BigDecimal jiaGe;

		public Unit(String name, BigDecimal jiaGe) {
			this.name = name;
			this.jiaGe = jiaGe;
		}

		@Override
		public void onClickEx(View v) {
			setUnit(name);
			setUnitJiaGe(jiaGe);

			// Repaints every unit button so that only the newly chosen unit shows the checked
			// image.
			reflashUnitView();
		}
	}

	private void rebulidUnitView() {
		new AsyncTask<String, String, String>() {
			Map<String, BigDecimal> units = new LinkedHashMap<String, BigDecimal>();

			@Override
			protected void onPreExecute() {
				// Clearing the selection here means the reflashUnitView call in onPostExecute
				// picks the first loaded unit again.
				unit = null;
				unitJiaGe = null;
			};

			@Override
			protected String doInBackground(String... params) {
				try {
					String sql = "";
					// The first query reads the dish's own default unit and price. It goes into
					// the LinkedHashMap first, so it becomes the first button.
					sql += String.format("SELECT %s\n", getFiledByLan("MoRenDanWei"));
					sql += "       ,JiaGe\n";
					sql += "FROM CaiPing\n";
					sql += String.format("WHERE PID = %d\n", foodPID);

					SpringEx.CursorEx ds = executeSqlRetObj(sql);
					if (ds != null) {
						units.put(ds.getString(0), ds.getBigDecimal(1));
					}

					sql = "";
					sql += String.format("SELECT %s\n", getFiledByLan("dwjg.DanWeiMing"));
					sql += "       ,dwjg.JiaGe\n";
					sql += "FROM CPDanWeiJiaGe dwjg\n";
					sql += "INNER JOIN CaiPing cp ON dwjg.CaiP = cp.PID\n";
					sql += String.format("WHERE cp.PID = %d\n", foodPID);

					// Extra units come from CPDanWeiJiaGe. If a name equals one already in the
					// map, its price is replaced but the LinkedHashMap keeps its original
					// position.
					List<SpringEx.CursorEx> dlCaiPing = executeSqlRetList(sql);
					for (SpringEx.CursorEx ds1 : dlCaiPing) {
						units.put(ds1.getString(0), ds1.getBigDecimal(1));
					}
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the UI thread after the query, so touching views and the shared lists is
				// done here rather than in doInBackground.
				GridLayoutScroll layout = new GridLayoutScroll(1, 4);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				unitBtns.clear();
				unitNames.clear();
				unitJiaGes.clear();

				for(String unitName : units.keySet()){
					// This local shadows the unitJiaGe field; the field itself is set only through
					// reflashUnitView or a Unit click.
					BigDecimal unitJiaGe = units.get(unitName);
					ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_tbl_empty,
							R.drawable.tbl_mgr_tbl_empty);
					btn.setOnClickListener(new Unit(unitName, unitJiaGe));
					btn.setText(unitName);
					btn.setTextColor(Color.BLACK);
					btn.setTextSize(getComFontSize());

					layout.add(btn);

					unitNames.add(unitName);
					unitBtns.add(btn);
					unitJiaGes.add(unitJiaGe);
				}

				layout.doLayout(unitView);

				reflashUnitView();
			};
		}.execute("");
	}

	/**
	 * Sets the checked image on the button whose name equals unit and the empty image on the rest.
	 * If unit is null, the first name becomes the unit. Example: with units A=20 and B=12 and unit
	 * null, unit becomes A, unitJiaGe becomes 20, and only A is checked. A unit name not in the
	 * list leaves every button unchecked.
	 */
	private void reflashUnitView() {
		for (int i = 0; i < unitNames.size(); i++) {
			String name = unitNames.get(i);
			ImageButtonEx btn = unitBtns.get(i);

			if(unit == null) {
				unit = name;
				unitJiaGe = unitJiaGes.get(i);
			}

			if (name.equals(unit))
				btn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
			else
				btn.setImg(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
		}
	}

	@Override
	public View crtContentView() {
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);
		// The values passed to add and addGlue rise from 45 to 621. Each call marks where its slot
		// ends, so resizing one section means shifting every later value too.
		layout.add(crtTitleView(), 45);
		layout.addGlue(65);
		layout.add(crtInputView(), 295);
		layout.addGlue(300);
		layout.add(crtUnitView(), 355);
		layout.addGlue(360);
		layout.add(crtBtnView(), 610);
		layout.addGlue(621);

		LinearLayout ll = new LinearLayout(getContext());
		ll.setBackgroundResource(R.drawable.add_shou_xie_cai_bg);
		layout.doLayout(ll);

		return ll;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		Message msg = mHandler.obtainMessage();
		mHandler.sendMessage(msg);
	}

	private class Commit extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			// Each check returns early and leaves the dialog open, so changed keeps its earlier
			// value until input passes.
			if (isEmpty(edFoodName)) {
				showMsgDlg(getStrVal("Comm.qnsrcpmc", "请您输入菜品名称，谢谢！"));
				edFoodName.requestFocus();
				return;
			}
			foodName = edFoodName.getText().toString();

			try {
				// Empty or non-numeric text makes Double.valueOf throw. BigDecimal.valueOf uses
				// the double's string form, so "12.5" gives 12.5 and "12" gives 12.0.
				price = BigDecimal.valueOf(Double.valueOf(edPrice.getText().toString()));
			} catch (Exception e) {
				showMsgDlg(getStrVal("Comm.qnsrzqdjg", "请您输入正确的价格，谢谢！"));
				edPrice.selectAll();
				edPrice.requestFocus();
				return;
			}

			try {
				amount = BigDecimal.valueOf(Double.valueOf(edAmount.getText().toString()));
			} catch (Exception e) {
				showMsgDlg(getStrVal("Comm.qnsrzqdsl", "请您输入正确的数量，谢谢！"));
				edAmount.selectAll();
				edAmount.requestFocus();
				return;
			}

			changed = true;
			dismiss();
		}
	}

	private class Cancel extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			changed = false;
			dismiss();
		}
	}

	// 选中
	private class Select extends OnClickListenerEx {

		EditText et;

		public Select(EditText et) {
			this.et = et;
		}

		@Override
		public void onClickEx(View v) {
			// A disabled field is left alone, so focus does not move to it.
			if (!et.isEnabled())
				return;

			et.selectAll();
			et.requestFocus();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The unit query runs asynchronously, so the fields below are filled before the unit
		// buttons exist.
		rebulidUnitView();

		edFoodName.setText(foodName);
		// Calling doubleValue means price must have been set before show(); a null price fails
		// here.
		edPrice.setText(cvtDouble(price.doubleValue()));
		// The quantity is reset to 1 every time the dialog starts, whatever setAmount stored.
		edAmount.setText("1");

		edFoodName.selectAll();
		edFoodName.requestFocus();
	}

	private Handler mHandler;

	// Blocks in a nested message loop until dismiss() posts a message that breaks out of it
	@Override
	public void show() {
		// The Handler binds to the calling thread's Looper, so dismiss() must run on that same
		// thread for the message to reach this loop.
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				throw new RuntimeException();
			};
		};

		super.show();

		try {
			// The loop blocks until a handler throws. Any RuntimeException from any message
			// handled inside it, not only the dismiss message, is caught here and ends the wait.
			Looper.loop();
		} catch (RuntimeException e) {
		}
	}

	/**
	 * Reflects the entered quantity only after a successful Commit; otherwise it is whatever
	 * setAmount stored.
	 */
	public BigDecimal getAmount() {
		return amount;
	}

	/**
	 * null if show() returned without Commit or Cancel running, true after Commit, false after
	 * Cancel.
	 */
	public Boolean getChanged() {
		return changed;
	}

	public String getFoodName() {
		return foodName;
	}

	public Integer getFoodPID() {
		return foodPID;
	}

	public BigDecimal getPrice() {
		return price;
	}

	/**
	 * Can stay null when the unit query found no rows.
	 */
	public String getUnit() {
		return unit;
	}

	public BigDecimal getUnitJiaGe() {
		return unitJiaGe;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setChanged(Boolean changed) {
		this.changed = changed;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public void setFoodPID(Integer foodPID) {
		this.foodPID = foodPID;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUnitJiaGe(BigDecimal unitJiaGe) {
		this.unitJiaGe = unitJiaGe;
	}
}

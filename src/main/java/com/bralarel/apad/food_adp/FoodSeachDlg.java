/*
 * Builds a search dialog over CaiPing rows, with a title bar holding a finish button, a text field
 * with a search button, and a results area. Each edit to the field, each tap on the search button
 * and each start of the dialog calls reflash. reflash reads the field on the UI thread, runs a
 * query in the background, then rebuilds the results area on the UI thread with up to ten FoodRow
 * views. Each row gets this dialog as its owner. Closing the dialog asks the FoodDlg given through
 * setFoodDlg to refresh its sum, so setFoodDlg must be called before the dialog closes.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.apad.view.FoodDlg;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.layoutEx.FrameLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.spring.SpringEx;

import java.util.List;
import java.util.Vector;

public class FoodSeachDlg extends DlgBase {
    /**
     * Created in crtInputView, so onStart and reflash only work after crtContentView has built the
     * body.
     */
    private EditText tvInput;
    private FoodDlg foodDlg;
		
    public FoodSeachDlg(Context context) {
	// The 731 by 1111 size is the space the layout offsets below use: horizontal rows end at 731
	// and the vertical stack in crtContentView ends at 1111.
	super(context, 731, 1111);
    }
    
    /**
     * Returns the strip holding the finish button, nested in a horizontal layout inside a vertical
     * one; a tap goes through Done and dismisses the dialog.
     */
    private View crtBtnView() {
	ImageButtonEx btn = 
	    new ImageButtonEx(getContext(), 
			      R.drawable.bill_mgr_jixi_diancai_up, 
			      R.drawable.bill_mgr_jixi_diancai_down);
        btn.setText(getStrVal("Comm.wcdc", "完成点菜"));
	spring.setAttr(btn, getComFontSize(), -1, Gravity.CENTER);
	btn.setOnClickListener(new Done());
	
	AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
	layout.addGlue(15);
	layout.add(btn, 150);
	layout.addGlue(731);
		
        LinearLayout rtLayout = new LinearLayout(getContext());
	layout.doLayout(rtLayout);
	
	AbsoluteLayoutEx layout2 = new AbsoluteLayoutEx();
	layout2.setOrientation(LinearLayout.VERTICAL);
	layout2.addGlue(10);
	layout2.add(rtLayout, 64);
	layout2.addGlue(71);
	
	LinearLayout rtLayout2 = new LinearLayout(getContext());
	layout2.doLayout(rtLayout2);
	return rtLayout2;
    }
    
    private View crtTitleView() {
	TextView lbl = new ConvertingTextView(getContext());
	lbl.setText(getStrVal("FoodSeachDlg.cpss", "菜品搜索"));
	spring.setAttr(lbl, FontSizeMgr.foodSuperType_size, 
		       Color.BLACK, Gravity.CENTER);
		
	FrameLayoutEx layout = new FrameLayoutEx();
	layout.add(lbl);
	// The label and the button strip go into the same frame, so the finish button shares the title
	// area instead of sitting in its own row.
	layout.add(crtBtnView());
		
        RelativeLayout rtLayout = new RelativeLayout(getContext());
	layout.doLayout(rtLayout);
	return rtLayout;
    }
    
    private View crtInputView() {
	tvInput = new EditText(getContext());
	// Dropping the background removes the platform's default field frame, so the dialog's own
	// background image shows behind the text.
	tvInput.setBackgroundDrawable(null);
	tvInput.setTextSize(getComFontSize());
	tvInput.setTextColor(Color.BLACK);
	tvInput.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	tvInput.addTextChangedListener(new TextWatcher(){

		public void afterTextChanged(Editable s) {
		    // A new search runs after every change, so results follow the typing; the search
		    // button does the same on demand.
		    reflash();
		}

		public void beforeTextChanged(CharSequence s, int start,
					      int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start,
					  int before, int count) {
		}  
	    });
		
	ImageButtonEx btnSearch = 
	    new ImageButtonEx(getContext(), 
			      R.drawable.food_search_btn_up, 
			      R.drawable.food_search_btn_down);
	btnSearch.setOnClickListener(new Search());
		
	AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
	layout.addGlue(5);
	layout.add(tvInput, 650);
	layout.add(btnSearch, 720);
	layout.addGlue(731);
		
        LinearLayout rtLayout = new LinearLayout(getContext());
	layout.doLayout(rtLayout);
	return rtLayout;
    }
    
    /**
     * Each call starts a new AsyncTask: onPreExecute captures the field text, doInBackground
     * builds and runs the query, and onPostExecute lays out the rows into foodView. The argument
     * passed to execute is never read.
     */
    private void reflash() {	
	new AsyncTask<String, String, String>() {
		String strInput;
		// Starts empty, so an empty query and a failed query both end with nothing to show.
		List<SpringEx.CursorEx> foodInfos = new Vector<SpringEx.CursorEx>();

		@Override
		protected String doInBackground(String... params) {
		    // Empty input skips the database, and onPostExecute then lays out a grid with no rows.
		    if(!strInput.equals("")) {
			String lanSql = getFiledByLan("cp.CaiPingName");
			// escape quotes so the input stays inside the SQL string literals
			String keyword = strInput.replace("'", "''");
				
			String sql = "";
			sql += "SELECT cp.PID cpPid\n";
			sql += "       ,cp.CaiPingID\n";
			sql += "       ,cp.CaiPingName\n";
			sql += "       ,cp.CaiPingName2\n";
			sql += "       ,cp.CaiPingName3\n";
			sql += "       ,cp.JiaGe\n";
			// Largest Price per Cai in MN_CaiPinAndMember, or 0 when cp has no row there.
			sql += "       ,IFNULL(t.jg,0) hyjg\n";
			sql += "       ,cp.MoRenDanWei\n";
			sql += "       ,cp.JianJie\n";
			sql += "       ,page.PID pagePid\n";
			sql += "       ,IFNULL(cp.CanModName,0) CanModName\n";
			sql += "       ,IFNULL(cp.ShiJia,0) ShiJia\n";
			sql += "       ,food.PID foodPid\n";
			sql += "       ,cp.MoRenDanWei2\n";
			sql += "       ,cp.MoRenDanWei3\n";
			sql += "       ,cp.JianJie2\n";
			sql += "       ,cp.JianJie3\n";
			sql += "FROM CaiPing cp\n";
			sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			sql += "INNER JOIN WL_Food food ON cp.PID = food.CaiP\n";
			sql += "INNER JOIN WL_FoodPage page ON food.FoodPage = page.PID\n";
			sql += "LEFT JOIN (SELECT Cai\n";
			sql += "                  ,MAX(Price) jg\n";
			sql += "           FROM MN_CaiPinAndMember\n";
			sql += "           GROUP BY Cai) t ON t.Cai = cp.PID\n";
			// In the format string %% gives a literal %. PingYing and the language column match
			// the keyword anywhere, while FuZhuID and CaiPingID match only as a prefix. For
			// example, keyword ab gives '%ab%' and 'ab%'.
			sql += String.format("WHERE (cp.PingYing LIKE '%%%s%%'\n", keyword);
			sql += String.format("      OR cp.FuZhuID LIKE '%s%%'\n", keyword);
			sql += String.format("      OR cp.CaiPingID LIKE '%s%%'\n",keyword);
			sql += String.format("      OR %s LIKE '%%%s%%')\n",lanSql,keyword);
			// IFNULL counts a NULL flag as 0, so only rows whose YinCan or category Hide is
			// exactly 1 are dropped.
			sql += "      AND IFNULL(cp.YinCan, 0) <> 1\n";
			sql += "      AND IFNULL(xl.Hide, 0) <> 1\n";
			sql += "      AND IFNULL(dl.Hide, 0) <> 1\n";
			sql += "ORDER BY cp.CaiPingID ASC\n";
			    
			// Failures are only logged and foodInfos keeps its empty list, so the user sees no
			// rows and no error.
			try {
			    foodInfos = executeSqlRetList(sql);
			}catch(Exception e) {
			    ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
		    }
		    return null;
		}

		@Override
		protected void onPostExecute(String result) {
		    GridLayoutScroll layout = new GridLayoutScroll(6, 1);
		    layout.setOrientation(LinearLayout.VERTICAL);
		    // At most ten matches are shown however many come back. For example, 14 rows gives
		    // min(10, 14) = 10 FoodRow views in the 6 by 1 scrolling grid.
		    int min = Math.min(10, foodInfos.size());
		    for(int i=0; i<min; i++) {
			SpringEx.CursorEx info = foodInfos.get(i);
			// Each row gets a one-element list because a FoodRow shows exactly one food, as
			// getFoodNum states.
			List<SpringEx.CursorEx> infoList = new Vector<SpringEx.CursorEx>();
			infoList.add(info);
			FoodPageBase page = new FoodRow(getContext());
			page.setFoodsInfo(infoList);
			page.setFoodDlg(FoodSeachDlg.this);
			page.init();
			layout.add(page);
		    }
		    layout.doLayout(foodView);
		}

		@Override
		protected void onPreExecute() {
		    // Read here on the UI thread because the EditText must not be touched from
		    // doInBackground.
		    strInput = tvInput.getText().toString();
		}
	    }.execute("");
    }
      
    /**
     * Shared no-op listener that FoodRow puts on the image and the name, so tapping either in a
     * search row does nothing.
     */
    private OnClickListenerEx doNothing = new OnClickListenerEx() {
	    @Override
		public void onClickEx(View v) {
	    }
	};
    
    /**
     * Result row for one FoodAdp. Left to right it shows image, name, price with unit, minus
     * button, plus button and current sum, with a separator line below.
     */
    private class FoodRow extends FoodPageBase {
	FoodAdp foodAdp;
		
	public FoodRow(Context context) {
	    super(context);
	}
		
	@Override
	    public Integer getFoodNum() {
	    return 1;
	}
		
	@Override
	    protected void layoutFoodAdps() {
	    // With no adapter the row stays empty.
	    if(!foodAdps.isEmpty()) {
		foodAdp = foodAdps.get(0);
		foodAdp.getImg().setOnClickListener(doNothing);
		foodAdp.getTvName().setOnClickListener(doNothing);
				
		BorderLayout layout = new BorderLayout();
		layout.add(foodAdp.getTvPrice(), BorderLayout.POSTION.WEST);
		layout.add(foodAdp.getTvUnit(), BorderLayout.POSTION.CENTER);
		LinearLayout rtLayout = new LinearLayout(getContext());
		layout.doLayout(rtLayout);
		spring.setAttr(foodAdp.getTvPrice(), FoodSeachDlg.this.getComFontSize(), 
			       Color.BLACK, Gravity.CENTER);
		spring.setAttr(foodAdp.getTvUnit(), FoodSeachDlg.this.getComFontSize(), 
			       Color.BLACK, Gravity.CENTER|Gravity.LEFT);
				
		GridLayoutEx layout2 = new GridLayoutEx(3, 1);
		layout2.add(new LinearLayout(getContext()));
		layout2.add(foodAdp.getBtnSub());
		layout2.add(new LinearLayout(getContext()));
		LinearLayout rtLayout2 = new LinearLayout(getContext());
		layout2.doLayout(rtLayout2);
		spring.setAttr(foodAdp.getBtnSub(), FoodSeachDlg.this.getComFontSize(), 
			       Color.WHITE, Gravity.CENTER);
					
		layout2.add(new LinearLayout(getContext()));
		layout2.add(foodAdp.getBtnAdd());
		layout2.add(new LinearLayout(getContext()));
		LinearLayout rtLayout3 = new LinearLayout(getContext());
		layout2.doLayout(rtLayout3);
		spring.setAttr(foodAdp.getBtnAdd(), FoodSeachDlg.this.getComFontSize(), 
			       Color.WHITE, Gravity.CENTER);
					
		spring.setAttr(foodAdp.getTvName(), FoodSeachDlg.this.getComFontSize(), 
			       Color.BLACK, Gravity.CENTER|Gravity.LEFT);
		spring.setAttr(foodAdp.getTvCurrSum(), FoodSeachDlg.this.getComFontSize(), 
			       Color.BLACK, Gravity.CENTER);
				
		// Horizontal offsets in this row rise to 731, the dialog width, with a small glue gap
		// between the minus and plus cells.
		AbsoluteLayoutEx layout3 = new AbsoluteLayoutEx();
		layout3.setOrientation(LinearLayout.HORIZONTAL);
		layout3.addGlue(5); 
		layout3.add(foodAdp.getImg(), 130);
		layout3.add(foodAdp.getTvName(), 400);
		layout3.add(rtLayout, 550);
		layout3.add(rtLayout2, 610);
		layout3.addGlue(620);
		layout3.add(rtLayout3, 680);
		layout3.add(foodAdp.getTvCurrSum(), 731);
		LinearLayout rtLayout4 = new LinearLayout(getContext());
		layout3.doLayout(rtLayout4);
				
		LinearLayout rtLayout5 = new LinearLayout(getContext());
		// Separator line placed in the south slot, under the row content.
		rtLayout5.setBackgroundResource(R.drawable.bill_mgr_line);
		layout.add(rtLayout4, BorderLayout.POSTION.CENTER);
		layout.add(rtLayout5, BorderLayout.POSTION.SOUTH);
		layout.doLayout(this);
	    }
	}
    }
    
    private class Done extends OnClickListenerEx {
	@Override
	    public void onClickEx(View v) {
	    // Goes through the overridden dismiss, so closing with this button also refreshes the
	    // parent's sum.
	    dismiss();
	}
    }
  
    private class Search extends OnClickListenerEx {
	@Override
	    public void onClickEx(View v) {
	    reflash();
	}
    }
    
    /**
     * Each finished search lays out its result rows into this same container.
     */
    private LinearLayout foodView;
    private View crtFoodView() {
	foodView = new LinearLayout(getContext());
	return foodView;
    }
	
    @Override
	public View crtContentView() {
	AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
	layout.setOrientation(LinearLayout.VERTICAL);
	layout.add(crtTitleView(), 65);
	layout.add(crtInputView(), 120);
	layout.addGlue(125);
	layout.add(crtFoodView(), 1040);
	layout.addGlue(1111);
		
	LinearLayout rtLayout = new LinearLayout(getContext());
	rtLayout.setBackgroundResource(R.drawable.food_search_bg);
	layout.doLayout(rtLayout);
	return rtLayout;
    }
    
    @Override
	public void dismiss() {
	super.dismiss();
	// Runs after super.dismiss, so every way of closing updates the parent's sum.
	foodDlg.reflashSum();
    }
    
    @Override
	protected void onStart() {
	super.onStart();
		
	// Each time the dialog is shown the field is cleared, so the list is rebuilt for an empty
	// query and starts with no rows.
	tvInput.setText("");
	reflash();
    }

    public void setFoodDlg(FoodDlg foodDlg) {
	this.foodDlg = foodDlg;
    }
}

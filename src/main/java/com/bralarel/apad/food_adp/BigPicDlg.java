/*
 * Full-screen pager dialog that shows one food per page and starts at the food whose id was given
 * through setWlFoodPid. onStart runs a background query over all visible foods in menu order. Back
 * on the UI thread it swaps in the rows, attaches ViewPagerAdapter and OnPageChangeListenerEx, and
 * jumps to the matching row. Each page selection stores that row's page id in pagePid. dismiss
 * then hands that id to the calling FoodDlg, or asks it to refresh counts when no page was ever
 * selected. setWlFoodPid must be called before the dialog starts, because the start-up lookup
 * compares against it.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.view.FoodDlg;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.spring.SpringEx.CursorEx;

import java.util.List;
import java.util.Vector;

/**
 * 大图查看
 */
public class BigPicDlg extends DlgBase {

    /**
     * 左右滑动切页ViewPager&Adp
     */
    private class ViewPagerAdapter extends PagerAdapter {

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    long bgRemoveView = System.currentTimeMillis();// 记录开始时间
	    // The cast holds because instantiateItem adds Page_BigPic pages, which FoodPageMaker also
	    // returns as FoodPageBase.
	    container.removeView((FoodPageBase) object);
	    long endRemoveView = System.currentTimeMillis() - bgRemoveView;// 记录结束时间

	}

	@Override
	public int getCount() {
	    // The page count equals the row count, so an empty or failed query gives a pager with no
	    // pages.
	    return foodInPages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	    long bgAdd = System.currentTimeMillis();// 记录开始时间
	    LinearLayout view;
	    List<CursorEx> foodInPage = new Vector<CursorEx>();
	    // Each page receives a one-element list holding only the row at its position, so every
	    // Page_BigPic shows exactly one food.
	    if (position < foodInPages.size()) {
		foodInPage.add(foodInPages.get(position));
		Page_BigPic page = new Page_BigPic(getContext());
		page.setFoodsInfo(foodInPage);
		page.setFoodDlg(BigPicDlg.this);
		// init must come after setFoodsInfo, because FoodPageBase.init builds its FoodAdp from
		// foodsInfo, here min(getFoodNum(), 1) of them.
		page.init();
		container.addView(page);
		
		view = page;
		long createViewTime = System.currentTimeMillis() - bgAdd;// 记录结束时间
	    } else {
	        // 生成空页面
		LinearLayout lay = new LinearLayout(getContext());
		view = lay;
	    }
	    // The returned object is the view itself, which is why isViewFromObject can use a plain
	    // identity check.
	    return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
	    return view == obj;
	}

    }

    /**
     * 点击取消时关闭对话框
     */
    private class Cancel extends OnClickListenerEx {

	@Override
	public void onClickEx(View v) {
	    // This goes through the overridden dismiss below, so the sound and the caller refresh also
	    // run.
	    dismiss();
	}

    }

    private class OnPageChangeListenerEx implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
	    // Column 9 of the query is page.PID (cpPid is 0, foodPid is 12). Selecting the row at
	    // position 3 therefore sets pagePid to that row's page id, which dismiss later passes to
	    // setCurPage.
	    CursorEx ce = foodInPages.get(position);
	    pagePid = ce.getInt(9);

	    playMic(R.raw.fanye, "fanye.mp3");
	}
    };

    /**
     * 翻页后当前菜品所在页面的PID
     */
    private Integer pagePid = null;
    /**
     * 菜品所在页面
     */
    private List<CursorEx> foodInPages = new Vector<CursorEx>();
    /**
     * 主view传来的foodDlg
     */
    private DlgBase foodDlg;
    /**
     * 出现的图片的页码对应的菜品序号
     */
    private Integer WlFoodPid;
    /**
     * 展示图片的view
     */
    private ViewPager viewForImage;

    /**
     * 构造函数
     * 
     * @param context
     */
    public BigPicDlg(Context context) {
	super(context);
    }

    /**
     * 创建整个image
     * 
     * @return
     */
    private View crtPicView() {
	// 大图
	viewForImage = new ViewPager(getContext());

	return viewForImage;
    }

    @Override
    public View crtContentView() {
	AbsoluteLayoutEx layoutEx = new AbsoluteLayoutEx();
	layoutEx.setOrientation(LinearLayout.VERTICAL);

	View pc = crtPicView();
	// The pager is added with the summed value 1280 (256 + 211 + 813), and doLayout then places it
	// into the background layout ly.
	layoutEx.add(pc, 256 + 211 + 813);

	LinearLayout ly = new LinearLayout(getContext());
	ly.setBackgroundResource(R.drawable.big_pic_dlg_bg);

	layoutEx.doLayout(ly);

	return ly;
    }

    @Override
    public void dismiss() {
	super.dismiss();
	playMic(R.raw.food_sub, "food_sub.mp3");
	// pagePid stays null until onPageSelected fires. A caller that is not a FoodDlg, or is null,
	// gets no callback either way.
	if (pagePid == null) {// 没有翻页过则刷新子dlg的菜品份数
	    if (foodDlg instanceof FoodDlg) {
		((FoodDlg) foodDlg).reflashSum();
	    }
	} else {
	    if (foodDlg instanceof FoodDlg) {
		((FoodDlg) foodDlg).setCurPage(pagePid);
	    }
	}
    }

    public Integer getWlFoodPid() {
	return WlFoodPid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// A back press and an outside touch both close the dialog through the dismiss override above.
	this.setCancelable(true);
	this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
	super.onStart();
	// The query runs off the UI thread. curIdx and foodInPagesTmp live on the task, so foodInPages
	// is replaced only in onPostExecute on the UI thread.
	AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
	    private Integer curIdx;
	    private List<CursorEx> foodInPagesTmp;

	    /**
	     * 取所有菜品
	     */
	    private void getFoods() {
		try {
		    String sql = "";
		    sql += "SELECT cp.PID cpPid\n";
		    sql += "       ,cp.CaiPingID\n";
		    sql += "       ,cp.CaiPingName\n";
		    sql += "       ,cp.CaiPingName2\n";
		    sql += "       ,cp.CaiPingName3\n";
		    sql += "       ,cp.JiaGe\n";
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
		    sql += "INNER JOIN WL_Food food ON cp.PID = food.CaiP\n";
		    sql += "INNER JOIN WL_FoodPage page ON food.FoodPage = page.PID\n";

		    sql += "INNER JOIN WL_FoodType ft ON page.FoodType = ft.PID\n";
		    sql += "INNER JOIN WL_FoodSuperType fst ON ft.FoodSuperType = fst.PID\n";
		    sql += "LEFT JOIN (SELECT Cai\n";
		    sql += "                  ,MAX(Price) jg\n";
		    sql += "           FROM MN_CaiPinAndMember\n";
		    sql += "           GROUP BY Cai) t ON t.Cai = cp.PID\n";
		    sql += "WHERE IFNULL(fst.Hide,0) = 0\n";
		    sql += "      AND IFNULL(ft.Hide,0) = 0\n";
		    // Rows sort by super type, then type, then page, then food, each by ShowOrder
		    // descending and then PID ascending, so swiping follows menu order.
		    sql += "ORDER BY fst.ShowOrder DESC, fst.PID ASC\n";
		    sql += "         ,ft.ShowOrder DESC, ft.PID ASC\n";
		    sql += "         ,page.ShowOrder DESC, page.PID ASC\n";
		    sql += "         ,food.ShowOrder DESC,food.PID ASC\n";
		    foodInPagesTmp = executeSqlRetList(sql);

		    // 取到当前序号
		    for (int i = 0; i < foodInPagesTmp.size(); i++) {
			// Column 12 is food.PID. The first row whose food id equals WlFoodPid sets curIdx; a
			// match at row 5 gives curIdx 5. With no match, curIdx stays null and the pager opens
			// on the first page.
			Integer tmpPid = foodInPagesTmp.get(i).getInt(12);
			if (tmpPid.intValue() == WlFoodPid.intValue()) {
			    curIdx = i;
			    break;
			}
		    }

		} catch (Exception ex) {
		    ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
		    // Any exception, including a null WlFoodPid while rows exist, leaves an empty list, so
		    // the adapter reports zero pages.
		    foodInPagesTmp = new Vector<CursorEx>();
		}
	    }

	    @Override
	    protected String doInBackground(String... params) {

		getFoods();
		return null;
	    }

	    @Override
	    protected void onPostExecute(String result) {
		// 赋值
		foodInPages = foodInPagesTmp;
		viewForImage.setAdapter(new ViewPagerAdapter());
		// The listener is attached before setCurrentItem. Jumping to a nonzero index therefore
		// also fires onPageSelected, which sets pagePid and plays the page sound.
		viewForImage.setOnPageChangeListener(new OnPageChangeListenerEx());
		if (curIdx != null) {
		    viewForImage.setCurrentItem(curIdx);
		}
	    }
	};
	task.execute("");
    }

    public void setFoodDlg(DlgBase foodDlg) {
	this.foodDlg = foodDlg;
    }

    public void setWlFoodPid(Integer wlFoodPid) {
	this.WlFoodPid = wlFoodPid;
    }
}

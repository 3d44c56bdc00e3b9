/*
 * Abstract page view that turns a list of food rows into FoodAdp widgets. After setFoodsInfo and
 * setFoodDlg, init creates up to getFoodNum() adapters and lets the subclass place them through
 * layoutFoodAdps. It then reads ordered quantities from XiaoFeiCaiPing into an id-to-quantity map
 * and pushes that map into each adapter. reflash reapplies a newer map later, and
 * setOnTouchListener passes a listener on to every existing adapter.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.lib.spring.SpringEx;
import com.bralarel.lib.spring.SpringEx.CursorEx;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 继承自LinearLayout,非静态页面(有点击事件)的基类
 * 
 */
public abstract class FoodPageBase extends LinearLayout {

    /**
     * spring
     */
    protected SpringEx spring = SpringEx.getInstance(getContext());

    /**
     * 米黄色 [139,129,76]
     */
    protected int lightYellow = Color.rgb(139, 129, 76);

    /**
     * FoodAdp集合
     */
    protected List<FoodAdp> foodAdps = new Vector<FoodAdp>();

    /**
     * 可插入控件的开始横坐标
     */
    protected int startX = 25;
    /**
     * 可插入控件的开始纵坐标
     */
    protected int startY = 150;
    /**
     * 可插入控件的结束横坐标
     */
    protected int endX = 690;
    /**
     * 可插入控件的结束纵坐标
     */
    protected int endY = 1220;

    /**
     * 超类构造函数
     * 
     * @param context
     */
    public FoodPageBase(Context context) {
	super(context);

    }

    /**
     * 数据集
     */
    protected List<CursorEx> foodsInfo;

    /**
     * This is the owning dialog, which adapters reach through getFoodDlg. It is null until
     * setFoodDlg is called.
     */
    private DlgBase foodDlg;

    /**
     * 获取可放置的菜品数量 每个页面控件数目不同
     * 
     * @return 页面可放置的菜品数量
     */
    public abstract Integer getFoodNum();

    /**
     * 在数据集数量与getFoodNum()结果的较小值下在页面创建FoodAdp
     */
    private void crtFoodAdps() {
	Integer foodNum = getFoodNum();
	// With getFoodNum() 6 and 2 rows this creates 2 adapters; rows beyond getFoodNum() are
	// ignored. foodAdps is only appended to, never cleared.
	int adpNum = Math.min(foodNum, foodsInfo.size());
	for (int i = 0; i < adpNum; i++) {
	    CursorEx foodInfo = foodsInfo.get(i);
	    FoodAdp adp = new FoodAdp(getContext(), foodInfo);
	    adp.setFoodPage(this);// 设置FoodPage
	    foodAdps.add(adp);
	}
    }

    /**
     * 获取主dlg
     * 
     * @return
     */
    public DlgBase getFoodDlg() {
	return foodDlg;
    }

    /**
     * 在当前页面上生成控件
     */
    public void init() {
	// Because crtFoodAdps appends, calling init a second time adds another set of adapters to the
	// page.
	crtFoodAdps(); // 生成FoodAdp
	layoutFoodAdps();// 布局FoodAdp(对每个FoodAdp的布局)

	// 构造map,菜品ID->数量
	Map<String, BigDecimal> map = new HashMap<String, BigDecimal>();
	String sql = "";
	sql += "SELECT XiaFeiCaiPingID\n";
	sql += "       ,DianCaiShuLiang\n";
	sql += "FROM XiaoFeiCaiPing\n";
	List<CursorEx> xfcp = spring.executeSqlRetList(sql);
	// Keys are XiaFeiCaiPingID strings. When the same id appears in several rows, the last row's
	// quantity wins.
	for (CursorEx cr : xfcp) {
	    String calpd = cr.getString(0);
	    BigDecimal count = cr.getBigDecimal(1);
	    map.put(calpd, count);
	}

	// 初始化FoodAdp
	for (int i = 0; i < foodAdps.size(); i++) {
	    FoodAdp adp = foodAdps.get(i);
	    // Each adapter is initialised before it receives the quantity map.
	    adp.init();
	    adp.reflash(map);
	}
    }

    /**
     * 单个控件布局方法,由子类完成
     */
    protected abstract void layoutFoodAdps();

    /**
     * 把已点菜品显示在文本框上
     * 
     * @param map
     */
    public void reflash(Map<String, BigDecimal> map) {
	for (int i = 0; i < foodAdps.size(); i++) {
	    FoodAdp adp = foodAdps.get(i);
	    adp.reflash(map);
	}
    }

    /**
     * 适用于标签类、按钮类的TextView的设置方法
     * 
     * @param view
     *            需要设置的控件
     * @param textSize
     *            字体大小
     * @param align
     *            对齐方式
     * @param left
     *            控件距离左边距离（用于对齐）
     */
    public void setAttr(TextView view, float textSize, int align, int left) {
	spring.setAttr(view, textSize, align, left);
    }

    /**
     * 设置主dlg
     * 
     * @param foodDlg
     */
    public void setFoodDlg(DlgBase foodDlg) {
	this.foodDlg = foodDlg;

    }

    /**
     * 设置数据集
     * 
     * @param foodsInfo
     */
    public void setFoodsInfo(List<CursorEx> foodsInfo) {
	// A null list becomes an empty one, so crtFoodAdps creates no adapters instead of failing on
	// size().
	if (foodsInfo == null) {
	    foodsInfo = new Vector<CursorEx>();
	}
	this.foodsInfo = foodsInfo;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
	// The listener goes to the page first. Each adapter that already exists then re-runs init
	// before receiving it, while adapters created by a later init do not get it.
	super.setOnTouchListener(l);
	// 初始化FoodAdp
	for (int i = 0; i < foodAdps.size(); i++) {
	    FoodAdp adp = foodAdps.get(i);
	    adp.init();
	    adp.setOnTouchListener(l);
	}
    }
}

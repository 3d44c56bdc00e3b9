/*
 * Shows one dish from a CaiPing cursor row as lazily built views (picture with a sold-out mask and
 * a check mark, name, price, member price, unit, description, ordered count, +1 and −1 buttons)
 * and turns taps on them into changes to the bill's XiaoFeiCaiPing lines. The Add listener either
 * inserts a new line, after sold-out, package, handwritten, market-price and multi-unit checks, or
 * raises an existing line's quantity; Sub lowers it or deletes the line. After each change,
 * reflash re-reads the ordered quantity into currDianCaiSum and updates the count, check mark,
 * localized texts and the remaining-quantity tip taken from MainActivity.getIdMap(). setFoodPage
 * must be called before any click handler runs, because the bill id, dialogs and sounds all go
 * through the page's food dialog.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.bill.ModAmountDlg;
import com.bralarel.apad.common.CurrApplication;
import com.bralarel.apad.dianCai.AddShouXieCaiDlg;
import com.bralarel.apad.dianCai.ModFoodNameDlg;
import com.bralarel.apad.dianCai.TaoCanDlg;
import com.bralarel.apad.dianCai.ZuoFaDlg;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.ClickFilter;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.FrameLayoutEx;
import com.bralarel.lib.spring.SpringEx;
import com.bralarel.lib.spring.SpringEx.CursorEx;
import com.bralarel.lib.spring.StrResMgr;
import com.bralarel.lib.spring.StrResMgr.LanType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class FoodAdp {

    /**
     * Picture extensions tried in this order by getImgPath, so when both 12.jpg and 12.png exist
     * the jpg is shown.
     */
    public static List<String>       imgFmts = new Vector<String>();
    static {
        imgFmts.add("jpg");
        imgFmts.add("jpeg");
        imgFmts.add("png");
        imgFmts.add("bmp");
    }

    private Context                  context;

    private FoodPageBase             foodPage;
    /**
     * Dish row read by fixed column index: 0 is the CaiPing PID used in WHERE clauses, 1 the dish
     * id matched against XiaFeiCaiPingID, 2–4 names, 5 price, 6 member price, 7/13/14 units,
     * 8/15/16 descriptions, 10 and 11 the handwritten and market-price flags.
     */
    public CursorEx food;
    protected SpringEx               spring;

    private String                   foodId;
    /**
     * Ordered quantity from the last reflash; ShowBigPic uses it to choose between add and remove,
     * and getBtnAdd compares it with the quantity still on sale.
     */
    private BigDecimal               currDianCaiSum        = BigDecimal.ZERO;


    /**
     * Check-mark overlay, shown only while the ordered quantity is above zero.
     */
    private ImageView mImgViewSel;


    private RelativeLayout           imgContent;

    private ImageButtonEx            btnAdd;
    private ImageButtonEx            btnSub;
    private ImageView img;
    /**
     * Grey overlay, made visible by setGuQingTips when the server quantity is exactly zero.
     */
    private ImageView mImgViewMask;

    private TextView tvMemberPrice;
    private TextView tvMemberPriceLab;

    private TextView tvPrice;
    private TextView tvUnit;

    private TextView tvContent;

    private TextView tvCurrSum;
    private TextView tvGQTips;
    private TextView tvName;

    /**
     * Caches the dish id from column 1 once; the image lookup, the sold-out map and the unit query
     * use this cached value.
     */
    public FoodAdp(Context context, CursorEx food) {
        this.food = food;
        foodId = food.getString(1);
        spring = SpringEx.getInstance(context);
        this.context = context;
    }

    /**
     * Picks the unit column for the current language (7, 13 or 14) and falls back to the
     * first-language column 7 when the chosen one is null or empty, so a dish without a
     * translation still shows a unit.
     */
    private String getDanWei() {
        String rtn = null;
        switch (StrResMgr.getInstance(context).getLanType()) {
            case Lan1:
                rtn = food.getString(7);
                break;
            case Lan2:
                rtn = food.getString(13);
                break;
            case Lan3:
                rtn = food.getString(14);
                break;
            default:
                break;
        }
        if (null == rtn || rtn.equals("")) {
            rtn = food.getString(7);
        }
        return rtn;
    }

    /**
     * Returns at most one entry, keyed by dish id, holding the quantity from the single row
     * executeSqlRetObj returns; with no matching line the map is empty and reflash treats the
     * quantity as zero.
     */
    private Map<String, BigDecimal> getDianCaiInfo() {
        Map<String, BigDecimal> rtn = new HashMap<String, BigDecimal>();

        String s = "";
        s += "SELECT XiaFeiCaiPingID\n";
        s += "       ,DianCaiShuLiang\n";
        s += "FROM XiaoFeiCaiPing\n";
        s += String.format("WHERE XiaFeiCaiPingID = '%s'\n", food.getString(1));

        CursorEx curs = spring.executeSqlRetObj(s);
        if (curs != null) {
            rtn.put(curs.getString(0), curs.getBigDecimal(1));
        }

        return rtn;
    }

    private DlgBase getFoodDlg() {
        return getFoodPage().getFoodDlg();
    }

    /**
     * Same language fallback as getDanWei, using name columns 2, 3 and 4 with column 2 as the
     * default.
     */
    private String getFoodName() {
        String rtn = null;
        switch (StrResMgr.getInstance(context).getLanType()) {
            case Lan1:
                rtn = food.getString(2);
                break;
            case Lan2:
                rtn = food.getString(3);
                break;
            case Lan3:
                rtn = food.getString(4);
                break;
            default:
                break;
        }
        if (null == rtn || rtn.equals("")) {
            rtn = food.getString(2);
        }
        return rtn;
    }

    /**
     * Looks for "<root>/foods/<dishId>.<ext>" for each extension in imgFmts and returns the first
     * path that is an existing regular file, or null when there is none.
     */
    private String getImgPath() {
        String rootPath = String.format("%s/foods", CurrApplication.getRootPath());
        for (String imgFmt : imgFmts) {
            String rtn = String.format("%s/%s.%s", rootPath, foodId, imgFmt);
            File f = new File(rtn);
            if (f.exists() && f.isFile()) {
                return rtn;
            }
        }
        return null;
    }

    /**
     * Same language fallback as getDanWei, using description columns 8, 15 and 16 with column 8 as
     * the default.
     */
    private String getJianJie() {
        String rtn = null;
        switch (StrResMgr.getInstance(context).getLanType()) {
            case Lan1:
                rtn = food.getString(8);
                break;
            case Lan2:
                rtn = food.getString(15);
                break;
            case Lan3:
                rtn = food.getString(16);
                break;
            default:
                break;
        }
        if (null == rtn || rtn.equals("")) {
            rtn = food.getString(8);
        }
        return rtn;
    }

    /**
     * Rewrites the name, unit and description after a language switch; views not yet created are
     * skipped by setTvText.
     */
    private void reflashLan() {
        setTvText(tvName, getFoodName());
        setTvText(tvUnit, getDanWei());
        setTvText(tvContent, getJianJie());
    }

    /**
     * Deletes the whole order line whatever its quantity, recomputes the bill, plays the remove
     * sound and refreshes the count from the database.
     */
    private void removeXiaoFeiCai(Integer xfcpPid) {
        // 设置小费菜品被删除
        spring.delFoods(xfcpPid);
        // 小费单赋值
        spring.upgXiaoFeiDan(getBillPid());
        // 减菜提示音
        getFoodDlg().playMic(R.raw.food_sub, "sub_food.mp3");

        // 重新刷新
        reflash(getDianCaiInfo());
    }

    /**
     * Does nothing until both the mask and the tip view exist, which happens once getImg has run.
     */
    private void setGuQingTips() {
        if (mImgViewMask != null && tvGQTips != null) {
            Double guQing = null;
            try {
                JSONObject foodIdToShuLiangJSON = MainActivity.getIdMap();//可点菜数量
                if (foodIdToShuLiangJSON != null && foodIdToShuLiangJSON.has(foodId)) {
                    guQing =Double.valueOf(foodIdToShuLiangJSON.getDouble(foodId));
                }
            } catch (Exception e) {
                ErrorLogger.logError(e.getMessage());

            }

            // The mask is hidden first so that only a zero quantity brings it back; a dish missing
            // from the map, or a failed read, ends with an empty tip.
            mImgViewMask.setVisibility(View.INVISIBLE);
            if (guQing == null) {
                tvGQTips.setText("");
                return;
            }

            // Exactly zero left means sold out: the tip shows the sold-out text and the grey mask
            // covers the picture.
            if (guQing == 0) {
                tvGQTips.setText(getStrVal("FoodAdp.ysw", "已售完"));
                mImgViewMask.setVisibility(View.VISIBLE);
            }else {
                // A remaining quantity of 2.0 becomes "2.0" through Double.toString, then "2"
                // through subZeroAndDot, and is formatted together with the dish name.
                String guQingTips = getStrVal("FoodAdp.sy", "剩%s%s");
                tvGQTips.setText(String.format(guQingTips, subZeroAndDot(guQing.toString()), getFoodName()));
            }
        }
    }

    private void setOnTouchListener(View view, View.OnTouchListener listener) {
        if (view != null) {
            view.setOnTouchListener(listener);
        }
    }

    private void setTvText(TextView tv, String text) {
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * Strips trailing zeros and then a dangling dot, only when the string contains a dot after its
     * first character: "2.50" gives "2.5", "3.0" gives "3", and "10" stays "10".
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Called from FoodImgView once the view has a size; loads only when getImgPath finds a file,
     * keeps decoded bitmaps in memory but not on disk, and shows def_food_img if decoding fails.
     */
    private void upgImg(int w, int h) {
        String imgPath = getImgPath();
        if (imgPath != null) {
            String uri = String.format("file:///%s", imgPath);
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.def_food_img)
                                                                           .showImageOnFail(R.drawable.def_food_img)
                                                                           .resetViewBeforeLoading(true)
                                                                           .cacheOnDisc(false)
                                                                           .cacheInMemory(true)
                                                                           .imageScaleType(ImageScaleType.EXACTLY)
                                                                           .bitmapConfig(Bitmap.Config.RGB_565)
                                                                           .displayer(new FadeInBitmapDisplayer(300))
                                                                           .build();
            ImageLoader.getInstance().displayImage(uri, img, options);
        }
    }

    /**
     * A tap on the name goes to its own ShowBigPic instance, so it behaves like a tap on the
     * picture.
     */
    public TextView crtTvName() {
        TextView rtn = new ConvertingTextView(context);
        rtn.getPaint().setFakeBoldText(true); // 加粗
        rtn.setOnClickListener(new ShowBigPic());

        return rtn;
    }

    /**
     * Throws a NullPointerException if setFoodPage has not been called yet.
     */
    public Integer getBillPid() {
        return getFoodPage().getFoodDlg().getBillPid();
    }

    /**
     * The button is built once, but its click listener is chosen again on every call from the
     * current ordered quantity and the server's remaining quantity.
     */
    public ImageButtonEx getBtnAdd() {
        if (btnAdd == null) {
            btnAdd = new ImageButtonEx(context, R.drawable.food_adp_add_up, R.drawable.food_adp_add_down);
            btnAdd.setTextColor(Color.WHITE);
            btnAdd.setText("+1");
            

        }
        // Same lookup as setGuQingTips: null means the server sets no limit for this dish, and a
        // read error is only logged.
        Double guQing = null;
            try {
                JSONObject foodIdToShuLiangJSON = MainActivity.getIdMap();//可点菜数量
                if (foodIdToShuLiangJSON != null && foodIdToShuLiangJSON.has(foodId)) {
                    guQing =Double.valueOf(foodIdToShuLiangJSON.getDouble(foodId));
                }
            } catch (Exception e) {
                ErrorLogger.logError(e.getMessage());
            }

        

            // With 2 left and 2 already ordered, 2 + 1 > 2, so the button only shows the sold-out
            // message. reflash does not call this method, so the choice stays until getBtnAdd is
            // called again.
            if(guQing!=null&&currDianCaiSum.doubleValue()+1>guQing){//已经大于可售数量
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        foodPage.getFoodDlg().showMsgDlg(getStrVal("FoodAdp.cysw","该菜品已经售完\n请选择其它菜品！谢谢"),1000L);
                    }
                });
            }else{//可售数量足够
                btnAdd.setTextColor(Color.WHITE);
                btnAdd.setOnClickListener(new Add());
            }

        return btnAdd;
    }

    /**
     * Built once with a single Sub listener; unlike the add button, no quantity check is done
     * here.
     */
    public ImageButtonEx getBtnSub() {
        if (btnSub == null) {
            btnSub = new ImageButtonEx(context, R.drawable.food_adp_sub_up, R.drawable.food_adp_sub_down);
            btnSub.setOnClickListener(new Sub());
            btnSub.setTextColor(Color.WHITE);
            btnSub.setText("-1");
        }
        return btnSub;
    }

    /**
     * Builds a SQL expression for the configured language: "zf.CaiPingZuoFaName" becomes
     * "IFNULL(zf.CaiPingZuoFaName2, zf.CaiPingZuoFaName)" under Lan2, and stays unchanged under
     * Lan1.
     */
    public String getFiledByLan(String fieldName) {
        // The language comes from the LanType app setting rather than from StrResMgr; a stored
        // value that is not a LanType constant name makes valueOf throw IllegalArgumentException.
        LanType lt = LanType.valueOf(spring.getAppCfgPara("LanType", "Lan1"));
        switch (lt) {
            case Lan2:
                fieldName = String.format("IFNULL(%s2, %s)", fieldName, fieldName);
                break;
            case Lan3:
                fieldName = String.format("IFNULL(%s3, %s)", fieldName, fieldName);
                break;
            case Lan1:
            default:
                break;
        }

        return fieldName;
    }

    public FoodPageBase getFoodPage() {
        return foodPage;
    }

    /**
     * Built on the first call and reused afterwards; the picture loads later, once FoodImgView
     * receives a size.
     */
    public View getImg() {
        if (imgContent != null) {
            return imgContent;
        }
        
        imgContent = new RelativeLayout(context);

        img = new FoodImgView(context);
        img.setScaleType(ScaleType.CENTER_CROP);

        // Default tap behaviour for the container; setImgOnClickListener can replace it.
        imgContent.setOnClickListener(new ShowBigPic());

        mImgViewMask = new ImageView(context);
        mImgViewMask.setBackgroundColor(Color.argb(150, 200, 200, 200));
        mImgViewMask.setVisibility(View.INVISIBLE);

        mImgViewSel = new ImageView(context);
        mImgViewSel.setBackgroundColor(Color.argb(150, 200, 200, 200));
        mImgViewSel.setScaleType(ScaleType.CENTER_INSIDE);
        mImgViewSel.setImageResource(R.drawable.check);
        mImgViewSel.setVisibility(View.INVISIBLE);

        // 图片+ Mask+ 选中标记+ Tips
        FrameLayoutEx layout = new FrameLayoutEx();
        layout.add(img);
        layout.add(mImgViewMask);
        layout.add(mImgViewSel);
        // getTvGQTips is called here, so building the picture also creates the tip view that
        // setGuQingTips needs.
        layout.add(getTvGQTips());
        layout.doLayout(imgContent);

        return imgContent;
    }

    public String getStrVal(String key, String defaultValue) {
        return StrResMgr.getInstance(context).getStrVal(key, defaultValue);
    }

    /**
     * Created once and made scrollable, so a long description scrolls inside its box.
     */
    public TextView getTvContent() {
        if (tvContent == null) {
            tvContent = new ConvertingTextView(context);
            tvContent.setScrollBarStyle(1);
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        }
        return tvContent;
    }

    public TextView getTvCurrSum() {
        if (tvCurrSum == null) {
            tvCurrSum = new ConvertingTextView(context);
            tvCurrSum.setText("0");
        }
        return tvCurrSum;
    }

    /**
     * Red tip view over the picture; its starting text stays until the first reflash calls
     * setGuQingTips.
     */
    public TextView getTvGQTips() {
        if (tvGQTips != null) {
            return tvGQTips;
        }

        tvGQTips = new ConvertingTextView(context);
        spring.setAttr(tvGQTips, FontSizeMgr.foodSuperType_size, Color.RED, 0x55);
        tvGQTips.setText("剩余1份");

        return tvGQTips;
    }

    public TextView getTvMemberPrice() {
        if (tvMemberPrice == null) {
            tvMemberPrice = new ConvertingTextView(context);
        }
        return tvMemberPrice;
    }

    public TextView getTvMemberPriceLab() {
        if (tvMemberPriceLab == null) {
            tvMemberPriceLab = new ConvertingTextView(context);
            tvMemberPriceLab.setBackgroundResource(R.drawable.food_adp_hyj_bg);
        }
        return tvMemberPriceLab;
    }

    public TextView getTvName() {
        if (tvName == null) {
            tvName = crtTvName();
        }
        return tvName;
    }

    public TextView getTvPrice() {
        if (tvPrice == null) {
            tvPrice = new ConvertingTextView(context);
        }
        return tvPrice;
    }

    public TextView getTvUnit() {
        if (tvUnit == null) {
            tvUnit = new ConvertingTextView(context);
        }
        return tvUnit;
    }

    /**
     * Returns the PID of an order line for this dish, found by joining the line's dish id to
     * CaiPing through the dish PID in column 0, or null when the dish has no line.
     */
    public Integer getXfcpPid() {
        Integer rtn = null;

        String s = "";
        s += "SELECT xfcp.PID\n";
        s += "FROM XiaoFeiCaiPing xfcp\n";
        s += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        s += String.format("WHERE cp.PID = %d\n", food.getInt(0));
        CursorEx curs = spring.executeSqlRetObj(s);
        if (curs == null) {
            return null;
        }

        rtn = curs.getInt(0);
        return rtn;
    }

    /**
     * Fills the price and member price; text views not yet created are skipped, so this only has
     * an effect after the getters have built them.
     */
    public void init() {
        String yuanStr = getStrVal("FoodAdp.yuan", "元");
        setTvText(tvPrice, spring.cvtDouble(food.getDouble(5)) + yuanStr);

        BigDecimal hyjBL = food.getBigDecimal(6);
        // Assumes getTvMemberPriceLab has been called whenever getTvMemberPrice has, since the
        // label is used without a null check.
        if (tvMemberPrice != null) {
            // A member price of exactly zero hides both the label and the value instead of showing
            // "0".
            if (hyjBL.compareTo(BigDecimal.ZERO) == 0) {
                tvMemberPriceLab.setVisibility(View.GONE);
                tvMemberPrice.setVisibility(View.GONE);
            } else {
                String hyjStr = getStrVal("FoodAdp.hyj", "会员价：");
                tvMemberPriceLab.setText(hyjStr);
                tvMemberPrice.setText(spring.cvtDouble(hyjBL.doubleValue()));
            }
        }

    }

    public void reflasInner() {
        reflash(getDianCaiInfo());
    }

    /**
     * The quantity is looked up by dish id; a dish missing from the map counts as zero, which
     * hides the check mark.
     */
    public void reflash(Map<String, BigDecimal> dianCais) {
        BigDecimal shuLiang = dianCais.get(food.getString(1));
        if (shuLiang == null) {
            shuLiang = BigDecimal.ZERO;
        }
        // Stored even when no views exist yet, so the add and remove decisions still see the
        // latest quantity.
        currDianCaiSum = shuLiang;

        // tvCurrSum doubles as the sign that the views are built; without it only currDianCaiSum
        // changes.
        if (tvCurrSum != null) {
            tvCurrSum.setText(spring.cvtDouble(shuLiang.doubleValue()));
            // 点菜数量大于0时显示选中标记，否则隐藏
            setSelectedImgVisibility(shuLiang);
            reflashLan();
            // 更新估清显示
            setGuQingTips();
        }
    }

    public void setFoodPage(FoodPageBase foodPage) {
        this.foodPage = foodPage;
    }

    /**
     * Only views that already exist receive the listener, so call this after getImg; it replaces
     * the ShowBigPic listener set on the container.
     */
    public void setImgOnClickListener(View.OnClickListener listener) {
        if (imgContent != null) {
            imgContent.setOnClickListener(listener);
        }
        if (img != null) {
            img.setOnClickListener(listener);
        }
        if (mImgViewMask != null) {
            mImgViewMask.setOnClickListener(listener);
        }
    }

    /**
     * Covers only views created so far; a view built by its getter after this call gets no touch
     * listener.
     */
    public void setOnTouchListener(OnTouchListener listener) {
        setOnTouchListener(img, listener);
        setOnTouchListener(tvName, listener);
        setOnTouchListener(tvPrice, listener);
        setOnTouchListener(tvMemberPriceLab, listener);
        setOnTouchListener(tvMemberPrice, listener);
        setOnTouchListener(tvUnit, listener);
        setOnTouchListener(tvContent, listener);
        setOnTouchListener(tvCurrSum, listener);
        setOnTouchListener(btnAdd, listener);
        setOnTouchListener(btnSub, listener);
    }

    /**
     * Any quantity above zero, such as 0.5, shows the check mark; null or zero hides it.
     */
    public void setSelectedImgVisibility(BigDecimal dianCaiSum) {
        if (mImgViewSel != null) {
            if (dianCaiSum != null && dianCaiSum.doubleValue() > 0) {
                mImgViewSel.setVisibility(View.VISIBLE);
            } else {
                mImgViewSel.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 尺寸变化时加载图片
    private class FoodImgView extends ImageView {

        public FoodImgView(Context context) {
            super(context);
        }

        /**
         * Loads the picture only when the size has really changed and the width is not zero, so a
         * view with no size yet triggers no load, and every later resize loads it again.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
            super.onSizeChanged(w, h, oldWidth, oldHeight);
            if ((w != oldWidth || h != oldHeight) && w != 0) {
                upgImg(w, h);
            }
        }

    }

    // 大图单击
    public class ShowBigPic extends OnClickListenerEx {
        /**
         * A separate Add instance with its own lastClick, so taps on the picture are throttled
         * apart from the +1 button.
         */
        private Add add = new Add();

        /**
         * Opens the large picture for the id in column 12 and hands it the page's food dialog.
         */
        private void showBigPicDlg() {
            BigPicDlg dlg = new BigPicDlg(getTvContent().getContext());
            dlg.setWlFoodPid(food.getInt(12));
            dlg.setFoodDlg(foodPage.getFoodDlg());
            dlg.show();
        }

        /**
         * With the useDianCaiSelected setting off, a tap only opens the large picture.
         */
        @Override
        public void onClickEx(final View v) {
            Boolean canSale = QJCSInMemManager.getInstance().getBooleanInMem(ShopSettings.useDianCaiSelected, false, v.getContext());
            if (!canSale) {
                showBigPicDlg();
                return;
            }

            // A fast double tap opens the large picture; a single tap toggles the order: at zero
            // it adds one through Add, otherwise it removes the whole line.
            if (ClickFilter.isFastDoubleClick()) {
                showBigPicDlg();
            } else {
                if (currDianCaiSum.doubleValue() == 0) {
                    add.onClick(v);
                } else {
                    Integer xfcpPid = getXfcpPid();
                    if (xfcpPid != null) {
                        removeXiaoFeiCai(xfcpPid);
                    }
                }

            }

        }
    }

    // 减菜
    private class Sub implements OnClickListener {

        /**
         * Removes one unit from the dish line and scales its attached sub-lines by the same share.
         */
        @Override
        public void onClick(View v) {
            Integer xfcpPid = getXfcpPid();
            if (xfcpPid == null) {
                return;
            }

            String s = "";
            s += "SELECT DianCaiShuLiang\n";
            s += "FROM XiaoFeiCaiPing\n";
            s += String.format("WHERE PID = %d\n", xfcpPid);
            CursorEx xfcpCurs = spring.executeSqlRetObj(s);
            // A missing row changes nothing.
            if (xfcpCurs == null) {
                return;
            }
            // A quantity of 1 or less (compareTo does not return 1) removes the line entirely
            // instead of leaving a zero or negative quantity.
            if (xfcpCurs.getBigDecimal(0).compareTo(BigDecimal.ONE) != 1) {
                removeXiaoFeiCai(xfcpPid);
                return;
            }
            // 更新主菜
            s = "";
            s += "UPDATE XiaoFeiCaiPing\n";
            s += "SET DianCaiShuLiang = DianCaiShuLiang \n";
            s += String.format("                      - (DianCaiShuLiang / %s) \n", xfcpCurs.getBigDecimal(0).toString());
            s += String.format("WHERE PID = %d\n", xfcpPid);
            s += String.format("      OR MainCai = %d\n", xfcpPid);
            spring.executeUpdateSql(s);

            // 更新后台属性
            s = "";
            // Sub-lines are recomputed with the false flag before the main line, after the
            // quantity update, so the main line's recomputation sees updated sub-lines.
            s += "SELECT PID\n";
            s += "FROM XiaoFeiCaiPing\n";
            s += String.format("WHERE MainCai = %d\n", xfcpPid);
            List<CursorEx> subCais = spring.executeSqlRetList(s);
            for (CursorEx subCaiCurs : subCais) {
                spring.upgXiaoFeiCaiPing(subCaiCurs.getInt(0), false);
            }
            spring.upgXiaoFeiCaiPing(xfcpPid);

            // 减菜提示音
            getFoodDlg().playMic(R.raw.food_sub, "sub_food.mp3");

            // 重新刷新
            reflash(getDianCaiInfo());
        }

    }

    // 点菜
    private class Add implements OnClickListener {

        /**
         * Time of the last new-line insert, used to ignore a second insert within 1000 ms.
         */
        long lastClick = 0;

        /**
         * Raises an existing line by one unit; with the WLYiZhiTangChuZuoFa setting on, the
         * preparation-method dialog opens before the increment.
         */
        private void addAmount(Integer xfcpPid) {
            // 直接显示作法对话框
            Boolean WLBtSFXST = getFoodDlg().getBooleanInMem("WLYiZhiTangChuZuoFa", false);
            if (WLBtSFXST && needShowZuoFaDlg()) {
                ZuoFaDlg zfDlg = new ZuoFaDlg(tvName.getContext());
                zfDlg.setFoodAdp(FoodAdp.this);
                zfDlg.show();
            }

            String s = "";
            s += "SELECT DianCaiShuLiang\n";
            s += "FROM XiaoFeiCaiPing\n";
            s += String.format("WHERE PID = %d\n", xfcpPid);
            // Reads the main line's current quantity, used below as the divisor that gives each
            // row its per-unit share.
            BigDecimal dcsl = spring.executeSqlRetObj(s).getBigDecimal(0);

            // 更新主菜
            s = "";
            // The mirror of Sub: each row gains quantity/mainQuantity, so a main line at 2 with a
            // sub-line at 4 becomes 3 and 6.
            s += "UPDATE XiaoFeiCaiPing\n";
            s += "SET DianCaiShuLiang = DianCaiShuLiang \n";
            s += String.format("                      + (DianCaiShuLiang / %s) \n", dcsl.toString());
            s += String.format("WHERE PID = %d\n", xfcpPid);
            s += String.format("      OR MainCai = %d\n", xfcpPid);
            spring.executeUpdateSql(s);

            // 更新后台属性
            s = "";
            s += "SELECT PID\n";
            s += "FROM XiaoFeiCaiPing\n";
            s += String.format("WHERE MainCai = %d\n", xfcpPid);
            List<CursorEx> subCais = spring.executeSqlRetList(s);
            for (CursorEx subCaiCurs : subCais) {
                spring.upgXiaoFeiCaiPing(subCaiCurs.getInt(0), false);
            }
            spring.upgXiaoFeiCaiPing(xfcpPid);

            playMp3();

            // 重新刷新
            reflash(getDianCaiInfo());
        }

        /**
         * True when the dish has any CPDanWeiJiaGe unit-price rows, unless its AutoShowMulUnit is
         * 1; in that case newXfcp asks for amount and unit.
         */
        private Boolean hasMoreUnit() {
            String s = "";
            s += "\n";
            s += "SELECT COUNT(1)\n";
            s += "FROM CPDanWeiJiaGe cpdwjg\n";
            s += "INNER JOIN CaiPing cp ON cpdwjg.CaiP = cp.PID\n";
            s += String.format("WHERE IFNULL(cp.AutoShowMulUnit,0) <> 1 AND cp.CaiPingID = '%s'\n", foodId);
            CursorEx curs = spring.executeSqlRetObj(s);
            if (curs == null) {
                return false;
            }
            Integer amount = curs.getInt(0);
            return amount == 0 ? false : true;
        }

        /**
         * A server quantity of zero or the local CaiPing.GuQing flag marks the dish as sold out.
         * Only a flag value of 1 counts, and a missing dish counts as not sold out.
         */
        private Boolean isGuQing() {
            if (isGuQingFromServer()) {
                return true;
            }
            String s = "";
            s += "SELECT IFNULL(GuQing,0)\n";
            s += "FROM CaiPing\n";
            s += String.format("WHERE PID = %d\n", food.getInt(0));
            CursorEx curs = spring.executeSqlRetObj(s);
            if (curs == null) {
                return false;
            }
            return curs.getInt(0) == 1 ? true : false;
        }

        /**
         * A package is a dish that is MainCai in at least one MN_CaiAndSubCai row and SubCai in
         * none; a dish that is both counts as a plain dish.
         */
        private Boolean isTaoCan() {
            Integer cpPid = food.getInt(0);
            String s = "";
            s += "SELECT COUNT(1)\n";
            s += "FROM MN_CaiAndSubCai\n";
            s += String.format("WHERE MainCai = %d\n", cpPid);
            if (spring.executeSqlRetObj(s).getInt(0) == 0) {
                return false;
            }

            s = "";
            s += "SELECT COUNT(1)\n";
            s += "FROM MN_CaiAndSubCai\n";
            s += String.format("WHERE SubCai = %d\n", cpPid);
            Integer rPrice = spring.executeSqlRetObj(s).getInt(0);
            return rPrice > 0 ? false : true;
        }

        /**
         * Decides whether the preparation-method dialog opens: false when no method applies to the
         * dish, or when the dish, its small category or its big category has NoShowZuoFa set.
         */
        private Boolean needShowZuoFaDlg() {
            Boolean rtn = false;

            // 不显示本类作法
            Boolean NSBLZF = getFoodDlg().getBooleanInMem("BuXianShiBenLeiZuoFa", false);
            // With the BuXianShiBenLeiZuoFa setting on, only the three NoShowZuoFa flags decide
            // and the method rows are not looked up.
            if (NSBLZF) {
                return needShowZuoFaDlgEx();
            }

            // Collects methods attached to the dish itself, to its small category unless the dish
            // sets BuJiChengXLZF, and to its big category unless the dish or small category sets
            // BuJiChengDLZF.
            String s = "";
            s += "SELECT zf.PID\n";
            s += String.format("       ,%s\n", getFiledByLan("zf.CaiPingZuoFaName"));
            s += "       ,zf.JiaGe\n";
            s += "       ,CAST(CASE WHEN IFNULL(t.cpNoShowZuoFa,0) = 1 THEN 1\n";
            s += "             WHEN IFNULL(t.xlNoShowZuoFa ,0) = 1 THEN 1\n";
            s += "             ELSE IFNULL(t.dlNoShowZuoFa,0) END AS TINYINT) NoShowZuoFa\n";
            s += "FROM CaiPingZuofa zf\n";
            s += "INNER JOIN (SELECT cp.PID cpPid\n";
            s += "                  ,xl.PID xlPid\n";
            s += "                  ,dl.PID dlPid\n";
            s += "                  ,IFNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n";
            s += "                  ,IFNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n";
            s += "                  ,IFNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n";
            s += "                  ,IFNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n";
            s += "                  ,IFNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n";
            s += "                  ,IFNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n";
            s += "           FROM CaiPing cp \n";
            s += "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
            s += "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
            s += String.format("           WHERE cp.Pid = %d) t ON (t.cpPid = zf.CaiP \n", food.getInt(0));
            s += "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
            s += "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
            s += "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
            s += "ORDER BY zf.CaiP DESC\n";
            s += "         ,zf.CaiLei DESC\n";
            s += "         ,zf.CaiDaLei DESC\n";
            List<CursorEx> hasZuoFaList = spring.executeSqlRetList(s);
            if (hasZuoFaList.isEmpty()) {
                return false;
            }

            // NoShowZuoFa is computed from the single dish row in t, so every method row carries
            // the same value and any row set to 1 hides the dialog.
            for (CursorEx zuoFa : hasZuoFaList) {
                if (zuoFa.getBoolean(3)) {
                    return false;
                }
            }

            rtn = true;
            return rtn;
        }

        /**
         * Returns false when any of the three NoShowZuoFa flags is 1, or when the dish has no
         * small and big category to join.
         */
        private Boolean needShowZuoFaDlgEx() {
            String s = "";
            s += "SELECT IFNULL(dl.NoShowZuoFa,0) dlNoShow\n";
            s += "       ,IFNULL(xl.NoShowZuoFa,0) xlNoShow\n";
            s += "       ,IFNULL(cp.NoShowZuoFa,0) cpNoShow\n";
            s += "FROM CaiPing cp\n";
            s += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
            s += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
            s += String.format("WHERE cp.PID = %d\n", food.getInt(0));
            CursorEx caiXLDLRKCursor = spring.executeSqlRetObj(s);
            if (caiXLDLRKCursor == null) {
                return false;
            }

            return (caiXLDLRKCursor.getInt(0) == 1 || caiXLDLRKCursor.getInt(1) == 1 || caiXLDLRKCursor.getInt(2) == 1) ? false : true;
        }

        /**
         * Flow for a dish not yet on the bill: sold-out check, package redirect, one optional
         * input dialog, then the insert, method dialog, line recomputation, sound and refresh.
         */
        private void newXfcp() {

            // For a sold-out dish, the NotAllowOrderWhenSaleOut setting blocks the order with a
            // message; otherwise the user must confirm before going on.
            if (isGuQing()) {
                Boolean notAllowOrderWhenSaleOut = foodPage.getFoodDlg().getBooleanInMem("NotAllowOrderWhenSaleOut", false);
                if (notAllowOrderWhenSaleOut) {
                    String tips = String.format(getStrVal("FoodAdp.?yjgq", "【%s】已经售完！"), getFoodName());
                    foodPage.getFoodDlg().showMsgDlg(tips);
                    return;
                }

                String tips = String.format(getStrVal("FoodAdp.?yjgqsfjjdc", "【%s】已经售完\n您确定要继续点吗？"), getFoodName());
                if (!foodPage.getFoodDlg().showComfirmDlg(tips)) {
                    return;
                }
            }

            // A package opens TaoCanDlg and returns here, with no line inserted by this method.
            if (isTaoCan()) {
                TaoCanDlg dlg = new TaoCanDlg(getTvContent().getContext());
                dlg.setTaoCanPid(food.getInt(0));
                dlg.setDianCaiDlg(FoodAdp.this);
                dlg.show();
                return;
            }

            // These values stay null or false unless one of the dialogs below supplies them, and
            // the insert then takes the catalog values.
            String foodNameTemp = null;
            BigDecimal priceTemp = null;
            BigDecimal amountTemp = null;
            String unitTemp = null;
            Boolean renameTemp = false;
            BigDecimal amountJSTemp = null;
            String unitJSTemp = null;

            // The handwritten dialog needs both column 10 set and the xuiGaiCaiMing permission;
            // without permission the dish falls through to the next checks.
            String quanXian = getFoodDlg().checkQuanXian("xuiGaiCaiMing");
            // Each dialog's result is read right after show(); cancelling any of them returns with
            // nothing inserted.
            if (food.getBoolean(10) && quanXian == DlgBase.SUCCESS) { // 手写
                AddShouXieCaiDlg dlg = new AddShouXieCaiDlg(getTvContent().getContext());
                dlg.setFoodPID(food.getInt(0));
                dlg.setFoodName(getFoodName());
                dlg.setPrice(food.getBigDecimal(5));
                dlg.show();
                if (dlg.getChanged()) {
                    foodNameTemp = dlg.getFoodName();
                    priceTemp = dlg.getPrice();
                    amountTemp = dlg.getAmount();
                    unitTemp = dlg.getUnit();
                    renameTemp = true;
                } else {
                    return;
                }

            } else if (food.getBoolean(11)) { // 时价
                // Market-price dish: only the price can be edited, since setCanModName(false) is
                // set.
                ModFoodNameDlg dlg = new ModFoodNameDlg(getTvContent().getContext());
                dlg.setFoodName(getFoodName());
                dlg.setPrice(food.getBigDecimal(5));
                dlg.setTitle(getStrVal("FoodAdp.sjcp", "时价菜品"));
                dlg.setPriceTips(getStrVal("Comm.cpjg", "菜品价格："));
                dlg.setCanModName(false);
                dlg.show();
                if (dlg.getChanged()) {
                    priceTemp = dlg.getPrice();
                    renameTemp = true;
                } else {
                    return;
                }
            } else if (hasMoreUnit()) {
                // Multi-unit dish: starts at amount 1 in the current unit and returns the amount,
                // unit, unit price and the billing unit and amount.
                ModAmountDlg modAt = new ModAmountDlg(context);
                modAt.setFoodID(foodId);
                modAt.setFoodName(getFoodName());

                modAt.setAmount(BigDecimal.ONE);
                modAt.setUnit(getDanWei());
                modAt.show();
                if (modAt.getChanged()) {
                    amountTemp = modAt.getAmount();
                    unitTemp = modAt.getUnit();
                    priceTemp = modAt.getUnitJiaGe();
                    amountJSTemp = modAt.getAmountJS();
                    unitJSTemp = modAt.getUnitJS();
                } else {
                    return;
                }
            }
            Integer pid = getBillPid();
            // The new line's PID is one more than the current maximum PID in XiaoFeiCaiPing, and
            // is also used below to recompute that line.
            Integer pidMax = spring.getMaxPid("XiaoFeiCaiPing");
            pidMax++;

            String s = "";
            s += "INSERT INTO XiaoFeiCaiPing(PID\n";
            s += "       ,XiaoFeiD\n";
            s += "       ,XiaFeiCaiPingID\n";
            s += "       ,XiaFeiCaiPingName\n";
            s += "       ,XiaFeiCaiPingName2\n";
            s += "       ,XiaFeiCaiPingName3\n";
            s += "       ,JiaGe\n";
            s += "       ,Renamed\n";
            s += "       ,ShouGongGaiJia\n";
            s += "       ,DanWei\n";
            s += "       ,DianCaiShiJian\n";
            s += "       ,DianCaiShuLiang\n";
            s += "       ,NoBillingUnit\n";
            s += "       ,NoBillingAmount)\n";
            // INSERT … SELECT copies the dish id, names, price and default unit from the CaiPing
            // row given by column 0, overridden by any dialog values.
            s += String.format("SELECT %d\n", pidMax);
            s += String.format("       ,%d\n", pid);
            s += "       ,CaiPingID\n";
            // A handwritten name goes into all three name columns with single quotes doubled, and
            // ShouGongGaiJia is written as 1.
            if (foodNameTemp != null) {
                // 单引号转义，避免手写菜名破坏SQL
                String escapedName = foodNameTemp.replace("'", "''");
                s += String.format("       ,'%s'\n", escapedName);
                s += String.format("       ,'%s'\n", escapedName);
                s += String.format("       ,'%s'\n", escapedName);
                s += String.format("       ,%s\n", priceTemp.toString());
                s += "       ,1\n";
            } else if (priceTemp != null) {
                s += "       ,CaiPingName\n";
                s += "       ,CaiPingName2\n";
                s += "       ,CaiPingName3\n";
                s += String.format("       ,%s\n", priceTemp.toString());
                s += "       ,0\n";
            } else {
                s += "       ,CaiPingName\n";
                s += "       ,CaiPingName2\n";
                s += "       ,CaiPingName3\n";
                s += "       ,JiaGe\n";
                s += "       ,0\n";
            }
            // Renamed is 1 after both the handwritten and the market-price dialogs, and 0 after
            // the multi-unit dialog.
            if (renameTemp != false) {
                s += "       ,1\n";
            } else {
                s += "       ,0\n";
            }
            if (unitTemp != null) {
                s += String.format("       ,'%s'\n", unitTemp.replace("'", "''"));
            } else {
                s += "       ,MoRenDanWei\n";
            }
            s += "       ,CURRENT_TIMESTAMP\n";
            // Without a dialog amount the new line starts at quantity 1.
            if (amountTemp != null) {
                s += String.format("       ,%s\n", amountTemp.toString());
            } else {
                s += "       ,1\n";
            }
            // The billing unit and amount are written only after the multi-unit dialog; otherwise
            // they are NULL.
            if (unitJSTemp != null) {
                s += String.format("       ,'%s'\n", unitJSTemp.replace("'", "''"));
            } else {
                s += "       ,NULL\n";
            }
            if (amountJSTemp != null) {
                s += String.format("       ,%s\n", amountJSTemp.toString());
            } else {
                s += "       ,NULL\n";
            }
            s += "FROM CaiPing\n";
            s += String.format("WHERE PID  = %d\n", food.getInt(0));
            spring.executeUpdateSql(s);

            // Unlike addAmount, a new line asks for a preparation method whenever one applies,
            // whatever WLYiZhiTangChuZuoFa is set to.
            if (needShowZuoFaDlg()) {
                ZuoFaDlg zfDlg = new ZuoFaDlg(tvName.getContext());
                zfDlg.setFoodAdp(FoodAdp.this);
                zfDlg.show();
            }

            spring.upgXiaoFeiCaiPing(pidMax);

            playMp3();

            // 重新刷新
            reflash(getDianCaiInfo());
        }

        private void playMp3() {
            // 加菜提示音
            getFoodDlg().playMic(R.raw.food_add, "add_food.wav");
        }

        /**
         * 根据服务器下发的可点数量判断是否已售完
         * */
        public Boolean isGuQingFromServer() {
            // True only when the server map holds this dish id with a value of exactly 0; a
            // missing map, a missing id or a read error all give false.
            try {
                JSONObject foodIdToShuLiangJSON = MainActivity.getIdMap();
                if (foodIdToShuLiangJSON == null) {
                    return false;
                }

                if (!foodIdToShuLiangJSON.has(foodId)) {
                    return false;
                }

                double count = foodIdToShuLiangJSON.getDouble(foodId);
                if (count == 0) {
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                ErrorLogger.logError(e.getMessage());
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // A dish already on the bill is incremented without throttling, while creating a new
            // line is limited to one attempt per second.
            Integer xfcpPid = getXfcpPid();
            if (xfcpPid == null) {
                if (System.currentTimeMillis() - lastClick > 1000) {
                    lastClick = System.currentTimeMillis();
                    newXfcp();

                }
            } else {
                addAmount(xfcpPid);
            }
        }
    }

}

/*
 * Wraps one dish row (a ParamList) and lazily builds the views that show it: an overlaid root with
 * the picture, a grey sold-out shade, a check mark and the remaining-stock text, plus separate
 * name, price, unit, description, count and plus/minus controls that a DishListView lays out.
 * bindPurchases and bindPrices fill text and visibility from the row, from OrderManager queries
 * and from the stock JSON held by MainActivity, touching only views that already exist.
 * bindPurchases also stores the purchased count that getPlusButton later reads to choose between
 * the add and sold-out listeners. setPage must be called before anything that goes through page,
 * such as removeDish or the click listeners.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.common.CurrApplication;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.layout.OverlayCollector;
import com.bralarel.lib.print.LanguageManager;
import com.bralarel.lib.print.LanguageType;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;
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

/**
 * 显示一道菜
 * 
 */
public final class FoodItem {
    /** 菜品数据行 */
    public ParamList item;

    /** remainingText为剩余数量的text；soldOut为售完的显示效果 */
    private RelativeLayout root;
    /**
     * Created only in getRootView; bindPurchases shows stock text and the sold-out shade only when
     * both this and soldOutOverlay exist.
     */
    private TextView remainingText;
    private ImageView soldOutOverlay;
    private ImageView checkMark;

    /** 菜品的"名称"、"价格"等信息 */
    TextView nameText;
    private TextView priceText;
    private TextView memberPriceLabel;
    private TextView memberPrice;
    private TextView unitText;
    private TextView descText;

    /** 加减菜的响应 */
    private TextView countText;
    private BackgroundTextButton plusButton;
    private BackgroundTextButton minusButton;

    /**
     * Tried in this order by loadImage, so for one dish id a .jpg file wins over a .png file.
     */
    public static List imageExtensions;
    ImageView image;
    /**
     * Set through setPage; removeDish, dialogOf, getCurrentCount and the listeners all reach the
     * screen through it, so they fail until it is set.
     */
    DishListView page;
    protected OrderManager dbHelper;

    Context context;

    /** 记账的该菜数目。默认为0 */
    BigDecimal purchasedCount = BigDecimal.ZERO;

    /** 菜品编号。 */
    String foodId;

    static {
        imageExtensions = new Vector();
        imageExtensions.add("jpg");
        imageExtensions.add("jpeg");
        imageExtensions.add("png");
        imageExtensions.add("bmp");
    }

    /**
     * Column 1 of the row is the dish code used for image file names, the purchase lookup and the
     * stock map key; in FoodLoadTask's query that column is cp.CaiPingID.
     */
    public FoodItem(final Context context, final ParamList pl) {
        item = pl;
        foodId = pl.getString(1);
        dbHelper = OrderManager.getInstance(context);
        this.context = context;
    }

    // 减一份：更新记录和账单，播放音效并刷新显示
    void removeDish(final Integer purchaseId) {
        // Deletes the record, recomputes the service fee on the current bill, then re-queries and
        // rebinds so the count and check mark show the new total.
        dbHelper.deleteByPid(purchaseId);
        dbHelper.updateServiceFee(page.getScreen().getOrCreateBillId());
        page.getScreen().playSound(R.raw.food_sub, "sub_food.mp3");
        bindPurchases(getPurchaseCounts());
    }

    BaseDialog dialogOf() {
        return page.getScreen();
    }

    // 按支持的扩展名查找本地菜品图片并显示
    void loadImage() {
        // Looks for <root>/foods/<foodId>.<ext> and takes the first extension whose file exists
        // and is a regular file.
        String dir = String.format("%s/foods", CurrApplication.getRootPath());
        String path = null;
        for (Object ext : imageExtensions) {
            String candidate = String.format("%s/%s.%s", dir, foodId, ext);
            File file = new File(candidate);
            if (file.exists() && file.isFile()) {
                path = candidate;
                break;
            }
        }
        // When no file matches, the image view is left as it is, and the default drawable is used
        // only if the loader fails on a found file.
        if (path != null) {
            String uri = String.format("file:///%s", path);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.def_food_img)
                    .showImageOnFail(R.drawable.def_food_img)
                    .resetViewBeforeLoading(true).cacheOnDisc(false)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
            ImageLoader.getInstance().displayImage(uri, image, options);
        }
    }

    /**
     * Returns a map from the ordered-dish id to its ordered quantity, with at most one entry,
     * because queryOneRow reads one row.
     */
    final Map getPurchaseCounts() {
        final Map res = new HashMap();
        String sql = "";
        sql += "SELECT XiaFeiCaiPingID\n";
        sql += "       ,DianCaiShuLiang\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE XiaFeiCaiPingID = '%s'\n", item.getString(1));
        final ParamList pl = dbHelper.queryOneRow(sql);

        // With no matching row the map stays empty, which bindPurchases treats as a count of zero.
        if (pl != null)
            res.put(pl.getString(0), pl.getDecimal(1));
        return res;
    }

    /**
     * Columns 2, 3 and 4 hold the name for Lan1, Lan2 and Lan3; a null or empty translation, or
     * any other language, falls back to column 2.
     */
    final String localizedName() {
        String result = null;
        LanguageType lt = LanguageManager.getInstance(context).getLanguage();
        switch (lt) {
            case Lan1:
                result = item.getString(2);
                break;
            case Lan2:
                result = item.getString(3);
                break;
            case Lan3:
                result = item.getString(4);
                break;
        }
        if (result == null || result.equals(""))
            result = item.getString(2);
        return result;
    }

    /**
     * Same fallback scheme as localizedName, using columns 7, 13 and 14, with column 7 as the
     * default.
     */
    final String localizedUnit() {
        String result = null;
        LanguageType lt = LanguageManager.getInstance(context)
                .getLanguage();
        switch (lt) {
            case Lan1:
                result = item.getString(7);
                break;
            case Lan2:
                result = item.getString(13);
                break;
            case Lan3:
                result = item.getString(14);
                break;
        }
        if (result == null || result.equals(""))
            result = item.getString(7);
        return result;
    }

    // 本地化数据库中的名称、单位等列
    public final String localizeColumn(final String column) {
        // 确定使用的字段
        final LanguageType lt = LanguageType.valueOf(dbHelper.getConfig(
                "LanType", "Lan1"));

        // Builds an SQL expression instead of reading the row; for example, with LanType Lan2 and
        // column "CaiPingName" it yields "IFNULL(CaiPingName2, CaiPingName)", and any unmatched
        // value falls through to Lan1 and returns the bare column.
        String result;
        switch (lt) {
            default:
            case Lan1:
                result = column;
                break;

            case Lan2:
                result = String.format("IFNULL(%s2, %s)", column, column);
                break;

            case Lan3:
                result = String.format("IFNULL(%s3, %s)", column, column);
                break;
        }
        return result;
    }

    /**
     * Looks up a localized UI string by key, with def used as the fallback text.
     */
    public final String getString(final String key, final String def) {
        return LanguageManager.getInstance(context).getString(key, def);
    }

    // 刷新状态
    public final void refresh() {
        // Re-reads the ordered quantity from the database and rebinds, so it picks up changes made
        // outside this item.
        final Map purchaseCounts = getPurchaseCounts();

        // 按买的数量改显示
        bindPurchases(purchaseCounts);
    }

    // 设置监听器
    public final void setTouchListener(
            final View.OnTouchListener touchListener) {
        // Attaches the listener only to views already created, so views made later through the
        // getters do not receive it; call this after layout.
        if (image != null)
            image.setOnTouchListener(touchListener);
        if (nameText != null)
            nameText.setOnTouchListener(touchListener);
        if (priceText != null)
            priceText.setOnTouchListener(touchListener);
        if (memberPriceLabel != null)
            memberPriceLabel.setOnTouchListener(touchListener);
        if (memberPrice != null)
            memberPrice.setOnTouchListener(touchListener);
        if (unitText != null)
            unitText.setOnTouchListener(touchListener);
        if (descText != null)
            descText.setOnTouchListener(touchListener);

        if (countText != null)
            countText.setOnTouchListener(touchListener);
        if (plusButton != null)
            plusButton.setOnTouchListener(touchListener);
        if (minusButton != null)
            minusButton.setOnTouchListener(touchListener);
    }

    public final void setPage(final DishListView page) {
        this.page = page;
    }

    /**
     * The map is keyed by the dish code in column 1, so a map from getPurchaseCounts or any other
     * source keyed the same way works.
     */
    public final void bindPurchases(final Map purchaseCounts) {
        BigDecimal purchaseCount = (BigDecimal) purchaseCounts.get(item
                .getString(1));
        // A missing key means nothing ordered, so the count shows as zero and the check mark stays
        // hidden.
        if (purchaseCount == null)
            purchaseCount = BigDecimal.ZERO;

        // 记住记账的数量，之后加菜时要用
        this.purchasedCount = purchaseCount;

        // Name, unit, description and stock text are bound only when the count view exists, so an
        // item laid out without getCountText keeps those views blank.
        if (countText != null) {
            countText.setText(dbHelper.formatMoney(purchaseCount.doubleValue()));

            // The check mark appears only for a quantity above zero, for example 1 shows it and 0
            // hides it.
            if (checkMark != null) {
                if (purchaseCount != null && purchaseCount.doubleValue() > 0)
                    checkMark.setVisibility(View.VISIBLE);
                else
                    checkMark.setVisibility(View.INVISIBLE);
            }

            // 名称、单位
            final String name = localizedName();
            if (nameText != null)
                nameText.setText(name);

            final String unit = localizedUnit();
            if (unitText != null)
                unitText.setText(unit);

            // Columns 8, 15 and 16 hold the description per language, with column 8 as the
            // fallback.
            String desc = null;
            LanguageType lt = LanguageManager.getInstance(context)
                    .getLanguage();
            switch (lt) {
                case Lan1:
                    desc = item.getString(8);
                    break;
                case Lan2:
                    desc = item.getString(15);
                    break;
                case Lan3:
                    desc = item.getString(16);
                    break;
            }
            if (desc == null || desc.equals(""))
                desc = item.getString(8);
            if (descText != null)
                descText.setText(desc);

            // 售完效果按今日售罄菜品，今日售罄菜品表
            if (soldOutOverlay != null && remainingText != null) {

                // Stock stays unknown when the map is absent, lacks this dish or fails to parse;
                // the error is logged rather than thrown.
                Double remaining = null;
                try {
                    JSONObject jso = MainActivity.getIdMap();
                    if (jso != null && jso.has(foodId)) {
                        remaining = jso.getDouble(foodId);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e.getMessage());
                }

                // Reset on every bind so a dish restocked since the last bind loses its shade.
                soldOutOverlay.setVisibility(View.INVISIBLE);
                if (remaining == null) {
                    remainingText.setText("");
                } else if (remaining == 0) {
                    remainingText
                            .setText(LanguageManager
                                    .getInstance(context)
                                    .getString("FoodAdp.ysw",
                                            "\u5df2\u552e\u5b8c"));
                    soldOutOverlay.setVisibility(View.VISIBLE);
                } else {
                    // A decimal stock has its trailing zeros and then a trailing dot stripped, so
                    // 3.0 prints as "3" and 2.5 stays "2.5", and the result is formatted with the
                    // dish name into the localized remaining-stock pattern.
                    String t = String
                            .format(LanguageManager
                                    .getInstance(context)
                                    .getString("FoodAdp.sy",
                                            "\u5269%s%s"),
                                    remaining.toString()
                                            .indexOf(".") > 0 ? remaining
                                            .toString()
                                            .replaceAll("0+?$", "")
                                            .replaceAll("[.]$", "")
                                            : remaining.toString(),
                                    localizedName());
                    remainingText.setText(t);
                }
            }
        }
    }

    /**
     * Column 5 is the price, formatted by OrderManager with a localized currency suffix appended.
     */
    public final void bindPrices() {
        String s = String.format("%s%s", dbHelper.formatMoney(item
                .getDouble(5)), LanguageManager.getInstance(context)
                .getString("FoodAdp.yuan", "\u5143"));
        if (priceText != null)
            priceText.setText(s);

        final BigDecimal hyjg = item.getDecimal(6);
        if (memberPrice != null) {
            // A member price of zero (the query's IFNULL default when no member price exists)
            // hides both the label and the value.
            if (hyjg.compareTo(BigDecimal.ZERO) == 0) {
                memberPriceLabel.setVisibility(View.GONE);
                memberPrice.setVisibility(View.GONE);
            } else {
                memberPriceLabel.setText(LanguageManager.getInstance(context)
                        .getString("FoodAdp.hyj", "\u4f1a\u5458\u4ef7\uff1a"));
                memberPrice.setText(dbHelper.formatMoney(hyjg.doubleValue()));
            }
        }
    }

    /**
     * Joins the ordered-dish table to CaiPing on the dish code and filters by this row's PID in
     * column 0; returns the first matching PID, or null when none is ordered.
     */
    public final Integer queryPurchaseId() {
        String sql = "";
        sql += "SELECT xfcp.PID\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += String.format("WHERE cp.PID = %d\n", item.getInteger(0));
        final ParamList paRow = dbHelper.queryOneRow(sql);
        return paRow == null ? null : paRow.getInteger(0);
    }

    public final Integer getCurrentCount() {
        return page.getScreen().getOrCreateBillId();
    }

    // 返回最外层的容器。里面包含图片，名称等元素
    public final View getRootView() {
        // Built once and cached, so later calls return the same container and do not create new
        // overlay views.
        if (root != null)
            return root;
        root = new RelativeLayout(context);

        // A click anywhere on the root goes to the same handler as a click on the name.
        image = new DishImageView(this, context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.setOnClickListener(new DishClickHandler(this));

        // Semi-transparent grey layer over the picture, shown only when bindPurchases finds zero
        // stock.
        soldOutOverlay = new ImageView(context);
        soldOutOverlay.setBackgroundColor(Color.argb(150, 200, 200, 200));
        soldOutOverlay.setVisibility(View.INVISIBLE);

        checkMark = new ImageView(context);
        checkMark.setBackgroundColor(Color.argb(150, 200, 200, 200));
        checkMark.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        checkMark.setImageResource(R.drawable.check);
        checkMark.setVisibility(View.INVISIBLE);

        // Views are added picture first, then shade, check mark and stock text, and all are
        // rendered into root together.
        OverlayCollector sc = new OverlayCollector();
        sc.addView(image);
        sc.addView(soldOutOverlay);
        sc.addView(checkMark);

        // 重叠文字部分
        if (remainingText != null) {
            sc.addView(remainingText);
        } else {
            // The placeholder text is replaced the first time bindPurchases runs with both stock
            // views present.
            remainingText = new ConvertingTextView(context);
            OrderManager.styleText(remainingText, Dimens.textSize01, Color.RED,
                    Gravity.BOTTOM | Gravity.RIGHT);
            remainingText.setText("剩余1份");

            sc.addView(remainingText);
        }
        sc.render(root);
        return root;
    }

    /**
     * Lazily created once; later calls, including the two in FoodPageView, return the same view.
     */
    public final TextView getNameText() {
        if (nameText == null)
            nameText = createNameText();
        return nameText;
    }

    /**
     * Creates a new view on each call without caching it; only getNameText stores the result.
     */
    public final TextView createNameText() {
        final TextView nameText = new ConvertingTextView(context);
        nameText.getPaint().setFakeBoldText(true);
        nameText.setOnClickListener(new DishClickHandler(this));
        return nameText;
    }

    public final TextView getPriceText() {
        if (priceText == null)
            priceText = new ConvertingTextView(context);
        return priceText;
    }

    public final TextView getMemberPriceLabel() {
        if (memberPriceLabel == null) {
            memberPriceLabel = new ConvertingTextView(context);
            memberPriceLabel.setBackgroundResource(R.drawable.food_adp_hyj_bg);
        }
        return memberPriceLabel;
    }

    public final TextView getMemberPrice() {
        if (memberPrice == null)
            memberPrice = new ConvertingTextView(context);
        return memberPrice;
    }

    public final TextView getUnitText() {
        if (unitText == null)
            unitText = new ConvertingTextView(context);
        return unitText;
    }

    /**
     * Description view with vertical scrolling, so long text can be scrolled inside a fixed
     * height.
     */
    public final TextView getLabel() {
        if (descText == null) {
            descText = new ConvertingTextView(context);
            descText.setScrollBarStyle(1);
            descText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        return descText;
    }

    /**
     * Shows "0" until bindPurchases writes the formatted quantity.
     */
    public final TextView getCountText() {
        if (countText == null) {
            countText = new ConvertingTextView(context);
            countText.setText("0");
        }
        return countText;
    }

    public final BackgroundTextButton getPlusButton() {
        if (plusButton == null) {
            plusButton = new BackgroundTextButton(context,
                    R.drawable.food_adp_add_up,
                    R.drawable.food_adp_add_down);
            plusButton.setTextColor(Color.WHITE);
            plusButton.setText("+1");
        }

        // Stock is re-read and the listener re-chosen on every call, not only on creation, so
        // calling this again after bindPurchases updates the button.
        Double remaining = null;
        try {
            JSONObject jso = MainActivity.getIdMap();
            if (jso != null && jso.has(foodId)) {
                remaining = jso.getDouble(foodId);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e.getMessage());
        }

        // Adding must stay within stock: with 2 left and 2 already ordered, 2 + 1 > 2 selects the
        // sold-out listener, while unknown stock always allows adding.
        if (remaining != null
                && purchasedCount.doubleValue() + 1 > remaining) {
            plusButton.setOnClickListener(new SoldOutClickListener(this));
        } else {
            plusButton.setTextColor(Color.WHITE);
            plusButton.setOnClickListener(new AddDishClickListener(this));
        }
        return plusButton;
    }

    public final BackgroundTextButton getMinusButton() {
        if (minusButton == null) {
            minusButton = new BackgroundTextButton(context,
                    R.drawable.food_adp_sub_up,
                    R.drawable.food_adp_sub_down);
            // The remove listener is attached once, when the button is first created.
            minusButton.setOnClickListener(new RemoveDishClickListener(this, (byte) 0));
            minusButton.setTextColor(Color.WHITE);
            minusButton.setText("-1");
        }
        return minusButton;
    }
}

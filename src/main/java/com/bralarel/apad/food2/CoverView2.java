/*
 * Builds the welcome screen: a full-size background image with a vertical stack of rows drawn over
 * it. The rows hold a tappable logo, the company name, a start-ordering button, an optional panel
 * of member and staff login buttons, and footer texts with a blank tap area. Layout is assembled
 * through collector objects that take views and spacers with numeric sizes and then render into a
 * LinearLayout. Listeners in the same package receive this view and call lookupText, showMessage
 * and the activity field. Texts and logo stay blank until loadCoverData runs CoverLoadTask, which
 * fills the package-visible view fields.
 */
package com.bralarel.apad.food2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.bralarel.apad.R;
import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.dialog.ProcessDlg2;
import com.bralarel.apad.food.FoodItem;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.image2.BitmapLoader;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.OverlayCollector;
import com.bralarel.lib.layout.WeightedLinearCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.LanguageManager;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.storage.LemontreePaths;

import java.io.File;
import java.util.List;

public final class CoverView2 extends RelativeLayout
{

    /**
     * Package-visible so CoverLoadTask can set it, along with the three text fields below, once
     * its background load is done.
     */
    ImageView logo;

    TextView companyName;

    TextView bottomText;

    TextView topText;

    private TextView centerText;

    private ImageView background;

    /**
     * The click listeners call checkUpdate on this after a start tap or a successful login.
     */
    MainActivity activity;

    public CoverView2(Context context)
    {
        super(context);
        // The cast means this view can only be built with a MainActivity as its context; any other
        // context throws ClassCastException.
        this.activity = ((MainActivity) context);

        this.background = new ImageView(getContext());
        LinearLayout layout = new LinearLayout(getContext());
        // The background image is added to the overlay before the layout that holds all the
        // controls, and the overlay is then rendered into this view.
        OverlayCollector overlayCollector = new OverlayCollector();
        overlayCollector.addView(background);
        overlayCollector.addView(layout);
        overlayCollector.render(this);

        WeightedSpacingCollector collector1 = new WeightedSpacingCollector();
        collector1.setOrientation(LinearLayout.VERTICAL);
        {
            this.logo = new ImageView(getContext());
            this.logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The same collector is used twice. First, working vertically, it puts the logo under
            // a small spacer and renders into logoLayout. Then it is switched to horizontal and
            // places logoLayout before a spacer in a row.
            WeightedLinearCollector contentCollector1 = new WeightedLinearCollector();
            contentCollector1.setOrientation(LinearLayout.VERTICAL);
            contentCollector1.addSpacer(5);
            contentCollector1.addView(logo, 30);

            LinearLayout logoLayout = new LinearLayout(getContext());
            // Tapping the logo area opens the language dialog through OptionsClickListener.
            logoLayout.setOnClickListener(new OptionsClickListener(this, (byte) 0));
            contentCollector1.render(logoLayout);
            // this layout is never attached, so its listener has no effect
            new LinearLayout(getContext()).setOnClickListener(new OptionsClickListener(this, (byte) 0));

            contentCollector1.setOrientation(LinearLayout.HORIZONTAL);
            contentCollector1.addView(logoLayout, 10);
            contentCollector1.addSpacer(30);

            LinearLayout rowLayout = new LinearLayout(getContext());
            contentCollector1.render(rowLayout);
            collector1.addView(rowLayout, 170);
        }

        this.companyName = new ConvertingTextView(getContext());
        this.companyName.setGravity(Gravity.CENTER);
        this.companyName.setTextSize(Dimens.textSize03);
        this.companyName.setTextColor(Color.rgb(255, 215, 0));
        collector1.addView(this.companyName, 240);

        collector1.addSpacer(400);

        BackgroundTextButton startBtn = new BackgroundTextButton(getContext(), R.drawable.cover_btn_up, R.drawable.cover_btn_down);
        startBtn.setGravity(Gravity.CENTER);
        startBtn.setTextSize(Dimens.textSize01);
        startBtn.setTextColor(Color.BLACK);
        startBtn.setOnClickListener(new OrderClickListener(this, (byte) 0));
        startBtn.setText("开始点菜");
        WeightedSpacingCollector contentCollector1 = new WeightedSpacingCollector();
        contentCollector1.setOrientation(LinearLayout.HORIZONTAL);
        contentCollector1.addSpacer(550);
        contentCollector1.addView(startBtn, 780);
        contentCollector1.addSpacer(800);
        LinearLayout rowLayout = new LinearLayout(getContext());
        contentCollector1.render(rowLayout);
        collector1.addView(rowLayout, 500);

        // The member setting is read through AppCache with false passed as the default. Whichever
        // branch runs, the slot gets the same 830, so the rows below keep their place when the
        // buttons are hidden.
        if (AppCache.getInstance().getBooleanOrLoad(ShopSettings.useMemberFunction, Boolean.valueOf(false), getContext()))
            collector1.addView(buildButtonPanel(), 830);
        else
            collector1.addSpacer(830);

        this.centerText = new ConvertingTextView(getContext());
        collector1.addView(this.centerText, 1100);
        LinearLayout layout1 = new LinearLayout(getContext());
        // layout1 has no content, so it acts as a blank tap area that opens the admin login
        // through AboutClickListener. It is given 2 against a spacer of 3 inside layout2.
        layout1.setOnClickListener(new AboutClickListener(this, (byte) 0));
        WeightedLinearCollector collector2 = new WeightedLinearCollector();
        collector2.addView(layout1, 2);
        collector2.addSpacer(3);
        LinearLayout layout2 = new LinearLayout(getContext());
        collector2.render(layout2);
        // -1 is MATCH_PARENT for both width and height; layout2 and layout3 share this one params
        // object and both fill layout4.
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(-1, -1);
        layout2.setLayoutParams(params0);
        this.bottomText = new ConvertingTextView(getContext());
        this.topText = new ConvertingTextView(getContext());
        OrderManager.getInstance(getContext());
        OrderManager.styleText(this.bottomText, Dimens.textSize04, Color.rgb(255, 215, 0), 81);
        OrderManager.styleText(this.topText, Dimens.textSize04, Color.rgb(255, 215, 0), 49);
        GridCollector gridCollector = new GridCollector(2, 1);
        gridCollector.addView(this.bottomText);
        gridCollector.addView(this.topText);
        LinearLayout linearLayout3 = new LinearLayout(getContext());
        gridCollector.render(linearLayout3);
        WeightedSpacingCollector collector3 = new WeightedSpacingCollector();
        collector3.setOrientation(LinearLayout.VERTICAL);
        collector3.addSpacer(70);
        collector3.addView(linearLayout3, 150);
        collector3.addSpacer(170);
        LinearLayout layout3 = new LinearLayout(getContext());
        collector3.render(layout3);
        layout3.setLayoutParams(params0);
        // layout2 is added after layout3, so the tap area is drawn over the footer texts in the
        // same space.
        RelativeLayout layout4 = new RelativeLayout(getContext());
        layout4.addView(layout3);
        layout4.addView(layout2);
        collector1.addView(layout4, 1280);
        collector1.render(layout);

        // This runs during construction, so the background is chosen once, when the view is
        // created.
        loadAdvertisement();
    }

    /**
     * Looks in each folder listed in paths for an image file, judged by a known extension on its
     * lower-cased path. The first such file is shown, cropped to fill the view. Missing or
     * unreadable folders are skipped. If no image is found, the bundled cover_bg drawable is
     * stretched over the view instead.
     */
    private void loadAdvertisement()
    {
        String[] paths = new String[] {
                String.format("%s/autobill/advertisement/pic/", LemontreePaths.getRootDir())
        };

        Boolean useFirst = false;
        displays:
        for (String path : paths)
        {
            File displayDir = new File(path);
            if (!displayDir.isDirectory())
                continue;

            // listFiles returns null when the directory cannot be read; such a folder is skipped.
            File[] images = displayDir.listFiles();
            if (images == null)
                continue;
            // Which image counts as first depends on the order listFiles returns, and java.io.File
            // does not guarantee any order.
            for (File image : images)
            {
                if (!image.isFile())
                    continue;
                String filePath = image.getAbsolutePath();

                Boolean isImage = false;
                for (String ext : (List<String>) FoodItem.imageExtensions) {
                    // Matching is by suffix on the lower-cased path, so an entry such as png
                    // accepts both ad.PNG and ad.png.
                    if (filePath.toLowerCase().endsWith(ext)) {
                        isImage = true;
                        break;
                    }
                }
                if (!isImage)
                    continue;

                Bitmap bitmap = BitmapLoader.loadScaledBitmap(filePath, getWidth(), getHeight());
                background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                background.setImageBitmap(bitmap);

                useFirst = true;
                // The labelled break leaves both loops after the first image, so only one
                // advertisement is ever loaded.
                break displays;
            }
        }

        if (!useFirst)
        {
            background.setScaleType(ImageView.ScaleType.FIT_XY);
            background.setImageResource(R.drawable.cover_bg);
        }
    }

    /**
     * Builds three buttons stacked vertically with spacers between them. It then places that
     * column in a row with the same 550, 780 and 800 spacing as the start button row, so the panel
     * lines up with that button.
     */
    private View buildButtonPanel()
    {
        //注册会员
        BackgroundTextButton registerBtn1 = new BackgroundTextButton(getContext(), R.drawable.cover_btn_up, R.drawable.cover_btn_down);
        registerBtn1.setGravity(Gravity.CENTER);
        registerBtn1.setTextSize(Dimens.textSize01);
        registerBtn1.setTextColor(Color.BLACK);
        // This register button is wired to LoginClickListener, which runs the member registration
        // dialog and the bill lookup.
        registerBtn1.setOnClickListener(new LoginClickListener(this, (byte) 0));
        registerBtn1.setText("注册会员");

        //会员登录
        BackgroundTextButton registerBtn2 = new BackgroundTextButton(getContext(), R.drawable.cover_btn_up, R.drawable.cover_btn_down);
        registerBtn2.setGravity(Gravity.CENTER);
        registerBtn2.setTextSize(Dimens.textSize01);
        registerBtn2.setTextColor(Color.BLACK);
        // This member login button uses RegisterClickListener, which opens MemberLoginDialog.
        registerBtn2.setOnClickListener(new RegisterClickListener(this, (byte) 0));
        registerBtn2.setText("会员登录");

        //员工登录
        BackgroundTextButton btn3 = new BackgroundTextButton(getContext(), R.drawable.cover_btn_up, R.drawable.cover_btn_down);
        btn3.setGravity(Gravity.CENTER);
        btn3.setTextSize(Dimens.textSize01);
        btn3.setTextColor(Color.BLACK);
        btn3.setOnClickListener(new StaffLoginClickListener(this, (byte) 0));
        btn3.setText("员工登录");

        WeightedSpacingCollector collector = new WeightedSpacingCollector();
        collector.setOrientation(LinearLayout.VERTICAL);
        collector.addSpacer(10);
        collector.addView(registerBtn1, 110);
        collector.addSpacer(120);
        collector.addView(registerBtn2, 220);
        collector.addSpacer(230);
        collector.addView(btn3, 330);
        LinearLayout registerLayout = new LinearLayout(getContext());
        collector.render(registerLayout);

        WeightedSpacingCollector contentCollector1 = new WeightedSpacingCollector();
        contentCollector1.setOrientation(LinearLayout.HORIZONTAL);
        contentCollector1.addSpacer(550);
        contentCollector1.addView(registerLayout, 780);
        contentCollector1.addSpacer(800);
        LinearLayout rowLayout = new LinearLayout(getContext());
        contentCollector1.render(rowLayout);

        return rowLayout;
    }

    /**
     * Returns the text for key in the current language, passing defaultValue along to
     * LanguageManager.
     */
    public final String lookupText(String key, String defaultValue)
    {
         return LanguageManager.getInstance(getContext()).getString(key, defaultValue);
    }

    /**
     * Starts a fresh CoverLoadTask on each call. As an AsyncTask, it must be started from the UI
     * thread, and the views it fills change only once the background load finishes.
     */
    public final void loadCoverData()
    {
        CoverLoadTask loadTask = new CoverLoadTask(this);
        loadTask.execute("");
    }

    /**
     * Shows a ProcessDlg2 with the given message and a duration of 1000.
     */
    public final void showMessage(String message)
    {
        ProcessDlg2 dialog = new ProcessDlg2(getContext());
		dialog.setDuration(1000L);
		dialog.setMessage(message);
		dialog.show();
    }
}

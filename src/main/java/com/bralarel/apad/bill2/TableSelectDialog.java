/*
 * Modal dialog for choosing a table or an open bill. show blocks the calling thread in a nested
 * Looper.loop until dismiss, after which getConfirmed, getSelectedTableId and getSelectedTableName
 * hold the outcome. The caller sets the title, allowed filters and excluded names before show;
 * onStart applies them and starts AreaLoader, which builds the area row and chains into
 * TableLoader through reloadTables. The listener and loader classes in this package write directly
 * into the package-private fields here, so selectedArea, filter, excluded and the containers are
 * state shared among them.
 */
package com.bralarel.apad.bill2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layout.WeightedLinearCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.OrderManager;

import java.util.List;
import java.util.Set;
import java.util.Vector;

public final class TableSelectDialog extends BaseDialog {
    public TableSelectDialog(Context context) {
        super(context, 776, 918);
    }

    /** Title **/
    private String title;

    public final void setTitle(String value) {
        title = value;
    }

    /** Items **/
    private List items;

    /**
     * Allowed filters; the list must be non-empty with a TableStatus first, since onStart takes
     * element 0 as the starting filter and checks membership to enable each button.
     */
    public final void setItems(List value) {
        items = value;
    }

    /** Excluded **/
    Set excluded;

    public final void setExcluded(Set value) {
        // Bill and table names to hide; TableLoader checks this set before building each button.
        excluded = value;
    }

    /** Table Containers **/
    LinearLayout areaContainer;
    LinearLayout tableContainer;

    /** Busy, Empty, All **/
    BackgroundTextButton busyButton;
    BackgroundTextButton allButton;
    BackgroundTextButton emptyButton;

    /** Area Buttons **/
    List areaButtons = new Vector();
    /**
     * areaButtons and areaIds are parallel lists refilled by AreaLoader; selectedArea stays null
     * until AreaLoader picks the first area, and is reset to null on every area reload.
     */
    List areaIds = new Vector();

    /** Selected Area **/
    Integer selectedArea = null;

    /** Table Title View **/
    private TextView titleView;

    /** Create View **/
    @Override
    public final View createView() {
        // Initialize Root
        WeightedSpacingCollector root = new WeightedSpacingCollector();
        // Vertical root: rows stack top to bottom in the order added: title, area row, table row,
        // filter bar.
        root.setOrientation(LinearLayout.VERTICAL);

        // Title View
        titleView = new ConvertingTextView(getContext());
        titleView.setText(getPreference("Comm.dl", "登    录"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(Dimens.textSize03);
        titleView.setTextColor(BROWN_COLOR);
        root.addView(titleView, 70);

        // Add Spacing
        root.addSpacer(108);

        // Area Container
        areaContainer = new LinearLayout(getContext());
        WeightedSpacingCollector areaAligner = new WeightedSpacingCollector();
        areaAligner.addSpacer(90);
        areaAligner.addView(areaContainer, 690);
        areaAligner.addSpacer(776);

        LinearLayout areaAlignerContainer = new LinearLayout(getContext());
        areaAligner.render(areaAlignerContainer);
        root.addView(areaAlignerContainer, 170);

        // Add Spacing
        root.addSpacer(190);

        // Table Container
        tableContainer = new LinearLayout(getContext());
        WeightedSpacingCollector aligner = new WeightedSpacingCollector();
        aligner.addSpacer(50);
        aligner.addView(tableContainer, 720);
        aligner.addSpacer(776);

        LinearLayout alignerContainer = new LinearLayout(getContext());
        aligner.render(alignerContainer);
        root.addView(alignerContainer, 800);

        // Add Spacing
        root.addSpacer(850);

        // Back Button
        BackgroundTextButton backButton = new BackgroundTextButton(getContext(), R.drawable.tbl_mgr_back_up, R.drawable.tbl_mgr_back_down);
        backButton.setOnClickListener(new CloseClickListener3(this));
        backButton.setText(getPreference("Comm.fh", "返回"));
        OrderManager.styleText(backButton, Dimens.textSize04, Color.WHITE, Gravity.CENTER);

        // Busy Button
        busyButton = new BackgroundTextButton(getContext(), R.drawable.tbl_mgr_busy_down, R.drawable.tbl_mgr_busy_down);
        busyButton.setOnClickListener(new BusyClickListener(this));
        busyButton.setText(getPreference("TblSelDlg.zy", "在用"));
        OrderManager.styleText(busyButton, Dimens.textSize04, Color.BLACK, Gravity.CENTER);

        // All Button
        allButton = new BackgroundTextButton(getContext(), R.drawable.tbl_mgr_all_down, R.drawable.tbl_mgr_all_down);
        allButton.setText(getPreference("TblSelDlg.qb", "全部"));
        allButton.setOnClickListener(new AllClickListener(this));
        OrderManager.styleText(allButton, Dimens.textSize04, Color.BLACK, Gravity.CENTER);

        // Empty Button
        emptyButton = new BackgroundTextButton(getContext(), R.drawable.tbl_mgr_empty_down, R.drawable.tbl_mgr_empty_down);
        emptyButton.setOnClickListener(new EmptyClickListener(this));
        emptyButton.setText(getPreference("TblSelDlg.gk", "空台"));
        OrderManager.styleText(emptyButton, Dimens.textSize04, Color.BLACK, Gravity.CENTER);

        // Render Overview
        WeightedLinearCollector overview = new WeightedLinearCollector();
        // Left to right, the bar holds All, Empty and Busy, then a wide gap, then Back.
        overview.setOrientation(LinearLayout.HORIZONTAL);
        overview.addSpacer(15);
        overview.addView(allButton, 92);
        overview.addSpacer(15);
        overview.addView(emptyButton, 92);
        overview.addSpacer(15);
        overview.addView(busyButton, 92);
        overview.addSpacer(333);
        overview.addView(backButton, 92);
        overview.addSpacer(15);

        // Add Controls
        LinearLayout overviewContainer = new LinearLayout(getContext());
        overview.render(overviewContainer);
        root.addView(overviewContainer, 900);
        root.addSpacer(918);

        // Render
        LinearLayout rootContainer = new LinearLayout(getContext());
        root.render(rootContainer);
        rootContainer.setBackgroundResource(R.drawable.tbl_sel_bg);

        return rootContainer;
    }

    /** Load Tables **/
    public final void reloadTables() {
        // Each refresh needs a new loader because an AsyncTask instance can execute only once; the
        // argument is ignored.
        new TableLoader(this).execute("");
    }

    /** Confirmed? **/
    Boolean confirmed;

    public final Boolean getConfirmed() {
        // True after a grid button click, false after the back button, and null until either runs.
        return confirmed;
    }

    /** Selected Table Id **/
    String selectedTableId;

    public final String getSelectedTableId() {
        return selectedTableId;
    }

    /** Selected Table Name **/
    String selectedTableName;

    public final String getSelectedTableName() {
        return selectedTableName;
    }

    /** Handler **/
    private Handler handler;

    /** Dismiss **/
    @Override
    public final void dismiss() {
        super.dismiss();

        // handler exists only after show, so dismiss must follow show; the message is handled on
        // the thread that called show, where LoopExitHandler2 throws to unwind Looper.loop.
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }

    /** On Start **/
    @Override
    protected final void onStart() {
        super.onStart();

        // Update Title
        titleView.setText(title);

        // Table Filter
        filter = (TableStatus) items.get(0);

        // Enable/Disable Buttons
        allButton.setEnabled(items.contains(TableStatus.All));
        emptyButton.setEnabled(items.contains(TableStatus.Empty));
        busyButton.setEnabled(items.contains(TableStatus.Busy));

        // Load Areas
        new AreaLoader(this).execute("");
    }

    /** Show **/
    @Override
    public final void show() {
        // The handler binds to the looper of the thread calling show, so that thread must already
        // have one, such as the main thread.
        handler = new LoopExitHandler2(this);

        super.show();

        // Start the looper; the handler ends it by throwing on dismiss
        try {
            // Blocks here until dismiss; once show returns, the result getters are ready.
            Looper.loop();
        } catch (RuntimeException e2) {
        }
    }

    /** Filter **/
    TableStatus filter = TableStatus.All;
}

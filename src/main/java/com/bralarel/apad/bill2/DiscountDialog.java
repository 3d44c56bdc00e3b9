/*
 * Builds the discount dialog and holds the state its listeners share: the bill id and owning
 * screen set by the caller, the discount name currently picked, and the container for the discount
 * buttons. Each time the dialog starts, it clears the selection and starts LoadDiscountTypesTask,
 * which fills discountContainer with one button per discount. Picking a discount stores its name
 * and reloads the list so the buttons redraw. The cancel and discount buttons then send server
 * requests using billId and selectedDiscount, and reload the owner's dishes on success.
 */
package com.bralarel.apad.bill2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.ScaledDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layout.WeightedLinearCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

/**
 * 打折对话框
 * 
 */
public final class DiscountDialog extends ScaledDialog {
	
	/**
	 * 原始宽度
	 */
	private static final int WIDTH = 468;
	
	/**
	 * 原始高度
	 */
	private static final int HEIGHT = 481;

	/**
	 * 选中的折扣
	 */
	String selectedDiscount;
	
	/**
	 * 折扣容器
	 */
	LinearLayout discountContainer;
	
	/**
	 * 点菜画面
	 */
	TableInfo owner;
	
	/**
	 * 账单编号
	 */
	String billId;
	
	/**
	 * ctor
	 * 
	 * @param context
	 *            上下文
	 */
	public DiscountDialog(Context context) {
		super(context, WIDTH, HEIGHT);
	}

	/**
	 * 加载折扣
	 * 
	 * @return void
	 */
	final void loadDiscounts() {
		// 异步查询折扣列表
		new LoadDiscountTypesTask(this).execute(new String[] { "" });
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View createView() {
		// 垂直线性容器
		final WeightedSpacingCollector lc = new WeightedSpacingCollector();

		// The values given to lc rise from 45 to 481, the last one equal to HEIGHT, and the
		// discount row below ends at 468, equal to WIDTH.
		lc.setOrientation(LinearLayout.VERTICAL);
		
		// 打 折
		final TextView titleView = new ConvertingTextView(this.getContext());
		
		titleView.setText(this.getPreference("Comm.dz", "打折"));
		
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(Dimens.textSize03);
		titleView.setTextColor(BROWN_COLOR);
		
		lc.addView(titleView, 45);
		
		// 间隔
		lc.addSpacer(80);
		
		// 打折容器 ==========================================
		// 外框列表
		this.discountContainer = new LinearLayout(this.getContext());
		
		// 水平线性容器
		final WeightedSpacingCollector rowCollector = new WeightedSpacingCollector();
		
		rowCollector.addSpacer(15);

		// discountContainer is kept in a field because LoadDiscountTypesTask renders the discount
		// buttons into it later, once its query has finished.
		rowCollector.addView(this.discountContainer, 448);

		rowCollector.addSpacer(468);

		final LinearLayout rowCombo = new LinearLayout(this.getContext());

		rowCollector.render(rowCombo);

		lc.addView(rowCombo, 410);
		
		// 间隔
		lc.addSpacer(425);
		
		// 打折部分 ==========================================
		// 水平线性容器
		final WeightedLinearCollector linearCollector = new WeightedLinearCollector();
		
		// 撤销打折
		final BackgroundTextButton cancelBtn = new BackgroundTextButton(
				this.getContext(), R.drawable.da_zhe_che_xiao_up,
				R.drawable.da_zhe_che_xiao_down);

		cancelBtn.setText(this.getPreference("DaZheDlg.cxdz", "撤销打折"));
		cancelBtn.setTextColor(0xFF000000);
		cancelBtn.setTextSize(Dimens.textSize04);
		
		// All three buttons get listeners holding this dialog, so they read billId and
		// selectedDiscount when clicked rather than now.
		cancelBtn.setOnClickListener(new CancelDiscountListener(this));
		
		// 打 折
		final BackgroundTextButton discountBtn = new BackgroundTextButton(
				this.getContext(), R.drawable.da_zhe_da_zhe_up,
				R.drawable.da_zhe_da_zhe_down);

		discountBtn.setText(this.getPreference("Comm.dz", "打折"));
		discountBtn.setTextColor(0xFF000000);
		discountBtn.setTextSize(Dimens.textSize04);

		discountBtn.setOnClickListener(new ConfirmDiscountListener(this));
		
		// 返 回
		final BackgroundTextButton backBtn = new BackgroundTextButton(
				this.getContext(), R.drawable.da_zhe_back_up,
				R.drawable.da_zhe_back_down);

		backBtn.setText(this.getPreference("Comm.fh", "返回"));
		backBtn.setTextColor(0xFF000000);
		backBtn.setTextSize(Dimens.textSize04);

		backBtn.setOnClickListener(new DismissDiscountListener(this));

		// The button row uses four 88 spacers around three 128 buttons, 736 in all.
		linearCollector.addSpacer(88);
		linearCollector.addView(cancelBtn, 128);
		linearCollector.addSpacer(88);
		linearCollector.addView(discountBtn, 128);
		linearCollector.addSpacer(88);
		linearCollector.addView(backBtn, 128);
		linearCollector.addSpacer(88);
		
		final LinearLayout btnCombo = new LinearLayout(this.getContext());

		linearCollector.render(btnCombo);
		
		lc.addView(btnCombo, 465);
		
		// 间隔
		lc.addSpacer(481);
		
		// 根容器
		final LinearLayout root = new LinearLayout(this.getContext());
		
		root.setBackgroundResource(R.drawable.da_zhe_bg);
		
		lc.render(root);
		
		return root;
	}
	
	/**
	 * 设置点菜画面
	 * 
	 * @param owner
	 * @return void
	 */
	public final void setOwner(TableInfo owner) {
		this.owner = owner;
	}
	
	/**
	 * 设置账单编号
	 * 
	 * @param billId
	 * @return void
	 */
	public final void setBillId(String billId) {
		// Both request listeners send billId as BillID, so it has to be set before either button
		// is pressed.
		this.billId = billId;
	}

	@Override
	protected final void onStart() {
		super.onStart();
		
		// Clearing the choice on every start means a reopened dialog needs a new pick before the
		// discount button sends anything, and the list is queried again.
		this.selectedDiscount = null;
		
		this.loadDiscounts();
	}
	
}

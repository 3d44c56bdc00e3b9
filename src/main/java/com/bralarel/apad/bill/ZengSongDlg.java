/*
 * Records a quantity of one dish line of a bill, the dish being given as a food row from the
 * owning BillMgrDlg. The caller supplies the row and the BillMgrDlg before showing the dialog.
 * onStart shows the dish name as the title and pre-fills the row's current quantity. Commit
 * validates the quantity, looks up the bill ID from the owner's table and bill name, and sends a
 * "ZSCP" message. Only a reply with code 1 closes the dialog and refreshes the owner.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class ZengSongDlg extends PhoneDlgBase
{
	private BillMgrDlg billMgrDlg;
	
	private InputView edAmount;
	private TextView  tvAmount;	
	
	private TextView tvTitle;
	
	/**
	 * Source of the dish name, quantity, product ID and unit read in onStart and Commit; must be
	 * set through setFoodView before the dialog starts.
	 */
	private BillMgrDlg.FoodRowInBillMgrDlg foodView;
	
	public ZengSongDlg( Context context ) 
	{
		super( context, 468, 481 );
	}
	
	private View crtBtnView() 
	{
		AbsoluteLayoutEx aLayout = new AbsoluteLayoutEx();
		
		aLayout.addGlue( 20 );
		aLayout.add( crtKeyboardView(), 355 );
		aLayout.addGlue( 360 );
		aLayout.add( crtFuncView(), 455 );
		aLayout.addGlue( 470 );

		LinearLayout view = new LinearLayout( getContext() );
		aLayout.doLayout( view );
		return view;
	}

	
	private View crtFuncView() 
	{
		ImageButtonEx btConfirm = new ImageButtonEx( getContext(), R.drawable.kai_tai_commit_up, R.drawable.kai_tai_commit_down );
		btConfirm.setText( getStrVal("Comm.q|d","确\n定") );
		btConfirm.setTextColor( Color.BLACK );
		btConfirm.setTextSize( getComFontSize() );
		btConfirm.setOnClickListener( new Commit() );
		
		ImageButtonEx btCancel = new ImageButtonEx( getContext(), R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down );
		btCancel.setText( getStrVal("Comm.q|x","取\n消") );
		btCancel.setTextColor( Color.BLACK );
		btCancel.setTextSize( getComFontSize() );
		btCancel.setOnClickListener( new Cancel() );

		AbsoluteLayoutEx aLayout = new AbsoluteLayoutEx();
		aLayout.setOrientation( LinearLayout.VERTICAL );

		aLayout.add( btConfirm, 110 );
		aLayout.addGlue( 120 );
		aLayout.add( btCancel, 245 );
		
		LinearLayout view = new LinearLayout( getContext() );
		aLayout.doLayout( view );
		return view;
	}
	
	private class Cancel extends OnClickListenerEx
	{

		@Override
		public void onClickEx(View v) 
		{
			dismiss();
		}
		
	}
	
	private View crtInputView() 
	{
		AbsoluteLayoutEx aLayout = new AbsoluteLayoutEx();
		aLayout.setOrientation( LinearLayout.HORIZONTAL );
		
		tvAmount = new ConvertingTextView( getContext() );
		edAmount = new InputView( getContext() );
		
		InputView editText = edAmount;
		tvAmount.setText( getStrVal("ZengSongDlg.zssl","赠送数量：") );
		tvAmount.setTextColor( Color.BLACK );
		tvAmount.setTextSize( getComFontSize() );
		tvAmount.setGravity( 21 );
		
		editText.setTextColor( Color.BLACK );
		editText.setTextSize( getComFontSize() );

		ImageButtonEx imageButton = new ImageButtonEx( getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down );
		imageButton.setOnClickListener( new Select( editText ) );
		imageButton.setTextSize( getComFontSize() );
		imageButton.setText( getStrVal("Comm.xz","选中") );
				
		aLayout.addGlue( 20 );
		aLayout.add( tvAmount, 145 );
		aLayout.add( editText, 365 );
		aLayout.add( imageButton, 455 );
		aLayout.addGlue( 470 );

		LinearLayout v2 = new LinearLayout( getContext() );
		aLayout.doLayout( v2 );
		
		return v2;
	}
	
	private class Select extends OnClickListenerEx
	{
		InputView et;

		public Select( InputView et ) 
		{
			this.et = et;
		}
		
		@Override
		public void onClickEx(View v) 
		{
			et.selectAll();
			et.requestFocus();
		}
		
	}
	
	private View crtKeyboardView()
	{
		List<String> ls = new Vector<String>();
		
		for ( int i=1; i<=9; ++i )
			ls.add( String.valueOf( i ) );
		ls.add( "0" );
		ls.add( "." );

		GridLayoutEx gl = new GridLayoutEx( 4, 3 );
		
		for ( String one : ls )
		{
			ImageButtonEx btn = new ImageButtonEx( getContext(), R.drawable.adm_login_key_up, R.drawable.adm_login_key_down );
			btn.setOnClickListener( new DlgBase.KeyBorad( one ) );
			btn.setText( one );
			btn.setTextColor( Color.BLACK );
			btn.setTextSize( FontSizeMgr.comSize );
			
			gl.add( btn );
		}
		
		ImageButtonEx btn = new ImageButtonEx( getContext(), R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down );
		btn.setOnClickListener( new DlgBase.BackKey() );
		gl.add( btn );
		
		LinearLayout view = new LinearLayout( getContext() );
		gl.doLayout( view );
		return view;
	}
	
	/**
	 * Leaves the title text empty; onStart fills it with the dish name, because the row is only
	 * known after construction.
	 */
	private View crtTitleView() 
	{
		tvTitle = new ConvertingTextView( getContext() );
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize( FontSizeMgr.coverCompany );
		tvTitle.setTextColor( g_colorInTitle );
		return tvTitle;
	}
	
	@Override
	public View crtContentView() 
	{
		AbsoluteLayoutEx aLayout = new AbsoluteLayoutEx();
		aLayout.setOrientation( LinearLayout.VERTICAL );
		aLayout.add( crtTitleView(), 45 );
		aLayout.addGlue( 65 );
		aLayout.add( crtInputView(), 125 );
		aLayout.addGlue( 135 );
		aLayout.add( crtBtnView(), 380 );
		aLayout.addGlue( 480 );
		
		LinearLayout contentView = new LinearLayout( getContext() );
		contentView.setBackgroundResource( R.drawable.zengsong_dlg_bg );
		aLayout.doLayout( contentView );
		return contentView;
	}

	/**
	 * The field is pre-filled with the row's full current quantity and selected, so confirming at
	 * once sends the whole quantity and typing replaces it.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		tvTitle.setText( foodView.name );
		
		edAmount.setText( cvtDouble( Double.valueOf( foodView.sl.doubleValue() ) ) );
		edAmount.selectAll();
		edAmount.requestFocus();
	}

	/**
	 * Parses and checks the quantity, resolves the bill, sends the request and handles the reply;
	 * each failure returns with the dialog open.
	 */
	private class Commit extends OnClickListenerEx
	{
		@Override
		public void onClickEx(View v) 
		{
			BigDecimal zsSl;
			
			try
			{
				// Parsing through Double accepts keypad input like "1.5". A blank field or a
				// string such as "1.2.3" throws and lands in the catch, which reselects the field
				// for retyping.
				Double d = Double.valueOf( edAmount.getText().toString() );
				
				zsSl = BigDecimal.valueOf( d );
			}
			catch ( Exception itValue )
			{
				showMsgDlg( getStrVal("ZengSongDlg.qnlrzqdzssl","请您输入正确的赠送数量，谢谢！") );
				edAmount.selectAll();
				edAmount.requestFocus();
				return;
			}
			
			// compareTo ignores scale, so "0.0" is rejected too. BigDecimal.valueOf(0.0) has scale
			// 1, so equals(BigDecimal.ZERO) would be false, while compareTo returns 0.
			if ( zsSl.compareTo( BigDecimal.ZERO ) == 0 )
			{
				showMsgDlg( getStrVal("ZengSongDlg.zsslbnwl","赠送数量不能为零，请您重新输入，谢谢！") );
				edAmount.selectAll();
				edAmount.requestFocus();
				return;
			}
			
			// The bill ID is looked up at commit time from the owner's current table and bill name
			// rather than stored. A null or empty result shows the not-opened message with the
			// bill name filled in.
			String billID = getBillIDByName( billMgrDlg.getTblID(), billMgrDlg.getBillName() );
			if ( billID == null || billID.equals("") )
			{
				showMsgDlg( String.format( getStrVal("Comm.?wkt","【%s】未开台"), billMgrDlg.getBillName() ) );
				return;
			}

			JSONObjectEx jo = getJsonObject( "ZSCP" );
			
			jo.put( "BillID",    billID );
			jo.put( "FoodID",    foodView.pid );
			jo.put( "Amount",    zsSl );
			jo.put( "Unit",      foodView.dw );
			// Current time in milliseconds, so each click sends a different value.
			jo.put( "TimeSign", System.currentTimeMillis() );

			WSResponse response = sendMsg( jo );

			if ( response == null || !response.isSuccess() )
			{
				showMsgDlg( getStrVal( "Comm.wlljsb", "网络连接失败！" ) );
				return;
			}

			BaseResponse br = response.getBaseResponse();
			// Only code 1 counts as success; any other code shows the server's detail text and
			// keeps the dialog open.
			if ( br.getCode() != 1 )
			{
				showMsgDlg( br.getDetail() );
				return;
			}

			// Unlike a failure, success shows no message; the dialog closes and the owner reloads
			// its rows.
			dismiss();
			billMgrDlg.reflash();
		}
	}

	public void setBillMgrDlg(BillMgrDlg billMgrDlg)
	{
		this.billMgrDlg = billMgrDlg;
	}

	public void setFoodView(BillMgrDlg.FoodRowInBillMgrDlg foodView) 
	{
		this.foodView = foodView;
	}
}

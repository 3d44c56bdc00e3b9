/*
 * Edits the header of an existing bill, namely its head count and food card number, and sends the
 * change to the server. The caller sets the bill ID, card number, head count and owning BillMgrDlg
 * before showing the dialog, and onStart copies the card number and head count into the input
 * fields. Input comes from the two fields and an on-screen numeric keypad. Commit checks a global
 * setting to decide whether the head count may be blank, then sends an "XGTT" message. Only a
 * reply with code 1 closes the dialog, shows a success message and refreshes the owning bill list.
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
import com.bralarel.lib.spring.SpringEx;

import java.util.List;
import java.util.Vector;

public class XiuGaiDanTouDlg extends PhoneDlgBase
{
	private InputView edPeopleNum;
	private TextView  tvPeopleNum;	
	private InputView edCardID;
	private TextView tvCardID;
	private TextView tvTitle;
	
	/**
	 * Initial head count shown in onStart; only setPeopleNum assigns it, so it is not updated from
	 * what the user enters.
	 */
	private Integer peopleNum;
	
	private String billID;
	private String cardId;
	/**
	 * Owner refreshed after a successful commit; setBillMgrDlg must be called before the dialog
	 * can commit, or the refresh has no target.
	 */
	private BillMgrDlg billMgrDlg;
	
	public XiuGaiDanTouDlg( Context context ) 
	{
		super( context, 468, 481 );
	}
	
	/**
	 * Places the keypad on the left and the confirm/cancel column on the right, with glue as
	 * spacing between and around them.
	 */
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
	
	/**
	 * Validates the head count, sends the header change and handles the reply; every failure path
	 * returns with the dialog still open so the user can retry.
	 */
	private class Commit extends OnClickListenerEx
	{

		// Whether the global settings require a head count
		private Boolean needPeople()
		{
			String sql = "";
			sql += "SELECT BoolVal\n";
			sql += "FROM QuanJuCanSHu\n";
			sql += "WHERE Name = 'NeedNumberOfPeople'\n";
			
			// A null cursor is treated as "not required", so a missing or unreadable setting lets
			// an empty head count through.
			SpringEx.CursorEx cursor = executeSqlRetObj( sql );
			if ( cursor == null )
				return false;
			
			// Only a stored value of exactly 1 means required; 0 or any other integer means
			// optional.
			return cursor.getInt( 0 ) == 1;
		}
		
		@Override
		public void onClickEx(View v) 
		{
			// The emptiness check runs only when the setting requires a head count; otherwise a
			// blank field reaches the parse below.
			if ( needPeople() && isEmpty( edPeopleNum ) )
			{
				showMsgDlg( getStrVal( "Comm.qnsrrs", "请您输入人数，谢谢！" ) );
				return;
			}

			Integer integer;

			try
			{
				// Any parse failure falls back to 1. For example a blank field, or "2.5" typed
				// with the keypad's dot key, makes Integer.valueOf throw, so 1 is sent.
				integer = Integer.valueOf( edPeopleNum.getText().toString() );
			}
			catch ( Exception e )
			{
				integer = 1;
			}

			JSONObjectEx jo = getJsonObject( "XGTT" );
			jo.put( "BillID", billID );
			jo.put( "FoodCardId", edCardID.getText() );
			jo.put( "PeopleNum", integer );
			
			WSResponse response = sendMsg( jo );

			// A null or unsuccessful response is reported as a network failure, separately from a
			// server-side rejection.
			if ( response == null || !response.isSuccess() )
			{
				showMsgDlg( getStrVal( "Comm.wlljsb", "网络连接失败！" ) );
				return;
			}

			BaseResponse br = response.getBaseResponse();
			// Only code 1 counts as success; any other code shows the server's own detail text.
			if ( br.getCode() != 1 )
			{
				showMsgDlg( br.getDetail() );
				return;
			}
			
			// Dismisses before showing the success message and refreshing, so the message and the
			// refreshed list appear without this dialog on top.
			dismiss();
			showMsgDlg( getStrVal( "XiuGaiDanTouDlg.xgdtcg", "修改单头成功！" ) );
			billMgrDlg.reflash();
		}
	}
	
	private class Cancel extends OnClickListenerEx
	{

		@Override
		public void onClickEx(View v) 
		{
			dismiss();
		}
		
	}
	
	/**
	 * Builds one horizontal row per field (head count, then card number), each with a label, an
	 * input and a button that selects that field. The same AbsoluteLayoutEx is reused for three
	 * passes, and each pass is laid out into its own LinearLayout before the next starts. The last
	 * pass switches to vertical and stacks the two rows.
	 */
	private View crtInputView() 
	{
		AbsoluteLayoutEx aLayout = new AbsoluteLayoutEx();
		aLayout.setOrientation( LinearLayout.HORIZONTAL );
		
		tvPeopleNum = new ConvertingTextView( getContext() );
		edPeopleNum = new InputView( getContext() );
		
		InputView editText = edPeopleNum;
		tvPeopleNum.setText( getStrVal("Comm.ycrs","用餐人数：") );
		tvPeopleNum.setTextColor( Color.BLACK );
		tvPeopleNum.setTextSize( getComFontSize() );
		tvPeopleNum.setGravity( 21 );
		
		editText.setTextColor( Color.BLACK );
		editText.setTextSize( getComFontSize() );

		ImageButtonEx imageButton = new ImageButtonEx( getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down );
		imageButton.setOnClickListener( new Select( editText ) );
		imageButton.setTextSize( getComFontSize() );
		imageButton.setText( getStrVal("Comm.xz","选中") );
				
		aLayout.addGlue( 20 );
		aLayout.add( tvPeopleNum, 145 );
		aLayout.add( editText, 365 );
		aLayout.add( imageButton, 455 );
		aLayout.addGlue( 470 );

		LinearLayout view = new LinearLayout( getContext() );
		aLayout.doLayout( view );
		
		tvCardID = new ConvertingTextView( getContext() );
		edCardID = new InputView( getContext() );
		
		editText = edCardID;
		tvCardID.setText( getStrVal("Comm.spkh","食品卡号：") );
		tvCardID.setTextColor( Color.BLACK );
		tvCardID.setTextSize( getComFontSize() );
		tvCardID.setGravity( 21 );
		
		editText.setTextColor( Color.BLACK );
		editText.setTextSize( getComFontSize() );
		
		imageButton = new ImageButtonEx( getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down );
		imageButton.setOnClickListener( new Select( editText ) );
		imageButton.setTextSize( getComFontSize() );
		imageButton.setText( getStrVal("Comm.xz","选中") );
				
		aLayout.addGlue( 20 );
		aLayout.add( tvCardID, 145 );
		aLayout.add( editText, 365 );
		aLayout.add( imageButton, 455 );
		aLayout.addGlue( 470 );

		LinearLayout additionView = new LinearLayout( getContext() );
		aLayout.doLayout( additionView );
		
		aLayout.setOrientation( LinearLayout.VERTICAL );
		aLayout.add( view, 60 );
		aLayout.addGlue( 75 );
		aLayout.add( additionView, 130 );
		
		LinearLayout v2 = new LinearLayout( getContext() );
		aLayout.doLayout( v2 );
		
		return v2;
	}
	
	/**
	 * Selects all text in its field and gives it focus, which lets the user choose which of the
	 * two fields is active.
	 */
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
	
	/**
	 * Eleven character keys (1 to 9, 0, ".") plus one back key fill the twelve cells of the 4-by-3
	 * grid; adding or removing a key changes that count.
	 */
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
	
	private View crtTitleView() 
	{
		tvTitle = new ConvertingTextView( getContext() );
		tvTitle.setText( getStrVal("XiuGaiDanTouDlg.xgdt","修改单头") );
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
		aLayout.add( crtInputView(), 195 );
		aLayout.addGlue( 205 );
		aLayout.add( crtBtnView(), 450 );
		aLayout.addGlue( 480 );
		
		LinearLayout contentView = new LinearLayout( getContext() );
		contentView.setBackgroundResource( R.drawable.kai_tai_bg );
		aLayout.doLayout( contentView );
		return contentView;
	}

	public String getBillID() 
	{
		return billID;
	}

	public String getCardId() {
		return cardId;
	}

	public Integer getPeopleNum() {
		return peopleNum;
	}

	/**
	 * Needs the input widgets from crtContentView to exist and the setters to have been called.
	 * The head count is selected and focused, so the first keypad entry replaces it.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		edCardID.setText( cardId );
		edPeopleNum.setText( String.valueOf( peopleNum ) );
		edPeopleNum.selectAll();
		edPeopleNum.requestFocus();
	}

	public void setBillID( String billID ) 
	{
		this.billID = billID;
	}

	public void setBillMgrDlg(BillMgrDlg billMgrDlg)
	{
		this.billMgrDlg = billMgrDlg;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setPeopleNum(Integer manCount) {
		this.peopleNum = manCount;
	}
}

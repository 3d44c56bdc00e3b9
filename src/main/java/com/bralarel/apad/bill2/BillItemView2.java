/*
 * Builds one row of a table's bill list from values passed in by a TableInfo, choosing the name
 * and unit for the current language and a coloured status flag. The constructor fills the public
 * fields and the views. loadDetails later re-reads the row's own XiaoFeiCaiPing record from the
 * local database and refreshes the same views. It then recurses into rows of host.dishList whose
 * parentId matches this itemId, and finally rewrites the host's subtotal and total labels. Text
 * styling, number formatting, localized labels and queries all come from the host.
 */
package com.bralarel.apad.bill2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;

import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.LanguageManager;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.ConvertingTextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * One bill line: index, status flag, name, price, quantity with unit, and subtotal, laid out left
 * to right with a divider line underneath.
 */
public final class BillItemView2 extends LinearLayout {

   /**
    * Owning table view: it supplies styling, formatters, localized labels, database queries, the
    * dishList of sibling rows, the sent amounts and the total labels.
    */
   final TableInfo host;
   private TextView nameView;
   private TextView priceView;
   private TextView detailView;
   private TextView subtotalView;
   private TextView flagView;
   /**
    * Created in a field initializer, which runs after super(context), so getContext() is already
    * set; it is styled in the constructor.
    */
   private TextView indexView = new ConvertingTextView(getContext());
   
   /**
    * PID of this row's XiaoFeiCaiPing record; loadDetails queries by it, and child rows point at
    * it through parentId.
    */
   public Integer itemId;
   /**
    * Rows with a null parentId are never collected as anyone's child.
    */
   public Integer parentId;
   public BigDecimal subtotal;
   public String primaryName;
   public String secondaryName;
   public String tertiaryName;
   public BigDecimal quantity;
   public String unit;
   public String foodId;
   public BigDecimal price;
   /**
    * Must be non-null, because the constructor unboxes it; false turns the row's text red.
    */
   public Boolean valid;
   public String tag;
   /**
    * Values 0 to 5 pick the flag's drawable and label; the constructor unboxes it, so it must be
    * non-null.
    */
   public Integer status;
   public String unitAlt;
   public String unitAlt2;
   public String sharedUnit;
   /**
    * Second amount shown after the quantity, together with sharedUnit, when it is nonzero and its
    * unit differs from unit.
    */
   public BigDecimal sharedQuantity;
   
   /**
    * Arguments map one to one onto the public fields, with _name2 and _name3 going to
    * secondaryName and tertiaryName. _qty, _subtotal and _price are dereferenced and must be
    * non-null. _tag is rewritten locally for display only, so the tag field keeps the raw value.
    */
   public BillItemView2(final TableInfo _table, final Context context
                          ,final Integer _index
                          ,final String _name
                          ,final Integer _status
                          ,String _tag
                          ,final BigDecimal _qty
                          ,final String _unit
                          ,final BigDecimal _subtotal
                          ,final Integer _itemId
                          ,final String _foodId
                          ,final BigDecimal _price
                          ,final Integer _parentId
                          ,final Boolean _valid
                          ,final String _name2
                          ,final String _name3
                          ,final String _unitAlt
                          ,final String _unitAlt2
                          ,final String _sharedUnit
                          ,final BigDecimal _sharedQty)
   {
      super(context);
      
      this.host = _table;
      
      TableInfo.applyTextStyle(indexView);
            
      flagView = new ConvertingTextView(getContext());
      TableInfo.applyTextStyle(flagView);
      flagView.setTextColor(Color.WHITE);
      
      this.nameView = new ConvertingTextView(getContext());
      TableInfo.applyTextStyle(this.nameView);
      nameView.setGravity(Gravity.CENTER);;
      
      priceView = new ConvertingTextView(getContext());
      TableInfo.applyTextStyle(priceView);
      priceView.setGravity(Gravity.CENTER);
      
      this.detailView = new ConvertingTextView(getContext());
      TableInfo.applyTextStyle(this.detailView);
      detailView.setGravity(Gravity.CENTER);
      
      this.subtotalView = new ConvertingTextView(getContext());
      TableInfo.applyTextStyle(subtotalView);
      subtotalView.setGravity(Gravity.CENTER);
      
      WeightedSpacingCollector wrapper = new WeightedSpacingCollector();
      wrapper.setOrientation(LinearLayout.HORIZONTAL);
      
      
      wrapper.addView(indexView, 40);
      wrapper.addView(flagView, 100);
      wrapper.addView(nameView, 400);
      wrapper.addView(priceView, 530);
      wrapper.addView(detailView, 650);
      wrapper.addView(subtotalView, 776);
     
      LinearLayout ordNameWrapper = new LinearLayout(getContext());
      wrapper.render(ordNameWrapper);

      LinearLayout lin = new LinearLayout(getContext());
      lin.setBackgroundResource(R.drawable.bill_mgr_line);
      
      // The columns fill the centre, the divider line sits on the south edge, and the result is
      // rendered into this row.
      BorderLayout2 borderLay = new BorderLayout2();
      borderLay.setRegion(ordNameWrapper, BorderRegion.CENTER);            
      borderLay.setRegion(lin, BorderRegion.SOUTH);
      borderLay.render(this);
      
      setOnClickListener(new FoodRowClickListener(this, (byte) 0));
      
      primaryName = _name;
      secondaryName = _name2;
      tertiaryName = _name3;
      status = _status;
      tag = _tag;
      quantity = _qty;
      unit = _unit;
      sharedQuantity = _sharedQty;
      sharedUnit = _sharedUnit;
      unitAlt = _unitAlt;
      unitAlt2 = _unitAlt2;
      subtotal = _subtotal;
      itemId = _itemId;
      foodId = _foodId;
      price = _price;
      parentId = _parentId;
      valid = _valid;


      // An invalid row turns every text red except the flag, which stays white on its status
      // background.
      if (valid == false) {         
         indexView.setTextColor(Color.RED);
         nameView.setTextColor(Color.RED);
         detailView.setTextColor(Color.RED);
         priceView.setTextColor(Color.RED);
         subtotalView.setTextColor(Color.RED);
      }
      
      // A row without an index shows >> instead of a number.
      if (_index != null) {
         indexView.setText(String.valueOf(_index));
      } else {
         indexView.setText(">>");
      }
      
      // Unit shown next to the quantity follows the current language, falling back to the primary unit
      String unitText;
      switch (LanguageManager.getInstance(getContext()).getLanguage()) {
         case Lan1:
            unitText = unit;
            break;
         case Lan2:
            unitText = (host.isBlankText(unitAlt) == false) ? unitAlt : unit;
            break;
         case Lan3:
            unitText = (host.isBlankText(unitAlt2) == false) ? unitAlt2 : unit;
            break;
         default:
            unitText = unit;
            break;
      }
      // The quantity goes through host.formatMoney, while the subtotal below uses
      // host.formatQuantity; the unit follows with no space.
      detailView.setText(String.format("%s%s", host.formatMoney(_qty.doubleValue()), unitText));
      
      // The comparison uses double, so 0 and 0.00 both count as zero. With qty 2 in 份 and a shared
      // amount of 1.5 in 斤, and if formatMoney renders these as 2 and 1.5, the text becomes 2份 共
      // 1.5斤. unit must be non-null whenever the shared amount is nonzero.
      if ((sharedQuantity != null) && !(sharedQuantity.doubleValue() == 0) && (unit.equals(sharedUnit) == false)) {
         detailView.setText(String.format("%s 共 %s%s"
                                          , detailView.getText()
                                          , host.formatMoney(_sharedQty.doubleValue())
                                          , _sharedUnit));
      }
      
      subtotalView.setText(host.formatQuantity(_subtotal.doubleValue()));

      // A non-blank tag is wrapped in 【】; a null or blank tag shows nothing.
      if ((_tag != null) && (_tag.trim().equals("") == false)) {
         _tag = String.format("【%s】",_tag);
      } else {
         _tag = "";
      }
      
      // The name uses the language's own column, falls back to primaryName when that column is
      // blank, and always ends with the bracketed tag or nothing.
      switch (LanguageManager.getInstance(getContext()).getLanguage()) {
               case Lan1:
                  nameView.setText(String.format("%s%s", primaryName, _tag));
                  break;
               case Lan2:
                  nameView.setText(String.format("%s%s"
                           , (host.isBlankText(_name2) == false) ? (_name2) : (primaryName)
                           , _tag));
                  break;
               case Lan3:
                  nameView.setText(String.format("%s%s"
                           , (host.isBlankText(tertiaryName) == false) ? (tertiaryName) : (primaryName)
                           , _tag));                  
                  break;
               default:
                  nameView.setText(String.format("%s%s", primaryName, _tag));
                  break;
      }
      
      // The price uses OrderManager.formatPlain, unlike the quantity and subtotal, which use the
      // host's formatters.
      priceView.setText(OrderManager.formatPlain(_price.doubleValue()));
      
      // A status outside 0 to 5 matches no case, leaving the flag with no text and no status
      // background.
      switch(_status) {
         case 0:
            flagView.setBackgroundResource(R.drawable.bill_mgr_food_flag_local);
            flagView.setText(host.getPreference("BillMgrDlg.ds", "待送"));
            break;
         case 1:
            flagView.setBackgroundResource(R.drawable.bill_mgr_food_flag_send);
            flagView.setText(host.getPreference("BillMgrDlg.ysong", "已送"));
            break;
         case 2:
            flagView.setBackgroundResource(R.drawable.bill_mgr_food_flag_ys);
            flagView.setText(host.getPreference("BillMgrDlg.yshang", "已上"));
            break;
         case 3:
            flagView.setBackgroundResource(R.drawable.bill_mgr_food_flag_tc);
            flagView.setText(host.getPreference("Comm.tc", "退菜"));            
            break;
         case 4:
            flagView.setBackgroundResource(R.drawable.bill_mgr_food_flag_gift);
            flagView.setText(host.getPreference("Comm.zs", "赠送"));
            break;
         case 5:
            flagView.setBackgroundResource(R.drawable.bill_mgr_food_flag_other);
            flagView.setText(host.getPreference("BillMgrDlg.qt", "其他"));
            break;   
      }
         
   }
   
   /**
    * Linear scan of host.dishList for rows whose parentId equals this itemId, kept in list order.
    * A null itemId matches nothing, because Integer.equals(null) is false.
    */
   private List collectChildren() {
      List result = new Vector();
      
      for (BillItemView2 bIV : (List<BillItemView2>) host.dishList) {
         if ((bIV.parentId != null) && (bIV.parentId.equals(itemId))) {
            result.add(bIV);
         }
      }
      
      return result;
   }
   
   /**
    * Re-reads this row from XiaoFeiCaiPing by PID and redraws its name, price, quantity and
    * subtotal. It then calls itself on each child, so a parent refreshes its whole subtree, and
    * finally recomputes the host totals. Because every call in the recursion recomputes the
    * totals, a subtree of n rows runs the sum query n times.
    */
   public final void loadDetails() {
      String sql = "";
      sql += "SELECT item.PID\n";
      sql += "       ,item.[XiaFeiCaiPingName]       \n";      
      sql += "       ,item.[DianCaiShuLiang]       \n";
      sql += "       ,item.[DanWei]       \n";
      sql += "       ,item.[ShiPinFei] + item.[JiaGongFei] jinE\n";
      sql += "       ,IFNULL(item.[ZengSong],0) zs\n";
      sql += "       ,IFNULL(item.[SCZhuangTai],'') sz\n";
      sql += "       ,IFNULL(item.[ZuoFa],'') zf\n";
      sql += "       ,item.JiaGe jg\n";
      sql += "       ,item.[XiaFeiCaiPingName2]       \n";
      sql += "       ,item.[XiaFeiCaiPingName3]       \n";
      sql += "       ,item.[NoBillingUnit]       \n";      
      sql += "       ,item.[NoBillingAmount]       \n";
      sql += "FROM XiaoFeiCaiPing item\n";
      sql += String.format("WHERE item.Pid = %d\n", itemId);
      
      // Columns are read by position, so indexes 1 to 12 below must follow the SELECT list order;
      // index 0, the PID, is not read.
      ParamList result = host.queryCursor(sql);
            
      String name = result.getString(1);
      Double qty = result.getDouble(2);
      String unit = result.getString(3);
      Double subtotal = result.getDouble(4);
      Boolean isGift = result.getBoolean(5);
      // Only the exact value JQ in SCZhuangTai counts; IFNULL turns a missing value into an empty
      // string, which does not match.
      Boolean isCall = "JQ".equals(result.getString(6));
      // Gift and call markers are appended in that order, so an item that is both ends with the
      // gift marker followed by the call marker.
      if (isGift == true) {
         name = name + host.getPreference("BillMgrDlg.z", "(赠)");
      }
      if (isCall == true) {
         name = name + host.getPreference("BillMgrDlg.jq", "(叫起)");
      }
      
      // Column 7 is ZuoFa (alias zf), not a status; Lan1 shows it after the name with a space.
      String status = result.getString(7);
      // The price field is overwritten with the database JiaGe value.
      price = result.getDecimal(8);
      String secondaryName = result.getString(9);
      String tertiaryName = result.getString(10);
      // Columns 11 and 12 are NoBillingUnit and NoBillingAmount; they take the shared-unit role
      // here, while the sharedUnit and sharedQuantity fields keep their constructor values.
      String uAlt = result.getString(11);
      BigDecimal sQty = result.getDecimal(12);
      
      // Only the three languages are handled, so with any other language the name view keeps its
      // earlier text. Lan2 and Lan3 fall back to the plain name with markers but without the ZuoFa
      // text.
      switch (LanguageManager.getInstance(getContext()).getLanguage()) {
         case Lan1:
            nameView.setText(name + " " + status);
            break;
         case Lan2:
            nameView.setText((host.isBlankText(secondaryName) == false) ? (secondaryName + " " + status) : (name));
            break;
         case Lan3:
            nameView.setText((host.isBlankText(tertiaryName) == false) ? (tertiaryName + " " + status) : (name));
            break;
      }      
            
      priceView.setText(OrderManager.formatPlain(price.doubleValue()));
      
      // The text is rebuilt from the database quantity and DanWei, without the language-specific
      // unit chosen in the constructor.
      detailView.setText(String.format("%s%s", host.formatMoney(qty), unit));
      
      if ((sQty != null) && !(sQty.doubleValue() == 0) && ( unit.equals(uAlt) == false)) {
         detailView.setText(String.format("%s 共 %s%s"
                                          , detailView.getText()
                                          , host.formatMoney(sQty.doubleValue())
                                          , uAlt));
      }      
      subtotalView.setText(host.formatQuantity(subtotal));
      
      // Each child refresh also runs the total update at the end of this method.
      for(BillItemView2 bIV: (List<BillItemView2>) collectChildren()) {
         bIV.loadDetails();
      }
      
      // The sum covers every item on bills whose XiaoFeiDanName equals the literal CUR_BILL_NAME.
      // IFNULL makes an empty bill sum to 0, and a null ParamList leaves the total at zero.
      BigDecimal totAmount = BigDecimal.ZERO;
      
      String sql1 = "";
      sql1 += "SELECT IFNULL(SUM(xfcp.ShiPinFei + xfcp.JiaGongFei),0) jinE\n";
      sql1 += "FROM XiaoFeiCaiPing xfcp\n";
      sql1 += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
      sql1 += String.format("WHERE xfd.XiaoFeiDanName = '%s'\n", "CUR_BILL_NAME");
      
      ParamList billResult = host.queryCursor(sql1);
      if (billResult != null) {
         // This sum feeds both labels below, each adding a host amount. For example, 120 here with
         // sentSubtotal 30 shows 150 as the subtotal, while the total label adds sentTotal
         // instead.
         totAmount = billResult.getDecimal(0);
      }
      
      (host.subtotalValue).setText(host.formatQuantity(Double.valueOf(totAmount.add(host.sentSubtotal).doubleValue())));
      (host.totalValue).setText(host.formatQuantity(Double.valueOf(totAmount.add(host.sentTotal).doubleValue())));
   }
   
}

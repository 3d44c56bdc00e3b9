/*
 * Loads one table's bill off the UI thread and then fills the bill dialog with it. doInBackground
 * first refreshes the service fee. It then reads every row of the local XiaoFeiCaiPing table, the
 * receivable from XiaoFeiDan and the logged-in staff name. When a bill name is selected, it also
 * fetches that bill from the server through loadFoods. Local and server dishes share the items
 * list as 18-element rows in one fixed column order. onPostExecute then runs updateViews on the UI
 * thread, which reads the fields filled in the background, writes totals and captions, and
 * rebuilds the dish grid from items.
 */
package com.bralarel.apad.bill2;

import android.os.AsyncTask;
import android.view.View;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillLoadTask
  extends AsyncTask<Object, Object, Object>
{
  JsonResult bill;
  final TableInfo dialog;
  /**
   * Row columns: 0 seq, 1 name, 2 status, 3 cook way, 4 amount, 5 unit, 6 sum, 7 PID, 8 food id, 9
   * price, 10 MainCai, 11 confirmed count, 12-13 second and third names, 14-15 second and third
   * units, 16-17 no-billing unit and amount. rebuildFoodView casts by these indexes, so both row
   * builders and it must change together.
   */
  List<Object[]> items = new Vector();
  /**
   * These totals keep their zero defaults unless loadFoods succeeds, so a table without a selected
   * bill shows zeros.
   */
  Integer peopleCount = Integer.valueOf(0);
  Double shipFee = Double.valueOf(0.0D);
  Double serviceRate = Double.valueOf(0.0D);
  Double serviceFee = Double.valueOf(0.0D);
  Double discount = Double.valueOf(0.0D);
  Double totalConsume = Double.valueOf(0.0D);
  /**
   * Stays ZERO when XiaoFeiDan yields no record; updateViews adds it to both the subtotal and the
   * total.
   */
  BigDecimal receivable = BigDecimal.ZERO;
  /**
   * True when the server bill's Status is anything but "DMD"; updateViews shows jsFlagImage only
   * then.
   */
  Boolean needsRefresh = Boolean.valueOf(false);
  String staffName = null;
  
  protected BillLoadTask(TableInfo paramTableInfo)
  {
    dialog = paramTableInfo;
  }
  
  /**
   * Fetches the selected bill from the server and appends its foods to items after the local rows.
   * It returns without changing anything when no bill id matches the selected table and bill name,
   * when the response is missing or unsuccessful, or when the result code is not 1; only the last
   * case logs the detail.
   */
  private void loadFoods()
  {
    String billId = dialog.findBillId(dialog.getSelectedTableId(), dialog.getSelectedBillName());
    if (billId == null) {
      return;
    }
    SafeJsonObject request = dialog.createRequest("ZDCX");
    request.put("BillID", billId);
    ServerResponse response = dialog.query(request);
    if ((response == null) || (!response.isSuccess())) {
      return;
    }
    JsonResult result = response.toJsonResult();
    if (result.getCode() != 1)
    {
      ErrorLogger.logError(result.getDetail());
      return;
    }
    bill = result;
    peopleCount = bill.getInt("People");
    shipFee = bill.getDouble("ShiPingFei");
    serviceRate = bill.getDouble("FuWuFeiLv");
    serviceFee = bill.getDouble("FuWuFei");
    discount = bill.getDouble("ZheKouE");
    totalConsume = bill.getDouble("SumOfComsume");
    needsRefresh = Boolean.valueOf(!"DMD".equals(bill.getString("Status")));
    JSONArray foods = bill.getJSONArray("Foods");
    // A JSONException on any required field drops just that food, logs its stack trace and moves
    // on to the next index.
    for (int i = 0; i < foods.length(); i++)
    {
      try
      {
        JSONObject food = foods.getJSONObject(i);
        Integer foodPid = food.getInt("FoodPID");
        String foodName = food.getString("FoodName");
        String cookWay = food.getString("CookWayText");
        Integer status = food.getInt("Status");
        String unit = food.getString("Unit");
        double amount = food.getDouble("Amount");
        double sum = food.getDouble("Sum");
        String foodId = food.getString("FoodID");
        double price = food.getDouble("Price");
        // the following fields are optional and fall back to defaults
        Integer mainCai = null;
        // MainCai stays null when absent or not an int, and rebuildFoodView numbers only rows
        // whose MainCai is null.
        try
        {
          mainCai = food.getInt("MainCai");
        }
        catch (Exception ignored) {}
        Integer confirmedNum;
        try
        {
          confirmedNum = food.getInt("ConfirmedNum");
        }
        catch (Exception localException)
        {
          // A missing ConfirmedNum counts as 1, which rebuildFoodView passes on as confirmed =
          // true.
          confirmedNum = 1;
        }
        String unit3 = "";
        String name3;
        String name2;
        String unit2;
        // The four names and units are read as a group. If any read fails, all four end up "",
        // unit3 through its initial value since it is assigned last, so a food never keeps only
        // some of them.
        try
        {
          name2 = food.getString("FoodName2");
          name3 = food.getString("FoodName3");
          unit2 = food.getString("Unit2");
          unit3 = food.getString("Unit3");
        }
        catch (Exception localException)
        {
          name3 = "";
          name2 = "";
          unit2 = "";
        }
        String noBillingUnit = null;
        BigDecimal noBillingAmount = null;
        // AmountJiShu is read only when UnitJiShu exists; if it is then missing, the JSONException
        // drops the whole food.
        if (food.has("UnitJiShu"))
        {
          noBillingUnit = food.getString("UnitJiShu");
          noBillingAmount = BigDecimal.valueOf(food.getDouble("AmountJiShu"));
        }
        // i + 1 counts within the server list only, but rebuildFoodView never reads row[0] and
        // numbers rows itself.
        items.add(new Object[] { Integer.valueOf(i + 1), foodName, status, cookWay, BigDecimal.valueOf(amount), unit, BigDecimal.valueOf(sum), foodPid, foodId, BigDecimal.valueOf(price), mainCai, confirmedNum, name2, name3, unit2, unit3, noBillingUnit, noBillingAmount });
      }
      catch (JSONException e)
      {
        ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
      }
    }
  }
  
  /**
   * Rebuilds the dish rows from items in list order. dialog.dishList is cleared first so it
   * matches the grid rendered into dishContainer. Example: MainCai values null, 7, null give
   * sequence numbers 1, none, 2.
   */
  private void rebuildFoodView()
  {
    dialog.dishList.clear();
    ScrollGridBuilder gridBuilder = new ScrollGridBuilder(11, 1);
    gridBuilder.setDirection(1);
    int j = 0;
    for (int i = 0; i < items.size(); i++)
    {
      Object[] row = items.get(i);
      Integer mainCai = (Integer)row[10];
      // only main dishes get a sequence number
      Integer seq = null;
      if (mainCai == null)
      {
        j += 1;
        seq = Integer.valueOf(j);
      }
      Integer confirmed = (Integer)row[11];
      Integer confirmedNum = confirmed == null ? Integer.valueOf(1) : confirmed;
      BillItemView2 foodItem = new BillItemView2(dialog, dialog.getContext(), seq, (String)row[1], (Integer)row[2], (String)row[3], (BigDecimal)row[4], (String)row[5], (BigDecimal)row[6], (Integer)row[7], (String)row[8], (BigDecimal)row[9], mainCai, confirmedNum.intValue() == 1, (String)row[12], (String)row[13], (String)row[14], (String)row[15], (String)row[16], (BigDecimal)row[17]);
      gridBuilder.addView(foodItem);
      dialog.dishList.add(foodItem);
    }
    gridBuilder.render(dialog.dishContainer);
  }
  
  /**
   * Must run once per load, because it adds receivable into shipFee and totalConsume in place; a
   * second call would add it again.
   */
  protected void updateViews(String paramString)
  {
    // sentSubtotal and sentTotal take the values from before the local receivable is added below.
    dialog.sentSubtotal = BigDecimal.valueOf(shipFee.doubleValue());
    dialog.sentTotal = BigDecimal.valueOf(totalConsume.doubleValue());
    // Example: shipFee 100 and receivable 20 leave sentSubtotal at 100 and show a subtotal of 120.
    shipFee = Double.valueOf(shipFee.doubleValue() + receivable.doubleValue());
    if (dialog.getSelectedBillName() != null) {
      dialog.tableView.setText(String.format(dialog.getPreference("BillMgrDlg.??r", "%s(%d人)"), new Object[] { dialog.getSelectedBillName(), peopleCount }));
    } else {
      dialog.tableView.setText(dialog.getPreference("BillMgrDlg.xzt", "请您选择餐台"));
    }
    dialog.subtotalCaption.setText(dialog.getPreference("BillMgrDlg.xj", "小计") + "：");
    dialog.subtotalValue.setText(dialog.formatQuantity(shipFee));
    // The rate is stored as a fraction: 0.1 is passed to formatMoney as 10.0, and %% prints a
    // literal percent sign.
    dialog.serviceCaption.setText(String.format(dialog.getPreference("BillMgrDlg.?fw", "%s%%服务："), new Object[] { dialog.formatMoney(Double.valueOf(serviceRate.doubleValue() * 100.0D)) }));
    dialog.serviceValue.setText(dialog.formatQuantity(serviceFee));
    dialog.discountCaption.setText(dialog.getPreference("BillMgrDlg.zk", "折扣："));
    dialog.discountValue.setText(dialog.formatQuantity(discount));
    totalConsume = Double.valueOf(totalConsume.doubleValue() + receivable.doubleValue());
    dialog.totalCaption.setText(dialog.getPreference("BillMgrDlg.hj", "合计："));
    dialog.totalValue.setText(dialog.formatQuantity(totalConsume));
    if (needsRefresh.booleanValue()) {
      dialog.jsFlagImage.setVisibility(View.VISIBLE);
    } else {
      dialog.jsFlagImage.setVisibility(View.GONE);
    }
    rebuildFoodView();
    dialog.continueOrderButton.setText(dialog.getPreference("BillMgrDlg.jcdc", "继续点菜"));
    dialog.finishOrderButton.setText(dialog.getPreference("Comm.fh", "返回"));
    dialog.seqLabel.setText(dialog.getPreference("BillMgrDlg.xh", "序号"));
    dialog.dishNameLabel.setText(dialog.getPreference("BillMgrDlg.cm", "菜名"));
    dialog.unitPriceLabel.setText(dialog.getPreference("BillMgrDlg.dj", "单价"));
    dialog.quantityLabel.setText(dialog.getPreference("Comm.sl", "数量"));
    dialog.subtotalLabel.setText(dialog.getPreference("BillMgrDlg.xj", "小计"));
    dialog.subtotalCaption.setText(dialog.getPreference("BillMgrDlg.xj", "小计") + "：");
    dialog.discountCaption.setText(dialog.getPreference("BillMgrDlg.zk", "折扣："));
    dialog.totalCaption.setText(dialog.getPreference("BillMgrDlg.hj", "合计："));
    dialog.moreFuncButton.setText(dialog.getPreference("BillMgrDlg.gdgn", "更多功能"));
    dialog.clearButton.setText(dialog.getPreference("BillMgrDlg.qk", "清空"));
    dialog.wechatOrderButton.setText(dialog.getPreference("BillMgrDlg.wxdd", "微订单"));
    dialog.placeOrderButton.setText(dialog.getPreference("BillMgrDlg.xd", "下单"));
    // staffName is set only when the logged-in user's name is found; otherwise the login prompt
    // shows.
    if (staffName == null)
    {
      dialog.nameView.setText(dialog.getPreference("BillMgrDlg.dl", "请您登录"));
      dialog.moreFuncButton.setVisibility(View.GONE);
      return;
    }
    dialog.nameView.setText(staffName);
    dialog.moreFuncButton.setVisibility(View.VISIBLE);
  }
  
  @Override
  protected Object doInBackground(Object... paramVarArgs)
  {
    dialog.updateServiceFee(dialog.getOrCreateBillId());
    String sql = "";
    // Columns are read by position, so record indexes 0 to 16 below follow this SELECT order
    // exactly and must move with it.
    sql += "SELECT xfcp.XiaFeiCaiPingName\n";
    sql += "       ,xfcp.ZuoFa\n";
    sql += "       ,xfcp.DianCaiShuLiang\n";
    sql += "       ,xfcp.DanWei\n";
    sql += "       ,(xfcp.ShiPinFei + xfcp.JiaGongFei) jinE\n";
    sql += "       ,xfcp.PID\n";
    sql += "       ,xfcp.XiaFeiCaiPingID\n";
    sql += "       ,xfcp.JiaGe\n";
    sql += "       ,xfcp.MainCai\n";
    sql += "       ,IFNULL(xfcp.SCZhuangTai,'') jq\n";
    sql += "       ,IFNULL(xfcp.ZengSong,0) zs\n";
    sql += "       ,xfcp.XiaFeiCaiPingName2 name2\n";
    sql += "       ,xfcp.XiaFeiCaiPingName3 name3\n";
    sql += "       ,xfcp.DanWei dw2\n";
    sql += "       ,xfcp.DanWei dw3\n";
    sql += "       ,xfcp.NoBillingUnit\n";
    sql += "       ,xfcp.NoBillingAmount\n";
    sql += "FROM XiaoFeiCaiPing xfcp\n";
    List list = dialog.queryList(sql);
    for (int i = 0; i < list.size(); i++)
    {
      ParamList record = (ParamList)list.get(i);
      String name = record.getString(0);
      String cookWay = record.getString(1);
      BigDecimal quantity = record.getDecimal(2);
      String unit = record.getString(3);
      BigDecimal subtotal = record.getDecimal(4);
      Integer pid = record.getInteger(5);
      String foodId = record.getString(6);
      BigDecimal price = record.getDecimal(7);
      Integer mainCai = record.getInteger(8);
      // Suffixes are appended gift first, then JQ, so with default preferences a row with both
      // reads name + "(赠)" + "(叫起)".
      if (record.getBoolean(10)) {
        name = name + dialog.getPreference("BillMgrDlg.z", "(赠)");
      }
      if ("JQ".equals(record.getString(9))) {
        name = name + dialog.getPreference("BillMgrDlg.jq", "(叫起)");
      }
      String name2 = record.getString(11);
      String name3 = record.getString(12);
      String unit2 = record.getString(13);
      String unit3 = record.getString(14);
      String noBillingUnit = record.getString(15);
      BigDecimal noBillingAmount = record.getDecimal(16);
      Object[] row = new Object[18];
      row[0] = Integer.valueOf(i + 1);
      row[1] = name;
      // Local rows always get status 0 and confirmed count 1, while server rows take both from the
      // bill.
      row[2] = Integer.valueOf(0);
      row[3] = cookWay;
      row[4] = quantity;
      row[5] = unit;
      row[6] = subtotal;
      row[7] = pid;
      row[8] = foodId;
      row[9] = price;
      row[10] = mainCai;
      row[11] = Integer.valueOf(1);
      row[12] = name2;
      row[13] = name3;
      row[14] = unit2;
      row[15] = unit3;
      row[16] = noBillingUnit;
      row[17] = noBillingAmount;
      items.add(row);
    }
    String receivableSql = ""+"SELECT YingShouJinE\n";
    receivableSql += "FROM XiaoFeiDan\n";
    // Only one record is read; with none, receivable keeps ZERO.
    ParamList receivableRecord = dialog.queryCursor(receivableSql);
    if (receivableRecord != null) {
      receivable = receivableRecord.getDecimal(0);
    }
    String staffId = TableInfo.getStaffId();
    if (staffId != null)
    {
      // Single quotes in the id are doubled to keep it inside the SQL literal, so ab'c becomes
      // 'ab''c'.
      String staffSql = "SELECT StaffName\nFROM XiTongYongHu\n" + String.format("WHERE StaffID = '%s'\n", new Object[] { staffId.replace("'", "''") });
      ParamList staffRecord = dialog.queryCursor(staffSql);
      if (staffRecord != null) {
        staffName = staffRecord.getString(0);
      }
    }
    // The server load runs last, so its rows follow the local ones in items and its totals replace
    // the defaults.
    if (dialog.getSelectedBillName() != null) {
      loadFoods();
    }
    return null;
  }
  
  @Override
  protected void onPostExecute(Object paramObject)
  {
    updateViews((String)paramObject);
  }
}

/*
 * Imports the dishes of the page's selected bill into the local bill on click. After the user
 * confirms, the server is asked whether that bill is still listed with status "DMD". The target
 * table is then checked for an open bill, and one is opened when the shop setting allows. Last,
 * each row of owner.foods is written into XiaoFeiCaiPing with its options and printed. Each step
 * returns SUCCESS_TEXT or FAIL_TEXT, and a failure stops the chain before any later step runs.
 */
package com.bralarel.apad.bill2;

import android.text.TextUtils;
import android.view.View;

import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.JsonUtils;
import com.bralarel.lib.common.MessageTable;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.print.OrderManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ImportBillListener extends SingleClickListener {

    final WxBillPage owner;

    ImportBillListener(WxBillPage owner) {
        this.owner = owner;
    }

    /**
     * Looks through the WC_GET_BILLS reply, requested with BillStatus "DMD", for a row whose
     * column 4 equals selectedBillPid. On failure it shows a two-second message and returns
     * FAIL_TEXT.
     */
    private String createView() {
        // 调用云端接口
        SafeJsonObject voJson = owner.createRequest("WC_GET_BILLS");
        voJson.put("BillStatus", "DMD");
        ServerResponse response = owner.query(voJson);

        // A null response and an unsuccessful one both get the same network message.
        if (!(response != null && response.isSuccess())) {
            owner.showTimedMessage("网络连接异常，请稍后重试", 2000L);
            return BaseDialog.FAIL_TEXT;
        }
        JsonResult result = response.toJsonResult();
        // Any code other than 1 counts as an error, and its detail is both logged and shown.
        if (result.getCode() != 1) {
            ErrorLogger.logError(result.getDetail());
            owner.showTimedMessage(result.getDetail(), 2000L);
            return BaseDialog.FAIL_TEXT;
        }
        JSONArray billArray = new JSONArray();
        billArray = result.getJSONArray("Data");
        boolean find = false;
        for (int i = 0; i < billArray.length(); i++) {
            try {
                JSONArray item = billArray.getJSONArray(i);
                // selectedBillPid is unboxed here. handleClick has already returned when it is
                // null.
                if (owner.selectedBillPid == item.getInt(4)) {
                    find = true;
                }
            } catch (JSONException e) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            }
        }
        if (!find) {
            owner.showTimedMessage("该单据已被导入或废弃,请刷新重试", 2000L);
            return BaseDialog.FAIL_TEXT;
        }
        return BaseDialog.SUCCESS_TEXT;
    }

    /**
     * For a non-empty, comma-separated option string, it creates a cooking-method record and adds
     * one ZuoFaInShiFa row and one KuoWeiInShiFa row per matching option. It then writes the
     * joined names into CaiShiFa. An empty string does nothing.
     */
    private void insertDishes(Integer currentBillID, String zuofa){
        if(!"".equals(zuofa)) {
            // 获取食法序号
            Integer shiFa = WxBillPage.addCookingMethod(owner, currentBillID);
            // 获取做法序号
            Integer zuofaBasePid = owner.database.getMaxPid("ZuoFaInShiFa");
            // 获取口味序号
            Integer kouweiBasePid = owner.database.getMaxPid("KuoWeiInShiFa");
            String[] zuofas = zuofa.split(",");
            for(int i = 0; i < zuofas.length; i++) {
                // The split does not trim, so "a, b" looks up " b" with its leading space.
                String zuofaItem = zuofas[i].replace("'", "''");
                // 插入做法数据表，Name、JiaGe来自做法表
                String sql = "";
                sql += "INSERT INTO ZuoFaInShiFa\n";
                sql += "\t      ([Pid]\n";
                sql += "\t      ,[ID]\n";
                sql += "\t      ,[Name]\n";
                sql += "          ,JiaGe\n";
                sql += "          ,ShiFa\n";
                sql += "          ,SelfAmount\n";
                sql += "          ,Unit\n";
                sql += "          ,IsHandWrited)\n";
                sql += String.format("SELECT %d\n", ++zuofaBasePid);
                sql += "       ,CaiPingZuoFaID\n";
                sql += "       ,CaiPingZuoFaName\n";
                sql += "       ,zf.JiaGe\n";
                sql += String.format("       , %d sf\n", shiFa);
                sql += String.format("       , %s selfAmount\n", "0.0");
                sql += "       ,IFNULL(zf.Unit,'')\n";
                sql += "       ,0 handWrite\n";
                sql += "FROM CaiPingZuoFa zf\n";
                sql += String.format("WHERE zf.CaiPingZuoFaName = '%s'\n", zuofaItem);
                // LIMIT 1 inserts at most one row per option. An unmatched name inserts none.
                sql += "LIMIT 1\n";
                owner.database.executeUpdate(sql);

                // 插入口味表
                sql = "";
                sql += "INSERT INTO KuoWeiInShiFa (PID, ShiFa, [Name])\n";
                sql += String.format("SELECT %d PID, %d ShiFa, KouWeiName\n", ++kouweiBasePid, shiFa);
                sql += "FROM KouWei\n";
                // The same option text is also looked up as a flavour name, so one option can
                // yield a method row, a flavour row, both or neither.
                sql += String.format("WHERE KouWeiName = '%s'\n", zuofaItem);
                sql += "LIMIT 1\n";
                owner.database.executeUpdate(sql);
            }
            String query = String.format("SELECT zf.Name FROM ZuoFaInShiFa zf WHERE zf.ShiFa = %d", shiFa);
            List zuofaArray = owner.database.queryList(query);
            query = String.format("SELECT kw.Name FROM KuoWeiInShiFa kw WHERE kw.ShiFa = %d", shiFa);
            List kuoweiArray = owner.database.queryList(query);
            List<String> shifaFrom = null;
            List<String> shuxingArray = null;
            // The description joins four parts in order. Two of them are null lists, and the
            // quotes are doubled for the UPDATE literal.
            String shifaDesc = String.format("%s%s%s%s",
                    WxBillPage.joinFirstColumn(shifaFrom),
                    WxBillPage.joinFirstColumn(zuofaArray),
                    WxBillPage.joinFirstColumn(kuoweiArray),
                    WxBillPage.joinFirstColumn(shuxingArray)).replace("'", "''");
            String updateSql = "UPDATE CaiShiFa\n";
            updateSql += String.format("SET MiaoShuTmp = '%s', MiaoShu = '%s'", shifaDesc, shifaDesc);
            updateSql += String.format("WHERE PID = %d", shiFa);
            owner.database.executeUpdate(updateSql);
        }
    }

    /**
     * Writes each food row into the bill from getOrCreateBillId once the table check passes. A
     * JSONException from a bad row goes up to handleClick, and rows already inserted stay in
     * place.
     */
    private String loadBills() throws JSONException {
        Integer currentBillID = owner.getOrCreateBillId();
        Integer pid;

        if(!this.openTableIfNeeded().equals(BaseDialog.SUCCESS_TEXT)) {
            return BaseDialog.FAIL_TEXT;
        }
        // PIDs run on from the current max, one per food. With a max of 100 and three foods, they
        // are 101, 102 and 103, and each is also passed to insertDishes and printItems.
        pid = owner.database.getMaxPid("XiaoFeiCaiPing");
        for (int i = 0; i < owner.foods.length(); i++) {
            pid++;
            JSONArray item = owner.foods.getJSONArray(i);
            // Row layout used here: index 0 is the food code, 2 the unit, 4 the quantity, and 9
            // the optional option string.
            String food_code = item.getString(0).replace("'", "''");
            String DanWei = item.getString(2).replace("'", "''");
            Double amount = item.getDouble(4);
            String sql = "";
            sql += "INSERT INTO XiaoFeiCaiPing(PID\n";
            sql += "       ,XiaoFeiD\n";
            sql += "       ,XiaFeiCaiPingID\n";
            sql += "       ,XiaFeiCaiPingName\n";
            sql += "       ,XiaFeiCaiPingName2\n";
            sql += "       ,XiaFeiCaiPingName3\n";
            sql += "       ,JiaGe\n";
            sql += "       ,Renamed\n";
            sql += "       ,ShouGongGaiJia\n";
            sql += "       ,DanWei\n";
            sql += "       ,DianCaiShiJian\n";
            sql += "       ,ZuoFa\n";
            sql += "       ,DianCaiShuLiang)\n";
            sql += String.format("SELECT %d\n", pid);
            sql += String.format("       ,%d\n", currentBillID);
            sql += "       ,CaiPingID\n";
            sql += "       ,CaiPingName\n";
            sql += "       ,CaiPingName2\n";
            sql += "       ,CaiPingName3\n";
            sql += "       ,JiaGe\n";
            // Renamed and ShouGongGaiJia are 0 and ZuoFa is empty. The name and price fields are
            // copied from the CaiPing row.
            sql += "       ,0\n";
            sql += "       ,0\n";
            sql += String.format("       ,'%s'\n", DanWei);
            sql += "       ,CURRENT_TIMESTAMP\n";
            sql += "       ,''\n";
            sql += String.format("       ,%s\n", amount.toString());
            sql += "FROM CaiPing\n";
            // When no CaiPing row matches the code, nothing is inserted, yet the PID is still used
            // by insertDishes and printItems.
            sql += String.format("WHERE CaiPingID  = '%s'\n", food_code);
            owner.database.executeUpdate(sql);

            // 插入做法
            String zuofa = "";
            // A row without index 9 leaves zuofa empty, so no options are added.
            try {
                zuofa = item.getString(9);
            } catch(Exception e) {}
            insertDishes(pid, zuofa);

            // 打印菜品
            owner.database.printItems(pid);
        }
        return BaseDialog.SUCCESS_TEXT;
    }

    /**
     * Returns SUCCESS_TEXT without asking the server when selectedItemCode is blank. Otherwise
     * CXWJZD lists the bills on that table, and any bill at all counts as success.
     */
    private String openTableIfNeeded() {
        SafeJsonObject param;
        JsonResult result;
        ServerResponse response;
        JSONArray billArray2 = new JSONArray();

        if(owner.selectedItemCode != null && !owner.selectedItemCode.trim().equals("")) {
            param = owner.createRequest("CXWJZD");
            param.put("TblID", owner.selectedItemCode);
            response = owner.querySlow(param);
            if (response == null) {
                // A null reply from querySlow shows the shared network-error message.
                owner.showDefaultMessage((String) MessageTable.messages.get("netError"));
                return BaseDialog.FAIL_TEXT;
            }
            result = response.toJsonResult();

            // In LAN mode, the objects under "data" are reshaped with BillID set to the TblID
            // value. Only the count is used after this. In other modes the "Bills" array is used
            // as it is.
            if(OrderManager.isLanMode()){
                try {
                    billArray2 = new JSONArray();
                    // A reply with no "data" key leaves the array empty, which counts as no open
                    // bill.
                    if(result.has("data")) {
                        JSONArray billArrayTmp = JsonUtils.getJSONArraySafe(result, "data");
                        for(int i = 0; i < billArrayTmp.length(); i++){
                            JSONObject item2 = billArrayTmp.getJSONObject(i);
                            String billName = JsonUtils.getStringOr(item2, "BillName", "").trim();
                            String tblId = JsonUtils.getStringOr(item2, "TblID", "").trim();//座位
                            Integer status = JsonUtils.getIntOr(item2, "Status", 0);//状态

                            SafeJsonObject item3 = new SafeJsonObject();
                            item3.put("BillID", tblId);
                            item3.put("TblID", tblId);
                            item3.put("Status", status);
                            item3.put("BillName", billName);

                            billArray2.put(item3);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    billArray2 = null;
                }
            }else{
                billArray2 = result.getJSONArray("Bills");
            }
            // 存在单据
            if(billArray2.length() != 0) {
                return BaseDialog.SUCCESS_TEXT;
            }

            // 不存在单据
            if(AppCache.getInstance().getBooleanOrLoad(ShopSettings.autoKaiTaiInWireless, false, owner.context)) {
                // 是否自动开台
                // 开一个台头
                param = owner.createRequest("KT");
                param.put("TblID", owner.selectedItemCode);
                // The table is opened for one person with an empty password. A user id is sent
                // only in LAN mode, taken from CUR_USER.
                param.put("PeopleNum", 1);
                param.put("Pwd", "");
                if(OrderManager.isLanMode()) {
                    param.put("UsrID", owner.database.getConfig("CUR_USER", ""));
                } else {
                    param.put("UsrID", "");
                }
                response = owner.query(param);

                if (response != null && response.isSuccess()) {
                    result = response.toJsonResult();
                    if (result.getCode() != 1) {
                        owner.showDefaultMessage(result.getDetail());
                        return BaseDialog.FAIL_TEXT;
                    } else {
                        return BaseDialog.SUCCESS_TEXT;
                    }
                } else {
                    owner.showDefaultMessage((String) MessageTable.messages.get("netError"));
                    return BaseDialog.FAIL_TEXT;
                }
            } else {
                // 不自动开台，提示
                owner.showDefaultMessage(String.format("【%s】未开台，请开台后进行操作", owner.selectedBillId));
                return BaseDialog.FAIL_TEXT;
            }
        }
        return BaseDialog.SUCCESS_TEXT;
    }

    // 导入账单菜品
    @Override
    public final void handleClick(View view) {
        // There is nothing to import when no bill is selected or the bill has no foods.
        if (owner.selectedBillPid == null || owner.foods.length() == 0) {
            return;
        }

        // 相同单据、跨单导入确认
        if (TextUtils.equals(owner.selectedItemCode, owner.listener.getSelectedTableId())) {
            if (!owner.confirm("您确定要导入该账单的菜品吗？")) {
                return;
            }
        } else if (WxBillPage.hasCurrentBillFoods(owner)) {
            if (!owner.confirm("该账单的桌台号与当前桌台号不一致，且当前桌台存在待送菜品，确定导入吗？")) {
                return;
            }
        }

        // 2. 调用云端接口
        String ret = createView();
        if (!ret.equals(BaseDialog.SUCCESS_TEXT)) {
            return;
        }

        // 3. 写入本地菜品
        try {
            ret = loadBills();
            if(!ret.equals(BaseDialog.SUCCESS_TEXT)) {
                return;
            }

            // 插入连锁数据
            Integer currentBillId = owner.selectedBillPid;
            // Chain data is inserted only after every dish has been written.
            owner.insertChainData();
        } catch (Exception e) {
            // Rows written before the exception are not removed here. The page stays open and asks
            // the user to refresh and check.
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            owner.showDefaultMessage("导入菜品失败，请刷新后核对当前账单");
            return;
        }
        // 4. 刷一下账单，关闭弹框
        owner.loadBills();
        owner.dismiss();
        owner.listener.reloadDishes();
    }
}

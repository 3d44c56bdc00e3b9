/*
 * Drives the order dialog's confirm button from login, through table lookup or opening, to sending
 * the order. handleClick checks that the account, password and table fields are filled, and logs
 * in with a "DL" request unless CUR_USER is already cached. prepareOrder then resolves the table's
 * bill: queryBillName looks for an existing bill, and if there is none, createView opens the table
 * with a "KT" request and the bill is looked up again. The chosen table id and bill name are
 * stored on the dialog's callback, and checkout reads them back to send the order. Each step
 * reports its own failures and stops the chain by returning false or null.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.print.ParamList;

import org.json.JSONArray;
import org.json.JSONObject;

final class ConfirmClickListener2 extends SingleClickListener
{

    final OrderDialog dialog;

    private ConfirmClickListener2(OrderDialog orderdialog)
    {
        super();
        dialog = orderdialog;
    }


    /**
     * The byte argument is unused; OrderDialog builds the listener through this overload because
     * the one-argument constructor is private.
     */
    ConfirmClickListener2(OrderDialog orderdialog, byte marker)
    {
        this(orderdialog);
    }

    // Opens the entered table, requiring the number of guests when the server setting asks for it.
    private Boolean createView()
    {
        Boolean result;
        try
        {
            // Reads the NeedNumberOfPeople row of QuanJuCanSHu. Only a BoolVal of 1 turns the
            // guest-count check on, and a null ParamList leaves it off.
            String sql = "SELECT BoolVal\n";
            sql = sql + "FROM QuanJuCanSHu\n";
            sql = sql + "WHERE Name = 'NeedNumberOfPeople'\n";
            ParamList paramlist = dialog.queryCursor(sql);
            Boolean needPeopleCount = Boolean.valueOf(paramlist != null && paramlist.getInteger(0).intValue() == 1);
            if(needPeopleCount.booleanValue() && dialog.isEmpty(dialog.countInput))
            {
                dialog.showDefaultMessage(dialog.getPreference("Comm.qnsrrs", "\u8BF7\u60A8\u8F93\u5165\u4EBA\u6570\uFF0C\u8C22\u8C22\uFF01"));
                dialog.countInput.requestFocus();
                return Boolean.valueOf(false);
            }
            Integer peopleCount;
            // The count falls back to 1 when the text does not parse, for example an empty field
            // while the setting is off. Keypad input "00" parses and is sent as 0.
            try
            {
                peopleCount = Integer.valueOf(dialog.countInput.getText().toString());
            }
            catch(Exception exception)
            {
                peopleCount = Integer.valueOf(1);
            }
            String tableId = dialog.tableInput.getText().toString();
            SafeJsonObject request = dialog.createRequest("KT");
            request.put("TblID", tableId);
            // This request does not carry the logged-in account; FoodCardId, Pwd and UsrID all go
            // out as empty strings.
            request.put("FoodCardId", "");
            request.put("PeopleNum", peopleCount);
            request.put("Pwd", "");
            request.put("UsrID", "");
            ServerResponse response = dialog.query(request);
            if(response != null && response.isSuccess())
            {
                JsonResult jsonresult = response.toJsonResult();
                // On any server code other than 1, the table field is cleared and refocused so
                // another table can be entered.
                if(jsonresult.getCode() != 1)
                {
                    dialog.showDefaultMessage(jsonresult.getDetail());
                    dialog.tableInput.setText("");
                    dialog.tableInput.requestFocus();
                    result = Boolean.valueOf(false);
                } else
                {
                    result = Boolean.valueOf(true);
                }
            } else
            {
                dialog.showDefaultMessage(dialog.getPreference("Comm.wlljsb", "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25\uFF01"));
                result = Boolean.valueOf(false);
            }
        }
        catch(Exception exception)
        {
            // Any exception, including one raised while reading the setting, is logged and counted
            // as a failed open.
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
            result = Boolean.valueOf(false);
        }
        return result;
    }

    /**
     * Returns the BillName of the first "CXWJZD" Bills entry whose TblID equals the entered table
     * text exactly. It returns null when nothing matches, when the code is not 1, when the
     * response fails or when anything throws. It goes through dialog.database rather than
     * createRequest and query. Only a failed response or a code other than 1 shows a message, so a
     * missing match stays silent, and prepareOrder reads that as a table that is not open.
     */
    private String queryBillName()
    {
        String billName = null;
        try
        {
            String tableId = dialog.tableInput.getText().toString();
            SafeJsonObject request = dialog.database.buildBaseRequest("CXWJZD");
            request.put("TblID", tableId);
            ServerResponse response = dialog.database.sendRequest(request);
            if(response != null && response.isSuccess())
            {
                JsonResult jsonresult = response.toJsonResult();
                if(jsonresult.getCode() == 1)
                {
                    JSONArray bills = jsonresult.getJSONArray("Bills");
                    // Example: for table "12" and Bills holding TblID "5", then TblID "12" with
                    // BillName "B1", the second entry matches and "B1" is returned.
                    for(int i = 0; i < bills.length(); i++)
                    {
                        JSONObject jsonobject = bills.getJSONObject(i);
                        if(jsonobject.getString("TblID").equals(tableId))
                            return jsonobject.getString("BillName");
                    }
                    return billName;
                }
                dialog.showDefaultMessage(jsonresult.getDetail());
            } else
            {
                dialog.showDefaultMessage(dialog.getPreference("Comm.wlljsb", "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25\uFF01"));
            }
        }
        catch(Exception exception)
        {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
        }
        return billName;
    }

    /**
     * Returns true only after storing a table id and bill name on the callback. If queryBillName
     * finds a bill, the table is already open and the user is asked whether to add dishes; a
     * refusal clears the table field. Otherwise createView opens the table and the bill is queried
     * a second time, because the "KT" response is not read for a bill name.
     */
    private Boolean prepareOrder()
    {
        Boolean result;
        try
        {
            String tableId = dialog.tableInput.getText().toString();
            String billName = queryBillName();
            if(!dialog.isBlankText(billName))
            {
                String s = String.format("\u3010%s\u3011\u5DF2\u7ECF\u5F00\u53F0\uFF0C\u60A8\u8981\u52A0\u83DC\u5417\uFF1F", new Object[] {
                    tableId
                });
                if(dialog.confirm(s))
                {
                    dialog.callback.setSelectedBillName(billName);
                    dialog.callback.setSelectedTableId(tableId);
                    result = Boolean.valueOf(true);
                } else
                {
                    dialog.tableInput.setText("");
                    dialog.tableInput.requestFocus();
                    result = Boolean.valueOf(false);
                }
            } else if(!createView().booleanValue())
            {
                result = Boolean.valueOf(false);
            } else
            {
                String newBillName = queryBillName();
                // A blank name after a successful open returns false; when the lookup simply found
                // no match, no message is shown at all.
                if(dialog.isBlankText(newBillName))
                {
                    result = Boolean.valueOf(false);
                } else
                {
                    dialog.callback.setSelectedBillName(newBillName);
                    dialog.callback.setSelectedTableId(tableId);
                    result = Boolean.valueOf(true);
                }
            }
        }
        catch(Exception exception)
        {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
            result = Boolean.valueOf(false);
        }
        return result;
    }

    @Override
    public final void handleClick(View view)
    {
        // Account and password are required even when CUR_USER is already cached; a cached user
        // only skips the "DL" request.
        boolean flag = dialog.isEmpty(dialog.accountInput);
        if(flag)
        {
            dialog.showDefaultMessage(dialog.getPreference("LoginDlg.srzh", dialog.getPreference("LoginDlg.srzh", "\u8BF7\u60A8\u8F93\u5165\u8D26\u53F7\uFF0C\u8C22\u8C22\uFF01")));
            dialog.accountInput.requestFocus();
            return;
        }
        flag = dialog.isEmpty(dialog.passwordInput);
        if(flag)
        {
            dialog.showDefaultMessage(dialog.getPreference("LoginDlg.srmm", "\u8BF7\u60A8\u8F93\u5165\u5BC6\u7801\uFF0C\u8C22\u8C22\uFF01"));
            dialog.passwordInput.requestFocus();
            return;
        }
        flag = dialog.isEmpty(dialog.tableInput);
        if(flag)
        {
            dialog.showDefaultMessage(dialog.getPreference("LoginDlg.srmm", "\u8BF7\u60A8\u8F93\u5165\u53F0\u53F7\uFF0C\u8C22\u8C22\uFF01"));
            dialog.tableInput.requestFocus();
            return;
        }
        if(!dialog.isBlankText(AppCache.getInstance().getString("CUR_USER", (String) null)))
        {
            flag = true;
        } else
        {
            SafeJsonObject safejsonobject = dialog.createRequest("DL");
            safejsonobject.put("UsrID", dialog.accountInput.getText().toString());
            safejsonobject.put("Pwd", dialog.passwordInput.getText().toString());
            ServerResponse response = dialog.query(safejsonobject);
            // Reset so that only a code-1 login reaches prepareOrder.
            flag = false;
            if(response != null && response.isSuccess())
            {
                JsonResult jsonresult = response.toJsonResult();
                if(jsonresult.getCode() != 1)
                {
                    dialog.showDefaultMessage(jsonresult.getDetail());
                } else
                {
                    // CUR_USER marks the active login, and PRE_USER is what PreloadUserTask fills
                    // into the account field next time.
                    AppCache.getInstance().putString("CUR_USER", dialog.accountInput.getText().toString());
                    AppCache.getInstance().putString("PRE_USER", dialog.accountInput.getText().toString());
                    flag = true;
                }
            } else
            {
                dialog.showDefaultMessage(dialog.getPreference("Comm.wlljsb", "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25\uFF01"));
            }
        }
        if(flag)
        {
            Boolean boolean1 = prepareOrder();
            if(boolean1.booleanValue())
            {
                String sendResult = dialog.checkout(dialog.callback.getSelectedTableId(), dialog.callback.getSelectedBillName());
                // Unless checkout returns the BaseDialog.SUCCESS_TEXT constant, its result is
                // shown as the message and the dialog stays open.
                if(sendResult != BaseDialog.SUCCESS_TEXT)
                {
                    dialog.showDefaultMessage(sendResult);
                } else
                {
                    dialog.deleteFoodsByBill("CUR_BILL_NAME");
                    Boolean boolean2 = Boolean.valueOf(false);
                    // Both post-send options default to false when not cached. WLLogoutAfterSend
                    // clears CUR_USER, so the next confirm sends a "DL" login again.
                    // WLCleanTblAfterSend clears the callback's selected table and bill.
                    if(dialog.getCachedBoolean("WLLogoutAfterSend", boolean2).booleanValue())
                        AppCache.getInstance().putString("CUR_USER", (String) null);
                    boolean2 = Boolean.valueOf(false);
                    if(dialog.getCachedBoolean("WLCleanTblAfterSend", boolean2).booleanValue())
                    {
                        dialog.callback.setSelectedTableId((String) null);
                        dialog.callback.setSelectedBillName((String) null);
                    }
                    dialog.callback.reloadDishes();
                    dialog.showTimedMessage("\u4E0B\u5355\u6210\u529F\uFF01", 2000L);
                    dialog.dismiss();
                    return;
                }
            }
        }
    }
}

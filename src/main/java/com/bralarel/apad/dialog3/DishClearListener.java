/*
 * Handles a click on an uncleaned dish button. It sends a GU_QING_CAI_PING request for that one
 * dish id and reloads the dish grids on success, which moves the button to the cleaned grid.
 */
package com.bralarel.apad.dialog3;

import android.view.View;

import com.bralarel.lib.common.MessageTable;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.widget.SingleClickListener;

import org.json.JSONArray;

final class DishClearListener extends SingleClickListener {

    final DishCleanPage page;
    private String dishId;

    public DishClearListener(DishCleanPage cleanPage, String dishid) {
        super();
        page = cleanPage;
        dishId = dishid;
    }

    @Override
    public final void handleClick(View view) {
        // Even a single dish goes in an array, the same FoodIds shape the clear-all button sends.
        JSONArray jsonarray = new JSONArray();
        jsonarray.put(dishId);
        SafeJsonObject safejsonobject = page.createRequest("GU_QING_CAI_PING");
        safejsonobject.put("FoodIds", jsonarray);
        ServerResponse serverresponse = page.query(safejsonobject);
        // A null or failed response shows netError, and a code other than 1 shows the server's
        // detail text. Code 1 reloads the grids.
        if (serverresponse != null && serverresponse.isSuccess()) {
            JsonResult jsonresult = serverresponse.toJsonResult();
            if (jsonresult.getCode() != 1) {
                page.showDefaultMessage(jsonresult.getDetail());
            } else {
                page.loadDishes();
            }
        } else {
            page.showDefaultMessage((String) MessageTable.messages.get("netError"));
        }
    }
}

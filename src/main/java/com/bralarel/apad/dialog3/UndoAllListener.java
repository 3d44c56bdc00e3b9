/*
 * Handles the undo-all button. After the user confirms, it sends a CHE_XIAO_GU_QING request
 * listing every dish id currently shown as cleaned. On success it reloads the dish grids.
 */
package com.bralarel.apad.dialog3;

import android.view.View;

import com.bralarel.lib.common.MessageTable;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.widget.SingleClickListener;

import org.json.JSONArray;

import java.util.Iterator;

final class UndoAllListener extends SingleClickListener {

    final DishCleanPage page;

    private UndoAllListener(DishCleanPage cleanPage) {
        super();
        page = cleanPage;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor over the
     * private one.
     */
    UndoAllListener(DishCleanPage cleanpage, byte byte0) {
        this(cleanpage);
    }

    @Override
    public final void handleClick(View view) {
        if (page.confirm("您确定要撤销所有菜品的沽清吗？")) {
            JSONArray jsonarray = new JSONArray();
            // The ids come from the latest dish load, so only the selected sub-category's cleaned
            // dishes are sent. An empty list still sends a request, with an empty array.
            for (Iterator iterator = page.cleanedDishIds.iterator(); iterator.hasNext(); jsonarray.put((String) iterator.next()));
            SafeJsonObject safejsonobject = page.createRequest("CHE_XIAO_GU_QING");
            safejsonobject.put("FoodIds", jsonarray);
            ServerResponse serverresponse = page.query(safejsonobject);
            // A null or failed response shows netError, and a code other than 1 shows the server's
            // detail text. Only code 1 triggers a reload.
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
}

/*
 * Handles the clear-all button. After the user confirms, it sends a GU_QING_CAI_PING request
 * listing every dish id currently shown as uncleaned. On success it reloads the dish grids through
 * the page.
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

final class ClearAllListener extends SingleClickListener {

    final DishCleanPage page;

    private ClearAllListener(DishCleanPage cleanPage) {
        super();
        page = cleanPage;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor over the
     * private one.
     */
    ClearAllListener(DishCleanPage cleanpage, byte byte0) {
        this(cleanpage);
    }

    @Override
    public final void handleClick(View view) {
        if (page.confirm("您确定要沽清所有菜品吗？")) {
            JSONArray jsonarray = new JSONArray();
            // The ids come from the latest DishLoadTask, so only dishes of the selected
            // sub-category are sent.
            for (Iterator iterator = page.uncleanedDishIds.iterator(); iterator.hasNext(); jsonarray.put((String) iterator.next()));
            SafeJsonObject safejsonobject = page.createRequest("GU_QING_CAI_PING");
            safejsonobject.put("FoodIds", jsonarray);
            ServerResponse serverresponse = page.query(safejsonobject);
            // A null or failed response shows the netError message, and a code other than 1 shows
            // the server's detail text. Only code 1 triggers a reload.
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

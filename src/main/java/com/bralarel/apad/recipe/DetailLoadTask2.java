/*
 * Rebuilds the description text of every practice on the selected practice's bill and shows the
 * selected practice's text in summaryText. doInBackground looks up the bill from selectedId and
 * gathers the fee sums and the four kinds of linked names. It groups the names by practice PID and
 * passes them to updateDescriptions, which writes each description to the database. The result
 * reaches onPostExecute through the summary field. When no bill is found, summary stays null and
 * the summary line is cleared.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DetailLoadTask2 extends AsyncTask {

    final RecipeView owner;

    /**
     * This flag decides only whether YaoQiu names are loaded; when they are skipped, the empty map
     * makes every YaoQiu part an empty string. The other query helpers read owner.singleMode at
     * run time instead.
     */
    final Boolean singleMode;

    private String summary;

    DetailLoadTask2(RecipeView recipe, Boolean singleFlag) {
        owner = recipe;
        singleMode = singleFlag;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        Integer billId = RecipeView.queryBillId(owner);
        if (billId == null) {
            return null;
        }

        List feeRows = RecipeView.queryJiaGongFei(owner, billId);
        List zuoFaRows = RecipeView.queryZuoFaRows(owner, billId);
        Map<Integer, List<String>> zuoFaByShiFa = new HashMap<Integer, List<String>>();
        for (Object obj : zuoFaRows) {
            Object[] row = (Object[]) obj;
            Integer pid = (Integer) row[0];
            String name = (String) row[1];
            java.math.BigDecimal price = (java.math.BigDecimal) row[2];
            String unit = (String) row[3];
            if (unit == null) unit = "";

            // compareTo returns 1 only for a price above zero, so a zero, negative or null price
            // leaves the name bare. Example: a price of 5 scales to 5.00 and shows as name/5
            // followed by the unit, while 5.50 stays 5.50.
            if (price != null && price.compareTo(java.math.BigDecimal.ZERO) == 1) {
                name = String.format("%s/%s%s", name, price.setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""), unit);
            }

            List<String> names = zuoFaByShiFa.get(pid);
            if (names == null) {
                names = new java.util.Vector<String>();
                zuoFaByShiFa.put(pid, names);
            }
            names.add(name);
        }

        List buWeiRows = RecipeView.queryBuWeiRows(owner, billId);
        Map buWeiByShiFa = RecipeView.groupByPid(buWeiRows);
        List kuoWeiRows = RecipeView.queryKuoWeiRows(owner, billId);
        Map kuoWeiByShiFa = RecipeView.groupByPid(kuoWeiRows);
        Map yaoQiuByShiFa = new HashMap();
        if (!singleMode.booleanValue()) {
            List yaoQiuRows = RecipeView.queryYaoQiuRows(owner, billId);
            yaoQiuByShiFa = RecipeView.groupByPid(yaoQiuRows);
        }

        summary = RecipeView.updateDescriptions(owner, feeRows, buWeiByShiFa, zuoFaByShiFa, kuoWeiByShiFa, yaoQiuByShiFa);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (summary != null) {
            owner.summaryText.setText("   " + summary);
        } else {
            owner.summaryText.setText("");
        }
    }
}

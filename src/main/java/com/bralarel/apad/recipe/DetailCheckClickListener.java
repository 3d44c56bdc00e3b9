/*
 * Click handler that looks up the dish row for the panel's current id by joining CaiShiFa,
 * XiaoFeiCaiPing and CaiPing. It reloads the panel only when that row exists and its CanModName
 * column is non-zero. The query runs on the thread that delivers the click.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

public final class DetailCheckClickListener
  extends SingleClickListener
{
  final RequirementPanel panel;
  
  public DetailCheckClickListener(RequirementPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void handleClick(View view)
  {
    String str = "\n";
    str = str + "SELECT xfcp.XiaFeiCaiPingName\n";
    str = str + "       ,cp.CaiPingName\n";
    str = str + "       ,cp.CanModName\n";
    str = str + "FROM CaiShiFa csf\n";
    str = str + "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
    str = str + "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
    str = str + String.format("WHERE csf.PID = %d", new Object[] { Integer.valueOf(this.panel.getShiFaId()) });
    ParamList row = this.panel.database.queryOneRow(str);
    // When no row matches, the panel is left as it is.
    if (row != null)
    {
      row.getString(0);
      row.getString(1);
      if (row.getInteger(2).intValue() != 0) {
        this.panel.loadData();
      }
    }
  }
}

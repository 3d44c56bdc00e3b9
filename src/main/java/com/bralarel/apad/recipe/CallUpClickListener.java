/*
 * Click handler that starts a new CallUpToggleTask on every click. The byte argument of the
 * package constructor is ignored and only selects it over the private one.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CallUpClickListener
  extends SingleClickListener
{
  final RequirementPanel panel;
  
  private CallUpClickListener(RequirementPanel panel)
  {
    this.panel = panel;
  }
  
  CallUpClickListener(RequirementPanel panel, byte ignored)
  {
    this(panel);
  }
  
  @Override
  public final void handleClick(View view)
  {
    new CallUpToggleTask(this).execute(new String[] { "" });
  }
}

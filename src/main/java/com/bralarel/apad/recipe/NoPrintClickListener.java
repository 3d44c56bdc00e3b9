package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * Click handler that starts a new NoPrintToggleTask on every click. The byte argument of the
 * package constructor is ignored and only selects it over the private one.
 */
final class NoPrintClickListener
  extends SingleClickListener
{
  final RequirementPanel panel;
  
  private NoPrintClickListener(RequirementPanel panel)
  {
    this.panel = panel;
  }
  
  NoPrintClickListener(RequirementPanel panel, byte ignored)
  {
    this(panel);
  }
  
  @Override
  public final void handleClick(View view)
  {
    new NoPrintToggleTask(this).execute(new String[] { "" });
  }
}

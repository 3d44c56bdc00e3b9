package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * Click handler that starts a new HurryToggleTask on every click. The byte argument of the package
 * constructor is ignored and only selects it over the private one.
 */
final class HurryClickListener
  extends SingleClickListener
{
  final RequirementPanel panel;
  
  private HurryClickListener(RequirementPanel panel)
  {
    this.panel = panel;
  }
  
  HurryClickListener(RequirementPanel panel, byte ignored)
  {
    this(panel);
  }
  
  @Override
  public final void handleClick(View view)
  {
    new HurryToggleTask(this).execute(new String[] { "" });
  }
}

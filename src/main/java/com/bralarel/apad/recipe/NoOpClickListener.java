/*
 * Click handler whose handleClick does nothing. It keeps the panel reference and ignores the byte
 * argument of its package constructor.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class NoOpClickListener
  extends SingleClickListener
{
  final RequirementPanel panel;
  
  private NoOpClickListener(RequirementPanel panel)
  {
    this.panel = panel;
  }
  
  NoOpClickListener(RequirementPanel panel, byte ignored)
  {
    this(panel);
  }
  
  @Override
  public final void handleClick(View view) {}
}

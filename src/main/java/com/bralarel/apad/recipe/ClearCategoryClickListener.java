/*
 * Click handler that sets the category choice to null. The refresh then highlights the null-id
 * leading button and reloads practices without a category filter. The byte argument is ignored.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ClearCategoryClickListener
  extends SingleClickListener
{
  final RecipeListView owner;
  
  private ClearCategoryClickListener(RecipeListView owner)
  {
    this.owner = owner;
  }
  
  ClearCategoryClickListener(RecipeListView owner, byte ignored)
  {
    this(owner);
  }
  
  @Override
  public final void handleClick(View view)
  {
    this.owner.selectedCategoryId = null;
    RecipeListView.refreshCategoryButtons(this.owner);
  }
}

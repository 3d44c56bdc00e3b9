/*
 * Click handler that calls the owner's loadData, which clears the search and category choice and
 * rebuilds the category layout.
 */
package com.bralarel.apad.recipe;

import android.view.View;

final class RefreshClickListener
  implements View.OnClickListener
{
  final RecipeListView owner;
  
  RefreshClickListener(RecipeListView owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.owner.loadData();
  }
}

/*
 * Text watcher for the search keyboard. After each edit it stores the trimmed text as the owner's
 * searchText and starts a practice reload; the other two callbacks do nothing.
 */
package com.bralarel.apad.recipe;

import android.text.Editable;
import android.text.TextWatcher;

import com.bralarel.lib.common.ErrorLogger;

final class SearchTextWatcher
  implements TextWatcher
{
  final RecipeListView owner;
  
  SearchTextWatcher(RecipeListView owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void afterTextChanged(Editable editable)
  {
    // Text of only spaces trims to an empty keyword, which still keeps search mode because
    // searchText stays non-null.
    this.owner.searchText = editable.toString().trim();
    ErrorLogger.logError("into afterTextChanged -->" + this.owner.searchText);
    this.owner.loadRecipes();
  }
  
  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count) {}
}

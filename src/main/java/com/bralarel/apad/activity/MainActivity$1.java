/*
 * Gesture-result callback tied to a MainActivity; result code 2 opens the old-generation menu
 * dialog through showFoodView, and other codes do nothing.
 */
package com.bralarel.apad.activity;

import com.bralarel.apad.util.BuileGestureExt;

class MainActivity$1
  implements BuileGestureExt.OnGestureResult
{
  final MainActivity activity;

  MainActivity$1(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
  public void onGestureResult(int paramInt)
  {
    if (paramInt == 2)
      this.activity.showFoodView();
  }
}

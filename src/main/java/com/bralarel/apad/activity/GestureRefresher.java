/*
 * Swipe callback for MainActivity that runs checkUpdate when the swipe code is 2 and ignores every
 * other code.
 */
package com.bralarel.apad.activity;

import com.bralarel.apad.settings.SwipeCallback;

final class GestureRefresher
  implements SwipeCallback
{
  final MainActivity owner;

  GestureRefresher(MainActivity paramMainActivity)
  {
    this.owner = paramMainActivity;
  }

  @Override
  public final void onSwipe(int paramInt)
  {
    if (paramInt == 2)
      this.owner.checkUpdate();
  }
}

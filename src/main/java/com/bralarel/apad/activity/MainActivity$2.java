/*
 * Touch listener that gives each event to the supplied gesture detector and always returns true,
 * so the view goes on receiving the rest of the gesture instead of passing it on.
 */
package com.bralarel.apad.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class MainActivity$2
  implements View.OnTouchListener
{
  final MainActivity activity;
  final GestureDetector detector;

  MainActivity$2(MainActivity paramMainActivity, GestureDetector paramGestureDetector)
  {
    this.activity = paramMainActivity;
    this.detector = paramGestureDetector;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.detector.onTouchEvent(paramMotionEvent);
    return true;
  }
}

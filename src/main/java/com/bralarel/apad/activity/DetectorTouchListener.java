/*
 * Touch listener that passes every event on its view to a gesture detector and always returns
 * true, so the view keeps the whole touch sequence and the detector sees each event of it.
 */
package com.bralarel.apad.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class DetectorTouchListener
  implements View.OnTouchListener
{
  final MainActivity owner;
  final GestureDetector detector;

  DetectorTouchListener(MainActivity paramMainActivity, GestureDetector paramGestureDetector)
  {
    this.owner = paramMainActivity;
    this.detector = paramGestureDetector;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.detector.onTouchEvent(paramMotionEvent);
    return true;
  }
}

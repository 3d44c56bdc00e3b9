/*
 * Turns each progress message into a redraw of ProgressDialog2. If msg.obj is present and
 * non-empty it replaces the message text, and msg.what sets how much of the bar is filled. A what
 * of 100 or more also dismisses the dialog while it is showing.
 */
package com.bralarel.apad.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.lib.layout.WeightedSpacingCollector;

/**
 * ProgressDialog2通用消息回调
 */
final class ProgressHandler extends Handler
{
    ProgressHandler(ProgressDialog2 dialog)
    {
        this.dialog = dialog;
    }

    /**
     * 处理消息
     *
     * @param msg 消息
     */
    @Override
    public final void handleMessage(Message msg)
    {
        String message = "";
        if (msg.obj != null)
        {
            message = msg.obj.toString();
        }

        // Null or empty text leaves the previous message on screen.
        if (!message.equals(""))
        {
            this.dialog.messageView.setText(message);
        }

        int value = msg.what;
        // The fill is capped at 100 so the filled part never runs past the bar's end. The dismiss
        // check still uses the raw msg.what.
        if (value > 100)
        {
            value = 100;
        }

        // The bitmap, the drawables and both layouts are built anew for every message.
        Bitmap bmp = BitmapFactory.decodeResource(
            this.dialog.getContext().getResources(),
            R.drawable.process_dlg_pb_bg);

        BitmapDrawable mobile = new BitmapDrawable(bmp);
        mobile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mobile.setDither(true);

        LinearLayout mobileLayout = new LinearLayout(this.dialog.getContext());
        mobileLayout.setBackgroundDrawable(mobile);

        GradientDrawable drawable = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xFFBEBEBE, 0xFFF5F5F5});

        LinearLayout othersLayout = new LinearLayout(this.dialog.getContext());
        othersLayout.setBackgroundDrawable(drawable);

        // 位置为累计值，剩余部分一直延伸到100
        WeightedSpacingCollector collector = new WeightedSpacingCollector();
        // These are running end points: with what at 40, the tiled fill covers 0 to 40 and the
        // gradient covers 40 to 100.
        collector.addView(mobileLayout, value);
        collector.addView(othersLayout, 100);

        collector.render(this.dialog.progressBar);

        // 如果已经加载完毕，则关闭进度回调窗体
        if (this.dialog.isShowing() && (msg.what >= 100))
        {
            // Progress of 100 or above closes the dialog.
            this.dialog.dismiss();
        }
    }

    //region Private Members

    private final ProgressDialog2 dialog;

    //endregion
}

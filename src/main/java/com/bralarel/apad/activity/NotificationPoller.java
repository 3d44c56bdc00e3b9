/*
 * A background thread that asks the server every five seconds for new messages and, when one
 * arrives, alerts with sound and vibration as the shop settings allow. Each pass first resolves
 * the debug flag, which is cached in AppCache and seeded from the activity's config, and it polls
 * only when that flag is false. After that, the id map is reloaded whenever the activity has it
 * enabled, whether or not a poll ran. Any exception from a pass is logged, and the next pass
 * follows.
 */
package com.bralarel.apad.activity;

import android.content.Context;
import android.os.Vibrator;

import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.print.OrderManager;

final class NotificationPoller extends Thread
{
    NotificationPoller(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // The loop has no exit. An interrupt during sleep arrives as an exception, which the catch
        // below logs, and the next pass still runs.
        while (true)
        {
            try
            {
                sleep(5000);

                // 调试模式下不向服务器获取消息
                Boolean debug = AppCache.getInstance().getBoolean("SQL_KEY_DEBUG", null);

                // A null means the cache has no entry yet, so the config value is read and cached
                // for later passes. With the default "true", polling stays off; Boolean.valueOf
                // reads any text other than "true" (in any case) as false.
                if (debug == null)
                {
                    debug = Boolean.valueOf(activity.helper.getConfig("SQL_KEY_DEBUG", "true"));
                    AppCache.getInstance().putBoolean("SQL_KEY_DEBUG", debug);
                }

                if (!debug)
                {
                    SafeJsonObject request = activity.helper.buildBaseRequest("WC_GET_AM_MSG");
                    ServerResponse response = activity.helper.sendRequest(request);
                    // A null or failed response ends the pass quietly, without logging anything.
                    if ((response != null) && response.isSuccess())
                    {
                        JsonResult result = response.toJsonResult();
                        // Only code 1 counts as success. Any other code logs the server's detail
                        // text and skips the alert.
                        if (result.getCode() != 1)
                        {
                            ErrorLogger.logError(result.getDetail());
                        }
                        else if (result.has("Msg"))
                        {
                            if (!AppCache.getInstance().getBooleanOrLoad(ShopSettings.phoneCloseSoundWx, Boolean.FALSE,
                                                                         activity))
                            {
                                if (AppCache.getInstance().getBooleanOrLoad(ShopSettings.phoneSoundLoop, Boolean.FALSE,
                                                                            activity))
                                {
                                    // When looping is on and the shared player is already playing
                                    // or looping, it is started again rather than setting up a new
                                    // looped playback of the file.
                                    if (OrderManager.getPlayer().isPlaying() || OrderManager.getPlayer().isLooping())
                                    {
                                        OrderManager.getPlayer().start();
                                    }
                                    else
                                    {
                                        activity.helper.playQQLooped("qq.mp3");
                                    }
                                }
                                else
                                {
                                    activity.helper.playQQ("qq.mp3");
                                }
                            }

                            if (AppCache.getInstance().getBooleanOrLoad(ShopSettings.phoneOpenVibratorWx, Boolean.FALSE,
                                                                        activity))
                            {
                                Vibrator vibrator = (Vibrator)activity.getSystemService(
                                    Context.VIBRATOR_SERVICE);
                                // The pattern alternates off and on times in milliseconds: wait
                                // 200, buzz 1000, three times over, about 3.6 seconds in all. The
                                // -1 means the pattern is not repeated.
                                vibrator.vibrate(new long[]{200, 1000, 200, 1000, 200, 1000}, -1);
                            }
                        }
                    }
                }

                if (activity.idMapEnabled)
                {
                    MainActivity.loadIdMap(activity);
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
            }
        }
    }

    private final MainActivity activity;
}

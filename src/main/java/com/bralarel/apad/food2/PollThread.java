/*
 * Background thread that calls refreshIfNeeded on the dialog every 30 seconds, but only while the
 * dialog reports it is running.
 */
package com.bralarel.apad.food2;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

final class PollThread extends Thread
{

    final FoodOrderDialog menu;

    private PollThread(FoodOrderDialog foodorderdialog)
    {
        super();
        menu = foodorderdialog;
    }

    PollThread(FoodOrderDialog foodorderdialog, byte byte0)
    {
        this(foodorderdialog);
    }

    public final void run()
    {
        try
        {
            // Loops until an exception. An interrupt during sleep raises InterruptedException,
            // which is logged and ends the thread.
            while(true) 
            {
                if(menu.isRunning())
                    menu.refreshIfNeeded();
                sleep(30000L);
            }
        }
        catch(Exception exception)
        {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
        }
    }
}

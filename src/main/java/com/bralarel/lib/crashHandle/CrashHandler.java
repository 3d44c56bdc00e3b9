/*
 * Process-wide handler for uncaught exceptions. After init stores a Context and registers the
 * single instance, any uncaught throwable starts a Toast thread with the stack trace. It then
 * gathers package version and Build fields into deviceInfo, logs the trace and deletes every ".cr"
 * file in the files directory. Finally it waits three seconds and kills the process. Even a null
 * throwable still goes through the wait and the kill.
 */
package com.bralarel.lib.crashHandle;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.bralarel.lib.common.ExceptionFormatter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

public final class CrashHandler implements Thread.UncaughtExceptionHandler
{
	   private Thread.UncaughtExceptionHandler defaultHandler; //系统默认的UncaughtException处理类
	   /**
	    * Singleton created lazily by getInstance; every caller shares this one handler and its
	    * context.
	    */
	   private static CrashHandler instance = null; //CrashHandler实例                 
	   Context context; //程序的Context对象    
	   private Properties deviceInfo = new Properties(); //用来存储设备信息          
	   Logger logger;
	   
	   
	   //初始化后即作为默认处理器监听所有未捕获的异常。
	   private CrashHandler()
	   {
		   logger = LoggerFactory.getLogger(this.getClass());
	   }
	
	   public static CrashHandler getInstance()
	   {
	     if(instance == null)
	       instance = new CrashHandler();
	     return instance;
	   }
	
	   /**
	    * Must run before any uncaught exception arrives, because uncaughtException reads context
	    * for package info, the files directory and the Toast.
	    */
	   public final void init(Context context)
	   {
		   
	     logger.error(String.valueOf(context));
	     this.context = context;
	     // The previous default handler is kept in defaultHandler before this instance replaces
	     // it.
	     this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	     Thread.setDefaultUncaughtExceptionHandler(this);     
	   }
	 
	
	   @Override
	   public final void uncaughtException(Thread thread, Throwable throwable)
	   {
	     // A null throwable skips collection and cleanup but still falls through to the sleep and
	     // process kill below.
	     if(throwable != null)
	     {
	       String stackTrace = ExceptionFormatter.stackTraceToString(throwable);
	       // The Toast runs on its own Looper thread, so the message can show while this thread
	       // carries on and then sleeps.
	       new CrashToastThread(this, stackTrace).start();
	       
	       //收集设备参数信息 
	       try {
		       Context ctx = this.context;
			   // A NameNotFoundException here is only logged, so Build fields are still collected
			   // afterwards.
			   PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
			     ctx.getPackageName(), 
			       PackageManager.GET_ACTIVITIES);
			   
		       if (packageInfo != null) 
		       {
		    	   this.deviceInfo.put("versionName", packageInfo.versionName == null ? "not set" : packageInfo.versionName);
		    	   this.deviceInfo.put("versionCode", packageInfo.versionCode);        
		       }
	       }catch (PackageManager.NameNotFoundException e) {
	    	   logger.error(String.format("Error while collect package info,[%s]",
	          	   ExceptionFormatter.stackTraceToString(e)));
	       }
	       
	        // Build fields are static, so get(null) reads them. A failure on one field is logged
	        // and the loop moves on to the next.
	        for (Field field : Build.class.getDeclaredFields()) {
		        try {
		        	field.setAccessible(true);
		        	this.deviceInfo.put(field.getName(), field.get(null));
		         Log.d("CrashHandler", field.getName() + " : " + field.get(null));
		       } catch (Exception e) {
		          logger.error(String.format("Error while collect crash info,[%s]",
		              ExceptionFormatter.stackTraceToString(e)));
		       }
	         }
	       //打印出当前调用栈信息               
	       logger.error(ExceptionFormatter.stackTraceToString(throwable));       
	       //删除所有 .cr 日志文件
	       Context ctx = this.context; 
	       String[] fileNames = ctx.getFilesDir().list(new CrashFileFilter(this));
	       if (null != fileNames && fileNames.length > 0) 
	       {
	           // The TreeSet sorts the ".cr" names and drops duplicates before each file is
	           // deleted; the delete result is not checked.
	           TreeSet<String> fileNameSet = new TreeSet<String>();
	           for (String fileName : fileNames)
	           {
	             fileNameSet.add(fileName);
	           }
	           for (Iterator<String> it = fileNameSet.iterator(); it.hasNext();) 
	           {
		          String fileName = (String)it.next();
	              File crashFile = new File(ctx.getFilesDir(), fileName);
	              crashFile.delete();
	           } 
	       }
	     }
	     try
	     {
	      // The three-second pause gives the Toast thread time to display before the process is
	      // killed.
	      Thread.sleep(3000L);
	     }catch (InterruptedException e)
	     {
	      logger.error(ExceptionFormatter.stackTraceToString(e));    
	     }
	     // 退出程序
	     android.os.Process.killProcess(android.os.Process.myPid());
	     // Runs only if killProcess has not already ended the process, and exits with status 10.
	     System.exit(10);
	   }
}

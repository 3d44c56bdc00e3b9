/*
 * Runs a data package update off the UI thread for a BaseDialog. onPreExecute shows a progress
 * dialog and keeps its Handler, which the later steps need for their progress messages. The
 * background step downloads a zip from the configured server, then unzips it into the app root and
 * removes files the chosen mode marks as stale. Each stage returns null on success or a localized
 * error text, so the first failure stops the chain. The final text is sent to the progress
 * handler, shown as a short message, and a data-changed flag is set in AppCache.
 */
package com.bralarel.apad.dialog3;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bralarel.apad.common.CurrApplication;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.apad.dialog.ProgressDialog2;
import com.bralarel.lib.http.Downloader;
import com.bralarel.lib.print.LanguageManager;
import com.bralarel.lib.storage.FileUtils;
import com.bralarel.lib.storage.LemontreePaths;
import com.bralarel.lib.storage.ZipUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class DataDownloadTask extends AsyncTask {
    final BaseDialog dialog;
    Handler handler;
    final int port;
    final String path;
    final Integer mode;
    DataDownloadTask(BaseDialog param, int paramInt, String paramString, Integer paramInteger) {
        super();
        this.dialog = param;
        this.port = paramInt;
        this.path = paramString;
        this.mode=paramInteger;
    }

    private String download() {
        String result=null;
        try {
            // The host comes from the SQL_KEY_SERVERIP config with a built-in fallback, and the
            // port and path come from the constructor.
            String fileURL = String.format("http://%s:%d/%s", dialog.getConfig("SQL_KEY_SERVERIP", "192.168.1.10"), port, path);
            Downloader.startDownload(dialog.getContext(), fileURL, "lemontree_data.zip", handler);
            File file = new File(String.format("%s/lemontree_data.zip", CurrApplication.getDownloadPath()));

            // Success is judged only by whether the zip exists in the download folder afterwards.
            if (! file.exists())
                result=dialog.getPreference("DlgBase.xzwjsb", "下载文件失败！");

        } catch (Exception anyException) {
            // Errors are logged and turned into the same localized failure text instead of
            // propagating out of the task.
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(anyException));
            result=dialog.getPreference("DlgBase.xzwjsb", "下载文件失败！");
        }
        return result;
    }

    private String unzipAndInstall() {
        String result=null;
        try {
            Message paramMessage = new Message();


            // Message code 97 carries the extraction status text to the progress dialog's handler.
            paramMessage.what = 97;
            paramMessage.obj = dialog.getPreference("DlgBase.zzjywj", "正在解压文件，请您稍候！");
            handler.sendMessage(paramMessage);
            // The current database file and the database path are protected from both the unzip
            // and the cleanup below.
            List<String> doNotDelete =new LinkedList<String>();
            doNotDelete.add(CurrApplication.getRootPath()+"/"+dialog.getDatabaseName());
            doNotDelete.add(LemontreePaths.getDbPath());
            ZipUtils2.unzip(CurrApplication.getDownloadPath() + "/" + "lemontree_data.zip", CurrApplication.getRootPath(),doNotDelete);
            FileUtils.deleteFile(CurrApplication.getDownloadPath() + "/" + "lemontree_data.zip");
            // A non-zero mode clears everything in the root except the protected paths; mode 0
            // cleans only duplicate food images.
            if (mode!=0) {
                FileUtils.deleteFilesExcept(CurrApplication.getRootPath(), doNotDelete);
            }else{
                // remove food images that share a base name with another file
                String dir=String.format("%s/foods",CurrApplication.getRootPath());
                File file=new File(dir);

                Map<String,List<String>> nameToFileMap=new HashMap<String, List<String>>();
                // listFiles returns null if the foods folder is missing, which throws here and is
                // reported as an extraction failure.
                for(File full:file.listFiles()){
                    if (full.isFile()) {
                        String name= full.getName();
                        // Files without a dot are skipped; a file's base name is the part before
                        // its last dot.
                        int n = name.lastIndexOf(".");
                        if (n != -1) {
                            String baseName = name.substring(0, n);
                            List<String> list=nameToFileMap.get(baseName);
                            if(list==null) {
                                list=new Vector<String>();
                                nameToFileMap.put(baseName,list);
                            }
                            list.add(full.getAbsolutePath());
                        }
                    }
                }
                for(String baseName:nameToFileMap.keySet()){
                    List<String> fileList=nameToFileMap.get(baseName);
                    // Every unprotected copy in a group of two or more is deleted, not just the
                    // extras, e.g. a.jpg and a.png both go while a lone b.jpg stays.
                    if(fileList.size()>1){
                        for(String pathName:fileList){
                            if(!doNotDelete.contains(pathName)){
                                new File(pathName).delete();
                            }
                        }
                    }
                }
            }
            // Language strings are reloaded after the files have been replaced.
            LanguageManager.getInstance(dialog.getContext()).loadStrings();
        } catch (Exception anyException) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(anyException));
            result=dialog.getPreference("DlgBase.yswjsb", "解压文件失败！");
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] arrayOfParams) {
        String result=download();
        if(result==null){
            // Extraction runs only if the download produced no error text.
            result=unzipAndInstall();
            if(result==null){
                result=dialog.getPreference("DlgBase.xzcg","下载成功！");
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object param) {
        String result=(String)param;
        Message msg = new Message();
        msg.obj =result;
        // Code 100 carries the final result text to the progress dialog's handler.
        msg.what = 100;
        handler.sendMessage(msg);
        dialog.showDefaultMessage(result);
        // The flag is set after failures too, not only after a successful download.
        AppCache.getInstance().putBoolean("PAD_DATA_CHANGE",true);
    }

    @Override
    protected final void onPreExecute() {
		ProgressDialog2 progressDialog = new ProgressDialog2(dialog.getContext());
		handler = progressDialog.getHandler();
		progressDialog.show();
	}
}

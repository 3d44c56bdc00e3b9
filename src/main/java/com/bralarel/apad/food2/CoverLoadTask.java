/*
 * Loads the cover screen's texts and logo off the UI thread, then applies them to a CoverView2.
 * doInBackground reads three global settings by name and tries to decode a per-language logo file,
 * storing the results in fields. onPostExecute runs back on the UI thread and copies those fields
 * into the owner's views. Where nothing was loaded, it substitutes a localized default name and a
 * bundled per-language drawable. The task's return value carries no data.
 */
package com.bralarel.apad.food2;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.apad.common.CurrApplication;
import com.bralarel.apad.food.FoodItem;
import com.bralarel.lib.image2.BitmapLoader;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.LanguageManager;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;

import java.io.File;
import java.util.List;

final class CoverLoadTask extends AsyncTask
{
    final CoverView2 owner;

    /**
     * These start as empty strings, so a query that returns no row leaves the value empty rather
     * than null.
     */
    String companyName = "";

    String techSupport = "";

    String slogan = "";

    Bitmap logoBitmap;

    CoverLoadTask(CoverView2 owner)
    {
        this.owner = owner;
    }

    /**
     * Runs three separate queries, so a failure on one setting only blanks that setting. Each
     * catch logs the stack trace and resets its field to an empty string. The method returns null
     * on every path.
     */
    private String loadSettings()
    {
        String sql = "";
	    sql += "SELECT StrVal\n";
	    sql += "FROM QuanJuCanShu\n";
	    sql += "WHERE [Name] = 'CompanyName'\n";

        try
        {
            ParamList pl = OrderManager.getInstance(owner.getContext()).queryOneRow(sql);
            if (pl != null)
                this.companyName = pl.getString(0);
        }
        catch (Exception e)
        {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            this.companyName = "";
        }

        sql = "";
        sql += "SELECT StrVal\n";
        sql += "FROM QuanJuCanShu\n";
        sql += "WHERE [Name] = 'TecSupport'\n";
        try
        {
            ParamList pl = OrderManager.getInstance(owner.getContext()).queryOneRow(sql);
            if (pl != null)
                this.techSupport = pl.getString(0);
        }
        catch (Exception e)
        {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            this.techSupport = "";
        }

        sql = "";
        sql += "SELECT StrVal\n";
        sql += "FROM QuanJuCanShu\n";
        sql += "WHERE [Name] = 'Slogan'\n";
        try
        {
            ParamList pl = OrderManager.getInstance(owner.getContext()).queryOneRow(sql);
            if (pl != null)
                this.slogan = pl.getString(0);
        }
        catch (Exception e)
        {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            this.slogan = "";
        }

        // The logo is scaled to the logo view's current width and height. If no file is found or
        // decoding yields null, logoBitmap stays null and onPostExecute falls back to a drawable.
        String realFile = findLanguageImage();
        if (realFile != null)
        {
            logoBitmap = BitmapLoader.loadScaledBitmap(realFile, owner.logo.getWidth(), owner.logo.getHeight());
            if (logoBitmap != null)
                return null;
        }
        
        return null;
    }

    /**
     * Builds candidate paths from the root folder, a digit for the current language and each
     * extension in list order, and returns the first one that exists as a regular file. For Lan2
     * and an extension jpg the candidate is <root>/pic/language/2.jpg. For any other language lan
     * stays empty, so the candidates are named by the extension alone.
     */
    private String findLanguageImage()
    {
        String folder = String.format("%s/pic/language", CurrApplication.getRootPath());
        String lan = "";
        switch (LanguageManager.getInstance(owner.getContext()).getLanguage()) {
            case Lan1:
                lan = "1";
                break;
            case Lan2:
                lan = "2";
                break;
            case Lan3:
                lan = "3";
                break;
        }

        for (String extName : (List<String>) FoodItem.imageExtensions)
        {
            String filePath = String.format("%s/%s.%s", folder, lan, extName);
            File file = new File(filePath);
            if (file.exists() && file.isFile())
                return filePath;
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return loadSettings();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // Only the company name gets a fallback; techSupport and slogan are shown as loaded, even
        // when empty.
        if ((this.companyName == null) || (this.companyName.equals("")))
        {
            this.companyName = owner.lookupText("CoverView.lxdjl", "示例餐厅");
        }
        this.owner.companyName.setText(this.companyName);
        this.owner.bottomText.setText(this.techSupport);
        this.owner.topText.setText(this.slogan);
        if (logoBitmap == null)
        {
            int resId = 0;
            switch (LanguageManager.getInstance(owner.getContext()).getLanguage()) {
                case Lan1:
                    resId = R.drawable.lan1;
                    break;
                case Lan2:
                    resId = R.drawable.lan2;
                    break;
                case Lan3:
                    resId = R.drawable.lan3;
                    break;
            }
            // For a language outside the three cases resId stays 0, and the logo view keeps
            // whatever it showed before.
            if (resId != 0)
                owner.logo.setImageResource(resId);
        }
        else
        {
            owner.logo.setImageBitmap(logoBitmap);
        }
    }
}

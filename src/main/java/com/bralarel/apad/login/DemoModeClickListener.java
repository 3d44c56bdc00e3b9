/*
 * Switches the settings dialog to demo mode once the user confirms. It copies a data archive from
 * the app's assets to the download folder and unzips it into the data root dir. It then records
 * SQL_KEY_DEBUG as true in both the saved config and AppCache, and reloads the dialog so its
 * controls match the new mode.
 */
package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.apad.common.CurrApplication;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.storage.FileUtils;
import com.bralarel.lib.storage.LemontreePaths;
import com.bralarel.lib.storage.ZipUtils2;
import com.bralarel.lib.widget.SingleClickListener;

import java.util.LinkedList;
import java.util.List;

final class DemoModeClickListener extends SingleClickListener {
    final SystemSettingsDialog dialog;

    private DemoModeClickListener(SystemSettingsDialog dialog) {
        this.dialog = dialog;
    }

    DemoModeClickListener(SystemSettingsDialog dialog, byte ignored) {
        this(dialog);
    }

    @Override
    public final void handleClick(View v) {
        if (!dialog.confirm(dialog.getPreference("SysSettingDlg.nqdyszwysmsm",
                "\u60a8\u786e\u5b9a\u8981\u8bbe\u7f6e\u4e3a\u6f14\u793a\u6a21\u5f0f\u5417\uff1f"))) {
            return;
        }

        // Any earlier copy is removed first, so the asset is written to a fresh file at the same
        // path.
        FileUtils.deleteFile(CurrApplication.getDownloadPath() + "/lemontree_data.zip");
        FileUtils.copyAssetToFile(dialog.getContext(), "lemontree.zip", CurrApplication.getDownloadPath() + "/", "lemontree_data.zip");
        try {
            List needlessNames = new LinkedList();
            needlessNames.add(CurrApplication.getRootPath() + "/" + dialog.getDatabaseName());
            needlessNames.add(LemontreePaths.getDbPath());

            ZipUtils2.unzip(CurrApplication.getDownloadPath() + "/lemontree_data.zip", LemontreePaths.getRootDir(), needlessNames);
            // If unzip throws, this delete is skipped and the copied archive stays in the download
            // folder; the catch only logs the error.
            FileUtils.deleteFile(CurrApplication.getDownloadPath() + "/lemontree_data.zip");
        } catch (Exception ex) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
        }

        // Demo mode is recorded even when the copy or unzip failed. The config value is what
        // LoadSettingsTask reads back, so it has to be written before loadSettings runs.
        dialog.saveConfig("SQL_KEY_DEBUG", "true");
        AppCache.getInstance().putBoolean("SQL_KEY_DEBUG", Boolean.valueOf(true));
        dialog.loadSettings();
    }
}

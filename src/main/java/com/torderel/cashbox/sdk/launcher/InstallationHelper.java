/*
 * Streams the plug-in APK from the app's assets into a PackageInstaller session and commits it.
 * The system reports the outcome by broadcasting an INSTALL_STATUS intent that is limited to this
 * app's own package. Any failure is only written to the log.
 */
package com.torderel.cashbox.sdk.launcher;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the payment plug-in (package com.torderel.cashbox.sdk) from the APK that the app ships
 * as the asset cashbox_plugin.apk. The system asks the user to confirm; Cashbox learns of the
 * finished install from its PACKAGE_ADDED receiver.
 */
class InstallationHelper {
    private static final String TAG = InstallationHelper.class.getSimpleName();
    private static final String PLUGIN_APK = "cashbox_plugin.apk";

    private final Context mContext;

    InstallationHelper(Context context) {
        mContext = context;
    }

    void installation() {
        PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName("com.torderel.cashbox.sdk");
        try (PackageInstaller.Session session = installer.openSession(installer.createSession(params))) {
            try (InputStream in = mContext.getAssets().open(PLUGIN_APK);
                 OutputStream out = session.openWrite(PLUGIN_APK, 0, -1)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // fsync flushes the written bytes to storage before commit.
                session.fsync(out);
            }
            Intent status = new Intent("com.torderel.cashbox.sdk.INSTALL_STATUS").setPackage(mContext.getPackageName());
            // FLAG_MUTABLE lets the installer add its status extras to this intent, and
            // FLAG_UPDATE_CURRENT on request code 0 replaces the extras of an earlier pending
            // status intent.
            session.commit(PendingIntent.getBroadcast(mContext, 0, status,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
        } catch (Exception e) {
            // A missing asset or a session error ends here with a log line only; the caller is not
            // told.
            Log.e(TAG, "plug-in install failed: " + e);
        }
    }
}

/*
 * Builds an update-check body from the platform label in resources and the installed app's version
 * name, both read when constructed.
 */
package cz.obmerio.miia.objects.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cz.obmerio.miia.R;

public class RequestCheckUpdate {

    String platform = "android";

    String version;

    public RequestCheckUpdate(Context context) {

        try {
            // Assigned before the package lookup, so the platform label stays set even when that
            // lookup fails and the fallback version is used.
            platform = context.getResources().getString(R.string.label_platform_android);
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = context.getResources().getString(R.string.label_version_unknown);
        }
    }
}

/*
 * Static helpers that check whether a package is installed, decode a downloaded image and open an
 * app's store page.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class Utils {
    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which gives the false case.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Null where the file can't be decoded.
     */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void openStore(Activity activity, String packageName) {
        // Throws ActivityNotFoundException when no installed app handles market: URIs; nothing
        // here catches it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}

/*
 * Reports whether an active network exists by asking the system connectivity service; missing
 * network info or any exception thrown along the way yields false.
 */
package com.belrofen.OfficeJerk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtil {
    public static boolean isNetworkAvailable(Context cxt) {
        try {
            ConnectivityManager manager = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return (info != null);
        } catch (Exception e) {
            return false;
        }
    }
}

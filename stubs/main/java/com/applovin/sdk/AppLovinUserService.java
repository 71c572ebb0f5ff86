// Stand-in for AppLovin's AppLovinUserService: the consent dialog, which never applies here, so
// showing it ends at once.
package com.applovin.sdk;

import android.app.Activity;

public final class AppLovinUserService {

    public interface OnConsentDialogDismissListener {
        void onDismiss();
    }

    AppLovinUserService() {}

    public void showConsentDialog(Activity activity, OnConsentDialogDismissListener listener) {
        if (listener != null) {
            listener.onDismiss();
        }
    }
}

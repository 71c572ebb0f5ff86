// Stand-in for Tapjoy's TJPlacement: a named placement. requestContent succeeds at once while
// Tapjoy is connected (request success, content ready); showContent then reports shown and
// dismissed. Listeners are called at once on the calling thread.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
    private final Context context;
    private final String placementName;
    private final TJPlacementListener listener;
    private volatile boolean contentReady = false;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        this.context = context;
        this.placementName = placementName;
        this.listener = listener;
    }

    public String getName() {
        return placementName;
    }

    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            contentReady = false;
            if (listener != null) {
                listener.onRequestFailure(this, new TJError(0, "Tapjoy is not connected"));
            }
            return;
        }
        contentReady = true;
        if (listener != null) {
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        }
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        if (listener != null) {
            listener.onContentShow(this);
            listener.onContentDismiss(this);
        }
    }
}

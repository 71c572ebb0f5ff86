/*
 * Opens the Tapjoy offer wall placement on demand. showOfferWall returns early if Tapjoy is not
 * connected. Otherwise it counts a request, shows a spinner dialog, builds a placement whose
 * listener shows the content once it is ready, and requests it. Every listener callback except
 * onClick calls hideLoader, which the anonymous subclass routes to dismissing the spinner on the
 * UI thread.
 */
package com.belrofen.OfficeJerk.ads.offerwall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.util.Trace;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class TapJoyOfferWallManager extends OfferWallManagerBase {
    private final String AD_TAG = "TapJoy_Offerwall";
    /**
     * Static, so one spinner is shared across instances. It is assigned inside a runnable posted
     * to the UI thread, so it is still null right after showProgressDialog returns.
     */
    private static ProgressDialog _loader;
    /**
     * Replaced on each showOfferWall call. The ready callback shows whichever placement the field
     * holds when its runnable runs.
     */
    TJPlacement wall;

    public TapJoyOfferWallManager(Activity cxt) {
    }

    public void showOfferWall(final Game game) {

        if(!Tapjoy.isConnected()) {
            return;
        }

        StatsTracking.trackAdRequest(StatsTracking.AdType.OFFER);

        //preloader in case it's slow
        final Activity act = game.getActivity();
        showProgressDialog(game, true);

        wall = new TJPlacement(act, "Offerwall", new TapJoyListener(game.getActivity()) {
            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                // The super call counts the fill and calls hideLoader. Its dismissal runnable is
                // posted before the showContent runnable, so the spinner goes away before the wall
                // appears.
                super.onContentReady(tjPlacement);
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wall.showContent();
                    }
                });
            }

            // The base listener's hideLoader is empty, so only this override dismisses the
            // spinner. Every callback calls it. The dismissal is posted to the UI thread after
            // the spinner's own runnable, so a callback that comes first still hides it.
            @Override
            public void hideLoader() {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dismissal when no spinner exists, for instance when creating
                        // the dialog threw.
                        if (_loader != null) {
                            showProgressDialog(game, false);
                        }
                    }
                });
            }
        });

        // Content is requested only when an activity exists and Tapjoy is still connected. All
        // listener callbacks follow from this request.
        if (act != null && Tapjoy.isConnected()) {
            wall.requestContent();
            Trace.i(AD_TAG, "Requested");
        }
    }

    private static void showProgressDialog(final Game game, boolean show) {
        // Any existing spinner is dismissed on the calling thread; only creating a new one is
        // posted to the UI thread.
        if (_loader != null) {
            _loader.dismiss();
            _loader = null;
        }

        if (show) {
            game.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The indeterminate dialog's content is swapped for the progress layout.
                        // Any failure here is logged and not rethrown.
                        _loader = ProgressDialog.show(game.getActivity(), null, null, true);
                        _loader.setContentView(R.layout.progress);
                    } catch (Exception e) {
                        Trace.e("Dialog Fault", "Dialog failed", e);
                    }
                }
            });
        }
    }

    /**
     * Base listener: logs each callback and calls hideLoader, which does nothing here. The
     * behaviour comes from the subclass built in showOfferWall.
     */
    private class TapJoyListener implements TJPlacementListener
    {
        private Context _cxt;

        public TapJoyListener(Context cxt)
        {
            _cxt = cxt;
        }

        public void onContentShow(TJPlacement tjPlacement) {
            Trace.i(AD_TAG, "onContentShow");
            hideLoader();
        }

        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
            Trace.i(AD_TAG, "onPurchaseRequest");
            hideLoader();
        }

        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            Trace.i(AD_TAG, "onRequestFailure");
            hideLoader();
        }

        public void onContentReady(TJPlacement tjPlacement) {
            Trace.i(AD_TAG, "onContentReady");
            // Counts one fill per ready placement, pairing with the request counted in
            // showOfferWall.
            StatsTracking.trackAdFill(StatsTracking.AdType.OFFER);
            hideLoader();
        }

        public void onRequestSuccess(TJPlacement tjPlacement) {
            Trace.i(AD_TAG, "onRequestSuccess");
            hideLoader();
        }

        public void onContentDismiss(TJPlacement tjPlacement) {
            Trace.i(AD_TAG, "onContentDismiss");
            hideLoader();
        }

        /**
         * Clicks are neither logged nor used to hide the spinner.
         */
        public void onClick(TJPlacement tjPlacement) {
        }

        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
            Trace.i(AD_TAG, "onRewardRequest");
            hideLoader();
        }

        public void hideLoader() {

        }
    }
}

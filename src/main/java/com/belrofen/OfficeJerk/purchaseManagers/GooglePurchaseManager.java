/*
 * Connects to Google Play Billing as soon as it is constructed and reconnects whenever the service
 * drops. When setup succeeds, it loads product details for every CoinConversion SKU as in-app
 * products, then checks owned purchases to grant or revoke the no-ads entitlement.
 * submitPurchaseRequest launches the Play purchase screen for a bundle using the cached details.
 * The outcome arrives in onPurchasesUpdated, which passes purchased items to processQueue. There,
 * coin bundles are consumed and credited through ConsumptionHandler, while the no-ads item is
 * acknowledged instead, so it stays owned. onDestroy nulls the client, and the update and consume
 * callbacks check for that and then stop acting.
 */
package com.belrofen.OfficeJerk.purchaseManagers;

import android.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.shelf.CoinConversion;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class GooglePurchaseManager extends PurchaseManagerBase implements PurchasesUpdatedListener
{
    private final String LOG_TAG = "GooglePurchaseManager";
    private BillingClient _billingClient;
    /**
     * Product details from the setup query; null until that query returns a list, so purchases
     * cannot be matched to products before then.
     */
    private List<ProductDetails> _skuDetails = null;
    /**
     * Same Game passed to the base class, used here for the activity needed by the billing flow
     * and alert dialogs.
     */
    private Game g;

    public GooglePurchaseManager(Shelf shelf, Game game)
    {
        super(shelf, game);

        g = game;
        // Registers this object as the PurchasesUpdatedListener, so results of every launched
        // purchase flow come back through onPurchasesUpdated.
        _billingClient = BillingClient.newBuilder(game.getActivity()).setListener(this).enablePendingPurchases().build();
        _billingClient.startConnection(connectionListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor passes it to startConnection.
     */
    private BillingClientStateListener connectionListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            // Reconnects right away with the same listener, so a successful reconnect repeats the
            // product query and the purchase check below.
            _billingClient.startConnection(connectionListener);
        }
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {

            // On any other setup result nothing is queried and _skuDetails keeps its previous
            // value, null on first start.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                // One entry per CoinConversion, including NO_ADS, all requested as in-app
                // products.
                for(CoinConversion conversion : CoinConversion.values()) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(conversion.getGoogleSDSku()).setProductType(BillingClient.ProductType.INAPP).build());
                }
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

                // The query is asynchronous; when it returns a list, that list replaces the cache.
                _billingClient.queryProductDetailsAsync(queryProductDetailsParams, (productBillingResult, list) -> {
                    if(_billingClient != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        if(list != null)
                        {
                            _skuDetails = list;
                            // Owned purchases are checked only after product details have arrived.
                            QueryPendingPurchases();
                        }
                    }
                });
            }
        }
    };

    private void QueryPendingPurchases()
    {

        _billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, list) -> {
            if(list != null && billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                List<Purchase> _purchases = new ArrayList<>();
                for(Purchase purchase : list)
                {
                    // Only the no-ads product changes state here; if no returned purchase contains
                    // its SKU, the entitlement is left as it was.
                    if (purchase.getProducts().contains(CoinConversion.NO_ADS.getGoogleSDSku()))
                    {
                        // A pending or still-unacknowledged no-ads purchase takes the else branch
                        // and revokes the entitlement.
                        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged())
                        {
                            this.entitleNoAds();
                        }
                        else
                        {
                            _purchases.add(purchase);
                            revokeNoAds();
                        }
                    }
                    else
                    {
                        _purchases.add(purchase);
                    }
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // should be redundant as we query on startup
        if(_billingClient != null && _billingClient.isReady() && _skuDetails != null)
            QueryPendingPurchases();
    }

    @Override
    public void submitPurchaseRequest(CoinConversion coinBundle, boolean productUpgrade)
    {
        Trace.i(LOG_TAG, "coin conversion recieved");
        if(_billingClient != null) {
            try {
                List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();
                // Takes the first cached product whose ID equals the bundle's Google SKU; a null
                // cache throws here and is caught below.
                for (ProductDetails dets: _skuDetails) {
                    if (dets.getProductId().equals(coinBundle.getGoogleSDSku())) {
                        productList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(dets).build());
                        break;
                    }
                }
                // An empty list means the details loaded but did not include this SKU, so the
                // player sees an error dialog.
                if(productList.size() > 0) {

                    BillingFlowParams billingFlowParams;
                    billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productList).build();

                    // The Play UI takes over from here; the result comes back later through
                    // onPurchasesUpdated, not as a return value.
                    _billingClient.launchBillingFlow(g.getActivity(), billingFlowParams);
                } else {
                    complain("Error finding product", true);
                }
            } catch (IllegalStateException e){ // if we have connection errors
            } catch (NullPointerException n){ // product details not loaded yet
            }
        }
    }

    private void processQueue (List<Purchase> purchases)
    {
        // Asynchronously consume them when possible (give coins)
        for(Purchase purchase : purchases)
        {
            // Pending or unspecified purchases are skipped; only completed ones are consumed or
            // acknowledged.
            if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
            {
                continue;
            }

            CoinConversion[] coins = CoinConversion.values();
            for (CoinConversion coin : coins)
            {
                // Each conversion whose Google SKU appears in the purchase's SKU list is handled.
                if (purchase.getSkus().contains(coin.getGoogleSDSku()))
                {
                    if(coin != CoinConversion.NO_ADS)
                    {
                        // Consuming by purchase token makes the bundle buyable again; coins are
                        // credited only in ConsumptionHandler once consumption reports OK.
                        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        _billingClient.consumeAsync(params, new ConsumptionHandler(purchase, coin));
                    }
                    else if (coin == CoinConversion.NO_ADS)
                    {
                        // No-ads is never consumed, so it stays owned and QueryPendingPurchases
                        // finds it on later starts; a failed acknowledgement revokes it.
                        if(purchase.isAcknowledged())
                        {
                            entitleNoAds();
                        }
                        else {
                            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                            _billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeResult -> {
                                if(acknowledgeResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                {
                                    entitleNoAds();
                                }
                                else
                                {
                                    revokeNoAds();
                                }
                            });
                        }
                    }
                }
            }
        }

        if (purchases != null && purchases.size() > 0)
        {
            Trace.i(LOG_TAG, "Requested Purchase Queue::" + purchases.size());
            Purchase purchase = purchases.remove(0);
            Trace.i(LOG_TAG, "Process Pending Purchase consumption size is:" + purchases.size());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        if(_billingClient == null)
            return;
        // Non-OK results, such as the player cancelling, are ignored without any message.
        if(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
        {
            if(purchases != null)
            {
                processQueue(purchases);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _billingClient = null;
    }

    /**
     * Binds the purchase and its conversion so the asynchronous consume callback knows which
     * bundle to credit.
     */
    private class ConsumptionHandler implements ConsumeResponseListener {

        private Purchase _purchase;
        private CoinConversion _conversion;

        ConsumptionHandler(Purchase purchase, CoinConversion conversion) {
            this._purchase = purchase;
            this._conversion = conversion;
        }

        @Override
        public void onConsumeResponse(BillingResult billingResult, String s) {

            if(_billingClient == null)
                return;
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                try {
                    // Tracking failures are caught so they cannot stop the coins from being
                    // credited in finally.
                    StatsTracking.trackIap(_conversion.getGoogleSDSku(), _conversion.name());
                } catch (Exception e) {
                    e.printStackTrace();
                    // just in case
                } finally
                {
                    unlockPurchasedCoins(_conversion);
                }
            }
            else
            {
                // A failed consume is only logged, with no dialog, and no coins are granted.
                complain(billingResult.getDebugMessage(), false);
            }
        }
    }

    /**
     * Always writes to the error log; the dialog is shown only when the caller asks for it.
     */
    private void complain(String message, boolean showDialog) {
        Trace.e(LOG_TAG, "**** Purchase Error: " + message);
        if(showDialog) {
            alert("Error: " + message);
        }
    }
    private void alert(final String message)
    {
        if(g != null && g.getActivity() != null)
        {
            // The dialog is built and shown on the UI thread; any exception while showing it is
            // dropped.
            g.getActivity().runOnUiThread(() ->
            {
                try {
                    AlertDialog.Builder bld = new AlertDialog.Builder(g.getActivity());
                    bld.setMessage(message);
                    bld.setNeutralButton("OK", null);
                    Trace.d(LOG_TAG, "Showing alert dialog: " + message);
                    bld.create().show();
                }
                catch (Exception e){}
            });
        }
    }
}

/*
 * Base for store-specific purchase managers: it holds the shelf and game, supplies empty lifecycle
 * hooks for subclasses to override, and carries out the effects of a completed purchase. Granting
 * or revoking no-ads updates both the game's entitlement flag and the shelf's no-ads visibility. A
 * coin bundle is added to the currency manager's balance, announced with a toast, and reflected in
 * the displayed coin count. Subclasses implement submitPurchaseRequest and call
 * unlockPurchasedCoins once the store confirms a transaction.
 */
package com.belrofen.OfficeJerk.purchaseManagers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.shelf.CoinConversion;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.util.Trace;

public abstract class PurchaseManagerBase
{

    final private Shelf _shelf;
    final private Game _game;
    /**
     * Only stored and returned here; no code in this class reads it.
     */
    private CoinConversion _currentConversion;

    public PurchaseManagerBase(Shelf shelf, Game game)
    {
        _shelf = shelf;
        _game = game;
    }

    protected Shelf getShelf()
    {
        return _shelf;
    }

    protected Game getGame()
    {
        return _game;
    }

    public void onResume()
    {
    }

    public void onStart()
    {
    }

    public void onStop()
    {
    }

    /**
     * Returns false by default, meaning this class handles no activity result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }


    public void onDestroy()
    {
    }

    public void setCurrentConversion(CoinConversion conversion)
    {
        _currentConversion = conversion;
    }

    public CoinConversion getCurrentConversion()
    {
        return _currentConversion;
    }


    /**
     * Each side is skipped when null; the shelf's no-ads element is made visible again so it can
     * be bought.
     */
    public void revokeNoAds()
    {
        if (_game != null)
        {
            _game.setNoAdsEntitlement(false);
        }
        if (_shelf != null)
        {
            _shelf.updateNoAdsVisibility(true);
        }
    }

    /**
     * Mirror of revokeNoAds: sets the flag and hides the shelf's no-ads element.
     */
    public void entitleNoAds()
    {
        if (_game != null)
            _game.setNoAdsEntitlement(true);
        if (_shelf != null)
            _shelf.updateNoAdsVisibility(false);
    }

    /**
     * Unlike the no-ads methods, the coin path does not check for a null game or shelf.
     */
    protected void unlockPurchasedCoins(CoinConversion coinBundle)
    {
        // give the coins after it is confirmed that the transaction was complete
        if(coinBundle == CoinConversion.NO_ADS)
        {
            entitleNoAds();
        }
        else
        {
            Game game = getGame();
            JerkCoinsCurrencyManager.getInstance().addToBalance(coinBundle.getCoins(), false);

            // display a message to the player telling them how many coins they got
            Toast.makeText(game.activity, coinBundle.getSuccessMessage(_shelf), Toast.LENGTH_LONG).show();

            game.udpateDisplayedAmountOfJerkCoins();
        }
    }

    abstract public void submitPurchaseRequest(CoinConversion coinBundle, boolean fromDialog);

    protected void debugMessage(String s)
    {
        getGame().debugToast(s);
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so only the OK button closes it.
     * Achievement banners are hidden before it shows and restored when it is dismissed. The
     * builder is created on the calling thread, and showing happens on the UI thread.
     */
    protected void showErrorAlert(String s)
    {
        AlertDialog.Builder b = new AlertDialog.Builder(getGame().activity);
        b.setMessage(s).setCancelable(false).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                }
        );

        b.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // show achievement banners when message box is dismissed
                _game.achievementsLauncher.tryShowBanners();
            }
        });

        Runnable showAlertRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // hide our achievement banners before showing our dialog, so the player does not get any notifications first while
                    // viewing the dialog
                    _game.achievementsLauncher.tryHideBanners();
                    b.create().show();
                }
                catch (Exception ex)
                {
                    Trace.e("Dialog Fault", "Error Showing Purchase Dialog", ex);
                }
            }
        };
        getGame().activity.runOnUiThread(showAlertRunnable);
    }

    /**
     * Linear search over all conversions; returns the first whose hasSku matches, or null when
     * none does.
     */
    public static CoinConversion getItemFromSku(String sku)
    {
        CoinConversion[] coinConversionList = CoinConversion.values();
        for (CoinConversion coinConversion : coinConversionList)
        {
            if (coinConversion.hasSku(sku))
            {
                return coinConversion;
            }
        }
        return null;
    }
}

// Stand-in for Tapjoy's Tapjoy: connect succeeds at once for any non-empty SDK key, and a
// currency balance is kept in memory (0 to begin); getCurrencyBalance reports it and
// spendCurrency lowers it. Listeners are called at once on the calling thread.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public final class Tapjoy {
    private static final String CURRENCY_NAME = "currency";
    private static final Object lock = new Object();

    private static volatile boolean connected = false;
    private static int balance = 0;

    private Tapjoy() {}

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags,
                                  TJConnectListener listener) {
        boolean ok = context != null && sdkKey != null && sdkKey.length() > 0;
        connected = ok;
        if (listener != null) {
            if (ok) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        }
        return ok;
    }

    public static boolean isConnected() {
        return connected;
    }

    /** Session start; there is no session to report to. */
    public static void onActivityStart(Activity activity) {
    }

    /** Session end; there is no session to report to. */
    public static void onActivityStop(Activity activity) {
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        if (!connected) {
            listener.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected");
            return;
        }
        int current;
        synchronized (lock) {
            current = balance;
        }
        listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, current);
    }

    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        if (!connected) {
            listener.onSpendCurrencyResponseFailure("Tapjoy is not connected");
            return;
        }
        if (amount < 0) {
            listener.onSpendCurrencyResponseFailure("Amount must not be negative");
            return;
        }
        int left;
        synchronized (lock) {
            if (amount > balance) {
                left = -1;
            } else {
                balance -= amount;
                left = balance;
            }
        }
        if (left < 0) {
            listener.onSpendCurrencyResponseFailure("Balance too low");
        } else {
            listener.onSpendCurrencyResponse(CURRENCY_NAME, left);
        }
    }
}

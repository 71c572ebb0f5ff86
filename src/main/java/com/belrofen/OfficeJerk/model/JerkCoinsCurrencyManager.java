/*
 * Stores the coin balance and nugget count in a private SharedPreferences file and is reached
 * through a process-wide singleton created by initIfNecessary. Each write is committed
 * synchronously before any listener runs. Coin changes notify both the settable
 * IJerkCoinsCurrencyManagerListener and the JerkCoinsBalanceChangedListener given at creation,
 * while nugget changes notify only the first. Backup requests go only to the settable listener.
 * Nuggets roll over into coins in whole hundreds.
 */
package com.belrofen.OfficeJerk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belrofen.OfficeJerk.util.Trace;

/**
 * Handles Player's virtual currency (jerk coins) and nuggets.
 * Data is kept in shared preferences and a backup is requested
 * from the listener on every change.
 * 
 */
public class JerkCoinsCurrencyManager {

	private static final String FLURRY_TIMESTAMP = "FlurryInstallTimestampReference";
	private static final String STATE_JERK_COINS_BALANCE_KEY = "SponsorPayAdvertiserState";
	private static final String STATE_NUGGET_BALANCE_KEY = "NUGGET_BALANCE";
	private static final String PREFERENCES_FILE_NAME = "JerkCoinsState";
	
	private static final int MILLISECONDS_IN_MINUTE = 60 * 1000;
	
	private static int[] currencyCheckDelaysMin = {2, 5, 10};

	public boolean shouldLog;
	private static int nextCurrencyCheckDelayIndex = 0;
	private static JerkCoinsCurrencyManager instance = null;
	private IJerkCoinsCurrencyManagerListener _listener;
	
	private SharedPreferences preferences;
	private Context context;
	
	private Handler mainThreadHandler;
	private JerkCoinsBalanceChangedListener balanceChangedListener;
	
	/**
	 * Private, so instances come only from initIfNecessary.
	 */
	private JerkCoinsCurrencyManager(Context ctx, JerkCoinsBalanceChangedListener balanceChangedListener) {
		this.context = ctx;
		this.preferences = this.context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		mainThreadHandler = new Handler(Looper.getMainLooper());
		this.balanceChangedListener = balanceChangedListener;
	}
	
	/**
	 * Adds revenue to the stored balance and writes the sum back. A negative revenue lowers the
	 * balance with no floor check.
	 */
	public float addToBalance(float revenue, boolean IAP) {
		float newBalance = this.getBalance() + revenue;
		this.setBalance(newBalance);
		log(String.format("%f Jerk Coins added to balance. Current balance is %f", revenue, newBalance));
		return newBalance;
	}
	
	public float getBalance() {
		return this.preferences.getFloat(STATE_JERK_COINS_BALANCE_KEY, 0);
	}
	
	/**
	 * Returns null until initIfNecessary has run once.
	 */
	public static JerkCoinsCurrencyManager getInstance() {
		return instance;
	}
	
	/**
	 * Only the first call creates the instance. Later calls return that instance and ignore their
	 * context and listener arguments.
	 */
	public static JerkCoinsCurrencyManager initIfNecessary(Context ctx, JerkCoinsBalanceChangedListener balanceChangedListener) {
		if(instance == null) {
			instance = new JerkCoinsCurrencyManager(ctx, balanceChangedListener);
		}
		
		return instance;
	}
	
	/**
	 * Because commit finishes before the listeners are told, a listener that calls getBalance
	 * already sees the new value. The backup request comes last.
	 */
	private void setBalance(float newBalance) {
		SharedPreferences.Editor editor = this.preferences.edit();
		
		editor.putFloat(STATE_JERK_COINS_BALANCE_KEY, newBalance);
		editor.commit();
		
		if (_listener != null) _listener.onJerkCoinBalanceChanged(newBalance);
		if (balanceChangedListener != null) balanceChangedListener.onJerkCoinsBalanceChanged(newBalance);
		
		requestBackup();
	}

	public float getLastFlurryInstallTimestampCheck() {
		return this.preferences.getFloat(FLURRY_TIMESTAMP, 0);
	}

	/**
	 * The argument is unboxed for putFloat, so passing null throws NullPointerException.
	 */
	public void setLastFlurryInstallTimestampCheck(Float lastFlurryInstallTimestampCheck) {
		SharedPreferences.Editor editor = this.preferences.edit();
		
		editor.putFloat(FLURRY_TIMESTAMP, lastFlurryInstallTimestampCheck);
		editor.commit();

		requestBackup();
	}
	
	public void setBalanceListener(IJerkCoinsCurrencyManagerListener balanceListener) {
		_listener = balanceListener;
	}
	
	/**
	 * shouldLog starts false, so nothing is traced until a caller sets it.
	 */
	private void log(String msg) {
		if(this.shouldLog) {
			Trace.d(this.getClass().getSimpleName(), msg);
		}
	}
	
	/**
	 * An exact spend is allowed: a balance of 5 and a price of 5 leave 0 and return true. With a
	 * price of 6, nothing is written, no listener fires and false is returned.
	 */
	public boolean subtractFromBalance(float price) {
		float balance = this.getBalance();
		if(balance >= price) {
			this.setBalance(balance - price);
			return true;
		}
		
		return false;
	}
	
	/**
	 *  Nugget balance functions.
	 */
	public float addToNuggets(int revenue, boolean IAP) {
		// The return value is this sum taken before nuggets turn into coins. For example, 80
		// stored plus 30 returns 110, while 10 is stored and one coin is added.
		int newBalance = this.getNuggetBalance() + revenue;
		
		this.setNuggetBalance(newBalance);
		Trace.i("NUGGETS",String.format("%d Nuggets added to balance. Current balance is %d", revenue, newBalance));
		return newBalance;
	}
	
	private void setNuggetBalance(int newBalance) {
		// For 250, the loop runs twice, storing 50 nuggets and adding 2 coins. A negative count is
		// stored as it is.
		float newCoins = 0;
		
		// Every 100 nuggets are converted into one coin
		while (newBalance >= 100) {		
			newBalance -= 100;
			newCoins += 1;
			
			Trace.i("NUGGETS", "Found 100 nuggets");
		}
		
		SharedPreferences.Editor editor = this.preferences.edit();	
		editor.putInt(STATE_NUGGET_BALANCE_KEY, newBalance);
		editor.commit();
		
		// Coins are added through addToBalance, which fires the coin listeners and makes its own
		// backup request, so a rollover requests a backup twice.
		if (newCoins > 0) {
			this.addToBalance(newCoins, true);
		}
		
		if (_listener != null) _listener.onNuggetBalanceChanged(newBalance);
		
		requestBackup();
	}
	
	public int getNuggetBalance() {
		return this.preferences.getInt(STATE_NUGGET_BALANCE_KEY, 0);
	}

	private void requestBackup(){
		if (_listener != null) _listener.onBackupRequest();
	}

	/**
	 * Lets other code open the same SharedPreferences file by name.
	 */
	public static String getPrefsName(){
		return PREFERENCES_FILE_NAME;
	}
	
	public interface JerkCoinsBalanceChangedListener {
		public void onJerkCoinsBalanceChanged(float newBalance);
	}
}

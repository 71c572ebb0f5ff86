/*
 * Callbacks that JerkCoinsCurrencyManager fires after balance writes and when it asks for a
 * backup.
 */
package com.belrofen.OfficeJerk.model;

public interface IJerkCoinsCurrencyManagerListener {
	public void onJerkCoinBalanceChanged(float newBalance);
	public void onBackupRequest();
	public void onNuggetBalanceChanged(int newBalance);
}

/*
 * Declares an empty interface with no methods for listeners to implement.
 */
package com.belrofen.OfficeJerk.purchaseManagers;

public interface IPurchaseManagerListener {
}

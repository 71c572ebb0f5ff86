/*
 * Carries the two flags gcmEnabled and gcmSound; both constructors set only these, from their
 * first two arguments.
 */
package com.belrofen.OfficeJerk.model;

public class SettingsOptions
{
    
    public SettingsOptions( boolean gcmEnabled, boolean gcmSound, boolean allowCurrencyReport, int currencyTotal )
    {
        this.gcmEnabled = gcmEnabled;
        this.gcmSound = gcmSound;
    }
    
    public SettingsOptions( boolean gcmEnabled, boolean gcmSound )
    {
        this.gcmEnabled = gcmEnabled;
        this.gcmSound = gcmSound;
    }
    
    public boolean gcmEnabled = false;
    public boolean gcmSound = false;
}

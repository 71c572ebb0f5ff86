/*
 * Three platform kinds, each carrying a long and a short display name.
 */
package com.belrofen.OfficeJerk.util;

public enum Platform {
    GOOGLE("Android_Google", "Google"),
    AMAZON("Android_Amazon", "Amazon"),
    UNKNOWN("Android_Unknown", "Unknown");

    private String _longName;
    private String _shortName;

    Platform(String longName, String shortName) {
        this._longName = longName;
        this._shortName = shortName;
    }

    public String getLongName() {
        return this._longName;
    }

    public String getShortName() {
        return this._shortName;
    }

    /**
     * Case-insensitive substring test on the long name only; for example, AMAZON.contains("amaz")
     * is true.
     */
    public boolean contains(String s) {
        return this._longName.toLowerCase().contains(s.toLowerCase());
    }
}

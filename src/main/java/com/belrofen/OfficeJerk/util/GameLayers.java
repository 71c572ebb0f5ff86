/*
 * Four named layers, each holding the fixed integer index that getValue returns.
 */
package com.belrofen.OfficeJerk.util;

public enum GameLayers {
    BACKGROUND(0),
    FOREGROUND(1),
    TARGET(2),
    DESK(3);

    private int _index;

    GameLayers(int index) {
        _index = index;
    }

    public int getValue() {
        return _index;
    }
}

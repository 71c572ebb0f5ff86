/*
 * Holds state shared by offer wall providers: an enabled flag, a run-action key and a lazily
 * created listener list. Enabling sets the flag and pushes it to every registered listener.
 * Subclasses supply showOfferWall.
 */
package com.belrofen.OfficeJerk.ads.offerwall;

import com.belrofen.OfficeJerk.Game;

import java.util.ArrayList;
import java.util.List;

abstract public class OfferWallManagerBase {
    public static String RUN_ACTION = "Offerwall";
    public String runActionKey;
    public boolean _enabled = false;

    public void enable() {
        this._enabled = true;
        // handle any classes that need to know about this
        broadcastVisibility();
    }

    public boolean isEnabled() {
        return _enabled;
    }

    abstract public void showOfferWall(final Game game);

    public String getRunAction()
    {
        return runActionKey;
    }

    /**
     * Stays null until the first addListener. Duplicates are not checked, so a listener added
     * twice is notified twice, and removeListener drops only one of its entries.
     */
    List<IOfferWallListener> _listeners;
    public void addListener(IOfferWallListener l)
    {
        if (_listeners == null)
        {
            _listeners = new ArrayList<IOfferWallListener>();
        }

        _listeners.add(l);
    }

    public void removeListener(IOfferWallListener l)
    {
        if (_listeners != null && _listeners.contains(l))
        {
            _listeners.remove(l);
        }
    }

    public void broadcastVisibility()
    {
        if (_listeners != null && _listeners.size() > 0)
        {
            for (IOfferWallListener l : _listeners)
            {
                l.onOfferWallVisibility(_enabled);
            }
        }
    }
}

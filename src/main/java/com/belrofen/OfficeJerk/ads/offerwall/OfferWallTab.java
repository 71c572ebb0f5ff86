/*
 * Builds the scene2d tab that opens the offer wall: a button placed at x = 320 minus its width and
 * y = 250, with a pulsing glow image behind it. Both start hidden. Callers reveal the button with
 * setButtonVisibility and call configureAgent to light the glow until the player has opened the
 * wall once, which is recorded in Preferences under RUN_ACTION. A click asks the activity to show
 * the offer wall, hides the glow and stores that flag.
 */
package com.belrofen.OfficeJerk.ads.offerwall;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;

public class OfferWallTab extends Group {
    private Button offersButton;
    private Image offersGlow;

    public OfferWallTab(final Preferences prefs, String imgPath, final Game game) {
        float vCorrectionScale = game.vCorrectionScale;
        float hCorrectionScale = game.hCorrectionScale;
        TextureRegion region = game.GetCorrectEnvSubTexture(imgPath);

        // With no texture, the group stays empty and untouchable and both fields remain null,
        // which the visibility methods check for.
        if (region == null) {
            this.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
            return;
        }

        offersButton = new Button(region, Game.getAllowHighResImages() );
        offersButton.setName("offers_button");
        offersButton.setScaleY(vCorrectionScale);
        offersButton.setScaleX(hCorrectionScale);
        offersButton.setX(320 - offersButton.getWidth());
        offersButton.setY(250);
        offersButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The activity must implement IAdManager or the cast throws. A null activity
                // passes the cast and is then skipped.
                IAdManager activity = (IAdManager) game.activity;
                if (activity != null)
                {
                    activity.showOfferwall(game, true);
                    setGlowVisibility(false); //hide glow
                    prefs.putBoolean(OfferWallManagerBase.RUN_ACTION, true);
                    prefs.flush();
                }
            }
        });

        TextureRegion glowRegion = game.GetCorrectEnvSubTexture("tabGlow");
        offersGlow = new Image(glowRegion, Game.getAllowHighResImages() );
        offersGlow.setScaleY(vCorrectionScale);
        offersGlow.setScaleX(hCorrectionScale);
        offersGlow.setX(320 - offersGlow.getWidth());
        // Centres the glow vertically on the button, one unit lower. For example, a 60-tall button
        // and an 80-tall glow give y = 250 + (60 - 80)/2 - 1 = 239.
        offersGlow.setY(250 + (offersButton.getHeight() - offersGlow.getHeight())/2 - 1);
        offersGlow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);

        // Hiding the glow also removes it from the group. It is added back just below, before the
        // button, so it draws beneath the button.
        setGlowVisibility(false);
        setButtonVisibility(false);
        this.addActor(offersGlow);
        this.addActor(offersButton);
    }

    public void configureAgent(Preferences prefs, OfferWallManagerBase agent) {
        //check for action taken
        if (!prefs.getBoolean(OfferWallManagerBase.RUN_ACTION, false)) {
            setGlowVisibility(true);
        }
    }

    public void setGlowVisibility(boolean visible)
    {
        if (offersGlow != null)
        {
            // The glow turns on only while the button is visible. Because hiding removed the glow
            // from the group, setVisible alone would not show it. It is reinserted just under the
            // button and its alpha loop restarts from scratch.
            if (visible && offersButton.isVisible())
            {
                offersGlow.setVisible(true);
                addActorBefore(offersButton, offersGlow);
                offersGlow.clearActions();
                offersGlow.addAction(new AlphaLoopAction(0.25f, 2f, 1, 1));
            }
            else
            {
                offersGlow.setVisible(false);
                offersGlow.clearActions();
                this.removeActor(offersGlow);
            }
        }
    }

    public void setButtonVisibility(boolean visible)
    {
        if (offersButton != null)
        {
            offersButton.setVisible(visible);
            offersButton.setTouchable( visible ? Touchable.enabled : Touchable.disabled);
        }

        // Hiding the button always hides the glow too, even when no button was built.
        if (!visible) {
            setGlowVisibility(false);
        }
    }
}

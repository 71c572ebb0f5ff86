/*
 * Builds the piggy-bank HUD control as a group: a scaled button, a count label drawn over it, and
 * a glow image that pulses behind it. The glow shows while today's daily challenge, or its grind
 * if the challenge is done and one exists, is unfinished and the last recorded click fell on an
 * earlier calendar day. A click stores the current time in preferences, recomputes the glow and
 * then shows an Android dialog with the challenge or grind progress. The shared _blockClick flag
 * drops further clicks from the moment one starts until the UI-thread runnable that shows the
 * dialog finishes, whether or not the dialog appears.
 */
package com.belrofen.OfficeJerk.uicomponent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.actions.ScaleLoopAction;
import com.belrofen.OfficeJerk.challenges.DailyChallenge;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.challenges.DailyGrindChallenge;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.Date;

public class PiggyBankButton extends Group
{

    /**
     * Preferences key that holds the last click time as epoch milliseconds.
     */
    private final String              pigPrefKey   = "LastDayPressedPigGlow";

    private Button                    _button;
    private Label                     _label;
    private Label.LabelStyle          _largeStyle;
    private Label.LabelStyle          _smallStyle;
    private Image                     _glow;
    private final Game                _game;
    private float                     _vScale;
    private float                     _hScale;
    /**
     * Set when a click starts; cleared after a video tab is closed instead, or in the finally
     * block of the UI-thread runnable.
     */
    private boolean                   _blockClick  = false;

    public PiggyBankButton(TextureRegion btnRegion, TextureRegion glowRegion, float hScale, float vScale, BitmapFont largeFont, BitmapFont smallFont, final Game g)
    {
        super();
        _game = g;

        _vScale = vScale;
        _hScale = hScale;

        _largeStyle = new Label.LabelStyle(largeFont, Color.BLACK);
        _smallStyle = new Label.LabelStyle(smallFont, Color.BLACK);

        _button = new Button(btnRegion, Game.getAllowHighResImages());
        _button.setName("jerkCoins_button");
        _button.setX(0);
        _button.setY(0);
        // scale the button and adjust position to make it shrink in place
        float originalHeight = _button.getHeight();
        _button.setScaleX(_hScale);
        _button.setScaleY(_vScale);
        // Height lost to the vertical scale, added to the group's Y so the shrunk button keeps its
        // top edge; e.g. height 100 with vScale 0.8 gives 100 - 80 = 20 units up.
        float scalePositionFactor = (originalHeight - originalHeight * vScale);
        setY(getY() + scalePositionFactor);
        // The button's width and height are its unscaled size, so the group's bounds and centre
        // origin come from the unscaled sprite.
        setWidth(_button.getWidth());
        setHeight(_button.getHeight());
        // Force standard scaling to occur from the center
        setOrigin(getWidth() / 2, getHeight() / 2);
        _button.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // A click that arrives while an earlier one is still being handled is dropped.
                if (_blockClick)
                    return;

                _blockClick = true;

                // If a video tab was open, this click only closes it; no dialog follows, so the
                // flag is released here.
                if (g.closeVideoTabIfOpen())
                {
                    _blockClick = false;
                    return;
                }

                handleJerkCoinsClick();

            }
        });
        addActor(_button);

        _glow = new Image(glowRegion, Game.getAllowHighResImages());
        _glow.setScaleX(hScale);
        _glow.setScaleY(vScale);
        // The glow starts fully transparent; the alpha loop added in setPigGlow makes it visible.
        _glow.getColor().a = 0;
        _glow.setY((_button.getHeight() - _glow.getHeight()) / 2.0f);
        _glow.setY(_glow.getY() - 4.0f - 382.0f);
        _glow.setX(_button.getX());

        // Placed at the origin until setBalance gives it a position and size.
        _label = new Label("0", _largeStyle);
        _label.setTouchable(Touchable.disabled);
        _label.setScaleX(hScale);
        _label.setScaleY(vScale);
        _label.setAlignment(Align.center);
        addActor(_label);

    }

    /**
     * The balance is truncated by the int cast, so 99.9 shows "99" in the large style, while 100
     * or more uses the small style set 2 units higher. The label is given the button's width and
     * centre alignment, then shifted 5 units left.
     */
    public void setBalance(float balance)
    {
        if (_label != null)
        {
            _label.setText(Integer.toString((int) balance));
            _label.setAlignment(Align.center);
            _label.setWidth(_button.getWidth());
            _label.setX(_button.getX() - 5);
            _label.setY(_button.getHeight() / 2.0f + 4);
            if (balance < 100.0f)
            {
                _label.setStyle(_largeStyle);
                _label.setY(_button.getHeight() / 2.0f + 4);
            } else
            {
                _label.setStyle(_smallStyle);
                _label.setY(_button.getHeight() / 2.0f + 6);
            }
        }
    }

    /**
     * Recording the click first turns the glow off at once. Cases: no challenge asks the player to
     * connect; an unfinished challenge shows its progress; a finished challenge shows the grind
     * title and progress if a grind is unfinished, else the grind-complete or no-grind-complete
     * text.
     */
    private void handleJerkCoinsClick()
    {
        setLastClick(_game.prefs, _game);
        int titleResId;
        String message;
        DailyChallenge challenge = DailyChallengeManager.getInstance(_game).getTodaysChallenge();
        Activity activity = _game.getActivity();

        titleResId = R.string.daily_challenge_title;
        if (challenge == null)
            message = activity.getString(R.string.daily_challenge_please_connect);
        else if (challenge.isComplete())
        {
            DailyGrindChallenge g = challenge.getGrind();
            if (g != null && !g.isComplete())
            {
                titleResId = R.string.daily_grind_title;
                message = g.getProgressMessage();
            } else if (g != null && g.isComplete())
                message = activity.getString(R.string.daily_challenge_grind_complete);
            else
                message = activity.getString(R.string.daily_challenge_nogrind_complete);
        } else
            message = challenge.getProgressMessage();

        // The dialog is configured on the calling thread, but only shown from the Android UI
        // thread further down.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleResId);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        // Banners hidden just before showing are brought back once the dialog closes.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                _game.achievementsLauncher.tryShowBanners();
            }
        });
        // Back and outside touches cannot close it, so OK is the way out, and that dismissal
        // brings the banners back.
        builder.setCancelable(false);

        // Dialogs must be shown on the Android UI thread; the finally block releases the click
        // flag even when showing fails.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                try
                {
                    _game.achievementsLauncher.tryHideBanners();

                    builder.show();
                }

                catch (Exception e)
                {
                    Trace.e("Dialog Fault", "Dialog failed", e);
                }
                finally
                {
                    _blockClick = false;
                }

            }
        });
    }

    /**
     * When on, the glow is put before the button among the children, so it is drawn underneath,
     * and an alpha loop is added; when off, it is removed and its actions cleared.
     */
    public void setPigGlow(boolean glowOn)
    {
        if (glowOn)
        {
            _glow.setVisible(true);
            addActorBefore(_button, _glow);

            AlphaLoopAction loop = new AlphaLoopAction(0.0f, 1.6f, 1.0f, 1.6f);
            _glow.addAction(loop);
        } else
        {
            _glow.setVisible(false);
            removeActor(_glow);
            _glow.clearActions();
        }

    }

    /**
     * The deprecated Date(year, month, day) constructor gives local midnight, so the equality
     * check compares calendar days: a click at 23:50 yesterday and a check at 00:10 today differ,
     * and the glow turns on. With no stored click the epoch date is used, so an unfinished
     * challenge glows.
     */
    public void updatePigGlow(Preferences p, Game g)
    {

        DailyChallengeManager challengeManager = DailyChallengeManager.getInstance(g);
        DailyChallenge challenge = challengeManager.getTodaysChallenge();

        if (challenge != null)
        {
            boolean complete = challenge.isComplete();
            DailyGrindChallenge grind = challenge.getGrind();
            // With a grind present, a finished challenge still counts as unfinished until its
            // grind is finished too.
            if (complete && grind != null)
                complete = grind.isComplete();

            if (complete)
                setPigGlow(false);
            else
            {
                Date lastClick = getLastClick(p);
                Date lastClickDay = new Date(lastClick.getYear(), lastClick.getMonth(), lastClick.getDate());

                Date today = new Date();
                setPigGlow(!lastClickDay.equals(new Date(today.getYear(), today.getMonth(), today.getDate())));
            }
        } else
            setPigGlow(false);
    }

    /**
     * With null preferences nothing is stored and the glow is left as it is; flush writes the time
     * straight away.
     */
    public void setLastClick(Preferences p, Game g)
    {
        if (p != null)
        {
            p.putLong(pigPrefKey, new Date().getTime());
            p.flush();
            // update pig glow as soon as we click it
            updatePigGlow(p, g);
        }
    }

    /**
     * Gives the epoch date when preferences are null or no click was ever stored.
     */
    public Date getLastClick(Preferences p)
    {
        if (p != null)
            return new Date(p.getLong(pigPrefKey, 0));

        return new Date(0);
    }

    /**
     * Clearing actions first restarts the scale loop instead of adding a second one; the group
     * scales about the centre origin set in the constructor.
     */
    public void animate()
    {
        clearActions();
        addAction(new ScaleLoopAction(1.2f, 0.7f, 1.0f, 0.7f, 1));
    }

}

/*
 * Displays a sliding banner for achievement and coin messages, built as a group holding one
 * background sprite and two labels. The constructor creates all three children.
 * showAchievementBanner reads an AchievementBannerMsgObj from a Message, lays out the text and
 * sprite for its type, and runs a move sequence across the screen. While one banner runs,
 * bannerIsRunning is true, and new requests are re-sent to the game's handler until the completion
 * action clears the flag. isBannerRunning exposes that flag.
 */
package com.belrofen.OfficeJerk.achievements;

import android.os.Message;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.util.Trace;

public class AchievementBannerManager extends Group {

    private Game game;

    private Button achievementBannerSprite;
    private Label checklistItemCompleteLabel;
    private Label achievementName;
    private boolean didQueueBannerThisLoop = false;
    /**
     * Set true when a banner starts and cleared only by the completion runnable, so it stays true
     * for the full slide-in, pause and slide-out.
     */
    private boolean bannerIsRunning = false;
    
    public AchievementBannerManager(Game inGame, BitmapFont achievementNameFnt, BitmapFont checkListItemFnt) {

        game = inGame;

        achievementBannerSprite = new Button(game.GetCorrectEnvSubTexture("achievementBanner"),Game.getAllowHighResImages());
        achievementBannerSprite.setX(0);
        achievementBannerSprite.setY(0);
        addActor(achievementBannerSprite);

        achievementName = new Label("Achievement name", new Label.LabelStyle(achievementNameFnt,Color.WHITE));
        achievementName.setTouchable(Touchable.disabled);
        achievementName.setColor(Color.WHITE);
        achievementName.setWidth(315);
        achievementName.setWrap(true);
        // Positions set here are overwritten each time a banner is shown.
        achievementName.setAlignment(Align.center);
        addActor(achievementName);
        achievementName.setX(0);
        achievementName.setY(20);

        // Each channel is a byte value divided by 255f, giving components in the 0 to 1 range that
        // Color expects.
        Color fontColor = new Color(0x01/255f, 0x29/255f, 0x47/255f, 1.0f);


        checklistItemCompleteLabel = new Label("Checklist Item Completed!", new Label.LabelStyle(checkListItemFnt,fontColor));
        checklistItemCompleteLabel.setTouchable(Touchable.disabled);
        checklistItemCompleteLabel.setWidth(315);
        checklistItemCompleteLabel.setWrap(true);
        checklistItemCompleteLabel.setAlignment(Align.center);
        addActor(checklistItemCompleteLabel);
        checklistItemCompleteLabel.setX(0);
        checklistItemCompleteLabel.setY(33);
        
    }
    
    
    public boolean isBannerRunning() {
        return bannerIsRunning;
    }
    
    public void showAchievementBanner(Message msg) {

        // Any other object type is only logged, and no banner is shown.
        if (msg.obj instanceof AchievementBannerMsgObj){
            boolean startAtOrigin = true;
        AchievementBannerMsgObj bannerMsgObj = (AchievementBannerMsgObj) msg.obj;
        
        // If the banner is already running
        if (bannerIsRunning){
            
            // Re-queue a copy of the request until the current banner finishes
            didQueueBannerThisLoop = true;
            // A new Message is built instead of resending msg, because a Looper recycles a Message
            // after it is dispatched.
            AchievementBannerMsgObj messageObject = bannerMsgObj.getClone();
            Message newMessage = new Message();
            newMessage.obj = messageObject;
            // This retries every 250 ms with no retry limit, so queued requests wait until the
            // running banner's completion action clears bannerIsRunning.
            game.showAchievementBanner.sendMessageDelayed(newMessage, 250L);
            return;
        }else{
            didQueueBannerThisLoop = false;
            bannerIsRunning = true;
        }
        
        String message = bannerMsgObj.getMessage(); 

        achievementName.setWrap(true);
        // Label alignment top, line alignment center.
        achievementName.setAlignment(Align.top, Align.center);
        achievementName.setText(message);
        achievementName.setX(0);
        achievementName.setY(24);
        float onScreenDelay = 1.5f;
        // A_COIN_ON_US keeps startAtOrigin true, so the banner appears at x=3. ACHIEVEMENT falls
        // through to default, which makes it slide in from -320.
        switch (bannerMsgObj.getType()) {
            case A_COIN_ON_US:
                checklistItemCompleteLabel.setWrap(true);
                checklistItemCompleteLabel.setAlignment(Align.center);
                checklistItemCompleteLabel.setText("Have some coins on the house!");
                checklistItemCompleteLabel.setY(80);
                // Inserting the new sprite at index 0 draws it beneath both labels. Removing it
                // first keeps only one background sprite in the group.
                this.removeActor(achievementBannerSprite);
                achievementBannerSprite = new Button(game.GetCorrectEnvSubTexture("achievementBannerLarge"),Game.getAllowHighResImages());
                this.addActorAt(0, achievementBannerSprite);
                achievementName.setY(34);
                onScreenDelay = 2.5f;
                break;
            case ACHIEVEMENT:
                checklistItemCompleteLabel.setWrap(true);
                checklistItemCompleteLabel.setAlignment(Align.top, Align.center);
                checklistItemCompleteLabel.setText("Checklist Item Completed!");
                checklistItemCompleteLabel.setY(40);
                this.removeActor(achievementBannerSprite);
                achievementBannerSprite = new Button(game.GetCorrectEnvSubTexture("achievementBanner"),Game.getAllowHighResImages());
                this.addActorAt(0, achievementBannerSprite);
                achievementName.setY(28);
                // falls through: achievement banners slide in from off screen
            default:
                startAtOrigin = false;
                break;
        }

        // Every move in the sequence reuses this y, so the banner travels only horizontally.
        float yOrigin = getY();
                
        RunnableAction completeAction = new RunnableAction();
        completeAction.setRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                Trace.i("TEST", "Complete Action");
                // Parks the group off screen to the left, ready for the next banner.
                AchievementBannerManager.this.setX(-320);
                bannerIsRunning = false;
            }
        });
        
            float startPosition = -320;
            if (startAtOrigin){
                startPosition = 3;
            }
            // Drops any sequence still pending on the group. Example for ACHIEVEMENT: it jumps to
            // x=-320, takes 0.7s to reach x=3, waits 1.5s, then takes 0.7s to reach x=320, for
            // 2.9s in total. For A_COIN_ON_US, the first 0.7s move stays at x=3, and the 2.5s
            // delay makes the total 3.9s.
            clearActions();
        addAction(Actions.sequence(Actions.moveTo(startPosition, yOrigin), Actions.moveTo(3, yOrigin, 0.7f, Interpolation.pow2In), Actions.delay(onScreenDelay, Actions.moveTo(320, yOrigin, 0.7f, Interpolation.pow2In)), completeAction));
        }else{
            Trace.e("Achievement Banner","Unknown object from banner");
        }
    }
    
}

package com.belrofen.OfficeJerk;

import android.graphics.PointF;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.actions.FadeAction;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.interfaces.AchievementsLauncher;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.sound.SoundStreamObject;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.ObjectLockManager;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import java.util.ArrayList;
import java.util.Map;

public class Game implements
        ApplicationListener,
        Target.ReturnedToIdleListener,
        IOfferWallListener, IJerkCoinsCurrencyManagerListener, IVideoOfferListener{
	
	static public final String[] genericHitSounds = new String[] { "s_generic_impact1.ogg", "s_generic_impact2.ogg", "s_generic_impact3.ogg" };
	private static final String[] annoyedSounds = new String[] { "s_annoyed1.ogg", "s_annoyed2.ogg", "s_annoyed3.ogg", "s_annoyed4.ogg", "s_annoyed5.ogg", "s_annoyed6.ogg" };
    private static final String[] painSounds = new String[] { "s_pain1.ogg", "s_pain2.ogg", "s_pain3.ogg", "s_pain4.ogg", "s_pain_big1.ogg", "s_pain_big2.ogg", "s_pain_big3.ogg", "s_pain_big4.ogg" };

	ObjectLockManager _lockManager;
	
	public  TextureAtlas shelfTextureAtlas;
	public  TextureAtlas shelfAddsTextureAtlas;
	public  TextureAtlas environmentTextureAtlas;
	public  MultiAtlasManager currentObjectAtlases;

	private Shelf shelf;
    public ArrayList<MovieClip> fadeOnFaceTurn;
    private MovieClip cockroachOnScreen;


    public Preferences prefs;
    public AchievementTracker achievements;
    
    public TouchHandler touchHandler;
    public  MainStage stage;

    public  Target target;

    public ThrownObject thrownObject;      // the object being thrown at the target
    public  boolean targetsHeadTurned;      // whether the target's head is turned

    public  SoundEffectsPlayer soundEffectsPlayer;
    public AchievementsLauncher achievementsLauncher;

    public com.belrofen.OfficeJerk.uicomponent.Button scoreSprite;

    public Group scoreGroup;
	public Label scoreTextField;
	public Label highScoreTextField;
    Map<String, Map<String, Object>> otherObjects;
    private ArrayList<String> possibleItems;
    private Map<String, AnimationData>playableAnimations;

    private void playOverlayAnimation(String choice) {
        // Unknown names are logged and ignored.
        AnimationData ad = playableAnimations.get(choice);
        if (ad == null) {
            Trace.e("playOverlayAnimation", "overlay not found: "+choice);
            return;
        }

        final MovieClip animation = ad.clip;
        animation.setVisible(true);

        animation.getColor().a = 1;
        animation.setReverse(ad.reverse);
        animation.clearActions();

        if (choice.equals("screenRoach")) {
            cockroachOnScreen = animation;
        }
        
        // Non-looping clips always restart from the first frame. Looping clips restart only when
        // loopResets is set.
        if (ad.loopResets) {
        	animation.rewind();
        }
        if (!ad.loops){
            animation.rewind();
        }
        if (!animation.isPlaying()) {
            animation.play();
        }
        // A duration of 0 means the clip's own length. A fade-out adds its 0.2 s so the clip is
        // hidden only after the fade ends.
        float delay = ad.duration;
        if (delay == 0) {
            delay = animation.getDuration();
        }
        if (ad.fadeOut) {
            animation.addAction(new FadeAction(0, 0.2f, delay));
            delay += 0.2;
        }
        final float removeAnimationDelay = (float)delay;
    	
        callAfter(removeAnimationDelay, new Runnable() {
            @Override
            public void run() {
            	animation.setVisible(false);
            	if (cockroachOnScreen != null) {
                    cockroachOnScreen = null;
                }
            }
        });
        String animationSound = ad.sound;
        if (animationSound!=null) {
            final SoundStreamObject animSSobj = soundEffectsPlayer.play(animationSound, 0.5f);
            // The sound is stopped at the same moment the clip is hidden.
            callAfter(removeAnimationDelay, new Runnable() {
                @Override
                public void run() {
                	soundEffectsPlayer.stop(animSSobj);
                }
            });
        }
        // Reinserts the clip directly after the thrown object in the root's child order.
        if (ad.moveBehindThrownObject && animation != null && thrownObject != null) {
        	animation.remove();
        	stage.getRoot().addActorAfter(thrownObject,animation);
        }
        if (ad.fadeOnTurn) {
            fadeOnFaceTurn.add(animation);
        }
    }

	@Override
    public void returnedToIdle(String lastAnimationName) {
		if (thrownObject == null) {
            return;
        }
	}

    public void applyOverlay(Overlay overlay) {
            // The companion overlay is applied first, on its own schedule. It takes this overlay's
            // centering, and this overlay's position only when it has none of its own.
            if (overlay.alsoApply!=null) {
                Overlay alsoOverlay = new Overlay(thrownObject.getOverlay(overlay.alsoApply));
                if (alsoOverlay.position==null) {
                    alsoOverlay.position = overlay.position;
                }
                alsoOverlay.center = overlay.center;
                applyOverlay(alsoOverlay);
            }
            // A delayed overlay is re-queued as a copy with delay 0 and no alsoApply, so the
            // deferred call draws it once and does not schedule itself again or reapply the
            // companion overlay.
            if (overlay.delay>0) {
                final Overlay newOverlay = new Overlay(overlay);
                newOverlay.delay = 0;
                newOverlay.alsoApply = null;
                callAfter(overlay.delay,new Runnable() {
                    @Override
                    public void run() {
                        applyOverlay(newOverlay);
                    }
                });
                return;
            }

            String frameName = overlay.getFrames(); // base name of the overlay's frames

            // try getting the frames from target animations, those get priority
            TextureRegion[] frames = target.getFrames(frameName, 0);

            // Frames from the target take priority; the object atlases are only searched when the
            // target has none. From here on frames is never null, only possibly empty.
            if (frames == null || frames.length <=0) {
                Array<TextureAtlas.AtlasRegion> regionsFrames = currentObjectAtlases.findRegions(frameName);
                frames = new TextureRegion[regionsFrames.size];
                for (int i = 0; i < regionsFrames.size; i++) {
                    frames[i] = regionsFrames.get(i);
                }
            }
            if (frames==null || frames.length<=0) {  /*fall back to a single frame picked by the trailing number*/
                try {
                    // Fallback for a single frame: strip the trailing digits and use them as a
                    // 1-based index, e.g. "splat3" picks region index 2 of "splat". A name without
                    // trailing digits, or an index past the last region, throws; the catch logs it
                    // and no overlay is added.
                    String shorterAnimName = frameName.replaceAll("(\\d+)$","");
                    int frameIndex = Integer.parseInt(frameName.replace(shorterAnimName,""))-1;
                    frames = new TextureRegion[] {currentObjectAtlases.findRegions(shorterAnimName).get(frameIndex)};
                } catch (Exception e) {
                    Trace.e("Animation Overlay","Exception: No frames found for: "+frameName);
                    e.printStackTrace();
                    return;
                }
                Trace.e("Animation Overlay","FailOver: frame recovery executed");
            }
            //build new animation and add it to the stage
            Animation animationGenerator = new Animation(1/15f,frames);

            MovieClip clip = new MovieClip(animationGenerator);
           clip.setLoop(false);
            // Stage order: background overlays go below the target layer, target overlays go just
            // above it, and all others are inserted before the thrown object.
            if (overlay.onBackground) {
                stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET),clip);
            } else {
                if (overlay.onTarget) {
                    stage.getRoot().addActorAfter(getLayer(GameLayers.TARGET),clip);
                    clip.setPosition(target.getX(), target.getY());
                } else {
                    stage.getRoot().addActorBefore(thrownObject,clip);
                }
            }
            if (overlay.fadeIn) {
                clip.getColor().a = 0;
                clip.addAction(new FadeAction(1,0.5f,0));
            }
            // Overlays stay 0.7 s unless the overlay gives a positive duration. After that they
            // fade and are removed.
            float time = 0.7f;
            if (overlay.duration>0) {
                time = overlay.duration;
            }

            // The idle timer is extended, not reset. E.g. 0.2 s left with a 0.7 s overlay becomes
            // 0.2 + 0.77 = 0.97 s.
            if (timeTillNextIdle<time) {
                timeTillNextIdle += time*1.1;
            }
            
            if (overlay.scaleToObject) {
            	clip.setScale(thrownObject.getScaleX(), thrownObject.getScaleY());
            }
            // position must be set here. buildOverlayFromBase always sets it. When centering, half
            // the clip size is subtracted, so the hit point lands in the middle of the clip.
            PointF pos = overlay.position;
            clip.setX(overlay.center ? pos.x - clip.getWidth() / 2.0f : pos.x);
            clip.setY(overlay.center ? pos.y - clip.getHeight() / 2.0f : pos.y);

            PointF offset = overlay.offset;
            if (offset==null) {
                offset = new PointF();
            }

            clip.setPosition(clip.getX()+offset.x,clip.getY()+offset.y);

            if (overlay.addEyes) {
                playOverlayAnimation("eyes");
            }

            if (overlay.fadeOnTurn) {
                fadeOnFaceTurn.add(clip);
            }

            callAfter(time,new Runnable() {
                @Override
                public void run() {
                    fadeOverlay(clip);
                }
            });
            // Overlays on the target end up at the target parent's X/Y. This replaces the
            // position, centering and offset set above.
            if (overlay.onTarget) {
                clip.setX(target.getParent().getX());
                clip.setY(target.getParent().getY());
            }
        }

    private void fadeOverlay(final MovieClip clip) {
        // Only fully opaque clips get the fade. The removal runs after 0.3 s regardless, so a clip
        // still fading in is removed without fading out.
        if (clip.getColor().a==1) {
            clip.addAction(new FadeAction(0,0.3f,0));
        }
        callAfter(0.3f, new Runnable() {
            @Override
            public void run() {
                removeOverlay(clip);
            }
        });
    }
    public void slowFadeOverlay(final MovieClip clip) {
        if (clip.getColor().a==1) {
            clip.addAction(new FadeAction(0, 0.65f, 0));
        }
        callAfter(0.65f, new Runnable() {
            @Override
            public void run() {
                removeOverlay(clip);
            }
        });
    }



    /**
     * Also drops the clip from fadeOnFaceTurn, so later face turns skip it.
     */
    public void removeOverlay(MovieClip clip) {

        clip.setVisible(false);
        clip.kill();
        fadeOnFaceTurn.remove(clip);
    }

    public void fadeAllFaceTurnOverlays() {
        // Each clip is removed in its callback, not inside this loop.
        for (final MovieClip clip : fadeOnFaceTurn) {
            if (clip.getColor().a==1) {
                clip.addAction(new FadeAction(0,0.1f,0));
            }
            callAfter(0.1f, new Runnable() {
                @Override
                public void run() {
                    removeOverlay(clip);
                }
            });
        }
    }
    public void removeAllFaceTurnOverlays() {
        for (MovieClip clip : fadeOnFaceTurn) {
            clip.setVisible(false);
            clip.kill();
        }
        // Cleared once after the loop, so the list is not changed while it is being iterated.
        fadeOnFaceTurn.clear();
    }

    /**
     * Attempts to build an overlay object based on the baseOverlay information provided
     * @param baseOverlay the passed baseline overlay
     * @param polar the hit point whose area selects the frames
     * @param cart the X/Y position of the hit, used when the base overlay has no position
     * @return the new overlay
     */
    public Overlay buildOverlayFromBase(Overlay baseOverlay, HitPoint polar, PointF cart) {

        boolean customOverlayCentered;
        PointF customOverlayPosition;

        // With no fixed position the overlay is centred on the hit point. A fixed position is used
        // as its corner.
        if (baseOverlay.position == null) {
            customOverlayPosition = cart;
            customOverlayCentered = true;
        } else {
            customOverlayPosition = baseOverlay.position;
            customOverlayCentered = false;
        }
        Overlay newOverlay = new Overlay(baseOverlay);
        newOverlay.position = customOverlayPosition;
        newOverlay.center = customOverlayCentered;

        String hitArea = polar.areaName;
        String overlayKey = null;
        // Frames chosen by hit area win over the base frames. The per-area offset comes from the
        // thrown object's "wall" overlay, not from baseOverlay.
        if (baseOverlay.framesForArea != null) {
            overlayKey = baseOverlay.framesForArea.get(hitArea);
        }
        if (overlayKey != null) {
            newOverlay.setFrames(overlayKey);

            PointF offsetForArea = null;
            if (thrownObject.getOverlay("wall")!=null && thrownObject.getOverlay("wall").offsetForArea != null) {
                offsetForArea = thrownObject.getOverlay("wall").offsetForArea.get(hitArea);
            }
            if (offsetForArea != null) {
                newOverlay.offset = offsetForArea;
            }
        } else if (baseOverlay.getFrames() != null) {
            newOverlay.setFrames(baseOverlay.getFrames());
        }

        return newOverlay;
    }

    private void bloodAnimationFinished(final MovieClip blood) {
        // A clip already faded to 0 alpha leaves no stamp. Otherwise its current frame is copied
        // at the same spot and rotation at 0.9 alpha.
        final boolean dontStamp = blood.getColor().a == 0;
        blood.getColor().a = 0;
        if (dontStamp) {
            return;
        }
        final Image bloodStamp = new Image(blood.getAnimation().getFrame(blood.getFrameIndex()),allowHighResImages);
        bloodStamp.setPosition(blood.getX(),blood.getY());
        bloodStamp.setRotation(blood.getRotation());
        bloodStamp.getColor().a = 0.9f;
        blood.getParent().addActorAfter(blood,bloodStamp);
        // The stamp fades over 1 s after 5 s. It is removed at 6.1 s, just after the fade
        // completes.
        bloodStamp.addAction(new FadeAction(0,1,5));
        callAfter(6.1f,new Runnable() {

            @Override
            public void run() {
                bloodStamp.remove();
            }
        });
    }

	private String objectBeforeTryMe;
	String currentlyTrying;

    private double timeTillNextIdle;
    private static boolean allowHighResImages = false;

    public TextureRegion GetCorrectShelfSubTexture(String name) {
		return GetCorrectSubTexture(shelfTextureAtlas, name);
	}

	public Drawable GetShelfDrawable(String name) {
		return GetAtlasDrawable(shelfTextureAtlas, name);
	}

	public TextureRegion GetCorrectShelfSubTexture(String name, int index) {
		return GetCorrectSubTexture(shelfTextureAtlas, name, index);
	}

	public TextureRegion GetCorrectShelfAddsSubTexture(String name) {
		return GetCorrectSubTexture(shelfAddsTextureAtlas, name);
	}

	public Drawable GetShelfAddsDrawable(String name) {
		return GetAtlasDrawable(shelfAddsTextureAtlas, name);
	}

	public TextureRegion GetCorrectShelfAddsSubTexture(String name, int index) {
		return GetCorrectSubTexture(shelfAddsTextureAtlas, name, index);
	}

	public TextureRegion GetCorrectEnvSubTexture(String name) {
		return GetCorrectSubTexture(environmentTextureAtlas, name);
	}

	public Drawable GetEnvironmentDrawable(String name) {
		return GetAtlasDrawable(environmentTextureAtlas, name);
	}

	public TextureRegion GetCorrectEnvSubTexture(String name, int index) {
		return GetCorrectSubTexture(environmentTextureAtlas, name, index);
	}

	public TextureRegion GetCorrectCurrentObjectSubTexture(String name) {
		return GetCorrectSubTexture(currentObjectAtlases, name);
	}

	public TextureRegion GetCorrectCurrentObjectSubTexture(String name, int index) {
		return GetCorrectSubTexture(currentObjectAtlases, name, index);
	}

	private TextureRegion GetCorrectSubTexture(TextureAtlas sheet, String name) {
		return GetCorrectSubTexture(sheet, name, -1);
	}

	private Drawable GetAtlasDrawable(TextureAtlas sheet, String name) {
		return GetAtlasDrawable(sheet, name, -1);
	}

	private TextureRegion GetCorrectSubTexture(TextureAtlas sheet, String name, int index) {
		// Returns null for a null name or atlas.
		if (name == null || sheet == null) {
			return null;
		}
		TextureAtlas.AtlasRegion sub = null;
		// A negative index means any region with that name. If nothing is found, the "@2x" name is
		// tried the same way.
		if (index >= 0) {
			sub = sheet.findRegion(name, index);
		} else {
			sub = sheet.findRegion(name);
		}
		if (sub == null) {
            name += "@2x";
			if (index >= 0) {
				sub = sheet.findRegion(name, index);
			} else {
				sub = sheet.findRegion(name);
			}
		}
		return sub;
	}

	private Drawable GetAtlasDrawable(TextureAtlas sheet, String name, int index) {
		if (name == null) {
			return null;
		}
		TextureAtlas.AtlasRegion sub = null;
		if (index >= 0) {
			sub = sheet.findRegion(name, index);
		} else {
			sub = sheet.findRegion(name);
		}
		if (sub == null) {
            name += "@2x";
			if (index >= 0) {
				sub = sheet.findRegion(name, index);
			} else {
				sub = sheet.findRegion(name);
			}
		}
        return new TextureRegionDrawable(sub);
	}

	
	private TextureRegion GetCorrectSubTexture(MultiAtlasManager sheet, String name) {
		TextureRegion toRet = sheet.findRegion(name);
		
		return toRet;
	}

	private TextureRegion GetCorrectSubTexture(MultiAtlasManager sheet, String name, int index) {
		TextureRegion toRet = sheet.findRegion(name, index);		
		return toRet;
	}
	
	public void updateScoreboardSprites(){
		scoreSprite.setTouchable(Touchable.enabled);
		scoreSprite.setVisible(true);
		scoreTextField.setX(-10.0f);
		scoreTextField.setY(-15.0f);
        scoreTextField.setWidth(27.0f);
        scoreTextField.setAlignment(1); // centered


		highScoreTextField.setX(-10.0f);
		highScoreTextField.setY(7.0f);
        highScoreTextField.setWidth(27.0f);
        highScoreTextField.setAlignment(1); // centered

        scoreGroup.setRotation(-6.0f);

		// Re-adding scoreGroup right after scoreSprite keeps the labels next to the sprite in draw
		// order.
		if (this.scoreSprite != null){
			stage.getRoot().removeActor(scoreGroup);
			stage.getRoot().addActorAfter(scoreSprite,scoreGroup);
		}
	}






	public void playNextAmbientSound() {
        soundEffectsPlayer.play(RandomUtil.getInstance().pickRandom(ambientSounds),0.1f);
        // Reschedules itself every 12 to 16 s, for as long as the game runs.
        callAfter((float)Math.random()*4+12, new Runnable() {
            @Override
            public void run() {
                playNextAmbientSound();
            }
        });
	}
	
	public void playRandomAnnoyedSound() {
        String sound = RandomUtil.getInstance().pickRandom(annoyedSounds);
        // Volume 0.8 to 0.9. The third argument varies between 0.9 and 1.1.
        soundEffectsPlayer.play(sound,(float)Math.random()*0.1f+.8f,(float)Math.random()*0.2f+.9f);
	}
    private void playRandomImpactSound(float delay) {
        final float mDelay = delay;
        callAfter(mDelay,new Runnable() {
            @Override
            public void run() {
                // thrownObject is read when the callback runs, not when it is scheduled. With no
                // object at that moment, nothing plays.
                if (thrownObject!=null) {
                    String sound = null;
                    float vol = 0.1f;
                    // Generic hits play at volume 0.1 to 0.2. Object-specific hits play at 0.9 to
                    // 1.0. An empty or null list plays nothing.
                    if (!thrownObject.useHitSoundsEverywhere()) {
                        sound = RandomUtil.getInstance().pickRandom(genericHitSounds);
                        vol = 0.1f;
                    } else {
                        ArrayList<String> miscHits = thrownObject.getHitSounds();
                        if (miscHits!=null && !miscHits.isEmpty() && miscHits.size()>0) {
                            sound = RandomUtil.getInstance().pickRandomString(miscHits);
                            vol = 0.9f;
                        }
                    }
                    if (sound!=null) {
                        soundEffectsPlayer.play(sound,vol+(float)Math.random()*0.1f,(float)Math.random()*0.2f+.9f);
                    }
                }
            }
        });
    }
    private void playHeavyHitVoiceSound(float delay) {
        final float mDelay = delay;
        // Heavy and normal hits both draw from the full painSounds list, small and big. Volume is
        // 0.89 to 0.99.
        playRandomSound(painSounds, mDelay, (float)Math.random()*0.1f+0.89f,(float)Math.random()*0.2f+.9f);
    }
    private void playHitVoiceSound(float delay) {
        final float mDelay = delay;
        playRandomSound(painSounds, mDelay, (float)Math.random()*0.1f+0.89f,(float)Math.random()*0.2f+.9f);
    }
    private void playPaperHitVoiceSound(float delay) {
        final float mDelay = delay;
        playRandomSound(annoyedSounds, mDelay, (float)Math.random()*0.1f+0.89f,(float)Math.random()*0.2f+.9f);
    }



    public void throwTrophyFromAchievements() {
        if (ShelfItems.CACTUS.isAllowed()) {
            // Only reached when the cactus item is allowed. Without the unlock or an available
            // trophy, the dialog shows the current achievement count instead.
            if (_lockManager.hasUnlockedCactus && achievements.trophyAvailiable()) {
                shelf.scrollDown();
                achievementsLauncher.closeAchievements();
                setThrownObjectByItem(ShelfItems.CACTUS,false);
            } else {
                touchHandler.earnTrophyDialog(achievements.getAchievementCount());
            }
        }
    }

    boolean objectIsUnlocked(String unlockableObjectName) {
        if (possibleItems.contains(unlockableObjectName)) {
            int idx = possibleItems.indexOf(unlockableObjectName);
            if (idx>=0) {
                String className = possibleItems.get(idx);
                String requiredProduct = (String)otherObjects.get(className).get("requiredProduct");
                // An item with no requiredProduct, or an empty one, is always unlocked. Otherwise
                // the preference stored under the product name decides. otherObjects needs an
                // entry for every possible item.
                if (requiredProduct==null || requiredProduct.length()==0 || prefs.getBoolean(requiredProduct)) {
                    return true;
                }
            }
        }
        return false;
    }
	private void tryObject(com.belrofen.OfficeJerk.uicomponent.Button button) {
        currentlyTrying = null;
        objectBeforeTryMe = null;
        currentlyTrying = button.getName();
        objectBeforeTryMe = thrownObject.getName();
        button.setVisible(false);

        // The previous object name is kept so it can be restored after trying this one.
        if (thrownObject.isAtHome()){
            reset();
        }

        // Turning the head also fades every overlay marked to vanish on a face turn.
        if (!targetsHeadTurned) {
            setTargetsHeadTurned(true,false);
            fadeAllFaceTurnOverlays();

        }
	}
    void switchObject() {
        switchObject(false);
    }

    protected boolean hasMetSwitchDelay() {
        // Requires 500 ms between switches. With lastObjectSwitch at 0 the first switch always
        // passes. Because of abs, a clock moved back by 500 ms or more also passes.
        return Math.abs(System.currentTimeMillis()-lastObjectSwitch)>=500;
    }

    long lastObjectSwitch = 0;
}

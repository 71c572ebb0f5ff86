/*
 * Loads frames from three atlas files, builds named multi-layer animations from them, and plays
 * those animations one at a time through a single MovieClip child. The queue overloads append
 * items, and the first item starts at once when nothing is current. Each clip's completion
 * callback starts the next item, and a looping idle animation takes over when the queue is empty.
 * The queue, current and lastAnimationName fields are shared between queue callers and the movie
 * callbacks. Going back to idle reports the last played name to the registered listener. act stops
 * all child updates while a pause countdown is positive.
 */
package com.belrofen.OfficeJerk;

import android.app.ActivityManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Target extends Group {
	private static final String LOG_TAG = "OfficeJerk";
	/**
	 * Default frame rate: buildAnimation gives each frame 1/12.5 = 0.08 seconds, except the idle
	 * animation, which runs at 9 fps (about 0.111 seconds per frame).
	 */
	public static final float FPS = 12.5f;
	/**
	 * Flags are bit values combined with OR; START_PAUSED | REVERSE = 5 loads a reversed clip
	 * without playing it.
	 */
	public static final int START_PAUSED = 1;
	public static final int PAUSE_AFTER = 2;
	public static final int REVERSE = 4;

	public static final String turnAnimationName = "turnaround_";
	public static final String idleAnimationName = "wobble_";
	public static final String shoulderHit = "shoulderHit_";

		private static final String fileNames[] = {
			"target_1",
			"target_2",
			"target_3",
		};

		/**
		 * Each prefix is matched against atlas frame keys, with or without a leading "TOP_"; a
		 * prefix with no matches is logged and left out of the animations map.
		 */
		private static final String animationNames[] = {
			"anvil_",
			"anvilHit_",
			"backheavyhit_",
			"backhit_",
			"brains_",
			"chatter_",
			"cockroachFaceEarMouthIdle_",
			"cockroachScreenCrawl_",
			"doorZombie_",
			"headless",
			"heavyLeftHeadHit_",
			"heavyRightHeadHit_",
			"itchybrain_",
			"keyboardSmash_",
			"leftfacehit_",
			"leftheadhit_",
			"leftHeavyFaceHit_",
			"pointAndLaugh_",
			"rightfacehit_",
			"rightheadhit_",
			"rightHeavyFaceHit_",
			"rope_",
			 shoulderHit,
			"strokePictureIdle_",
			"TeddyFrontRare_H_",
			 turnAnimationName,
			 idleAnimationName,
		};


	
	private MultiAtlasManager atlasManger;
	private Map<String, Animation> animations;
	
	private MovieClip movie;
	/**
	 * Pending items wait here until the running item finishes; current is the item now playing and
	 * is null while idle runs or after clearing.
	 */
	private LinkedList<QueueItem> queue;
	private QueueItem current;
	/**
	 * Seconds left during which act skips child updates.
	 */
	private float pauseTime;
	/**
	 * Set when a queued item starts and cleared once idle resumes, so the idle listener fires only
	 * after a queued animation, not on every idle loop.
	 */
	private String lastAnimationName;
	private ReturnedToIdleListener listener;

    private Image bottom;

    static public interface ReturnedToIdleListener {
		public void returnedToIdle(String name);
	}
	static public interface AnimationFinishedListener {
		public void animationFinished(Animation anim);
	}
	static public interface AnimationFrameFinishedListener {
		public void animationFrameFinished(Animation anim, int frame);
	}
	static public interface AnimationClearedListener {
		public void animationCleared(Animation anim);
	}

	/**
	 * The queue overloads set the listeners after construction; only the six-argument overload
	 * sets clearListener.
	 */
	private static class QueueItem {
		public QueueItem(String n, Animation a, int f) {
			name = n;
			anim = a;
			flags = f;
		}
		String name;
		Animation anim;
		int flags;
		AnimationFinishedListener listener;
		AnimationFrameFinishedListener frameListener;
        AnimationClearedListener clearListener;
	}
	
	public Target(ContentLoader loader, ActivityManager activityManager) throws Exception {
		this(loader, activityManager, false);
	}
	
	/**
	 * All atlas files are added before any animation is built, because buildAnimation searches
	 * their combined key set. The idle animation must exist for the MovieClip. bottom is added
	 * before movie, so the group draws it first.
	 */
	public Target(ContentLoader loader, ActivityManager activityManager, boolean allowHighResImages) throws Exception {
		atlasManger = new MultiAtlasManager();
		for(String fileName: fileNames){
			atlasManger.addFile(loader, fileName, allowHighResImages);
		}
				
		animations = new HashMap<String, Animation>();
		queue = new LinkedList<QueueItem>();
		for(String name: animationNames){
			
			Animation a = buildAnimation(name);
			// Skipping missing animations means animations.get can return null later; the queue
			// methods log such names and drop them.
			if(a == null){
				
			} 
			else animations.put(name, a);
		}

        bottom=new Image();
        this.addActor(bottom);

        movie = new MovieClip(animations.get(idleAnimationName));
		movie.setMovieCompleteListener(new MovieClip.MovieCompleteListener() {
			@Override
			public void movieFinished(MovieClip movie) {
				Trace.i("TARGET", "animationFinished: onComplete");
				animationFinished();
			}
		});
		movie.setFrameListener(new MovieClip.MovieFrameListener() {
			@Override
			public void movieFrameFinished(int number) {
				animationFrameFinished(number);
			}
		});
		addActor(movie);
	}
	
	/**
	 * Collects every key that starts with "TOP_"+animName or animName and sorts them as strings,
	 * so the order depends on how frame numbers are written in the keys. Returns null when nothing
	 * matches.
	 */
	private Animation buildAnimation(String animName) {
		ArrayList<String> names = new ArrayList<String>();
		String topName = "TOP_" + animName;
		for(String key:atlasManger.getFramesKeySet()){
			if(key.indexOf(topName) == 0 || key.indexOf(animName) == 0) {
				names.add(key);
			}
		}
		Collections.sort(names);
		if (names.size() == 0) {
			Logger.getLogger(LOG_TAG).log(Level.SEVERE, "Animation not found " + animName);
			return null;
		} else {
			TextureRegion[] frames = new TextureRegion[names.size()];
			TextureRegion[] frames_bottom = new TextureRegion[names.size()];
			TextureRegion[] frames_hand = new TextureRegion[names.size()];

			for(int i = 0; i < names.size(); i++) {
				frames[i] = getFrame(names.get(i));
				// For a layered key the matching bottom and arm frames are found by swapping the
				// prefix, e.g. "TOP_anvil_01" becomes "BOTTOM_anvil_01" and "ARM_anvil_01"; plain
				// keys get null in these layers.
				frames_bottom[i]=names.get(i).indexOf("TOP_")==0?getFrame(names.get(i).replace("TOP_", "BOTTOM_")):null;
                frames_hand[i]=names.get(i).indexOf("TOP_")==0?getFrame(names.get(i).replace("TOP_", "ARM_")):null;
			}
			float fps = FPS;
			
			if(animName.equals(idleAnimationName)) {
				fps = 9f;
			}
			
			return new Animation(1 / fps, frames, frames_bottom, frames_hand);
		}
	}
	
	public void setReturnedToIdleListener(ReturnedToIdleListener listener) {
		this.listener = listener;
	}

	/**
	 * Pending items get their clear callbacks before being dropped. The movie is not stopped, but
	 * when the running clip completes, animationFinished sees current == null and starts nothing.
	 * The next queue call then starts at once.
	 */
	public synchronized void clearQueue() {
		for(QueueItem item:queue){
			if(item.clearListener!=null){
				item.clearListener.animationCleared(item.anim);
			}
		}
		queue.clear();
		Trace.i("TARGET", "clearQueue: current set null");
		current = null;
	}
	
	/**
	 * The name-only overloads look the animation up in the map built by the constructor.
	 */
	public synchronized void queue(String name) {
		queue(name, animations.get(name), 0);
	}
	
	public synchronized void queue(String name, int flags) {
		queue(name, animations.get(name), flags);
	}

	public synchronized void queue(String name, int flags, AnimationFinishedListener finished, AnimationFrameFinishedListener frameFinished) {
		queue(name, animations.get(name), flags, finished, frameFinished);
	}

	public synchronized void queue(String name, Animation anim) {
		queue(name, anim, 0, null, null);
	}
	
	public synchronized void queue(String name, Animation anim, int flags) {
		queue(name, anim, flags, null, null);
	}

	/**
	 * The item starts immediately only when it is the sole entry and nothing is current. This also
	 * cuts into a looping idle, since current is null then. Otherwise it waits until
	 * animationFinished calls startNext.
	 */
	public synchronized void queue(String name, Animation anim, int flags, AnimationFinishedListener finished, AnimationFrameFinishedListener frameFinished) {
		
		Trace.v("QUEUE", "Name: " + name + ", Flags: " + flags);
		
		if(anim == null) {
			Gdx.app.log("Target", "Invalid animation name '" + name + "'");
			return;
		}
		anim=addExtraLayers(name, anim);
		QueueItem item = new QueueItem(name, anim, flags);
		item.listener = finished;
		item.frameListener = frameFinished;
		
		queue.addLast(item);
		
		if(queue.size() == 1 && current == null) {
			Trace.i("TARGET", "queue and startNext A: " + name);
			startNext();
		}
	}

	/**
	 * Same as the five-argument overload, but it also records a clear listener, which clearQueue
	 * notifies, and writes no verbose trace.
	 */
	public synchronized void queue(String name, Animation anim, int flags, AnimationFinishedListener finished, AnimationFrameFinishedListener frameFinished, AnimationClearedListener cleared) {
		if(anim == null) {
			Gdx.app.log("Target", "Invalid animation name '" + name + "'");
			return;
		}
        anim=addExtraLayers(name, anim);
		QueueItem item = new QueueItem(name, anim, flags);
		item.listener = finished;
		item.frameListener = frameFinished;
        item.clearListener = cleared;

		queue.addLast(item);
		
		if(queue.size() == 1 && current == null) {
			Trace.i("TARGET", "queue and startNext B: " + name);
			startNext();
		}
	}

    /**
     * Only single-layer animations are extended. Keys derived from the name by swapping "TOP_" for
     * "BOTTOM_" or "ARM_" are gathered and sorted, and become layers only when their count equals
     * the animation's frame count.
     */
    private Animation addExtraLayers(String name, Animation anim) {
        if(anim.getLayerCount()==1){
            //let's check if we have such textures in our atlas
            String bottomLayerName=name.replace("TOP_", "BOTTOM_");
            String armLayerName=name.replace("TOP_", "ARM_");
            ArrayList<String> bottomLayer=new ArrayList<String>();
            ArrayList<String> armLayer=new ArrayList<String>();
            for(String key:atlasManger.getFramesKeySet()){
                // Because of the else, a key that matches the bottom prefix is never also counted
                // as an arm frame.
                if(key.indexOf(bottomLayerName) == 0) {
                    bottomLayer.add(key);
                }else if(key.indexOf(armLayerName) == 0) {
                    armLayer.add(key);
                }
            }
            Collections.sort(bottomLayer);
            Collections.sort(armLayer);
            TextureRegion[] frames_bottom = new TextureRegion[bottomLayer.size()];
            TextureRegion[] frames_hand = new TextureRegion[armLayer.size()];

            for(int i = 0; i < bottomLayer.size(); i++) {
                frames_bottom[i] = getFrame(bottomLayer.get(i));
            }
            for(int i = 0; i < armLayer.size(); i++) {
                frames_hand[i] = getFrame(armLayer.get(i));
            }
            // Example: a 12-frame animation with 12 bottom and 12 arm keys gets three layers. With
            // 12 bottom and 5 arm keys it gets two layers (top, bottom). With no count equal to 12
            // it is returned unchanged.
            if(bottomLayer.size() == anim.getFrameCount() && armLayer.size() == anim.getFrameCount() ) {
                TextureRegion[][] frames = new TextureRegion[3][anim.getFrameCount()];
                frames[0] = anim.getFrames(0);
                frames[1] = frames_bottom;
                frames[2] = frames_hand;
                anim = new Animation(frames, anim.getDurations());
            } else if(bottomLayer.size() == anim.getFrameCount()) {
                TextureRegion[][] frames = new TextureRegion[2][anim.getFrameCount()];
                frames[0] = anim.getFrames(0);
                frames[1] = frames_bottom;
                anim = new Animation(frames, anim.getDurations());
            } else if(armLayer.size() == anim.getFrameCount()) {
                TextureRegion[][] frames = new TextureRegion[2][anim.getFrameCount()];
                frames[0] = anim.getFrames(0);
                frames[1] = frames_hand;
                anim = new Animation(frames, anim.getDurations());
            }

        }
        return anim;
    }

    public Animation getAnimation(String name) {
		return animations.get(name);
	}
	
	/**
	 * Falls back to a single atlas region wrapped in a one-element array when no animation has
	 * that name, and returns null when neither exists.
	 */
	public TextureRegion[] getFrames(String name, int layer) {
		Animation a = animations.get(name);
		if(a != null) {
			return a.getFrames(layer);
		} else {
			TextureRegion r = getFrame(name);
			
			if(r != null) {
				return new TextureRegion[] { r };
			} else {
				return null;
			}
		}
	}
	
	public TextureRegion getFrame(String name) {
		return atlasManger.getFrame(name);
	}
	
	public TextureRegion findRegion(String name){
		return atlasManger.findRegion(name);
	}

	public TextureRegion findRegion(String name, int index){
		return atlasManger.findRegion(name,index);
	}
	public String getCurrent() {
		return current == null ? null : current.name;
	}
	
	public void setPauseTime(float pauseTime) {
		this.pauseTime = pauseTime;
	}
	
	/**
	 * Called by the movie's completion callback.
	 */
	private void animationFinished() {
		
		if(current == null) {
			Trace.i("TARGET", "animationFinished: current == null");
			return;
		}
		Trace.i("TARGET", "animationFinished: current Name" + current.name);
		
		// With PAUSE_AFTER, current stays set and no listener runs, so later queue calls do not
		// start the next item on their own.
		if((current.flags & PAUSE_AFTER) != 0) {
			Trace.i("TARGET", "animationFinished: pause_after != 0");
			// Don't do anything else
			return;
		}
		
		// The finished listener runs before startNext, so it sees its item still as current.
		if(current.listener != null) {
			Trace.i("TARGET", "animationFinished: current.listener != null");
			current.listener.animationFinished(current.anim);
		}
		Trace.i("TARGET", "animationFinished: startNext");
		startNext();
	}
	
	/**
	 * Frame events are forwarded only while a queued item with a frame listener plays; idle frames
	 * are ignored.
	 */
	private void animationFrameFinished(int frame) {
		if(current != null && current.frameListener  != null) {
			current.frameListener.animationFrameFinished(current.anim, frame);
		}
	}
	
	/**
	 * An empty queue falls back to idle. Otherwise the running clip is paused and killed, the next
	 * item becomes current, and the movie is set to play it once, forward or reversed, from the
	 * rewound position, either paused or playing according to START_PAUSED.
	 */
	private synchronized void startNext() {
		
		if(queue.isEmpty()) {
			Trace.i("TARGET", "animationFinished: startNext IS Idle");
			playIdle();
		} else {
			if(movie != null){
				Trace.i("TARGET", "animationFinished: force pause");

				movie.pause();
				movie.kill();
			}

			Trace.i("TARGET", "animationFinished: startNext NOT Idle");
			current = queue.removeFirst();
			
			movie.setAnimation(current.anim);
			movie.setLoop(false);
			movie.setReverse((current.flags & REVERSE) != 0);
			movie.rewind();
			if((current.flags &START_PAUSED) != 0) {
				movie.pause();
			} else {
				movie.play();
			}
			
			// Remembered so playIdle can report which animation preceded idle.
			lastAnimationName = current.name;
		}
	}
	
	/**
	 * Loops the idle animation forward and clears current, so the next queue call starts at once.
	 */
	private void playIdle() {
		Trace.i("TARGET", "playIdle: current set null");	
		current = null;
		movie.setAnimation(animations.get(idleAnimationName));

		movie.setLoop(true);
		movie.setReverse(false);

		movie.play();

		if(listener != null && lastAnimationName != null) {
			listener.returnedToIdle(lastAnimationName);
		}
		
		lastAnimationName = null;
	}
	
	@Override
	public void act(float delta) {
		if(pauseTime > 0) {
			pauseTime -= delta;
		} else {
			super.act(delta);
		}
	}
}

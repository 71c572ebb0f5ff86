/*
 * Loads ogg assets into two Android SoundPools and plays them by name: a generic pool kept for the
 * player's life and an object pool that unloadAllObjectSounds releases and rebuilds. Each pool has
 * a map from the name a sound was loaded under to its SoundPool sound id, and play looks in the
 * generic map first, then the object map. play returns a SoundStreamObject that stop, pause and
 * resume use to reach the right pool. autoPause and autoResume pause both pools and toggle a mute
 * flag that silences later plays.
 */
package com.belrofen.OfficeJerk.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.badlogic.gdx.utils.Disposable;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoundEffectsPlayer implements Disposable {
	
	private Context context;
	private SoundPool soundPool;
	private SoundPool objectSoundPool;
	private static int DEFAULT_PRIORITY = 1;
	private Map<String, Integer> sounds; 
	private Map<String, Integer> objectSounds;
	private String previousSoundName;

	/**
	 * Concurrent stream limit passed to each pool, so each pool can play up to 16 streams at once.
	 */
	private final int _maxStreams = 16;
	
	/**
	 * Names requested but found in neither map, joined with ", " in request order.
	 */
	private String _missed = "";

	private boolean isMuted = false;
	
	public SoundEffectsPlayer(Context context) {
		this.context = context;
		soundPool = new SoundPool(_maxStreams, AudioManager.STREAM_MUSIC, 0);
	    objectSoundPool = new SoundPool(_maxStreams, AudioManager.STREAM_MUSIC, 0);
		sounds = new HashMap<String, Integer>();
		objectSounds = new HashMap<String, Integer>();
	}
	
	/**
	 * A non-empty folderName adds a subfolder, so "s_laugh1.ogg" with "fx" opens
	 * "sound/fx/s_laugh1.ogg" and with null or "" opens "sound/s_laugh1.ogg". The name is stored
	 * as given, extension included, and that is the key play expects.
	 */
	public void preloadGeneric(ArrayList<String> genericSoundList, String folderName) {
		String folder = "";
		if (folderName != null && folderName.length() > 0) {
			folder = folderName + "/";
		}
		for (String sound : genericSoundList) {
			loadGenericSound(sound, folder);
		}
	}

	private int loadGenericSound(String soundName, String soundFolder) {
		int soundId = -1;
		try {
			String folderName = "sound/";
			String soundFilePath = folderName + soundFolder + soundName;
			AssetFileDescriptor descriptor = context.getAssets().openFd(soundFilePath);
			soundId = soundPool.load(descriptor, 1);
			sounds.put(soundName, soundId);
			descriptor.close();
		} catch (Exception e) {
			// A missing asset leaves the map without the name and returns -1, so a later play
			// reports it as not loaded.
			Trace.e("OfficeJerk", "Sound not found '" + soundName + "'");
		}
		
		return soundId;
	}
	
	public void preloadObject(ArrayList<String> soundList, String folderName) {
		for (String soundName : soundList) {
			loadObjectSound(soundName, folderName);
		}
		
	}

	private int loadObjectSound(String soundName, String soundFolder) {
		int soundId = -1;
		try {
			String folderName = "sound/";
			
			// names prefixed with "common/" are loaded from the shared folder
			if (soundName.contains("common/")) {
				soundFolder = "common";
				// replace drops every "common/" occurrence, so "common/s_brick.ogg" opens
				// "sound/common/s_brick.ogg" and is stored, and must be played, as "s_brick.ogg".
				soundName = soundName.replace("common/", "");
			}
			
			String folder = "";
			if (soundFolder != null && soundFolder.length() > 0) {
				folder = soundFolder + "/";
			}
			
			String soundFilePath = folderName + folder + soundName;
			AssetFileDescriptor descriptor = context.getAssets().openFd(soundFilePath);
			soundId = objectSoundPool.load(descriptor, 1);
			objectSounds.put(soundName, soundId);
			descriptor.close();
		} catch (Exception e) {
			Trace.e("OfficeJerk", "Sound not found '" + soundName + "'");
		}
		
		return soundId;
	}

	/**
	 * Releasing frees all object sounds at once, and the new pool lets preloadObject load again;
	 * streams started before this belonged to the released pool.
	 */
	public void unloadAllObjectSounds() {
		objectSounds.clear();
		objectSoundPool.release();
		objectSoundPool = new SoundPool(_maxStreams, AudioManager.STREAM_MUSIC, 0);
		
	}
	
	public SoundStreamObject play(String genericSoundName) {
		return play(genericSoundName, 1.0f, 1.0f, false);
	}


	public SoundStreamObject play(String genericSoundName, float volume) {
		return play(genericSoundName, volume, 1.0f, false);
	}
	
	public SoundStreamObject play(String genericSoundName, float volume, float pitch) {
	    return play(genericSoundName, volume, pitch, false);
	  }

	public SoundStreamObject play(String genericSoundName, float volume, boolean loop) {
		return play(genericSoundName, volume, 1.0f, loop);
	}

	public SoundStreamObject loop(String genericSoundName, float volume) {
		return play(genericSoundName, volume, 1.0f, true);
	}
	
	/**
	 * A name equal to the previous one plays again unless it is "s_splat", in which case nothing
	 * plays and null is returned, though previousSoundName is still updated. A null name is
	 * reported and returns null without changing previousSoundName.
	 */
	public SoundStreamObject play(String soundName, float volume, float pitch, boolean loop) {
		SoundStreamObject soundObj = null;

		if (soundName != null) {
			if (!soundName.equals(previousSoundName)) {
				soundObj = playInternal(soundName, volume, pitch, loop);
			}
			else {
				if (!soundName.equals("s_splat")) {
					soundObj = playInternal(soundName, volume, pitch, loop);
				}
				else {
					// don't play s_splats as often
				}
			}
			previousSoundName = soundName;
		}
		else {
			Trace.e("OfficeJerk", "Missing or null soundName! volume: "+volume+ ", pitch: "+pitch+", loop: "+loop);
		}
		
		return soundObj;
	}
	
	private SoundStreamObject playInternal(String soundName, float volume, float pitch, boolean loop) {
		SoundStreamObject soundObj = null;
		int streamId;

		// While muted a sound still starts, only at zero volume, so a loop started during a pause
		// stays silent after autoResume.
		if (isMuted) {
			volume = 0f;
		}
		
		if (sounds.containsKey(soundName)) {
			Integer soundNumber = sounds.get(soundName);
			if (soundNumber != null) {
				// Loop -1 makes SoundPool repeat until stopped and 0 plays once; the same volume
				// goes to both channels.
				streamId = soundPool.play(soundNumber, volume, volume, DEFAULT_PRIORITY, (loop) ? -1 : 0, pitch);
				
				soundObj = new SoundStreamObject(true, false, streamId);
			}
			else {
				Trace.e("OfficeJerk", "Please add "+soundName+" to Sounds.plist");
			}

		} else if (objectSounds.containsKey(soundName)) {
			Integer soundNumber = objectSounds.get(soundName);
			if (objectSounds != null) {
				streamId = objectSoundPool.play(soundNumber, volume, volume, DEFAULT_PRIORITY, (loop) ? -1 : 0, pitch);
				
				soundObj = new SoundStreamObject(false, true, streamId);
			}
			else {
				Trace.e("OfficeJerk", "Please add "+soundName+" to object plist");
			}
			
		} else {
			// Found in neither map, so null is returned and the name is added to _missed.
			Trace.e("OfficeJerk", "Sound is not loaded in memory: " + soundName);
			
			if(_missed.length()  > 0) _missed += ", ";
			_missed += soundName;
		}

		return soundObj;
	}
	/**
	 * A null object or one with neither flag set is ignored; pause and resume route the same way.
	 */
	public void stop(SoundStreamObject soundObject) {
		
		if (soundObject != null) {
			if (soundObject.isGenereic()) {
				soundPool.stop(soundObject.getStreamId());
			} else if (soundObject.isObject()) {
				objectSoundPool.stop(soundObject.getStreamId());
			}
		}
	}

	/**
	 * Only this method and autoResume check the pools for null, so they can still run after
	 * dispose.
	 */
	public void autoPause() {
		if (soundPool != null) {
			soundPool.autoPause();
		}
		if (objectSoundPool != null) {
			objectSoundPool.autoPause();
		}
		isMuted = true;
	}
	
	public void autoResume() {
		if (soundPool != null) {
			soundPool.autoResume();
		}
		if (objectSoundPool != null) {
			objectSoundPool.autoResume();
		}
		isMuted = false;
	}

	@Override
	public void dispose() {
		sounds.clear();
		soundPool.release();
		soundPool = null;
		
		objectSounds.clear();
		objectSoundPool.release();
		objectSoundPool = null;
		
		
		context = null;
	}

	public void resume(SoundStreamObject soundObject) {
	
		if (soundObject != null) {
			int streamId = soundObject.getStreamId();
			
			if (soundObject.isGenereic()) {
				soundPool.resume(streamId);
			} else if (soundObject.isObject()) {
				objectSoundPool.resume(streamId);
			}
		}
	}

	public void pause(SoundStreamObject soundObject) {
		
		if (soundObject != null) {
			int streamId = soundObject.getStreamId();
			
			if (soundObject.isGenereic()) {
				soundPool.pause(streamId);
			} else if (soundObject.isObject()) {
				objectSoundPool.pause(streamId);
			}
		}

	}
}

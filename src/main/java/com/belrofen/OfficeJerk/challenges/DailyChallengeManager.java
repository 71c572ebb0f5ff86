/*
 * Keeps a single daily challenge for the game. load restores it from preferences as JSON,
 * validateChallenge replaces it when it is missing or 20 hours old, and achievementUnlocked
 * advances it and its grind, saving after each change. A replacement is picked only after
 * setHasRunNTP(true) and while the network is reachable, so the device clock alone never rolls a
 * challenge. Candidates come from registerChallengeData and must belong to items the game reports
 * unlocked, and grind candidates are read from a plist on each pick. Completing either shows a
 * dialog whose OK button adds one coin.
 */
package com.belrofen.OfficeJerk.challenges;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.Gdx;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.achievements.AchievementBannerMsgObj;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.util.ConnectivityUtil;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import com.belrofen.OfficeJerk.util.xml.plist.PListParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyChallengeManager
{
	/**
	 * Identifiers for hit events, each carrying a string name through getName.
	 */
	public enum INTERNAL
	{
		FACE_HIT ("INTERNAL_FACE_HIT"),
		BACK_HIT ("INTERNAL_BACK_HIT"),
		SHOULDER_HIT ("INTERNAL_SHOULDER_HIT");

		private String _name;
		private INTERNAL (String str)
		{
			_name = str;
		}

		public final String getName ()
		{
			return _name;
		}
	}

	/**
	 * Shared instance, built lazily by getInstance.
	 */
	private static DailyChallengeManager _instance = null;
	
	private ArrayList<DailyChallengeData> loadedChallengeData;
	private DailyChallenge _todaysChallenge;
	/**
	 * Set from outside through setHasRunNTP; until it is true, isCurrentDateValid reports false
	 * and no new challenge is picked.
	 */
	private boolean _hasRunNTPCheck;
	/**
	 * Lets setHasRunNTP wait for load, so that early validation cannot pick and save a challenge
	 * over the one still stored in preferences.
	 */
	private boolean _hasLoaded;
	
	private Game _game;
	
	private final String CHALLENGE_KEY = "savedChallenge";
	
	public DailyChallengeManager (Game g)
	{
		loadedChallengeData = new ArrayList<DailyChallengeData>();
		_todaysChallenge = null;
		_hasRunNTPCheck = false;
		_hasLoaded = false;
		
		_game = null;
		
		_game = g;	
	}

	/**
	 * Creates the instance on the first call and rebinds it to any later non-null game, so a
	 * recreated game takes over the same challenge state.
	 */
	public static DailyChallengeManager getInstance (Game g)
	{
		if (_instance == null)
		{
			_instance = new DailyChallengeManager(g);
		}
		
		if (g != null && _instance._game != g)
		{
			_instance._game = g;
		}
		
		return _instance;
	}
	
	public Date getCurrentDate()
	{
		Date date = new Date();
		// Builds a date at local midnight of today from the year, month and day fields.
		return new Date(date.getYear(),date.getMonth(),date.getDate());
	}
	
	public void setup ()
	{
		load();
		return;
	}

	private void load ()
	{
		_todaysChallenge = null;

		// Check for current challenge
		JSONObject json = null;
		
		// An empty or unparsable saved string leaves the challenge null, and validateChallenge
		// then treats that as no challenge.
		String savedChallengeJson = _game.prefs.getString(CHALLENGE_KEY, null);
		if(savedChallengeJson != null && savedChallengeJson.length() > 0)
		{
			try {
				json = new JSONObject(savedChallengeJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json != null)
			{
				_todaysChallenge = new DailyChallenge (json);
			}
		}

		_hasLoaded = true;

		validateChallenge();
	}

	private void save ()
	{
		if (_todaysChallenge != null)
		{
			JSONObject json = _todaysChallenge.getJson();
			if(_game.prefs != null)
			{
				_game.prefs.putString(CHALLENGE_KEY, json.toString());
				_game.prefs.flush();
			}
		}

		return;
	}

	public void achievementUnlocked (String name)
	{		
		if (_todaysChallenge == null)
		{
			return;
		}

		// This may replace a stale challenge first, so the unlock counts toward the replacement.
		// With nothing to pick, the stale challenge is dropped and there is nothing to count.
		validateChallenge();
		if (_todaysChallenge == null)
		{
			return;
		}

		// Progress Challenge
		if (_todaysChallenge.nameEquals (name) == true && _todaysChallenge.isComplete() == false)
		{
			// Progress Valid Challenge
			_todaysChallenge.increaseCount();

			// Example: with 3 required and 2 done, this unlock makes 3, so the completion alert
			// shows and the pig glows; below the target the pig only animates.
			if (_todaysChallenge.isComplete() == true)
			{
				// Challenge Complete
				showAlert(R.string.challenge_complete);
				_game.updatePigGlow();
				_game.setPigGlow(true);
			}
			else 
			{
				_game.animatePig();
			}

			save();
		}
		
		// Progress Daily Grind
		if (_todaysChallenge.isComplete() == true && _todaysChallenge.getGrind() != null && _todaysChallenge.getGrind().nameEquals(name) && _todaysChallenge.getGrind().isComplete() == false) 
		{
			// Reached only once the daily challenge is complete; a single unlock can finish the
			// challenge above and then count here as well when the grind name matches.
			_todaysChallenge.getGrind().increaseCount();
			
			if (_todaysChallenge.getGrind().isComplete() == true) 
			{
				showAlert(R.string.grind_complete);
				_game.updatePigGlow();
			}
			else
			{
				_game.animatePig();
			}
			
			save();
		}
		
		return;
	}
	private void showAlert(int resId)
	{		
		// The coin is granted only in the OK handler, and setCancelable(false) keeps the dialog
		// from being closed by back or an outside touch, which would skip that handler.
		AlertDialog.Builder challengeCompleteAlert = new AlertDialog.Builder(_game.activity);
		challengeCompleteAlert.setTitle(_game.activity.getString(resId));
		challengeCompleteAlert.setMessage(R.string.earned_a_coin);
		challengeCompleteAlert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				JerkCoinsCurrencyManager.getInstance().addToBalance(1,true);
				_game.udpateDisplayedAmountOfJerkCoins();
			}
		});
		
		challengeCompleteAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				_game.achievementsLauncher.tryShowBanners();
			}
		});
		
		challengeCompleteAlert.setCancelable(false);
		
		// Show the Dialog on the UI Thread
		_game.activity.runOnUiThread( new Runnable()
		{
			// Banners are hidden before the dialog shows and are shown again by the dismiss
			// listener; if showing fails, the failure is logged and no coin is given.
			public void run() 
			{
				try
				{
					_game.achievementsLauncher.tryHideBanners();
					challengeCompleteAlert.show();
				}
				catch(Exception e)
				{
					Trace.e("Dialog Fault", "Error showing daily challenge dialog", e);
				}
			}
		});
	}
	
	public DailyChallenge getTodaysChallenge ()
	{
		// This may replace or drop the challenge before returning it, so callers can get null.
		validateChallenge();
		return _todaysChallenge;
	}

	private void validateChallenge ()
	{
		// Replace a missing challenge or one at least 20 hours old, once the date can be trusted
		if (_todaysChallenge != null)
		{
			if (_todaysChallenge.isOlderThan20hours ())
			{
				if (isCurrentDateValid())
				{
					getNewChallenge();
				}
			}
		}
		else
		{
			if (isCurrentDateValid())
			{
				getNewChallenge();
			}
		}

		return;
	}

	public void registerChallengeData(String item, ArrayList<Map<String, Object>> dataList)
	{
		// Entries pile up across calls, so registering the same list twice doubles its weight in
		// the random pick.
		if(dataList == null || dataList.size() <= 0) return;

		for (Map<String, Object> d : dataList) 
		{ 
			loadedChallengeData.add(new DailyChallengeData(item, d));
		}
	}

	/**
	 * options is a copy of loadedChallengeData, so entries of locked items are dropped for this
	 * pick only. The loop ends when the copy is empty.
	 */
	private void getNewChallenge ()
	{
		// Without a game there is no unlock check, so the current challenge is kept.
		if(_game == null) return;

		ArrayList<DailyChallengeData> options = new ArrayList<DailyChallengeData>(loadedChallengeData);
		DailyChallengeData chosen = null;

		// Pick random entries, dropping those whose item isn't unlocked
		while (chosen == null && options.size() >= 1)
		{
			// Example: with 4 options, if the drawn entry's item is locked, it is removed and the
			// draw repeats among the other 3.
			int index = RandomUtil.getInstance().getRandomInt (0, options.size() - 1);
			chosen = options.get (index);

			if (_game.isItemChallengeUnlocked (chosen.itemName) == false)
			{
				options.remove (index);
				chosen = null;
			}
		}

		// Create New Challenge
		if (chosen != null)
		{
			// Stamped with the full current time, so the next replacement is due 20 hours after
			// this moment rather than at midnight.
			_todaysChallenge = new DailyChallenge (chosen, new Date());   

			// Request Grind
			DailyGrindChallenge gc = getNewDailyGrindChallenge ();
			_todaysChallenge.setGrind(gc);
			
			_game.updatePigGlow();
			save();
						
			// Four seconds later the handler shows a banner, and one second after that it adds one
			// coin, so each new challenge also grants a coin.
			haveACoinHandler.sendMessageDelayed(new Message(), 4000);
		}
		else
		{
			// With no unlocked candidate, the challenge is cleared.
			_todaysChallenge = null;
			save();
		}

		return;
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the manager.
	 */
	private Handler haveACoinHandler = new Handler() 
	{
		public void handleMessage(Message msg)
		{			
			Message msg2 = new Message();
			msg2.obj = new AchievementBannerMsgObj("Thanks for downloading Office Zombie!", AchievementBannerMsgObj.TYPE.A_COIN_ON_US);
			_game.showAchievementBanner.sendMessage(msg2);
			
			_game.callAfter(1f, new Runnable()
			{
				public void run() 
				{
					JerkCoinsCurrencyManager.getInstance().addToBalance(1,true);
					_game.udpateDisplayedAmountOfJerkCoins();
				}
			}
			);
		}
	};	
	
	private DailyGrindChallenge getNewDailyGrindChallenge ()
	{
		DailyGrindChallenge dgc = null; 
		
		ArrayList<Object> dailyGrindChallengeData = null;
		// A read or parse failure is ignored and yields no grind.
		try{ dailyGrindChallengeData = (ArrayList<Object>)PListParser.parseArray(Gdx.files.internal("objects/DailyGrindChallenges.plist").read()); }catch(Exception e) {}
		
		if(dailyGrindChallengeData != null && dailyGrindChallengeData.size() > 0)
		{
			HashMap<String, Object> data = (HashMap<String, Object>)dailyGrindChallengeData.get(0 + RandomUtil.getInstance().getRandomInt(0, (dailyGrindChallengeData.size() - 1)));
			
			DailyChallengeData dataPackage = new DailyChallengeData(null, data);
			dgc = new DailyGrindChallenge(dataPackage);
		}

		return dgc;
	}

	private boolean isCurrentDateValid ()
	{
		// Network availability counts only once the NTP flag is set; both must hold.
		boolean isOnline = ConnectivityUtil.isNetworkAvailable(_game.activity);
		if(_hasRunNTPCheck == false)
		{ 
			isOnline = false;
		}
		
		return isOnline;
	}	
	
	public void setHasRunNTP (Boolean flag)
	{
		_hasRunNTPCheck = flag;
		// Before load has run, validation would see no challenge and replace the saved one, so it
		// waits for load, which validates by itself.
		if (_hasLoaded == true)
		{
			validateChallenge();
		}
	}
}

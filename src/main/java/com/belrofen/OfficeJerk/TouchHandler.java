/*
 * Turns swipes on a full-screen 320 by 480 actor into throws, and shows the game's Android
 * dialogs. touchDown accepts a gesture only when the thrown object is at home and the shelf is
 * idle, and records where and when it began in shared fields. touchUp reads those fields either to
 * launch the object with a start point, release point and duration in seconds, or to register a
 * short tap, and then clears them. The dialog and browser methods post their work to the
 * activity's UI thread, and each of the five dialogs hides banners while it is up and shows them
 * again on dismiss.
 */
package com.belrofen.OfficeJerk;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.widget.Toast;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOffersTab;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.util.Trace;

public class TouchHandler extends SafeActor {
	/**
	 * A release closer than this to the start point counts as a tap rather than a drag.
	 */
	private static final float TouchSwapMinDistance = 40;
	/**
	 * A release must be farther than this from the start point, and on the smaller-y side of it,
	 * to count as a throw.
	 */
	private static final float TouchDragMinDistance = 80;
	/**
	 * True from an accepted touchDown until the matching touchUp; while set, touchDown skips the
	 * shelf and video handling and cannot start a second gesture.
	 */
	private boolean throwing;
	/**
	 * Set together with initialTouchTimestamp when a gesture starts, and cleared with it in
	 * touchUp.
	 */
	private PointF initialTouchLocation;
	private long initialTouchTimestamp;
	private Game game;
	private boolean throwMePressed;
	
	public ClickListener onTouchListener = new ClickListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			Trace.i("TOUCH TEST", "A");
			LevelInfo levelInfo = game.getLevelInfo();
			if(levelInfo == null)
				return false;
			
			PointF touchPoint = new PointF(x, y);
			if(!throwing) {
				if(game.getShelf() != null) {
					game.getShelf().touchToClose((int)x, (int)y);
				}
				// While the video tab is open or animating, every touch is consumed here; taps on
				// the tab or on its direct child leave it open, and any other tap closes it.
				if(game.isVideoOpenOrAnimating() && event != null) {
					Actor target = event.getTarget();
					if(target != null && (target instanceof VideoOffersTab || (target.getParent() != null && target.getParent() instanceof VideoOffersTab))) {
						return false;
					} else {
						game.closeVideoTabIfOpen();
						return false;
					}
				}
			}
			// Until the switch delay has passed, no gesture can start.
			if(!game.hasMetSwitchDelay()) {
				return false;
			} else if(!throwing && game.thrownObject != null && game.thrownObject.isAtHome() && game.getShelf() != null && !game.getShelf().isMoving() && !game.getShelf().isOpen()) {
				Trace.i("TOUCH TEST", "B");
				// Coordinates are truncated to ints for the level's hit-area test.
				if(levelInfo.throwTouchHitArea.contains((int)x, (int)y)) {
					throwing = true;
					initialTouchLocation = touchPoint;
					initialTouchTimestamp = System.currentTimeMillis();
					// The hint image is dropped on the first accepted grab; nulling the field
					// keeps later grabs from removing it again.
					if(game.throwMeImage != null) {
						game.throwMeImage.remove();
						game.throwMeImage = null;
					}
					return true;
				}
			}
			return false;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			if(throwing && game != null) {
				PointF releasePoint = new PointF(x, y);
				// Example: a start at (160,400) and a release at (160,300) are 100 apart, which is
				// more than 80, and 400 > 300, so this is a throw; a 250 ms gesture passes 0.25 as
				// the duration.
				if(Util.distanceBetweenPoints(initialTouchLocation, releasePoint) > TouchDragMinDistance && initialTouchLocation.y > y) {
					throwMePressed = true;
					if(game.thrownObject != null) {
						// The throw starts from the object's centre, shifted horizontally by its
						// own throw offset.
						PointF thrownObjectCenter = new PointF(game.thrownObject.getX() + (game.thrownObject.getWidth()/2), game.thrownObject.getY() + (game.thrownObject.getHeight()/2));
						thrownObjectCenter.x += game.thrownObject.getThrowXOffset();
						game.throwObjectWithStartPoint(thrownObjectCenter, releasePoint, ((float)(System.currentTimeMillis() - initialTouchTimestamp))/1000);
					} else {
						// Without a thrown object, the origin (0,0) is passed as the start point.
						game.throwObjectWithStartPoint(new PointF(), releasePoint, ((float)(System.currentTimeMillis() - initialTouchTimestamp))/1000);
					}
				} else if(game.currentlyTrying == null && Util.distanceBetweenPoints(initialTouchLocation, releasePoint) < TouchSwapMinDistance && !throwMePressed) {
					throwMePressed = true;
				}
				// The reset runs whatever the outcome, so the next touchDown can begin a fresh
				// gesture.
				throwing = false;
				initialTouchLocation = null;
				initialTouchTimestamp = 0;
			}
		}
	};

	public TouchHandler(Game game) {
		this.game = game;

		// Enabling touch and setting the 320 by 480 size gives the stage an area to hit-test, so
		// the listener receives events.
		setTouchable(Touchable.enabled);
		setWidth(320);
		setHeight(480);
		
		addListener(onTouchListener);
	}
	
	public boolean isThrowing() {
		return throwing;
	}
	
	public void showScore() {
		// The AlertDialog is built inside runOnUiThread, so the caller does not need to be on the
		// Android UI thread.
		game.activity.runOnUiThread(new Runnable() {
			public void run() {
				
				if(game != null && game.activity != null) {
					
					// The positive button reads as a leaderboard link only when game services
					// report leaderboards; the click handler checks the same condition again
					// before opening them.
					String positiveName = getString(R.string.close_score);
					if(game.getGameServices() != null && game.getGameServices().hasLeaderboards()) {
						positiveName = getString(R.string.view_leaderboard);
					}
					// The message has four lines: the all-time label, the all-time score, the
					// today label and today's score.
					String text = getString(R.string.all_time) + "\n" + (game.getHighscore()) + "\n" + getString(R.string.today) + "\n" + (game.getDailyHighscore());
					AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
					builder.setTitle(R.string.high_scores).setMessage(text).setCancelable(true).setPositiveButton(positiveName, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								if(game.getGameServices() != null && game.getGameServices().hasLeaderboards()) {
									game.getGameServices().openLeaderboards();
								}
							}
						}).setNegativeButton(R.string.clear, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// The clear button hands off to the game's reset confirmation
								// rather than clearing the scores here.
								game.confirmResetHighscore();
							}
						});
					// cancel() in the button handlers also triggers dismissal, so banners return
					// on every way out of the dialog.
					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							game.achievementsLauncher.tryShowBanners();
						}
					});
					try {
						game.achievementsLauncher.tryHideBanners();
						
						builder.create().show();
					} catch(Exception e) {
						Trace.e("Dialog Fault", "touch handler", e);
					}
				}
			}
		});
	}

	public void hiddenItemDialog() {
		game.activity.runOnUiThread(new Runnable() {

			public void run() {
				
				String text = getString(R.string.find_to_throw);
				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle(R.string.look_hard).setMessage(text).setCancelable(true).setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						game.achievementsLauncher.tryShowBanners();
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				try {
					game.achievementsLauncher.tryHideBanners();
					builder.create().show();
				} catch(Exception e) {
					Trace.e("Dialog Fault", "hidden item dialog", e);
				}
			}
		});
	}

	public void earnTrophyDialog(final int currentCount) {
		game.activity.runOnUiThread(new Runnable() {

			public void run() {
				
				// currentCount is substituted into the localized format string.
				String text = String.format(getString(R.string.finish_achievements_first_dynamic), currentCount);
				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle(R.string.earn_trophy).setMessage(text).setCancelable(true).setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						game.achievementsLauncher.tryShowBanners();
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				try {
					game.achievementsLauncher.tryHideBanners();
					builder.create().show();
				} catch(Exception e) {
					Trace.e("Dialog Fault", "earn torphy dialog", e);
				}
			}
		});
	}
	
	public void showFacebookPage() {
		game.activity.runOnUiThread(new Runnable() {

			public void run() {

				try {
					// Opens the page with an ACTION_VIEW intent; if no installed app can handle
					// it, a short toast is shown instead.
					game.activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.facebook.com/ExampleStudioPage")));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(game.activity, "Browser Not Found", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void confirmQuit() {
		game.activity.runOnUiThread(new Runnable() {

			public void run() {
				String text = getString(R.string.prompt_exit);
				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle(R.string.confirm_exit).setMessage(text).setCancelable(true).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Finishing the activity ends the app's current screen.
							game.activity.finish();
						}
					}).setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							game.achievementsLauncher.tryShowBanners();
						}
					}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				try {
					game.achievementsLauncher.tryHideBanners();
					builder.create().show();
				} catch(Exception e) {
					Trace.e("Dialog Fault", "confirm quit", e);
				}
			}
		});
	}

	void showTrophyUnlock() {
		game.activity.runOnUiThread(new Runnable() {
			public void run() {
				// Skips the dialog when the activity is already finishing, because there is no
				// live window to attach it to.
				if(game != null && game.activity != null && !game.activity.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
					AlertDialog dialog = builder.setTitle(R.string.trophy_unlock_title).setMessage(R.string.trophy_unlock_text).setNegativeButton(R.string.yay, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							game.achievementsLauncher.tryShowBanners();
						}
					}).create();
					try {
						game.achievementsLauncher.tryHideBanners();
						
						dialog.show();
					} catch(Exception e) {
						Trace.e("Dialog Fault", "Dialog failed", e);
					}
				}
			}
		});
	}
	
	/**
	 * Resolves strings through the activity, so game.activity must be non-null when this is
	 * called.
	 */
	private String getString(int resourceId) {
		return game.activity.getString(resourceId);
	}

}

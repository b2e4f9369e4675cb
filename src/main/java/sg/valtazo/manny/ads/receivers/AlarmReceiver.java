package sg.valtazo.manny.ads.receivers;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.Settings;

import java.util.Calendar;

import sg.valtazo.manny.ads.activities.GameActivity;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.core.TimeManager;
import sg.valtazo.manny.ads.models.AlarmItem;
import sg.valtazo.manny.ads.utils.PreferenceUtils;
import sg.valtazo.manny.ads.utils.ResourceUtils;
import sg.valtazo.manny.ads.utils.SoundManager;

/**
 * The receiver of alarm, open right window when user open phone or not user phone
 */
public class AlarmReceiver extends BroadcastReceiver {
	// Kept from the ringing until release, when the game has silenced the alarm.
	private static WakeLock wakeLock;
	private static KeyguardLock keyguardLock;
	private static ContentObserver mSettingsContentObserver;

	/**
	 * Runs on each alarm broadcast: schedules the next alarm first, then plays the due alarm,
	 * wakes the screen and opens the popup once.
	 */
	@SuppressWarnings("deprecation")
    @SuppressLint("InvalidWakeLockTag")
	@Override
	public void onReceive(Context context, Intent intent) {

	    // Setup sound manager & DB manager
	    if (DatabaseManager.checkNull()) DatabaseManager.initialDB(context);
	    // Managers are static singletons that may be gone after the process restarts, so they are
	    // rebuilt here before any getInstance call.
	    if (SoundManager.checkNull()) SoundManager.initial(context);

	    // Check the next alarm
	    DatabaseManager.getInstance().loadAlarm();
	    Calendar newCal = ResourceUtils.getClosestCalendar(DatabaseManager.getInstance().getAlarmItemList());
	    // Null means no alarm time lies in the future, so nothing new is scheduled.
	    if (newCal != null) {
	        TimeManager.getInstance().setAlarm(context, newCal);
        }

        // Check alarm current
	    AlarmItem item = DatabaseManager.getInstance().loadDatabaseInReceiver();
        // With no alarm due, the next one is still scheduled but no sound, wake or popup follows.
        if (item == null) return;
	    SoundManager.getInstance().stop();
	    SoundManager.getInstance().playSound(item.getSoundName());

	    // Volume
        setupVolume(context);

	    // Update did play
        item.didPlay();
        // The played state is saved so getClosestCalendar skips this item's next time on later
        // passes.
        DatabaseManager.getInstance().insertOrUpdate(item);

	    // Get the power manager service to wake the screen
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// One wake lock for every alarm, not counted, so the single release frees it
		if (wakeLock == null) {
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();

		// Dismiss the keyguard
		KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguardLock == null) keyguardLock =  manager.newKeyguardLock("TAG");
		keyguardLock.disableKeyguard();

        // The stored flag keeps repeated broadcasts from stacking popups; it stays true until
        // something clears it.
        if (!PreferenceUtils.popupIsShowing(context)) {
            PreferenceUtils.setShowPopup(context, true);
            Intent new_intent = new Intent(context, GameActivity.class);
            // A receiver context has no activity task, so starting an activity needs a new task.
            new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(new_intent);
        }

	}

    private void setupVolume(Context context) {
        // One observer at a time; release unregisters it.
        if (mSettingsContentObserver != null) return;
        mSettingsContentObserver = new SettingsContentObserver(context, new Handler());
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mSettingsContentObserver);
    }

    /**
     * Runs once the game has silenced the alarm: lets the screen sleep, brings the lock screen back
     * and stops watching the volume.
     */
    public static void release(Context context) {
        if (wakeLock != null) wakeLock.release();
        if (keyguardLock != null) keyguardLock.reenableKeyguard();
        if (mSettingsContentObserver != null) {
            context.getContentResolver().unregisterContentObserver(mSettingsContentObserver);
            mSettingsContentObserver = null;
        }
    }
}

/*
 * Exercises an alarm end to end: saving it through DatabaseManager, firing its scheduled broadcast
 * through Robolectric's AlarmManager shadow, and dismissing the ringing with the ball game in
 * GameActivity. An alarm due in the current minute must loop its sound, hold a wake lock, disable
 * the keyguard, hold the alarm volume and open the game once, while the next occurrence is
 * scheduled. The balls must be tapped in order, and the last correct tap undoes each of those
 * effects, then returns to MainActivity after a delay. Real wall-clock time is used, so each test
 * first moves to a safe point inside a minute.
 */
package sg.valtazo.manny.ads;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sg.valtazo.manny.ads.activities.GameActivity;
import sg.valtazo.manny.ads.activities.MainActivity;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.customviews.AlarmGame;
import sg.valtazo.manny.ads.models.AlarmItem;
import sg.valtazo.manny.ads.models.AlarmTime;
import sg.valtazo.manny.ads.models.Ball;
import sg.valtazo.manny.ads.receivers.SettingsContentObserver;
import sg.valtazo.manny.ads.utils.PreferenceUtils;
import sg.valtazo.manny.ads.utils.SoundManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A dense screen, so AlarmGame finds room for its five 150 px balls. */
@Config(qualifiers = "xxhdpi")
public class RingingTest extends AppTest {
    /**
     * System services of the Robolectric application, whose shadows record scheduled alarms,
     * volume and keyguard state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);

    @Test
    public void dueAlarmRingsSchedulesTheNextAndOpensThePopupOnce() throws Exception {
        Date now = startOfMinute();
        // The alarm is set for the current minute on today's weekday only, so firing it now finds
        // it due.
        fire(saveAlarm(now, today()));

        ScheduledAlarm next = shadowOf(alarmManager).peekNextScheduledAlarm();
        // With only today selected, the next ring is a week away: more than six days ahead, at the
        // same hour and minute.
        assertTrue(next.triggerAtTime > System.currentTimeMillis() + Duration.ofDays(6).toMillis());
        assertEquals(fmt("HH:mm", now), fmt("HH:mm", new Date(next.triggerAtTime)));
        // On the whole minute, so a broadcast early in the minute never finds its own alarm still ahead.
        assertEquals(0, next.triggerAtTime % 60000);
        // The player is started, looping, and plays the app's raw bell resource.
        MediaPlayer player = player();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://sg.valtazo.manny.ads/raw/bell")), shadowOf(player).getDataSource());
        // Ringing registers a SettingsContentObserver on the system settings, which is how volume
        // changes reach the app.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI)
                .stream().anyMatch(o -> o instanceof SettingsContentObserver));
        // A fresh manager reading from storage shows that the alarm was marked as played.
        setStatic(DatabaseManager.class, "databaseManager", null);
        DatabaseManager.getInstance().loadAlarm();
        assertTrue(DatabaseManager.getInstance().getAlarmItemList().get(0).isWasPlay());
        // While the alarm rings, the screen is kept awake and the keyguard is lifted.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
        assertTrue(PreferenceUtils.popupIsShowing(app));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), popup.getComponent().getClassName());

        // A second broadcast while the popup flag is set starts no second GameActivity.
        fire(next);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Lowering the alarm volume to 1 is undone: while the alarm rings, the observer puts it
        // back to the stream maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), changeAlarmVolumeTo(1));
    }

    @Test
    public void noAlarmDueOnlySchedulesTheNext() throws Exception {
        // The alarm is two hours ahead with no weekday string, and the broadcast fires now, when
        // nothing is due.
        Date later = new Date(startOfMinute().getTime() + Duration.ofHours(2).toMillis());
        fire(saveAlarm(later, ""));

        ScheduledAlarm next = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(fmt("HH:mm", later), fmt("HH:mm", new Date(next.triggerAtTime)));
        assertEquals(0, next.triggerAtTime % 60000);
        // Only the rescheduling happens: no player, no popup flag, no started activity and no
        // settings observer.
        assertNull(player());
        assertFalse(PreferenceUtils.popupIsShowing(app));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingTheBallsInOrderSilencesTheAlarmAndReturnsToMain() throws Exception {
        fire(saveAlarm(startOfMinute(), today()));
        MediaPlayer player = player();
        // The game screen is built from the same intent the broadcast started.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        AlarmGame game = (AlarmGame) activity.findViewById(R.id.game);
        // balls is private in AlarmGame, so it is read by reflection; the list shrinks as balls
        // are tapped.
        List<Ball> balls = (List<Ball>) getField(game, AlarmGame.class, "balls");
        assertEquals(5, balls.size());
        ViewGroup group = (ViewGroup) activity.findViewById(R.id.group_circle);
        // Children 0, 2 and 4 of group_circle show the targets in order, and their drawables match
        // the first three balls.
        View[] targets = {group.getChildAt(0), group.getChildAt(2), group.getChildAt(4)};
        for (int i = 0; i < 3; i++) {
            ImageView circle = (ImageView) targets[i].findViewById(R.id.circle);
            assertEquals(balls.get(i).mainDrawable, shadowOf(circle.getDrawable()).getCreatedFromResId());
        }
        // Back is refused while the alarm rings.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Tapping the second ball out of turn removes nothing.
        tap(game, balls.get(1));
        assertEquals(5, balls.size());
        float x = balls.get(0).position.x, y = balls.get(0).position.y;
        // Drawing one frame moves the balls, so positions must be read again before each tap.
        game.draw(new Canvas(Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(x != balls.get(0).position.x || y != balls.get(0).position.y);

        // The correct tap removes the ball, marks the first indicator as done and passes the turn
        // to the next.
        tap(game, balls.get(0));
        assertEquals(4, balls.size());
        assertEquals(View.VISIBLE, targets[0].findViewById(R.id.img_none).getVisibility());
        assertEquals(View.GONE, targets[0].findViewById(R.id.circle).getVisibility());
        assertEquals(View.VISIBLE, targets[1].findViewById(R.id.circle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.win_logo).getVisibility());

        // The tapped ball leaves the list, so index 0 is always the next target, and two more taps
        // finish the three-target sequence.
        tap(game, balls.get(0));
        tap(game, balls.get(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.win_logo).getVisibility());
        // Winning releases the player, clears SoundManager's field and the popup flag, and stops
        // holding the volume, so 1 now stays.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(player());
        assertFalse(PreferenceUtils.popupIsShowing(app));
        assertEquals(1, changeAlarmVolumeTo(1));
        // The screen may sleep again and the lock screen is back.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());

        // The return to MainActivity comes three seconds after the win: nothing has started at 2.9
        // s, and at 3.0 s MainActivity starts and the game finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Calendar runs on real time: start inside a minute with time left for every broadcast. */
    private static Date startOfMinute() throws InterruptedException {
        // ms is the position within the current minute. Above 40 s it sleeps until one second into
        // the next minute; for example, ms 45000 sleeps 16000. Below 1 s it sleeps up to the first
        // second, so the returned time lies between 1 s and 40 s into a minute.
        long ms = System.currentTimeMillis() % 60000;
        if (ms > 40000) Thread.sleep(61000 - ms);
        else if (ms < 1000) Thread.sleep(1000 - ms);
        return new Date();
    }

    private static String today() {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Adding 5 modulo 7 maps Monday to 0 and
        // Sunday to 6, the numbering this test writes into the days string.
        return String.valueOf((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
    }

    private static String fmt(String pattern, Date date) {
        // Locale.ENGLISH fixes the text of the AM/PM marker for the "a" pattern.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** Saved as the editor saves it; the broadcast then comes to a process without managers. */
    private ScheduledAlarm saveAlarm(Date time, String days) throws Exception {
        DatabaseManager.initialDB(app);
        // AlarmTime takes the 12-hour hour, the minutes and the AM/PM marker as text.
        AlarmTime at = new AlarmTime(fmt("h", time), fmt("mm", time), fmt("a", time));
        // Saving also schedules the alarm, and peekNextScheduledAlarm below returns that schedule.
        DatabaseManager.getInstance().insertOrUpdate(new AlarmItem(time.getTime(), "Alarm", "Bell", at, true, days, false));
        setStatic(DatabaseManager.class, "databaseManager", null);
        return shadowOf(alarmManager).peekNextScheduledAlarm();
    }

    private void fire(ScheduledAlarm alarm) {
        // fireAlarm delivers the broadcast at once, whatever its trigger time, and idle lets the
        // receiver's posted work finish.
        shadowOf(alarmManager).fireAlarm(alarm);
        idle();
    }

    private static MediaPlayer player() throws Exception {
        // Reads the private mediaPlayer field of the SoundManager singleton; the tests expect null
        // before any ringing and after the win.
        return (MediaPlayer) getField(SoundManager.getInstance(), SoundManager.class, "mediaPlayer");
    }

    /** As the system does: the volume changes, then the settings observers hear of it. */
    private int changeAlarmVolumeTo(int volume) {
        audio.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle();
        // Returns the volume left after the observers ran, so a volume the app holds reports its
        // restored value.
        return audio.getStreamVolume(AudioManager.STREAM_ALARM);
    }

    private static void tap(View view, Ball ball) {
        long time = SystemClock.uptimeMillis();
        // Down and up come at the ball's position 50 ms apart with no movement, so the view sees a
        // tap rather than a drag.
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, ball.position.x, ball.position.y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, ball.position.x, ball.position.y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // MotionEvent.obtain takes events from a pool, so both are recycled after dispatch.
        down.recycle();
        up.recycle();
    }
}

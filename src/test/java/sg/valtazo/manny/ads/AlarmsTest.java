/*
 * Drives the alarm screens end to end under Robolectric. Each test seeds the database through
 * DatabaseManager, launches MainActivity and presses the real views by id. It then checks the rows
 * the list shows, what a fresh DatabaseManager reads back, and what the AlarmManager shadow holds.
 * Helpers at the end find views, format a row as one string and read private state through
 * AppTest's reflection helpers.
 */
package sg.valtazo.manny.ads;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import sg.valtazo.manny.ads.activities.MainActivity;
import sg.valtazo.manny.ads.activities.RepeatActivity;
import sg.valtazo.manny.ads.activities.SoundActivity;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.customviews.RepeatView;
import sg.valtazo.manny.ads.customviews.WheelClock;
import sg.valtazo.manny.ads.models.AlarmItem;
import sg.valtazo.manny.ads.models.AlarmTime;
import sg.valtazo.manny.ads.utils.SoundManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmsTest extends AppTest {

    @Test
    public void listAtLaunch() throws Exception {
        MainActivity main = launch();
        assertTrue(find(main, R.id.no_object).isShown());

        // The ids are 2000, 3000 and 1000, and the rows are expected highest id first: Late, Work,
        // Nap. Times show in 24-hour form, so 10:00 PM is 22:00. Days 0 and 2 show as Mon, Wed,
        // all seven as Everyday, and none as Never.
        seed(alarm(2000, "Work", "8:15 AM", true, "0,2"), alarm(3000, "Late", "10:00 PM", false,
                "0,1,2,3,4,5,6"), alarm(1000, "Nap", "2:30 PM", true, ""));
        main = launch();
        assertFalse(find(main, R.id.no_object).isShown());
        ListView list = (ListView) find(main, R.id.main_list);
        assertEquals(3, list.getCount());
        assertRow(list, 0, "22:00 Late Everyday false");
        assertRow(list, 1, "08:15 Work Mon, Wed true");
        assertRow(list, 2, "14:30 Nap Never true");
    }

    @Test
    public void addSavesListsAndSchedulesCloseSavesNothing() throws Exception {
        // Played and not repeating, so it schedules nothing.
        seed(new AlarmItem(1000, "Old", "Bell", new AlarmTime("6", "00", "AM"), true, "", true));
        MainActivity main = launch();
        // 7:05 with PM gives 19:05, and days 0 and 2 are toggled on. No sound is picked, so the
        // default Beep is expected.
        click(main, R.id.add_alarm_list);
        assertTrue(find(main, R.id.alarm_edit).isShown());
        time(main, 7, 5);
        click(main, R.id.pm_main);
        label(main, "Gym");
        day(main, 0).performClick();
        day(main, 2).performClick();
        click(main, R.id.save_alarm);
        idle();

        ListView list = (ListView) find(main, R.id.main_list);
        assertEquals(2, list.getCount());
        assertRow(list, 0, "19:05 Gym Mon, Wed true");
        // The new alarm reads back first, ahead of Old, just as it lists first.
        AlarmItem stored = reread().get(0);
        assertEquals("19:05 Gym [0, 2] Beep true", stored.getDate().getHourText() + " " + stored.getName() + " "
                + stored.getSelectedDay() + " " + stored.getSoundName() + " " + stored.getIsOn());
        // Not yet played, so it first rings at the coming 19:05, whatever the day.
        assertRingsAt(19, 5);

        // Closing after typing a label must leave both the list and the stored alarms at two.
        click(main, R.id.add_alarm_list);
        label(main, "Never saved");
        click(find(main, R.id.alarm_edit), R.id.close_btn);
        idle();
        assertFalse(find(main, R.id.alarm_edit).isShown());
        assertEquals(2, list.getCount());
        assertEquals(2, reread().size());
    }

    @Test
    public void editInPlace() throws Exception {
        // Ids 1000 and 2000 put Nap at row 0 and Work at row 1.
        seed(alarm(1000, "Work", "8:15 AM", true, "0,2"), alarm(2000, "Nap", "2:30 PM", true, ""));
        MainActivity main = launch();
        ListView list = (ListView) find(main, R.id.main_list);
        // Days and sound changed, then Close: the switch's own save and the editor keep the old ones.
        list.performItemClick(row(list, 1), 1, 1);
        day(main, 4).performClick();
        click(main, R.id.sound_text);
        // receiveResult hands MainActivity the Intent it started, as if the sound picker had
        // answered Chime.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", "Chime"));
        click(find(main, R.id.alarm_edit), R.id.close_btn);
        click(row(list, 1), R.id.switch_on_off);
        click(row(list, 1), R.id.switch_on_off);
        idle();
        assertRow(list, 1, "08:15 Work Mon, Wed true");
        AlarmItem kept = reread().get(1);
        assertEquals("[0, 2] Bell", kept.getSelectedDay() + " " + kept.getSoundName());
        // Reopening the editor must show the stored days and sound, not the ones left over from
        // the closed edit.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("[0, 2] Bell", ((RepeatView) find(main, R.id.repeatview)).getListDays() + " "
                + text(main, R.id.sound_text));

        assertEquals("8:15 Work", text(main, R.id.hour_main) + ":" + text(main, R.id.min_main) + " "
                + text(main, R.id.label_edit));
        time(main, 6, 45);
        click(main, R.id.pm_main);
        label(main, "Run");
        // Day 2 was on, so this click turns it off and leaves [0], shown as Mon.
        day(main, 2).performClick();
        click(main, R.id.save_alarm);
        idle();

        assertRow(list, 1, "18:45 Run Mon true");
        AlarmItem stored = reread().get(1);
        // The id stays 1000, so the save updated the existing alarm rather than adding one.
        assertEquals("1000 18:45 Run [0]", stored.getId() + " " + stored.getDate().getHourText() + " "
                + stored.getName() + " " + stored.getSelectedDay());
    }

    @Test
    public void switchOffAndOn() throws Exception {
        seed(alarm(1000, "Work", "8:15 AM", true, "0,1,2,3,4,5,6"));
        MainActivity main = launch();
        ListView list = (ListView) find(main, R.id.main_list);
        // One click turns the seeded alarm off, both on screen and in storage.
        click(row(list, 0), R.id.switch_on_off);
        idle();
        assertRow(list, 0, "08:15 Work Everyday false");
        assertEquals(false, reread().get(0).getIsOn());

        // What follows is the switch's own scheduling.
        while (alarmManager().getNextScheduledAlarm() != null) ;
        // The loop above empties the schedule, because the shadow's getNextScheduledAlarm()
        // removes each alarm it returns. The next alarm after this click is therefore the one
        // switching on sets, due at the coming 8:15.
        click(row(list, 0), R.id.switch_on_off);
        idle();
        assertRow(list, 0, "08:15 Work Everyday true");
        assertEquals(true, reread().get(0).getIsOn());
        assertRingsAt(8, 15);
    }

    @Test
    public void deleteMarkedAndClose() throws Exception {
        // Ids 1000, 2000 and 3000 list as C, B, A.
        seed(alarm(1000, "A", "8:15 AM", true, ""), alarm(2000, "B", "9:15 AM", true, ""),
                alarm(3000, "C", "10:15 AM", true, ""));
        MainActivity main = launch();
        ListView list = (ListView) find(main, R.id.main_list);
        // The long press shows the delete bar, and the tap on row 0 that follows marks C.
        row(list, 0).performLongClick();
        idle();
        assertTrue(find(main, R.id.rlDelete).isShown());
        list.performItemClick(row(list, 0), 0, 0);
        idle();
        assertMarked(list, 0, true);
        click(find(main, R.id.rlDelete), R.id.close_btn);
        idle();
        assertFalse(find(row(list, 0), R.id.select_btn).isShown());

        // An alarm added now goes on top; the mark left on C stays with C.
        click(main, R.id.add_alarm_list);
        label(main, "D");
        click(main, R.id.save_alarm);
        idle();
        // After D is added the rows are D, C, B, A, and the asserts expect D unmarked and C still
        // marked.
        row(list, 0).performLongClick();
        idle();
        assertMarked(list, 0, false);
        assertMarked(list, 1, true);
        // A is marked as well, so the delete removes C and A and leaves D and B.
        list.performItemClick(row(list, 3), 3, 3);
        click(main, R.id.delete_alarm);
        idle();

        // Two rows remain, with B second both on screen and in storage.
        assertEquals(2, list.getCount());
        assertRow(list, 1, "09:15 B Never true");
        List<AlarmItem> stored = reread();
        assertEquals("2 B", stored.size() + " " + stored.get(1).getName());
    }

    @Test
    public void soundScreen() throws Exception {
        MainActivity main = launch();
        click(main, R.id.add_alarm);
        label(main, "Gym");
        click(main, R.id.pm_main);
        click(main, R.id.sound_text);
        // Tapping the sound starts SoundActivity with the current sound, Beep, as its data extra.
        // The test builds that activity itself from the recorded Intent.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(SoundActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("Beep", request.getStringExtra("data"));

        SoundActivity sound = Robolectric.buildActivity(SoundActivity.class, request).setup().get();
        idle();
        assertEquals("Sound", text(sound, R.id.title));
        ListView list = (ListView) find(sound, R.id.list_sound);
        // The current sound is expected at row 0, and the tap moves the check to row 2.
        assertChecked(list, 0);
        list.performItemClick(row(list, 2), 2, 2);
        idle();
        assertChecked(list, 2);
        MediaPlayer player = player();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // SoundManager lowercases Chime, so the player's source ends in raw/chime.
        assertEquals(DataSource.toDataSource("android.resource://sg.valtazo.manny.ads/raw/chime"),
                shadowOf(player).getDataSource());

        click(sound, R.id.back_btn);
        // Back stops playback, so SoundManager's player field is null again.
        assertNull(player());
        assertEquals(Activity.RESULT_OK, shadowOf(sound).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(sound).getResultIntent());
        assertEquals("Chime", text(main, R.id.sound_text));
        click(main, R.id.save_alarm);
        AlarmItem stored = reread().get(0);
        // What was set before the sound was picked is kept.
        assertEquals("Chime Gym PM", stored.getSoundName() + " " + stored.getName() + " " + stored.getDate().getAMPMText());
    }

    @Test
    public void repeatScreen() {
        // "1,3" marks days 1 and 3, which marked() reads as "13". Tapping every_1 and every_5
        // turns day 1 off and day 5 on, giving "35" on screen and "3,5" as the result.
        RepeatActivity repeat = repeatScreen("1,3");
        assertEquals("Repeat", text(repeat, R.id.title));
        assertEquals("13", marked(repeat));
        byName(repeat, "every_1").performClick();
        byName(repeat, "every_5").performClick();
        assertEquals("35", marked(repeat));
        click(repeat, R.id.back_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(repeat).getResultCode());
        assertEquals("3,5", shadowOf(repeat).getResultIntent().getStringExtra("data"));

        // Turning off the only day leaves none, and the result expected back is all seven days.
        repeat = repeatScreen("2");
        byName(repeat, "every_2").performClick();
        click(repeat, R.id.back_btn);
        assertEquals("0,1,2,3,4,5,6", shadowOf(repeat).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void plusTenAcrossNoonIsAfternoon() throws Exception {
        // Robolectric's AlarmManager shadow resets to the zone it first saw: let it see the device's.
        alarmManager();
        // The device zone is saved so the finally block can restore it for later tests.
        TimeZone device = TimeZone.getDefault();
        long day = 24 * 3600 * 1000L;
        // A zone in which it is now 11:55:30 in the morning.
        long offset = Math.floorMod((11 * 3600 + 55 * 60 + 30) * 1000L - System.currentTimeMillis(), day);
        // floorMod puts the needed offset in [0, 24h), and anything over 12h is taken as negative,
        // so the offset stays within half a day of zero. For example, at 20:00:00 UTC the
        // difference is -8:04:30; floorMod makes it 15:55:30, and subtracting 24h gives -8:04:30
        // back. The 30 seconds leave half a minute before the clock reaches 11:56.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Noon"));
        try {
            MainActivity main = launch();
            click(main, R.id.add_alarm);
            // Adding ten minutes to 11:55 crosses noon, and the expected 12:05 is afternoon both
            // on the wheels and in storage.
            click(main, R.id.min_btn10);
            assertEquals("12:05", text(main, R.id.hour_main) + ":" + text(main, R.id.min_main));
            click(main, R.id.save_alarm);
            assertEquals("12:05", reread().get(0).getDate().getHourText());
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    @Config(qualifiers = "ja")
    public void morningAlarmStaysMorningInAnotherLanguage() throws Exception {
        // Under the Japanese locale qualifier, an 8:15 AM alarm opened and saved unchanged must
        // still read back as 08:15.
        seed(alarm(1000, "Work", "8:15 AM", true, ""));
        MainActivity main = launch();
        ListView list = (ListView) find(main, R.id.main_list);
        list.performItemClick(row(list, 0), 0, 0);
        click(main, R.id.save_alarm);
        assertEquals("08:15", reread().get(0).getDate().getHourText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wheelsShowTheirFace() {
        MainActivity main = launch();
        click(main, R.id.add_alarm);
        idle();
        WheelClock wheel = (WheelClock) find(main, R.id.wheelhour);
        // NATIVE graphics mode makes draw() produce real pixels. The centre pixel of the drawn
        // wheel must equal the centre pixel of icon_wheel.
        Bitmap shot = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(shot));
        Bitmap face = BitmapFactory.decodeResource(main.getResources(), R.drawable.icon_wheel);
        assertEquals(face.getPixel(face.getWidth() / 2, face.getHeight() / 2), shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
    }

    private static AlarmItem alarm(long id, String name, String time, boolean on, String days) {
        // Splits on a colon or a space, so "8:15 AM" gives "8", "15" and "AM". Every seeded alarm
        // uses Bell and is not yet played.
        String[] t = time.split("[: ]");
        return new AlarmItem(id, name, "Bell", new AlarmTime(t[0], t[1], t[2]), on, days, false);
    }

    /** Alarms as an earlier run stored them; launch then opens the database afresh. */
    private static void seed(AlarmItem... items) throws Exception {
        // initialDB must come first so that getInstance() has a manager to insert through.
        DatabaseManager.initialDB(RuntimeEnvironment.getApplication());
        for (AlarmItem item : items) DatabaseManager.getInstance().insertOrUpdate(item);
        setStatic(DatabaseManager.class, "databaseManager", null);
    }

    /** What a fresh DatabaseManager reads back from the file. */
    private static List<AlarmItem> reread() throws Exception {
        setStatic(DatabaseManager.class, "databaseManager", null);
        DatabaseManager.getInstance().loadAlarm();
        return DatabaseManager.getInstance().getAlarmItemList();
    }

    private static ShadowAlarmManager alarmManager() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    /** AlarmManager's next alarm is at the coming hour:min. */
    private static void assertRingsAt(int hour, int min) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, min);
        // Times are compared in whole minutes, and a time at or before the current minute means
        // tomorrow; for example, at 20:00 a 19:05 alarm is expected the next day. Reading the
        // shadow's next alarm also removes it.
        if (at.getTimeInMillis() / 60000 <= System.currentTimeMillis() / 60000) at.add(Calendar.DATE, 1);
        assertEquals(at.getTimeInMillis() / 60000, alarmManager().getNextScheduledAlarm().triggerAtTime / 60000);
    }

    /** Sets the wheels and lets them draw, as the screen does, which is when they report their values. */
    private static void time(Activity activity, int hour, int min) {
        // Layout must have run first, because createBitmap throws for a zero width or height.
        idle();
        for (int id : new int[]{R.id.wheelhour, R.id.wheelmin}) {
            WheelClock wheel = (WheelClock) find(activity, id);
            wheel.setValue(id == R.id.wheelhour ? hour : min);
            wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static MediaPlayer player() throws Exception {
        // Reads SoundManager's private player, which is null once stop() has released it.
        return (MediaPlayer) getField(SoundManager.getInstance(), SoundManager.class, "mediaPlayer");
    }

    private static View find(Object root, int id) {
        // Accepts a View or an Activity; for an Activity the search starts at the window's decor
        // view.
        return (root instanceof View ? (View) root : ((Activity) root).getWindow().getDecorView()).findViewById(id);
    }

    private static void click(Object root, int id) {
        find(root, id).performClick();
    }

    private static void label(Activity activity, String text) {
        ((EditText) find(activity, R.id.label_edit)).setText(text);
    }

    private static View day(Activity activity, int index) {
        // Returns the index-th child of the day strip; the tests treat index 0 as Mon and 2 as
        // Wed.
        return ((ViewGroup) find(activity, R.id.full_list)).getChildAt(index).findViewById(R.id.date_item);
    }

    private static View row(ListView list, int pos) {
        // Positions are adapter positions, while ListView children start at the first visible one,
        // so a row off screen gives null.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    private static void assertRow(ListView list, int pos, String expected) {
        View row = row(list, pos);
        // Formats a row as hour, name, days and switch state, for example "08:15 Work Mon, Wed
        // true".
        assertEquals(expected, text(row, R.id.hour_text) + " " + text(row, R.id.name_alarm) + " "
                + text(row, R.id.date) + " " + ((SwitchButton) find(row, R.id.switch_on_off)).isChecked());
    }

    private static void assertMarked(ListView list, int pos, boolean marked) {
        ImageView select = (ImageView) find(row(list, pos), R.id.select_btn);
        assertTrue(select.isShown());
        // The marker must be shown, and its drawable is identified by the resource it was created
        // from.
        assertEquals(marked ? R.drawable.ic_select : R.drawable.ic_non_select,
                shadowOf(select.getDrawable()).getCreatedFromResId());
    }

    private static void assertChecked(ListView list, int pos) {
        // Only the first three sound rows are checked: the check must show on pos and on neither
        // of the others.
        for (int i = 0; i < 3; i++) assertEquals(i == pos, find(row(list, i), R.id.check_btn).isShown());
    }

    private static RepeatActivity repeatScreen(String days) {
        Intent intent = new Intent().putExtra("data", days);
        RepeatActivity repeat = Robolectric.buildActivity(RepeatActivity.class, intent).setup().get();
        // setup() has run the activity to resumed, so its back button must be on screen.
        assertTrue(find(repeat, R.id.back_btn).isShown());
        return repeat;
    }

    /** The days whose check shows, e.g. "13". */
    private static String marked(Activity repeat) {
        String days = "";
        for (int i = 0; i < 7; i++) {
            // Reads check_btn0 to check_btn6 by name, in order.
            if (byName(repeat, "check_btn" + i).isShown()) days += i;
        }
        return days;
    }

    private static View byName(Activity activity, String name) {
        // Ids are looked up by name at run time, for views such as every_1 and check_btn3 whose
        // names the tests build.
        return find(activity, activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }
}

/*
 * Drives the HIIT tab of MainActivity under Robolectric: the set, work and rest pickers, a timed
 * workout, its restart, quit and save prompts, and the list of saved workouts. Each test launches
 * the activity and opens the tab through the bar item layout2. From there it acts only through
 * clicks, dialog buttons and main-looper time, and reads results back from view texts. Time moves
 * in one-second ticks by idling the main looper, so every countdown step is seen. Saved workouts
 * are checked after the DatabaseManager singleton is replaced, so they must come back from storage
 * rather than memory.
 */
package sg.valtazo.manny.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import sg.valtazo.manny.ads.activities.MainActivity;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.fragments.HIITFragment;
import sg.valtazo.manny.ads.models.History;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HiitTest extends AppTest {

    @Test
    public void pickersChangeWithButtonsAndNumberDialog() {
        View hiit = openWorkout(launch());
        // These start values drive the arithmetic below: 3 sets, and 00:05 for both work and rest.
        assertEquals("3", picker(hiit, R.id.sets_picker, R.id.pre_value));
        assertEquals(View.GONE, hiit.findViewById(R.id.sets_picker).findViewById(R.id.center).getVisibility());
        assertEquals("00:05", time(hiit, R.id.work_picker));
        assertEquals("00:05", time(hiit, R.id.rest_picker));

        // Three decrements from 3 stop at 1, not 0, so the set count never drops below one; the
        // increment then gives 2.
        click(hiit, R.id.sets_picker, R.id.des_btn, 3);
        assertEquals("1", picker(hiit, R.id.sets_picker, R.id.pre_value));
        click(hiit, R.id.sets_picker, R.id.inc_btn, 1);
        assertEquals("2", picker(hiit, R.id.sets_picker, R.id.pre_value));
        // Six decrements from 00:05 end at 00:00, so the time stops at zero instead of going
        // negative or wrapping.
        click(hiit, R.id.work_picker, R.id.des_btn, 6);
        assertEquals("00:00", time(hiit, R.id.work_picker));

        // Tapping the picker's middle value opens a number dialog whose wheels start from the
        // shown value: minutes 0 and seconds 5 for 00:05.
        AlertDialog dialog = numberDialog(hiit, R.id.rest_picker);
        assertEquals("Select the time", shadowOf(dialog).getTitle().toString());
        List<NumberPicker> wheels = wheels(dialog);
        assertEquals(0, wheels.get(0).getValue());
        assertEquals(5, wheels.get(1).getValue());
        // 59 seconds plus one increment carries into the minutes, so 00:59 becomes 01:00.
        wheels.get(1).setValue(59);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("00:59", time(hiit, R.id.rest_picker));
        click(hiit, R.id.rest_picker, R.id.inc_btn, 1);
        assertEquals("01:00", time(hiit, R.id.rest_picker));

        // Cancelling discards the wheel change, so work stays at the 00:00 left by the decrements
        // above.
        dialog = numberDialog(hiit, R.id.work_picker);
        wheels(dialog).get(0).setValue(2);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("00:00", time(hiit, R.id.work_picker));

        // The sets dialog has a single wheel, seeded with the current count of 2.
        dialog = numberDialog(hiit, R.id.sets_picker);
        wheels = wheels(dialog);
        assertEquals(1, wheels.size());
        assertEquals(2, wheels.get(0).getValue());
        wheels.get(0).setValue(7);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("7", picker(hiit, R.id.sets_picker, R.id.pre_value));
    }

    @Test
    public void workoutCountsDownPausesAndSavesHistory() throws Exception {
        View hiit = openWorkout(launch());
        // Two sets of 3 s work and 2 s rest, reached with one, two and three decrements from the
        // start values.
        setUp(hiit, 2, 3, 2);
        hiit.findViewById(R.id.btn_start).performClick();
        idle();
        List<String> seen = new ArrayList<>();
        seen.add(state(hiit));
        // The first reading is taken before any time passes. Five ticks count READY down to 0, and
        // the next two run the first work period.
        for (int i = 0; i < 7; i++) seen.add(tick(hiit));
        hiit.findViewById(R.id.btn_pause).performClick();
        // While paused, three ticks change nothing: the countdown and the elapsed time both hold.
        for (int i = 0; i < 3; i++) seen.add(tick(hiit));
        hiit.findViewById(R.id.btn_pause).performClick();
        for (int i = 0; i < 6; i++) seen.add(tick(hiit));
        // Seventeen readings in all. The set counter drops from 2 to 1 when rest begins, and the
        // second work period starts at 00:03. The run ends at set 0 with 00:08 elapsed, which is 2
        // × 3 s of work plus one 2 s rest.
        assertEquals(Arrays.asList("READY 5  Elapsed: 00:00", "READY 4  Elapsed: 00:00",
                "READY 3  Elapsed: 00:00", "READY 2  Elapsed: 00:00", "READY 1  Elapsed: 00:00",
                "READY 0  Elapsed: 00:00", "WORKING NOW 00:02 2 Elapsed: 00:01",
                "WORKING NOW 00:01 2 Elapsed: 00:02", "WORKING NOW 00:01 2 Elapsed: 00:02",
                "WORKING NOW 00:01 2 Elapsed: 00:02", "WORKING NOW 00:01 2 Elapsed: 00:02",
                "REST NOW 00:02 1 Elapsed: 00:03", "REST NOW 00:01 1 Elapsed: 00:04",
                "WORKING NOW 00:03 1 Elapsed: 00:05", "WORKING NOW 00:02 1 Elapsed: 00:06",
                "WORKING NOW 00:01 1 Elapsed: 00:07", "WORKING NOW 00:00 0 Elapsed: 00:08"), seen);

        // Yes to the save prompt returns to the main panel and hides the workout view.
        answer("Do you want to save history ?", AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, hiit.findViewById(R.id.main_layout).getVisibility());
        assertEquals(View.GONE, hiit.findViewById(R.id.workout).getVisibility());
        // The single saved row holds the chosen values: the count comes back as text, and the
        // times through getFull().
        List<History> saved = reloaded();
        assertEquals(1, saved.size());
        assertEquals("2", saved.get(0).getCount());
        assertEquals(3, saved.get(0).getWork().getFull());
        assertEquals(2, saved.get(0).getRest().getFull());
    }

    @Test
    public void restartQuitBackAndNoSaveFollowTheirAnswers() {
        MainActivity activity = launch();
        View hiit = openWorkout(activity);
        // One decrement on each picker gives 2 sets, 00:04 work and 00:04 rest; these values stay
        // set for the later parts of this test.
        setUp(hiit, 2, 4, 4);
        View setup = hiit.findViewById(R.id.setup_layout);
        View main = hiit.findViewById(R.id.main_layout);

        // Restart while playing and while paused: READY from 5 again, no workout tick behind it.
        hiit.findViewById(R.id.btn_start).performClick();
        // Six ticks cover the five READY seconds and one second of work.
        ticks(hiit, 6);
        hiit.findViewById(R.id.left_btn).performClick();
        // No to the continue question restarts the session rather than resuming it.
        answer("Do you want to continue?", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("READY 5  Elapsed: 00:00", state(hiit));
        // Only one second has passed since the restart and READY shows 4, so no timer from the
        // abandoned run is still counting.
        assertEquals("READY 4  Elapsed: 00:00", tick(hiit));
        ticks(hiit, 5);
        // Pausing first checks that restart also works from the paused state.
        hiit.findViewById(R.id.btn_pause).performClick();
        hiit.findViewById(R.id.left_btn).performClick();
        answer("Do you want to continue?", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("READY 5  Elapsed: 00:00", state(hiit));

        // Back during READY drops the session for good, back on the setup leaves to the main panel.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, setup.getVisibility());
        Dialog last = ShadowDialog.getLatestDialog();
        // Twenty silent seconds end with the same latest dialog, so the dropped session never
        // reaches its save prompt.
        ticks(hiit, 20);
        assertEquals(last, ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, main.getVisibility());

        // Back while playing asks; its "No" quits. The right button's "No" quits too.
        hiit.findViewById(R.id.start_btn).performClick();
        hiit.findViewById(R.id.btn_start).performClick();
        // Seven ticks take the run past READY into work before back is pressed.
        ticks(hiit, 7);
        activity.onBackPressed();
        answer("Do you want to continue?", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, main.getVisibility());
        hiit.findViewById(R.id.start_btn).performClick();
        hiit.findViewById(R.id.btn_start).performClick();
        ticks(hiit, 7);
        hiit.findViewById(R.id.right_btn).performClick();
        answer("Do you want to continue?", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, hiit.findViewById(R.id.workout).getVisibility());

        // A finished workout answered "No" stores nothing.
        hiit.findViewById(R.id.start_btn).performClick();
        // The pickers still hold 2 sets and 00:04 work from above. These clicks make 1 set of
        // 00:01, so six ticks reach the end of the workout.
        click(hiit, R.id.sets_picker, R.id.des_btn, 1);
        click(hiit, R.id.work_picker, R.id.des_btn, 3);
        hiit.findViewById(R.id.btn_start).performClick();
        ticks(hiit, 6);
        answer("Do you want to save history ?", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, main.getVisibility());
        // The count is read from the live manager without a reload, so the No answer must not have
        // stored anything even in memory.
        assertEquals(0, DatabaseManager.getInstance().getHistories().size());
    }

    @Test
    public void historyListsOpensAndRemovesWorkouts() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.layout2).performClick();
        idle();
        View hiit = HIITFragment.getInstance().getView();
        // With nothing saved, the history button hides itself and the panel shows the empty
        // message instead of the list.
        hiit.findViewById(R.id.history_btn).performClick();
        assertEquals(View.GONE, hiit.findViewById(R.id.history_btn).getVisibility());
        assertEquals("No history saved\nWould you live to start now?", text(hiit, R.id.text_ready));
        assertEquals(View.GONE, hiit.findViewById(R.id.history).getVisibility());

        long first = new GregorianCalendar(2024, 0, 15, 7, 30).getTimeInMillis();
        // The workouts are inserted directly, bypassing the workout flow. The second is 40 days of
        // milliseconds later, at the same clock time.
        DatabaseManager.getInstance().insertWorkout(new History(first, 2, 3, 2));
        DatabaseManager.getInstance().insertWorkout(new History(first + 86400000L * 40, 4, 40, 20));
        // The detour through the setup and back returns to the main panel, where pressing history
        // again reads the two rows just inserted.
        hiit.findViewById(R.id.start_btn).performClick();
        activity.onBackPressed();
        hiit.findViewById(R.id.history_btn).performClick();
        idle();
        ListView list = (ListView) hiit.findViewById(R.id.history);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Rows appear in insertion order, each as date, hour and sets text.
        assertEquals(2, list.getChildCount());
        assertEquals("Jan 15, 2024 07:30 2 sets", row(list, 0));
        assertEquals("Feb 24, 2024 07:30 4 sets", row(list, 1));

        // A plain click on a row opens its detail dialog. Its total of 00:08 is 2 × 3 s of work
        // plus one 2 s rest.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("My Workout - Jan 15, 2024", text(info, R.id.title));
        assertEquals("2", text(info, R.id.sets));
        assertEquals("00:03", text(info, R.id.workout));
        assertEquals("00:02", text(info, R.id.rest));
        assertEquals("00:08", text(info, R.id.total));
        info.findViewById(R.id.close_btn).performClick();
        assertFalse(info.isShowing());

        // What a held finger ends in: AbsListView's own long press on the row.
        Method longPress = AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
        // performLongPress is not public, so reflection opens it before the call.
        longPress.setAccessible(true);
        longPress.invoke(list, list.getChildAt(0), 0, 0L);
        idle();
        // The long press removes the first row from both the adapter and storage, leaving the
        // 4-set workout.
        assertEquals(1, list.getAdapter().getCount());
        List<History> left = reloaded();
        assertEquals(1, left.size());
        assertEquals("4", left.get(0).getCount());
    }

    /** The workouts a fresh DatabaseManager reads back, as LocalLoader has it load them. */
    private static List<History> reloaded() throws Exception {
        // Clearing the static field makes the next getInstance() build a new manager, which then
        // holds only what loadDatabase reads.
        setStatic(DatabaseManager.class, "databaseManager", null);
        DatabaseManager.getInstance().loadDatabase();
        return DatabaseManager.getInstance().getHistories();
    }

    /**
     * Presses the bar item for the HIIT page and then the panel's start button, leaving the setup
     * screen shown.
     */
    private static View openWorkout(MainActivity activity) {
        activity.findViewById(R.id.layout2).performClick();
        View hiit = HIITFragment.getInstance().getView();
        hiit.findViewById(R.id.start_btn).performClick();
        idle();
        return hiit;
    }

    /** With the +/- buttons, from the pickers' start values (3 sets, 00:05, 00:05). */
    private static void setUp(View hiit, int sets, int work, int rest) {
        // No argument may exceed its start value: a negative count runs the loop zero times and
        // clicks nothing.
        click(hiit, R.id.sets_picker, R.id.des_btn, 3 - sets);
        click(hiit, R.id.work_picker, R.id.des_btn, 5 - work);
        click(hiit, R.id.rest_picker, R.id.des_btn, 5 - rest);
    }

    private static void click(View hiit, int picker, int button, int times) {
        // The button is looked up inside the given picker, because every picker reuses the same
        // button ids.
        for (int i = 0; i < times; i++) hiit.findViewById(picker).findViewById(button).performClick();
    }

    private static String picker(View hiit, int picker, int id) {
        return text(hiit.findViewById(picker), id);
    }

    private static String time(View hiit, int picker) {
        // Joins the picker's two text fields with a colon, the form in which the tests write
        // times.
        return picker(hiit, picker, R.id.pre_value) + ":" + picker(hiit, picker, R.id.post_value);
    }

    private static AlertDialog numberDialog(View hiit, int picker) {
        // main_value is the picker's middle text; clicking it shows the AlertDialog that
        // getLatestAlertDialog then returns.
        hiit.findViewById(picker).findViewById(R.id.main_value).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<NumberPicker> wheels(AlertDialog dialog) {
        List<NumberPicker> out = new ArrayList<>();
        // The wheels are found by walking the dialog's view tree, so they come in layout order:
        // minutes, then seconds, for a time picker.
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<NumberPicker> out) {
        // A NumberPicker is itself a ViewGroup, so it is matched first and its inner views are not
        // searched.
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void answer(String message, int button) {
        // Checks that the latest alert is still open and asks the expected question before
        // answering it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    private static String state(View hiit) {
        // One line of the workout screen: phase, countdown, sets left and elapsed, joined by
        // spaces. An empty set field gives the double space seen in READY lines.
        return text(hiit, R.id.info_value) + " " + text(hiit, R.id.time_value) + " "
                + text(hiit, R.id.set_value) + " " + text(hiit, R.id.elapsed);
    }

    private static String tick(View hiit) {
        // Advances the main looper's clock by one second, running every task due within it, and
        // returns the screen as it then reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return state(hiit);
    }

    private static void ticks(View hiit, int seconds) {
        for (int i = 0; i < seconds; i++) tick(hiit);
    }

    private static String row(ListView list, int pos) {
        // getChildAt counts only laid-out children, so pos must be a visible row; with two items
        // here, every row is visible.
        View row = list.getChildAt(pos);
        return text(row, R.id.date_show) + " " + text(row, R.id.hour_show) + " " + text(row, R.id.sets_show);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * There are two overloads because View and Dialog share findViewById only by name, not through
     * a common type.
     */
    private static String text(Dialog parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

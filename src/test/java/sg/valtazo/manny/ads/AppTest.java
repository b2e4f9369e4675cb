/*
 * Base class for the app's Robolectric tests. A @Before method resets shared state, and static
 * helpers launch MainActivity, run the main looper, read or write private fields by reflection,
 * and collect on-screen text. Tests call launch() rather than building MainActivity themselves, so
 * they start only after loading has finished.
 */
package sg.valtazo.manny.ads;

import android.Manifest;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import sg.valtazo.manny.ads.activities.MainActivity;
import sg.valtazo.manny.ads.core.Constants;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.receivers.AlarmReceiver;
import sg.valtazo.manny.ads.utils.SoundManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test needs: the app's singletons dropped (Robolectric keeps statics between tests),
 * external storage there, sounds that decode, and a launch from the launcher with loading done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshDevice() throws Exception {
        setStatic(DatabaseManager.class, "databaseManager", null);
        setStatic(SoundManager.class, "soundManager", null);
        // AlarmReceiver's held locks and observer are cleared too, so one test's alarm does not
        // carry into the next.
        for (String held : new String[]{"wakeLock", "keyguardLock", "mSettingsContentObserver"}) {
            setStatic(AlarmReceiver.class, held, null);
        }
        // The parent of the app's root folder must exist on the test file system; mkdirs does
        // nothing if it already exists.
        new File(Constants.ROOT_FOLDER).getParentFile().mkdirs();
        // ShadowMediaPlayer needs media info for each source it plays. This gives every source a
        // 1000 ms duration and no preparation delay, so SoundManager's prepare() and start()
        // succeed.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField looks only in the given class, not its superclasses, so type must be
        // the declaring class. A null owner works only for static fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object getField(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, and waitForLoading then
        // lets the background load finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForLoading(activity);
        return activity;
    }

    /** LocalLoader works on a background thread; its result comes back through the main looper. */
    static void waitForLoading(MainActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Runs up to 200 rounds of 50 ms, about ten seconds. It stops as soon as the pager has an
        // adapter and ends without failing if none comes.
        for (int i = 0; i < 200 && pager.getAdapter() == null; i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees on the screen, depth first. */
    static void visibleTexts(View view, List<String> out) {
        // A view that is not shown, or is wholly clipped off screen, is skipped together with all
        // its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

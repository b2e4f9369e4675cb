/*
 * Checks the world-clock tab: the globe built from the map tiles, the city markers and area
 * labels, the city dialog opened from a marker, and the strip of chosen cities with their local
 * times and offsets. Cities are added as a user adds them, through the globe's gesture delegate
 * and the dialog's plus button. They are then checked both on screen and in the ZONE table. The
 * device zone is fixed at GMT+08:00 around each test, and time texts are compared with the real
 * clock, allowing for a minute that turns over in between.
 */
package sg.valtazo.manny.ads;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mousebird.maply.GlobeController;
import com.mousebird.maply.GlobeMapFragment;
import com.mousebird.maply.Point2d;
import com.mousebird.maply.ScreenLabel;
import com.mousebird.maply.ScreenMarker;
import com.mousebird.maply.SelectedObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import sg.valtazo.manny.ads.activities.MainActivity;
import sg.valtazo.manny.ads.core.Constants;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.customviews.ZoneDialog;
import sg.valtazo.manny.ads.fragments.SubEarthFragment;
import sg.valtazo.manny.ads.models.ZoneInfo;
import sg.valtazo.manny.ads.utils.DataParseZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class WorldClockTest extends AppTest {
    /**
     * The JVM default zone before the test, put back afterwards so later tests see their own.
     */
    private TimeZone deviceZone;

    @Before
    public void deviceInSingapore() {
        deviceZone = TimeZone.getDefault();
        // A fixed offset rather than a named zone, so no daylight-saving change can shift the
        // expected offsets.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void globeGetsTilesMarkersAndAreaLabels() throws Exception {
        MainActivity activity = launch();
        GlobeController globe = globe();

        // One tile layer, whose MBTiles file is the one loading wrote at Constants.NAMEDB, with
        // the same length as the bundled asset.
        assertEquals(1, globe.layers.size());
        File tiles = globe.layers.get(0).tileSource.mbTiles.file;
        assertEquals(new File(Constants.NAMEDB), tiles);
        assertEquals(activity.getAssets().open("db/geography-class_medres.mbtiles").available(), tiles.length());

        List<ZoneInfo> zones = DataParseZone.getDataZone();
        // One marker per parsed zone, in the same order. Each carries its ZoneInfo as userObject
        // and is placed in radians, with longitude as x and latitude as y.
        assertEquals(zones.size(), globe.markers.size());
        for (int i = 0; i < zones.size(); i++) {
            ScreenMarker marker = globe.markers.get(i);
            ZoneInfo zone = (ZoneInfo) marker.userObject;
            assertTrue(marker.selectable);
            assertEquals(zones.get(i).getCityName(), zone.getCityName());
            assertEquals(Math.toRadians(zone.getLongtitude()), marker.loc.x, 1e-9);
            assertEquals(Math.toRadians(zone.getLatitude()), marker.loc.y, 1e-9);
        }

        BufferedReader area = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(R.raw.area)));
        List<String[]> lines = new ArrayList<>();
        for (String line; (line = area.readLine()) != null; ) {
            // Only lines with exactly three ;-separated fields count, read as name, latitude and
            // longitude, and the labels follow them in order.
            if (line.split(";").length == 3) lines.add(line.split(";"));
        }
        assertEquals(lines.size(), globe.labels.size());
        for (int i = 0; i < lines.size(); i++) {
            ScreenLabel label = globe.labels.get(i);
            assertEquals(lines.get(i)[0], label.text);
            assertEquals(Math.toRadians(Double.parseDouble(lines.get(i)[2])), label.loc.x, 1e-9);
            assertEquals(Math.toRadians(Double.parseDouble(lines.get(i)[1])), label.loc.y, 1e-9);
        }
    }

    @Test
    public void pickingACityShowsItAndAddsItOnce() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.layout1).performClick();
        idle();
        GlobeController globe = globe();
        // Tokyo is added first, so the strip order shows that later additions go at the end.
        add(globe, "Tokyo");

        pick(globe, "Kolkata");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ZoneDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Kolkata India", text(dialog.findViewById(R.id.city)));
        // The dialog shows the city with its country, the current time there, its offset and the
        // longer zone description.
        assertShowsNow("GMT+05:30", "yyyy-MM-dd HH:mm", text(dialog.findViewById(R.id.current_time)));
        assertEquals("(GMT+05:30)", text(dialog.findViewById(R.id.time_zone)));
        assertEquals("Chennai, Kolkata, Mumbai, New Delhi India Standard Time", text(dialog.findViewById(R.id.time_zone_more)).trim());
        // The plus button adds the city to both the strip and the ZONE table, and closes the
        // dialog.
        dialog.findViewById(R.id.plus_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Tokyo", "Kolkata"), stripCities(activity));
        assertEquals(Arrays.asList("Tokyo", "Kolkata"), savedCities());

        // A second add of the same city only shows the toast, and neither the strip nor the table
        // changes.
        add(globe, "Kolkata");
        assertEquals("Already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Tokyo", "Kolkata"), stripCities(activity));
        assertEquals(Arrays.asList("Tokyo", "Kolkata"), savedCities());

        Dialog last = ShadowDialog.getLatestDialog();
        // Taps that select nothing, given as null or as an empty array, open no dialog.
        globe.gestureDelegate.userDidSelect(globe, null, new Point2d(0, 0), new Point2d(0, 0));
        globe.gestureDelegate.userDidSelect(globe, new SelectedObject[0], new Point2d(0, 0), new Point2d(0, 0));
        idle();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void stripShowsZonesTicksRemovesAndComesBack() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.layout1).performClick();
        idle();
        add(globe(), "Kolkata");
        add(globe(), "Singapore");
        add(globe(), "Tokyo");

        // Rows follow the order in which the cities were added.
        View kolkata = row(activity, 0);
        assertEquals("Kolkata", text(kolkata.findViewById(R.id.citys)));
        assertShowsNow("GMT+05:30", "HH:mm", text(kolkata.findViewById(R.id.times)));
        assertShowsNow("GMT+05:30", "EEE, dd MMM", text(kolkata.findViewById(R.id.dates)));
        // Offsets are taken against the device's +08:00. Kolkata, 2.5 h behind, reads 3 hours
        // behind; Singapore matches, and Tokyo at +09:00 is 1 hour ahead.
        assertEquals("3 hours behind", text(kolkata.findViewById(R.id.chenh)));
        assertEquals("Local Time Zone", text(row(activity, 1).findViewById(R.id.chenh)));
        assertEquals("1 hours ahead", text(row(activity, 2).findViewById(R.id.chenh)));

        // The close button removes the row from the strip and from storage.
        kolkata.findViewById(R.id.ic_close_btn).performClick();
        idle();
        assertEquals(Arrays.asList("Singapore", "Tokyo"), stripCities(activity));
        assertEquals(Arrays.asList("Singapore", "Tokyo"), savedCities());

        // A new DatabaseManager and a new activity show the strip restored from the table.
        setStatic(DatabaseManager.class, "databaseManager", null);
        activity = launch();
        activity.findViewById(R.id.layout1).performClick();
        idle();
        assertEquals(Arrays.asList("Singapore", "Tokyo"), stripCities(activity));

        // The strip redraws on the first tick of a new minute: wait for the wall clock's next one.
        String shown = text(row(activity, 1).findViewById(R.id.times));
        // Sleeps until 100 ms past the next whole minute; for example, at 42.5 s into a minute it
        // sleeps 17.6 s. The text still shows the old minute, because no looper time has run.
        Thread.sleep(60000 - System.currentTimeMillis() % 60000 + 100);
        assertEquals(shown, text(row(activity, 1).findViewById(R.id.times)));
        // One second of looper time lets the strip's tick notice the new minute and redraw Tokyo's
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String now = format("GMT+09:00", "HH:mm", System.currentTimeMillis());
        assertEquals(now, text(row(activity, 1).findViewById(R.id.times)));
        assertNotEquals(shown, now);
    }

    @Test
    public void offsetsAndHoursApartAgainstTheDeviceZone() {
        // Overrides the +08:00 set before the test; the After method still restores the original
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
        assertEquals("Local Time Zone", zone("Buenos Aires").chenh());
        assertShowsNow("GMT-03:00", "HH:mm", zone("Buenos Aires").getTimeReal());
        // From -03:00, London at +00:00 is 3 hours ahead, and Kolkata at +05:30 reads 8 hours
        // ahead.
        assertEquals("3 hours ahead", zone("London").chenh());
        assertShowsNow("GMT+00:00", "HH:mm", zone("London").getTimeReal());
        assertEquals("8 hours ahead", zone("Kolkata").chenh());
        assertShowsNow("GMT+05:30", "HH:mm", zone("Kolkata").getTimeReal());
    }

    private static ZoneInfo zone(String city) {
        // A linear search over the parsed zones; a missing city fails the test with an
        // AssertionError.
        for (ZoneInfo zone : DataParseZone.getDataZone()) {
            if (zone.getCityName().equals(city)) return zone;
        }
        throw new AssertionError("no zone " + city);
    }

    private static GlobeController globe() throws Exception {
        // globeControl is a private field declared in GlobeMapFragment, the superclass, so
        // getField names that class.
        return (GlobeController) getField(SubEarthFragment.getInstance(), GlobeMapFragment.class, "globeControl");
    }

    /** What the renderer does when the user taps the city's marker. */
    private static void pick(GlobeController globe, String city) {
        // The first marker with the given city name is used; if no marker matches, the test fails.
        for (ScreenMarker marker : globe.markers) {
            if (((ZoneInfo) marker.userObject).getCityName().equals(city)) {
                SelectedObject selected = new SelectedObject();
                selected.selObj = marker;
                // The delegate receives the marker wrapped as a single selection, at the marker's
                // own location.
                globe.gestureDelegate.userDidSelect(globe, new SelectedObject[]{selected}, marker.loc, new Point2d(100, 100));
                idle();
                return;
            }
        }
        fail("no marker for " + city);
    }

    private static void add(GlobeController globe, String city) throws Exception {
        pick(globe, city);
        // The plus button of the dialog just opened adds the city.
        ShadowDialog.getLatestDialog().findViewById(R.id.plus_btn).performClick();
        idle();
        // A person takes longer than a millisecond between two picks (rows are keyed by the time).
        Thread.sleep(5);
    }

    /** The strip's row at position, scrolled into view and laid out as the user sees it. */
    private static View row(MainActivity activity, int position) {
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.recyler);
        // Rows off screen have no view holder, so the strip is scrolled and laid out again before
        // findViewHolderForAdapterPosition.
        strip.scrollToPosition(position);
        idle();
        // Measuring at the current size with EXACTLY and laying out in place binds the rows
        // without changing the strip's size.
        strip.measure(View.MeasureSpec.makeMeasureSpec(strip.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(strip.getHeight(), View.MeasureSpec.EXACTLY));
        strip.layout(strip.getLeft(), strip.getTop(), strip.getRight(), strip.getBottom());
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> stripCities(MainActivity activity) {
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.recyler);
        List<String> out = new ArrayList<>();
        // Every adapter position is read through row, so rows off screen are included.
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            out.add(text(row(activity, i).findViewById(R.id.citys)));
        }
        return out;
    }

    private static List<String> savedCities() {
        List<String> out = new ArrayList<>();
        // Cities come in ascending id order, which the tests compare with the strip's order.
        Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select cityname from ZONE order by id", null);
        while (cursor.moveToNext()) out.add(cursor.getString(0));
        cursor.close();
        return out;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String format(String zone, String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        // The formatter uses the given zone rather than the default one.
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date(time));
    }

    /** The zone's wall clock now, or a minute ago should a minute have begun since it was drawn. */
    private static void assertShowsNow(String zone, String pattern, String shown) {
        long now = System.currentTimeMillis();
        // The shown text is the failure message, so a failure prints what was displayed. For
        // example, text drawn at 09:59:59.9 and checked at 10:00:00.1 still passes as 09:59.
        assertTrue(shown, shown.equals(format(zone, pattern, now)) || shown.equals(format(zone, pattern, now - 60000)));
    }
}

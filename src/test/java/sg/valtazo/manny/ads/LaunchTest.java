/*
 * Starts MainActivity from scratch and follows its storage permission requests, its data loading
 * and its bottom bar. The activity asks for read access first, and for write access once read is
 * granted. A refusal of read access still loads, without a second request. After loading, the
 * pager's three pages and the bar's tab icons are checked.
 */
package sg.valtazo.manny.ads;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import sg.valtazo.manny.ads.activities.MainActivity;
import sg.valtazo.manny.ads.core.Constants;
import sg.valtazo.manny.ads.fragments.SubEarthFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    @Test
    public void asksForStorageThenLoadsAndSwitchesTabs() {
        // setup() runs the full start-up, which already issues the first permission request.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 1 answers the read request; the grant leads straight to the write request
        // with code 2.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // After both grants the latest dialog is the loading progress dialog, which must be closed
        // once waitForLoading returns.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitForLoading(activity);
        assertFalse(loading.isShowing());
        // Loading leaves a non-empty file at Constants.NAMEDB.
        assertTrue(new File(Constants.NAMEDB).length() > 0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());

        View globe = SubEarthFragment.getInstance().getView();
        // layout1 selects page 1, which shows the globe and switches the icons of ava1 and ava0 to
        // selected and unselected.
        activity.findViewById(R.id.layout1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, globe.getVisibility());
        assertEquals(R.drawable.ic_world_selected, shadowOf(((ImageView) activity.findViewById(R.id.ava1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_clock_non, shadowOf(((ImageView) activity.findViewById(R.id.ava0)).getDrawable()).getCreatedFromResId());
        // Moving to page 2 hides the globe view.
        activity.findViewById(R.id.layout2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, globe.getVisibility());

        activity.findViewById(R.id.layout0).performClick();
        // Back on the first page keeps the pager there and does not finish the activity.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedReadAccessLoadsWithoutAskingAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object means no further request followed the refusal.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        waitForLoading(activity);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }
}

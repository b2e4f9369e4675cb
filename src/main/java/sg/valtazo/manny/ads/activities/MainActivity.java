/*
 * Main screen with three pages, in the order home, earth and HIIT, shown in a non-swiping pager
 * and switched by three tab views found by name. On creation it sets up the shared DatabaseManager
 * and SoundManager, then runs a storage permission sequence whose end calls startMainView. That
 * shows a blocking dialog, runs LocalLoader and, once it reports done, attaches the adapter and
 * refreshes the earth pages. Results from other screens and back presses go to the page fragments
 * by their fixed positions.
 */
package sg.valtazo.manny.ads.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.adapters.PageAdapter;
import sg.valtazo.manny.ads.asynctasks.LocalLoader;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.customviews.NonSwipeViewPager;
import sg.valtazo.manny.ads.fragments.EarthFragment;
import sg.valtazo.manny.ads.fragments.HIITFragment;
import sg.valtazo.manny.ads.fragments.HomeFragment;
import sg.valtazo.manny.ads.fragments.SubEarthFragment;
import sg.valtazo.manny.ads.interfaces.CommonInterfaces;
import sg.valtazo.manny.ads.models.AlarmItem;
import sg.valtazo.manny.ads.utils.SoundManager;

public class MainActivity extends BaseActivity {
    /**
     * Selected tab, 0 until a tab is tapped; onBackPressed reads it.
     */
    private int index;

    private PageAdapter adapter;

    @Override
    protected View initialView() {
        // Setup sound manager & DB manager, as AlarmReceiver does
        if (DatabaseManager.checkNull()) DatabaseManager.initialDB(getApplicationContext());
        if (SoundManager.checkNull()) SoundManager.initial(this);
        hideBar();
        final View v = getLayoutInflater().inflate(R.layout.activity_main, null);
        // The fragments are built now, but the adapter reaches the pager only in startMainView.
        adapter = new PageAdapter(getSupportFragmentManager(), buildListPage());
        final NonSwipeViewPager viewPager = (NonSwipeViewPager) v.findViewById(R.id.pager);
        // With three pages, a limit of 3 keeps the other pages in memory once created instead of
        // destroying them off screen.
        viewPager.setOffscreenPageLimit(3);

        for(int i = 0; i < 3; i++) {
            final int index= i;
            // The tab views need ids layout0, layout1 and layout2, resolved by name at run time.
            v.findViewById(getResources().getIdentifier("layout" + index, "id", getPackageName()))
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reset(v, index);
                    // The earth sub page is added only on tab 1 and removed on any other tab.
                    if(index != 1) SubEarthFragment.getInstance().remove();
                    else SubEarthFragment.getInstance().add();
                    viewPager.setCurrentItem(index);
                    // The local index shadows the field, so the field is set through
                    // MainActivity.this.
                    MainActivity.this.index = index;
                }
            });
        }

        callPermissionUI();

        return v;
    }

    private void reset(View v) {
        ((ImageView) v.findViewById(R.id.ava0)).setImageResource(R.drawable.ic_clock_non);
        ((ImageView) v.findViewById(R.id.ava1)).setImageResource(R.drawable.ic_world_non);
        ((ImageView) v.findViewById(R.id.ava2)).setImageResource(R.drawable.ic_hiit_non);
    }

    /**
     * Clears all icons, then marks the chosen one; an index outside 0 to 2 leaves all three
     * cleared.
     */
    private void reset(View v, int index) {
        reset(v);
        switch (index) {
            case 0:
                ((ImageView) v.findViewById(R.id.ava0)).setImageResource(R.drawable.ic_clock_selected);
                break;
            case 1:
                ((ImageView) v.findViewById(R.id.ava1)).setImageResource(R.drawable.ic_world_selected);
                break;
            case 2:
                ((ImageView) v.findViewById(R.id.ava2)).setImageResource(R.drawable.ic_hiit_selected);
                break;
        }
    }

    private void changeVisibility(View view, int vis) {
        view.setVisibility(vis);
    }

    private List<Fragment> buildListPage() {
        List<Fragment> list = new ArrayList<>();
        list.add(new HomeFragment());
        list.add(new EarthFragment());
        list.add(new HIITFragment());
        return list;
    }

    /**
     * The cast relies on buildListPage putting HomeFragment first.
     */
    public void handleResult(AlarmItem item, int code) {
        ((HomeFragment) adapter.getItem(0)).handleResult(item, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the home page, keyed by the caller's request code;
        // cancelled ones are dropped.
        if (resultCode == Activity.RESULT_OK) {
            ((HomeFragment) adapter.getItem(0)).handleDetailResult(requestCode, data);
        }
    }

    private boolean checkPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(this, permission);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks for read access first, then write access; loading starts once both are granted, the read
     * request is refused or the write request has answered.
     */
    private void callPermissionUI() {
        if(!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else if(!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            startMainView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Codes 1 and 2 match the read and write requests made in callPermissionUI.
        switch (requestCode) {
            case 1: {
                // Once read access is granted, check again, which goes on to ask for write access or
                // to start; refused, loading starts without asking again.
                if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    callPermissionUI();
                } else {
                    startMainView();
                }
                break;
            }
            // Any write answer starts loading, and grantResults is never read; with nothing
            // granted at first, the path is read request, grant, write request, load.
            case 2: {
                startMainView();
                break;
            }
        }
    }

    private void startMainView() {
        // The dialog stays up until onDone hides it.
        showLoading(MainActivity.this);
        new LocalLoader(this, new CommonInterfaces.DataLoaderListener() {
            @Override
            public void onDone() {
                // View changes go through runOnUiThread, so they run on the main thread whichever
                // thread calls onDone.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The pages read the loaded data, so they are built only now.
                        ((NonSwipeViewPager) findViewById(R.id.pager)).setAdapter(adapter);
                        SubEarthFragment.getInstance().init();
                        ((EarthFragment) adapter.getItem(1)).update();
                    }
                });
            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        // Only the HIIT page handles back; on other pages back does nothing, since super is never
        // called.
        if(index == 2) {
            ((HIITFragment) adapter.getItem(2)).back();
        }
    }
}

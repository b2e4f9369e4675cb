/*
 * Shows a 3D globe textured from a local MBTiles file, with one tappable marker per stored
 * ZoneInfo and text labels read from a raw resource. onCreateView must run first: it records the
 * static instance, lets the base class set up its view and decodes the marker bitmap that init
 * later puts on every marker. init, called from outside, builds the tile layer, places the camera,
 * makes this fragment the gesture delegate and adds the markers and labels. A tap on a marker
 * opens a ZoneDialog, and when that dialog reports done, the zone goes to the listener given to
 * setListener.
 */
package sg.valtazo.manny.ads.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mousebird.maply.GlobeController;
import com.mousebird.maply.GlobeMapFragment;
import com.mousebird.maply.LabelInfo;
import com.mousebird.maply.MBTiles;
import com.mousebird.maply.MBTilesImageSource;
import com.mousebird.maply.MaplyBaseController;
import com.mousebird.maply.MarkerInfo;
import com.mousebird.maply.Point2d;
import com.mousebird.maply.QuadImageTileLayer;
import com.mousebird.maply.ScreenLabel;
import com.mousebird.maply.ScreenMarker;
import com.mousebird.maply.SelectedObject;
import com.mousebird.maply.SphericalMercatorCoordSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.core.Constants;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.customviews.ZoneDialog;
import sg.valtazo.manny.ads.interfaces.CommonInterfaces;
import sg.valtazo.manny.ads.models.ZoneInfo;

public class SubEarthFragment extends GlobeMapFragment {
    private boolean isFirst = true;
    private View v;
    /**
     * Holds the most recently created fragment; getInstance returns null until onCreateView has
     * run once.
     */
    private static SubEarthFragment _instance;

    public static SubEarthFragment getInstance() {
        return _instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
        _instance = this;
        super.onCreateView(inflater, container, inState);
        // Read only after super.onCreateView has run; this content view is the one add and remove
        // show and hide.
        v = baseControl.getContentView();
        // Decoded once and shared by every marker that insertMarkers creates, so init must come
        // after this.
        icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_marker);
        return v;
    }

    @Override
    protected MapDisplayType chooseDisplayType() {
        return MapDisplayType.Globe;
    }

    private QuadImageTileLayer baseLayer;
    private CommonInterfaces.ZoneLoaderListener callback;

    public void setListener(CommonInterfaces.ZoneLoaderListener callback) {
        this.callback = callback;
    }

    @Override
    protected void controlHasStarted() {

    }

    /**
     * Uses globeControl and icon, so onCreateView must have run first; a second call adds another
     * layer and another set of markers and labels.
     */
    public void init() {
        SphericalMercatorCoordSystem coordSystem = new SphericalMercatorCoordSystem();
        MBTiles mbTiles = new MBTiles(new File(Constants.NAMEDB));

        MBTilesImageSource localTileSource = new MBTilesImageSource(mbTiles);
        baseLayer = new QuadImageTileLayer(this.globeControl, coordSystem, localTileSource);
        baseLayer.setImageDepth(1);
        baseLayer.setCoverPoles(true);
        baseLayer.setHandleEdges(true);
        baseLayer.setSingleLevelLoading(true);
        this.globeControl.addLayer(baseLayer);
        this.globeControl.clearLights();
        this.globeControl.setClearColor(Color.parseColor("#58B7DE"));
        // Point2d/animatePositionGeo take longitude first, in radians, so these are longitude,
        // latitude, height and seconds.
        globeControl.animatePositionGeo(Math.toRadians(-3.6704803), Math.toRadians(40.5023056), 1, 1);
        // Registers this fragment so the controller calls userDidSelect on taps.
        globeControl.gestureDelegate = this;
        // One marker per stored zone; an empty list leaves a globe with labels only.
        List<ZoneInfo> main = DatabaseManager.getInstance().getZoneInfos();
        for (ZoneInfo item : main) {
            insertMarkers(item);
        }

        addCountries();
    }

    /**
     * Collects all labels first and adds them in one call with one shared style. Lines that do not
     * split into exactly three fields are skipped. Only IOException is caught, so a field that is
     * not a number ends the method with NumberFormatException before any label is added.
     */
    void addCountries() {
        InputStream is = getResources().openRawResource(R.raw.area);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        if (is != null) {
            LabelInfo labelInfo;

            try {
                labelInfo = new LabelInfo();
                labelInfo.setFontSize(26);
                labelInfo.setOutlineSize(2);
                labelInfo.setOutlineColor(Color.BLACK);
                labelInfo.setTextColor(Color.BLACK);
                labelInfo.setTypeface(Typeface.SANS_SERIF);
                labelInfo.setLayoutPlacement(LabelInfo.LayoutRight);

                String str = "";
                ArrayList<ScreenLabel> labels = new ArrayList<ScreenLabel>();
                // Each line: name;latitude;longitude
                while ((str = reader.readLine()) != null) {
                    String[] strArray = str.split(";");
                    if (strArray.length == 3) {
                        ScreenLabel label = new ScreenLabel();
                        // FromDegrees takes longitude first, so the third field goes first:
                        // "A;10.5;-20.0" gives longitude -20.0 and latitude 10.5.
                        label.loc = Point2d.FromDegrees(Double.parseDouble(strArray[2]), Double.parseDouble(strArray[1]));
                        label.text = strArray[0];

                        labels.add(label);
                    }
                }
                globeControl.addScreenLabels(labels, labelInfo, MaplyBaseController.ThreadMode.ThreadAny);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void add() {
        v.setVisibility(View.VISIBLE);
    }

    public void remove() {
        v.setVisibility(View.GONE);
    }

    /**
     * Marked selectable, with the zone stored as userObject so userDidSelect can cast it back from
     * the tapped ScreenMarker.
     */
    private void insertMarkers(ZoneInfo zoneInfo) {
        MarkerInfo markerInfo = new MarkerInfo();
        Point2d markerSize = new Point2d(40, 40);
        ScreenMarker m = new ScreenMarker();
        m.loc = Point2d.FromDegrees(zoneInfo.getLongtitude(), zoneInfo.getLatitude());
        m.image = icon;
        m.size = markerSize;
        m.layoutImportance = 1;
        m.selectable = true;
        m.userObject = zoneInfo;
        globeControl.addScreenMarker(m, markerInfo, MaplyBaseController.ThreadMode.ThreadAny);
    }

    private Bitmap icon;

    @Override
    public void userDidSelect(GlobeController mapControl, SelectedObject[] selObjs, Point2d loc, Point2d screenLoc) {
        // Ignores taps that hit nothing; only the first selected object is used.
        if (selObjs == null || selObjs.length == 0 || selObjs[0].selObj == null) {
            return;
        }

        // onDone calls callback without a null check, so setListener must have been called before
        // the dialog can finish.
        new ZoneDialog(getActivity(), (ZoneInfo) ((ScreenMarker) (selObjs[0].selObj)).userObject, new CommonInterfaces.DataLoaderListener() {
            @Override
            public void onDone() {
                callback.onCompleted((ZoneInfo) ((ScreenMarker) (selObjs[0].selObj)).userObject);
            }
        }).show();
    }
}

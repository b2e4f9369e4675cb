/*
 * Shared values: five ball drawables and five hex colours at matching indexes, a ball radius, and
 * the external-storage folder and tiles-file paths that LocalLoader creates and fills.
 */
package sg.valtazo.manny.ads.core;

import android.os.Environment;

import java.io.File;

import sg.valtazo.manny.ads.R;

public class Constants {
    public static final int[] DRAWABLE_ALLBALL = {R.drawable.ballred, R.drawable.ballblue, R.drawable.ballnavy, R.drawable.ballora, R.drawable.ballgreen};
    public static final String[] COLORS_ALL_BALL = {"#ff3b30", "#5ac8fa", "#007aff", "#ff9500", "#4cd964"};
    public static final int BALL_RADIUS = 75;


    public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory() + File.separator + "TLAlarmFolder";
    public static final String NAMEDB = ROOT_FOLDER + File.separator + "geography-class_medres.mbtiles";
}

/*
 * Keeps one boolean flag in the private "TLAlarm" shared preferences under key "show"; it reads
 * false until it is first written.
 */
package sg.valtazo.manny.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static boolean popupIsShowing(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TLAlarm", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("show", false);
    }

    public static void setShowPopup(Context context, boolean show) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("TLAlarm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = mSharedPreferences.edit();
        editor.putBoolean("show", show);
        // commit writes synchronously, so a popupIsShowing call right after sees the new value.
        editor.commit();
    }

}

/*
 * Helpers for alarm data: a lazily loaded list of sound names from resources, and a search for the
 * earliest future time across alarm items.
 */
package sg.valtazo.manny.ads.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.models.AlarmItem;

/**
 * This class is utils of app, show simple method here
 */
public class ResourceUtils {

    /**
     * Filled on the first call and reused afterwards, whatever context later calls pass.
     */
    private static List<String> SOUND_FULL_LIST;

    public static List<String> getFullSoundList(Context context) {
        if (SOUND_FULL_LIST == null) {
            SOUND_FULL_LIST = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.sound_name)));
        }
        return SOUND_FULL_LIST;
    }

    public static Calendar getClosestCalendar(List<AlarmItem> items) {
        Calendar currentCalendar = Calendar.getInstance();
        long currentTime = currentCalendar.getTimeInMillis();
        // 0 means no future time has been found yet.
        long targetTime = 0L;
        for (AlarmItem item : items) {
            List<Long> all = item.buildAllTime();
            for (long time : all) {
                // Only times strictly after now count; a time equal to now is skipped.
                if (time > currentTime) {
                    if (targetTime == 0L) {
                        targetTime = time;
                    }else {
                        targetTime = Math.min(targetTime, time);
                    }
                }
            }
            // Items that have not played also offer their next time as a candidate.
            if (!item.isWasPlay()) {
                long nextTime = item.getNextTime();
                if (nextTime > currentTime) {
                    if (targetTime == 0L) {
                        targetTime = nextTime;
                    } else {
                        targetTime = Math.min(targetTime, nextTime);
                    }
                }
            }
        }
        // Example: now 1000 and candidates 900, 1500 and 1200 give 1200; with no future candidate
        // the result is null.
        if (targetTime == 0L) {
            return null;
        }else {
            currentCalendar.setTime(new Date(targetTime));
            return currentCalendar;
        }
    }
}

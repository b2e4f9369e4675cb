/*
 * Schedules the app's single alarm broadcast to AlarmReceiver at the given calendar time,
 * cancelling any earlier one first; a null calendar does nothing. From KitKat on, setExact is used
 * because plain set may be delivered inexactly on those versions.
 */
package sg.valtazo.manny.ads.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import sg.valtazo.manny.ads.receivers.AlarmReceiver;

public class TimeManager {
    private static TimeManager timeManager;
    /**
     * A fixed request code with the same intent gives a matching PendingIntent on every call,
     * which lets cancel remove the earlier schedule.
     */
    private static final int MAIN_REQUEST = 7457;
    private PendingIntent main;

    public static TimeManager getInstance() {
        if (timeManager == null) {
            timeManager = new TimeManager();
        }
        return timeManager;
    }

    public void setAlarm(Context context, Calendar calendar) {
        if (calendar != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent myIntent = new Intent(context, AlarmReceiver.class);
            main = PendingIntent.getBroadcast(context, MAIN_REQUEST, myIntent, 0);
            alarmManager.cancel(main);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), main);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), main);
            }
        }
    }

}

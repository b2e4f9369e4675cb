/*
 * Records one workout: when it happened, how many sets, and work and rest lengths in seconds held
 * as TimeSpan values, with text getters for display.
 */
package sg.valtazo.manny.ads.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class History {
    private Date date;
    private TimeSpan work, rest;
    private int count;

    public History(long _date, int _count, int _work, int _rest) {
        date = new Date(_date);
        count = _count;
        work = new TimeSpan(_work);
        rest = new TimeSpan(_rest);
    }

    public long getRealTime() {
        return date.getTime();
    }

    public String getTime() {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
    }

    public String getDate() {
        return new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(date);
    }

    public String getSets() {
        return getCount() + " sets";
    }

    public String getTitle() {
        return "My Workout - " + getDate();
    }

    public String getCount() {
        return String.valueOf(count);
    }

    public TimeSpan getWork() {
        return work;
    }

    public TimeSpan getRest() {
        return rest;
    }

    public TimeSpan getTotal() {
        // Rests fall only between sets: 3 sets of 40 s work with 20 s rest give 3*40 + 20*2 = 160
        // s, shown as 02:40; with 0 sets the result is minus one rest.
        return new TimeSpan(count * work.getFull() + rest.getFull() * (count - 1));
    }
}

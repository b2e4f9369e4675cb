/*
 * Wraps a Date of which only the time of day is used; the getters format it as 12-hour or 24-hour
 * text or read hour and minute through a Calendar in the device time zone.
 */
package sg.valtazo.manny.ads.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmTime implements Serializable {
    private Date date;

    public AlarmTime(Date date) {
        this.date = date;
    }

    public AlarmTime(long _time) {
        date = new Date(_time);
    }

    public AlarmTime(String hour, String min, String aMPM) {
        try {
            // Spaces are stripped from the hour only, so "7", "05", "PM" parse as "7:05 PM", which
            // is 19:05 on 1 January 1970. If parsing fails the exception is printed and date stays
            // null, so later getters throw NullPointerException.
            date = new SimpleDateFormat("h:mm aa", Locale.ENGLISH).parse(hour.replace(" ", "") + ":" + min + " " + aMPM);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getHour() {
        return new SimpleDateFormat("h").format(date);
    }

    public String getMinutes() {
        return new SimpleDateFormat("mm").format(date);
    }

    public boolean isAM() {
        return getAMPMText().equals("AM");
    }

    public long getTime() {
        return date.getTime();
    }

    public String getHourText() {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public String getAMPMText() {
        // English, as the parse above, so that isAM compares with "AM" in any device language.
        return new SimpleDateFormat("a", Locale.ENGLISH).format(date);
    }

    public int getHourReal() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinReal() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }
}

/*
 * Holds one alarm: a time of day, the weekdays it repeats on as indices from 0 for Monday to 6 for
 * Sunday, an on/off switch and a flag recording whether it has played. The weekday list arrives as
 * a string that GeneralUtils.convertToListInt turns into integers, and it is kept sorted so
 * repeatText lists days in week order. buildAllTime and getNextTime turn the stored time into
 * epoch milliseconds on real calendar days.
 */
package sg.valtazo.manny.ads.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import sg.valtazo.manny.ads.utils.GeneralUtils;

public class AlarmItem implements Serializable {
    private long id, saveAt;
    private String name, soundName;
    private AlarmTime date;
    private List<Integer> selectedDay;
    private boolean isOn;
    /**
     * Index 0 is Monday, matching the weekday mapping in buildAllTime.
     */
    private static String[] FULL_NAME_DATE = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private boolean wasPlay;

    public AlarmItem(long _id, String name, String soundName, AlarmTime _date, boolean _isOn, String _selectedDay, boolean wasPlay) {
        id = _id;
        date = _date;
        isOn = _isOn;
        setSelectedDay(GeneralUtils.convertToListInt(_selectedDay));
        this.name = name;
        this.soundName = soundName;
        this.wasPlay = wasPlay;
    }

    public boolean isDayExist(int day) {
        for (int item : selectedDay) {
            if (item == day) {
                return true;
            }
        }

        return false;
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return date.getTime();
    }

    public AlarmTime getDate() {
        return date;
    }

    public void setDate(AlarmTime _date) {
        date = _date;
    }

    public List<Integer> getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(List<Integer> _selectedDay) {
        selectedDay = _selectedDay;
        // Sorts the given list in place and keeps that same list object.
        Collections.sort(selectedDay);
    }

    /**
     * Zero days give "Never" and seven give "Everyday"; otherwise names are joined in sorted
     * order, so days [4, 0, 2] read "Mon, Wed, Fri". Each index must be 0 to 6.
     */
    public String repeatText() {
        if (selectedDay.size() == 0) {
            return "Never";
        } else if (selectedDay.size() == 7) {
            return "Everyday";
        } else {
            List<String> tmp = new ArrayList<>();
            for (int item : selectedDay) {
                tmp.add(FULL_NAME_DATE[item]);
            }

            return TextUtils.join(", ", tmp);
        }
    }

    public boolean getIsOn() {
        return isOn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public void setSwitchOn(boolean _isOn) {
        isOn = _isOn;
    }

    public long getSaveAt() {
        return saveAt;
    }

    public void setSaveAt(long saveAt) {
        this.saveAt = saveAt;
    }

    /**
     * Returns the alarm time on each of eight consecutive days starting today, so today's weekday
     * can appear twice, today and a week later, and a time earlier today is included even if it
     * has already passed.
     */
    public List<Long> buildAllTime() {
        List<Long> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), date.getHourReal(), date.getMinReal(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 8; i++) {
            // Step one day at a time, starting with today
            calendar.add(Calendar.DATE, i > 0 ? 1 : 0);
            // Map Calendar's Sunday-first week to a Monday-first index
            if (isDayExist((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7)) {
                result.add(calendar.getTime().getTime());
            }
        }

        return result;
    }

    /**
     * Ignores the selected days: returns today at the alarm time if that is still ahead of now,
     * otherwise the same time tomorrow; a time equal to now counts as passed.
     */
    public long getNextTime() {
        long current = Calendar.getInstance().getTime().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), date.getHourReal(), date.getMinReal(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (current < calendar.getTime().getTime()) {
            return calendar.getTime().getTime();
        } else {
            calendar.add(Calendar.DATE, 1);
            return calendar.getTime().getTime();
        }
    }

    /**
     * Compares in 24-hour form, so 7 PM is hour 19.
     */
    public boolean isEqualTime(int hour, int min) {
        return date.getHourReal() == hour && date.getMinReal() == min;
    }

    public boolean isWasPlay() {
        return wasPlay;
    }

    public void setWasPlay(boolean wasPlay) {
        this.wasPlay = wasPlay;
    }

    public void didPlay() {
        wasPlay = true;
    }
}

/*
 * A minutes-and-seconds counter that steps up or down one second at a time, with getFormat giving
 * two-digit "mm:ss" text.
 */
package sg.valtazo.manny.ads.models;

import java.text.DecimalFormat;

public class TimeSpan {
    private int minutes, second;
    private DecimalFormat decimalFormat;

    public TimeSpan(int min, int sec) {
        setTime(min, sec);
        decimalFormat = new DecimalFormat("00");
    }

    public TimeSpan(int full) {
        // 125 seconds become 2 minutes 5 seconds.
        this(full / 60, full % 60);
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSecond() {
        return second;
    }

    public int getFull() {
        return minutes * 60 + second;
    }

    public boolean increase() {
        second++;
        return update();
    }

    /**
     * Does nothing at 0:00, so it does not go below zero from there; 1:00 becomes 0:59 and returns
     * true, 0:01 becomes 0:00 and returns false.
     */
    public boolean decrease() {
        if (update()) {
            second--;
        }

        return update();
    }

    public void setTime(int min, int sec) {
        minutes = min;
        second = sec;
    }

    public void setMin(int min) {
        minutes = min;
    }

    public void setSec(int sec) {
        second = sec;
    }

    /**
     * Carries only at exactly 60 or -1, so seconds must start within 0 to 59; returns false once
     * the span is 0:00.
     */
    private boolean update() {
        if (second == 60) {
            second = 0;
            minutes++;
        } else if (second == -1) {
            second = 59;
            minutes--;
        }

        return minutes != 0 || second != 0;
    }

    public String getFormat() {
        return decimalFormat.format(minutes) + ":" + decimalFormat.format(second);
    }
}

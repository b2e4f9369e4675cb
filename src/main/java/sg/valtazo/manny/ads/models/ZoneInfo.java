/*
 * Describes one city's time zone. Its offset is parsed once from a "(GMT±hh:mm)" prefix of the
 * zone text, then compared with the device's current offset to show the city's clock and the hour
 * gap.
 */
package sg.valtazo.manny.ads.models;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ZoneInfo {
    private double latitude, longtitude;
    private int local, offset;
    private String timeZone, cityName, national, extra, des;
    private long id;

    public ZoneInfo(String cityName, String timeZone, String national, double latitude, double longtitude, String extra) {
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.timeZone = timeZone;
        this.national = national;
        this.cityName = cityName;
        this.extra = extra;
        this.offset = calculate(timeZone);
        des = timeZone + " " + extra;
        // Whole hours the device is ahead of the zone, each side truncated: a device at GMT+7 and
        // a zone at +05:30 give 7 - 330/60 = 7 - 5 = 2. This value is fixed at construction.
        this.local = TimeZone.getDefault().getOffset(new Date().getTime()) / (60 * 60 * 1000) - offset / 60;
    }

    public ZoneInfo(long id, String cityName, String timeZone, String national, double latitude, double longtitude, String extra) {
        this(cityName, timeZone, national, latitude, longtitude, extra);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getExtra() {
        return extra;
    }

    public String getNationalStr() {
        return national;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    // Parses a "(GMT+hh:mm)..." prefix into a signed offset in minutes
    private int calculate(String time) {
        int num = 0;
        // "(GMT+05:30) X" splits to "(GMT+05:30", leaves "+05:30" and gives 330; "(GMT-03:00)"
        // gives -180; a bare "(GMT)" leaves an empty string and 0. Any non-empty text without a
        // leading + is taken as negative.
        String str = time.split("\\)")[0].replace("(GMT", "");

        if (!str.isEmpty()) {
            boolean sign = str.startsWith("+");
            String[] mul = str.replace("+", "").replace("-", "").split(":");
            num = Integer.parseInt(mul[0]) * 60 + Integer.parseInt(mul[1]);

            if (!sign) {
                num = -num;
            }
        }

        return num;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public String getNational() {
        return cityName + " " + national;
    }

    public String getDesc() {
        return des;
    }

    public String getCurrentTime() {
        Calendar now = Calendar.getInstance();
        // Shifts the device clock by the zone offset minus the device offset, so formatting in the
        // device zone shows the city's wall time: a device at +420 minutes and a zone at +330 add
        // -90 minutes. The next two methods make the same shift.
        now.add(Calendar.MINUTE, offset - (TimeZone.getDefault().getOffset(new Date().getTime()) / (60 * 1000)));

        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(now.getTime());
    }

    public String getTimeReal() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, offset - (TimeZone.getDefault().getOffset(new Date().getTime()) / (60 * 1000)));

        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now.getTime());
    }

    public String getDateReal() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, offset - (TimeZone.getDefault().getOffset(new Date().getTime()) / (60 * 1000)));

        return new SimpleDateFormat("EEE, dd MMM", Locale.ENGLISH).format(now.getTime());
    }

    public String chenh() {
        // A positive local means the device is ahead, so the city is behind: 2 gives "2 hours
        // behind".
        return local == 0 ? "Local Time Zone" : "" + Math.abs(local) + " hours " + (local < 0 ? "ahead" : "behind");
    }
}

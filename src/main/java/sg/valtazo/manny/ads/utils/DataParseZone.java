/*
 * Holds the world clock's fixed city table as one text block and turns it, line by line, into
 * ZoneInfo objects. The objects keep the block's order, which runs from the lowest GMT offset to
 * the highest.
 */
package sg.valtazo.manny.ads.utils;

import java.util.ArrayList;
import java.util.List;

import sg.valtazo.manny.ads.models.ZoneInfo;

/**
 * The world clock's cities, one per line: city;time zone;country;latitude;longitude;zone name.
 */
public class DataParseZone {
    /**
     * Lines are split on the newline and fields on ';', so a field may hold commas but never a
     * semicolon or a line break. Every line needs all six fields, and the fourth and fifth must be
     * decimal degrees that Double.parseDouble can read. A new city is one more line in the same
     * form, placed where it should appear in the list.
     */
    private static final String DATA =
            "Honolulu;(GMT-10:00) Hawaii;United States;21.3069;-157.8583;Hawaii Standard Time\n" +
            "Anchorage;(GMT-09:00) Alaska;United States;61.2181;-149.9003;Alaska Standard Time\n" +
            "Los Angeles;(GMT-08:00) Pacific Time, US and Canada;United States;34.0522;-118.2437;Pacific Standard Time\n" +
            "Denver;(GMT-07:00) Mountain Time, US and Canada;United States;39.7392;-104.9903;Mountain Standard Time\n" +
            "Mexico City;(GMT-06:00) Guadalajara, Mexico City, Monterrey;Mexico;19.4326;-99.1332;Central Standard Time\n" +
            "New York;(GMT-05:00) Eastern Time, US and Canada;United States;40.7128;-74.0060;Eastern Standard Time\n" +
            "Santiago;(GMT-04:00) Santiago;Chile;-33.4489;-70.6693;Pacific SA Standard Time\n" +
            "Buenos Aires;(GMT-03:00) Buenos Aires;Argentina;-34.6037;-58.3816;Argentina Standard Time\n" +
            "Sao Paulo;(GMT-03:00) Brasilia;Brazil;-23.5505;-46.6333;E. South America Standard Time\n" +
            "Praia;(GMT-01:00) Cape Verde Is.;Cape Verde;14.9330;-23.5133;Cape Verde Standard Time\n" +
            "London;(GMT+00:00) Dublin, Edinburgh, Lisbon, London;United Kingdom;51.5074;-0.1278;Greenwich Mean Time\n" +
            "Madrid;(GMT+01:00) Brussels, Copenhagen, Madrid, Paris;Spain;40.4168;-3.7038;Romance Standard Time\n" +
            "Berlin;(GMT+01:00) Amsterdam, Berlin, Rome, Stockholm, Vienna;Germany;52.5200;13.4050;W. Europe Standard Time\n" +
            "Lagos;(GMT+01:00) West Central Africa;Nigeria;6.5244;3.3792;W. Central Africa Standard Time\n" +
            "Cairo;(GMT+02:00) Cairo;Egypt;30.0444;31.2357;Egypt Standard Time\n" +
            "Johannesburg;(GMT+02:00) Harare, Pretoria;South Africa;-26.2041;28.0473;South Africa Standard Time\n" +
            "Moscow;(GMT+03:00) Moscow, St. Petersburg;Russia;55.7558;37.6173;Russian Standard Time\n" +
            "Nairobi;(GMT+03:00) Nairobi;Kenya;-1.2921;36.8219;E. Africa Standard Time\n" +
            "Tehran;(GMT+03:30) Tehran;Iran;35.6892;51.3890;Iran Standard Time\n" +
            "Dubai;(GMT+04:00) Abu Dhabi, Muscat;United Arab Emirates;25.2048;55.2708;Arabian Standard Time\n" +
            "Kabul;(GMT+04:30) Kabul;Afghanistan;34.5553;69.2075;Afghanistan Standard Time\n" +
            "Karachi;(GMT+05:00) Islamabad, Karachi;Pakistan;24.8607;67.0011;Pakistan Standard Time\n" +
            "Kolkata;(GMT+05:30) Chennai, Kolkata, Mumbai, New Delhi;India;22.5726;88.3639;India Standard Time\n" +
            "Kathmandu;(GMT+05:45) Kathmandu;Nepal;27.7172;85.3240;Nepal Standard Time\n" +
            "Dhaka;(GMT+06:00) Astana, Dhaka;Bangladesh;23.8103;90.4125;Central Asia Standard Time\n" +
            "Bangkok;(GMT+07:00) Bangkok, Hanoi, Jakarta;Thailand;13.7563;100.5018;SE Asia Standard Time\n" +
            "Singapore;(GMT+08:00) Kuala Lumpur, Singapore;Singapore;1.3521;103.8198;Singapore Standard Time\n" +
            "Beijing;(GMT+08:00) Beijing, Chongqing, Hong Kong, Urumqi;China;39.9042;116.4074;China Standard Time\n" +
            "Tokyo;(GMT+09:00) Osaka, Sapporo, Tokyo;Japan;35.6762;139.6503;Tokyo Standard Time\n" +
            "Adelaide;(GMT+09:30) Adelaide;Australia;-34.9285;138.6007;Cen. Australia Standard Time\n" +
            "Sydney;(GMT+10:00) Canberra, Melbourne, Sydney;Australia;-33.8688;151.2093;AUS Eastern Standard Time\n" +
            "Noumea;(GMT+11:00) Solomon Is., New Caledonia;New Caledonia;-22.2758;166.4580;Central Pacific Standard Time\n" +
            "Auckland;(GMT+12:00) Auckland, Wellington;New Zealand;-36.8485;174.7633;New Zealand Standard Time";

    /**
     * Parses the whole block again on each call and returns a new ArrayList, so a caller may sort
     * or change its copy without touching later results.
     */
    public static List<ZoneInfo> getDataZone() {
        List<ZoneInfo> list = new ArrayList<>();
        for (String line : DATA.split("\n")) {
            // For example, the Singapore line gives item[0] "Singapore", item[1] "(GMT+08:00)
            // Kuala Lumpur, Singapore", item[2] "Singapore", item[3] "1.3521", item[4] "103.8198"
            // and item[5] "Singapore Standard Time". Fields after the sixth are ignored, and a
            // line with fewer than six throws ArrayIndexOutOfBoundsException.
            String[] item = line.split(";");
            // The two coordinates become doubles here; a value that is not a number throws
            // NumberFormatException, and no list is returned.
            list.add(new ZoneInfo(item[0], item[1], item[2], Double.parseDouble(item[3]), Double.parseDouble(item[4]), item[5]));
        }
        return list;
    }
}

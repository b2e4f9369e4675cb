/*
 * Maps the current row of a Cursor to an AlarmItem, a ZoneInfo or a History by column name. The
 * cursor must already sit on a row, and none of these methods moves it.
 */
package sg.valtazo.manny.ads.utils;

import android.database.Cursor;

import sg.valtazo.manny.ads.models.AlarmItem;
import sg.valtazo.manny.ads.models.AlarmTime;
import sg.valtazo.manny.ads.models.History;
import sg.valtazo.manny.ads.models.ZoneInfo;

/**
 * Builds models from rows of the tables DatabaseManager creates.
 */
public class ParserUtils {

    /**
     * Each name must match the table's column exactly, because getColumnIndex gives -1 for an
     * unknown column and the getter then fails. The ison and wasplay flags are stored as integers,
     * and only 1 reads as true.
     */
    public static AlarmItem parseAlarmItem(Cursor cursor) {
        AlarmItem item = new AlarmItem(
                cursor.getLong(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("soundalert")),
                new AlarmTime(cursor.getLong(cursor.getColumnIndex("timemain"))),
                cursor.getInt(cursor.getColumnIndex("ison")) == 1,
                cursor.getString(cursor.getColumnIndex("selectedday")),
                cursor.getInt(cursor.getColumnIndex("wasplay")) == 1);
        // The constructor takes no save time, so it is set afterwards from the saveat column.
        item.setSaveAt(cursor.getLong(cursor.getColumnIndex("saveat")));
        return item;
    }

    public static ZoneInfo parseZone(Cursor cursor) {
        return new ZoneInfo(
                cursor.getLong(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("cityname")),
                cursor.getString(cursor.getColumnIndex("timezone")),
                cursor.getString(cursor.getColumnIndex("national")),
                cursor.getDouble(cursor.getColumnIndex("lat")),
                cursor.getDouble(cursor.getColumnIndex("lng")),
                cursor.getString(cursor.getColumnIndex("extra")));
    }

    /**
     * Columns are passed in the History constructor's order: datemain, sets, wout, rest.
     */
    public static History parseHistory(Cursor cursor) {
        return new History(
                cursor.getLong(cursor.getColumnIndex("datemain")),
                cursor.getInt(cursor.getColumnIndex("sets")),
                cursor.getInt(cursor.getColumnIndex("wout")),
                cursor.getInt(cursor.getColumnIndex("rest")));
    }
}

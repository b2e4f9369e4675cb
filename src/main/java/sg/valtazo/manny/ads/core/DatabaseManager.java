/*
 * Keeps one SQLiteOpenHelper for the app with three tables, ALARM, WORKOUT and ZONE, and mirrors
 * each table in an in-memory list that loadDatabase refills. Each insert or delete writes to
 * SQLite first and then patches the matching list. Alarm changes also pass the nearest due time
 * from ResourceUtils to TimeManager, which schedules the one system alarm. initialDB must store a
 * context before the first getInstance, whose constructor opens both database handles. A separate
 * zone catalogue comes from DataParseZone through setupZoneDb and is not stored in any table here.
 */
package sg.valtazo.manny.ads.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sg.valtazo.manny.ads.models.AlarmItem;
import sg.valtazo.manny.ads.models.History;
import sg.valtazo.manny.ads.models.ZoneInfo;
import sg.valtazo.manny.ads.utils.DataParseZone;
import sg.valtazo.manny.ads.utils.GeneralUtils;
import sg.valtazo.manny.ads.utils.ParserUtils;
import sg.valtazo.manny.ads.utils.ResourceUtils;

public class DatabaseManager extends SQLiteOpenHelper {
    private static DatabaseManager databaseManager;
    private SQLiteDatabase writeS;
    private SQLiteDatabase readS;
    private List<AlarmItem> alarmItemList = new ArrayList<>();
    private List<History> histories = new ArrayList<>();
    private static Context _context;
    /**
     * Full zone catalogue, null until setupZoneDb first runs; it is separate from savedZones,
     * which mirrors the ZONE table.
     */
    private List<ZoneInfo> zoneInfos;
    private List<ZoneInfo> savedZones = new ArrayList<>();


    public static void initialDB(Context mCurrentActive) {
        _context = mCurrentActive;
    }

    public static DatabaseManager getInstance() {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager();
        }
        return databaseManager;
    }

    /**
     * Lets callers test whether the singleton exists without creating it, and so without opening
     * the database.
     */
    public static boolean checkNull() {
        return databaseManager == null;
    }

    public DatabaseManager() {
        // Version 3: opening a file stored with an older version runs onUpgrade, and a new file
        // runs onCreate.
        super(_context, "TLAlarm.db", null, 3);
        writeS = getWritableDatabase();
        readS = getReadableDatabase();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table ALARM " +
                        "(id integer primary key, name text, timemain integer, ison integer, selectedday text, soundalert text, saveat integer, wasplay integer)"

        );
        db.execSQL(
                "create table WORKOUT " +
                        "(datemain integer primary key, sets integer, wout integer, rest integer)"

        );

        db.execSQL(
                "create table ZONE " +
                        "(id integer primary key, cityname text, timezone text, national text, lat real, lng real,extra text)"

        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops all three tables before recreating them, so stored alarms, workouts
        // and zones are lost.
        db.execSQL("DROP TABLE IF EXISTS ALARM");
        db.execSQL("DROP TABLE IF EXISTS WORKOUT");
        db.execSQL("DROP TABLE IF EXISTS ZONE");
        onCreate(db);
    }

    public void loadDatabase() {
        loadAlarm();
        loadHistoryDatabase();
        loadZone();

    }

    public List<History> getHistories() {
        return histories;
    }

    /**
     * Clears and refills the same list object, so lists already returned by getAlarmItemList see
     * the reload; rows come newest id first.
     */
    public void loadAlarm() {
        alarmItemList.clear();
        Cursor cursor = null;
        try {
            cursor = readS.rawQuery("select * from ALARM ORDER BY id DESC", null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                alarmItemList.add(ParserUtils.parseAlarmItem(cursor));
            }
        } finally {
            cursor.close();
        }
    }

    private void loadZone() {
        savedZones.clear();
        Cursor cursor = null;
        try {
            // Ids are creation timestamps set by insertZone, so ascending id lists zones in the
            // order they were saved.
            cursor = readS.rawQuery("select * from ZONE ORDER BY id ASC", null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                savedZones.add(ParserUtils.parseZone(cursor));
            }
        } finally {
            cursor.close();
        }
    }

    private void loadHistoryDatabase() {
        histories.clear();
        Cursor cursor = null;
        try {
            // insertWorkout appends to the end, so a new entry stays there until the next reload
            // sorts it back to newest first.
            cursor = readS.rawQuery("select * from WORKOUT ORDER BY datemain DESC", null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                histories.add(ParserUtils.parseHistory(cursor));
            }
        } finally {
            cursor.close();
        }
    }


    /**
     * Reads enabled alarms straight from the table into a local list, leaving the cached field
     * untouched. It returns the first alarm whose hour and minute equal the current time and that
     * either has today's weekday selected or has not yet played; it returns null when none
     * matches.
     */
    public AlarmItem loadDatabaseInReceiver() {
        Calendar calendar = Calendar.getInstance();

        int hourCurrent = calendar.get(Calendar.HOUR_OF_DAY);
        int minCurrent = calendar.get(Calendar.MINUTE);
        List<AlarmItem> alarmItemList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Most recently saved alarms come first, so among several matches the latest saved one
            // wins.
            cursor = readS.rawQuery("select * from ALARM WHERE ison=1 ORDER BY saveat DESC", null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                alarmItemList.add(ParserUtils.parseAlarmItem(cursor));
            }
        } finally {
            cursor.close();
        }
        if (alarmItemList.size() != 0) {
            Calendar calendar1 = Calendar.getInstance();
            for (AlarmItem alarmItem : alarmItemList) {
                if (alarmItem.isEqualTime(hourCurrent, minCurrent)) {
                    // Day index with Monday as 0
                    if (alarmItem.isDayExist((calendar1.get(Calendar.DAY_OF_WEEK) + 5) % 7) || !alarmItem.isWasPlay()) {
                        return alarmItem;
                    }
                }

            }
        }

        return null;
    }


    public List<AlarmItem> getAlarmItemList() {
        return alarmItemList;
    }

    public void insertOrUpdate(AlarmItem alarmItem) {
        // saveAt is stamped before the row is built, so the stored value and the receiver's
        // ordering reflect this save.
        alarmItem.setSaveAt(new Date().getTime());
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", alarmItem.getId());
        contentValues.put("name", alarmItem.getName());
        contentValues.put("timemain", alarmItem.getTime());
        contentValues.put("ison", alarmItem.getIsOn() ? 1 : 0);
        contentValues.put("selectedday", GeneralUtils.convertIntegerToString(alarmItem.getSelectedDay()));
        contentValues.put("soundalert", alarmItem.getSoundName());
        contentValues.put("saveat", alarmItem.getSaveAt());
        contentValues.put("wasplay", alarmItem.isWasPlay() ? 1 : 0);


        // CONFLICT_REPLACE makes an existing id overwrite its row, so one call serves for both
        // insert and update.
        writeS.insertWithOnConflict("ALARM", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

        // Mirrors the write in the cache: the item is replaced in place when its id is already
        // listed, otherwise it goes to the front.
        int pos = needUpdate(alarmItem);
        if (pos == -1) {
            alarmItemList.add(0, alarmItem);
        } else {
            alarmItemList.set(pos, alarmItem);
        }
        setMinCalendar();

    }

    private void setMinCalendar() {
        // Recomputes from the whole cached list; when the result is null, TimeManager leaves
        // whatever was scheduled before.
        TimeManager.getInstance().setAlarm(_context, ResourceUtils.getClosestCalendar(alarmItemList));
    }

    private int needUpdate(AlarmItem alarmItem) {
        int i = -1;
        for (int j = 0; j < alarmItemList.size(); j++) {
            if (alarmItemList.get(j).getId() == alarmItem.getId()) {
                i = j;
                break;
            }
        }
        return i;
    }


    public void delete(AlarmItem alarmItem) {
        writeS.execSQL("DELETE FROM ALARM WHERE id=" + alarmItem.getId());
        // The row is deleted by id, while the list removal relies on the item's equals.
        alarmItemList.remove(alarmItem);
        setMinCalendar();
    }


    public void setupZoneDb() {
        // Parses the catalogue only on the first call; later calls keep the existing list.
        if (zoneInfos == null) {
            zoneInfos = DataParseZone.getDataZone();
        }
    }

    public void insertZone(ZoneInfo zoneInfo) {
        ContentValues contentValues = new ContentValues();
        // The current time in milliseconds becomes the row id, kept by the ZoneInfo too so that
        // deleteZone finds the row.
        zoneInfo.setId(new Date().getTime());
        contentValues.put("id", zoneInfo.getId());
        contentValues.put("cityname", zoneInfo.getCityName());
        contentValues.put("timezone", zoneInfo.getTimeZone());
        contentValues.put("national", zoneInfo.getNationalStr());
        contentValues.put("lat", zoneInfo.getLatitude());
        contentValues.put("lng", zoneInfo.getLongtitude());
        contentValues.put("extra", zoneInfo.getExtra());

        writeS.insertWithOnConflict("ZONE", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        // Appending keeps savedZones in the ascending-id order that loadZone produces, as long as
        // the clock does not go back.
        savedZones.add(zoneInfo);
    }

    public void deleteZone(ZoneInfo zoneInfo) {
        writeS.execSQL("DELETE FROM ZONE WHERE id=" + zoneInfo.getId());
        savedZones.remove(zoneInfo);
    }


    public void insertWorkout(History history) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("datemain", history.getRealTime());
        contentValues.put("sets", history.getCount());
        // Work and rest are stored through getFull. datemain, the real time, is the key, so a
        // history with the same time replaces the row.
        contentValues.put("wout", history.getWork().getFull());
        contentValues.put("rest", history.getRest().getFull());

        writeS.insertWithOnConflict("WORKOUT", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        histories.add(history);
    }

    public void deleteWorkout(History history) {
        writeS.execSQL("DELETE FROM WORKOUT WHERE datemain=" + history.getRealTime());
        histories.remove(history);
    }

    public List<ZoneInfo> getZoneInfos() {
        return zoneInfos;
    }

    public List<ZoneInfo> getSavedZones() {
        return savedZones;
    }
}

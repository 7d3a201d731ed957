/*
 * Stores step counts in the EXERCISE table and reads them back as flat arrays. Each row is one
 * local hour, keyed by DATE text, with twelve five-minute columns. addPedometerData spreads a run
 * of five-minute values across hour rows and merges them into rows already stored.
 * querySportDataForUI and querySleepByday each build a local-time window and call querySlots,
 * which loads every hour row in the window with one range query and then walks it slot by slot.
 * hourKey, getSlot and setSlot map between a Calendar and a row and column, so writing and reading
 * share one key format and one slot numbering.
 */
package com.ixdenix.android.yuanqing.database.daos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixdenix.android.yuanqing.database.DaoSession;
import com.ixdenix.android.yuanqing.database.DataBaseManager;
import com.ixdenix.android.yuanqing.models.Exercise;
import com.ixdenix.android.yuanqing.models.SleepData;
import com.ixdenix.util.SleepDataCalculation;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "EXERCISE".
 */
public class ExerciseDao extends AbstractDao<Exercise, Long> {

    public static final String TABLENAME = "EXERCISE";

    /**
     * Properties of entity Exercise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 1 to 12 are the hour's five-minute columns in order. Date holds the key written
         * by hourKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Min5 = new Property(1, Integer.class, "min5", false, "MIN5");
        public final static Property Min10 = new Property(2, Integer.class, "min10", false, "MIN10");
        public final static Property Min15 = new Property(3, Integer.class, "min15", false, "MIN15");
        public final static Property Min20 = new Property(4, Integer.class, "min20", false, "MIN20");
        public final static Property Min25 = new Property(5, Integer.class, "min25", false, "MIN25");
        public final static Property Min30 = new Property(6, Integer.class, "min30", false, "MIN30");
        public final static Property Min35 = new Property(7, Integer.class, "min35", false, "MIN35");
        public final static Property Min40 = new Property(8, Integer.class, "min40", false, "MIN40");
        public final static Property Min45 = new Property(9, Integer.class, "min45", false, "MIN45");
        public final static Property Min50 = new Property(10, Integer.class, "min50", false, "MIN50");
        public final static Property Min55 = new Property(11, Integer.class, "min55", false, "MIN55");
        public final static Property Min60 = new Property(12, Integer.class, "min60", false, "MIN60");
        public final static Property Date = new Property(13, String.class, "date", false, "DATE");
    };


    public ExerciseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps ids of deleted rows from being reused. DATE has no unique
        // constraint, so addPedometerData looks the hour up before inserting, and its unique()
        // call throws if two rows ever share a DATE.
        db.execSQL("CREATE TABLE " + constraint + "\"EXERCISE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MIN5\" INTEGER," + // 1: min5
                "\"MIN10\" INTEGER," + // 2: min10
                "\"MIN15\" INTEGER," + // 3: min15
                "\"MIN20\" INTEGER," + // 4: min20
                "\"MIN25\" INTEGER," + // 5: min25
                "\"MIN30\" INTEGER," + // 6: min30
                "\"MIN35\" INTEGER," + // 7: min35
                "\"MIN40\" INTEGER," + // 8: min40
                "\"MIN45\" INTEGER," + // 9: min45
                "\"MIN50\" INTEGER," + // 10: min50
                "\"MIN55\" INTEGER," + // 11: min55
                "\"MIN60\" INTEGER," + // 12: min60
                "\"DATE\" TEXT);"); // 13: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXERCISE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Exercise entity) {
        // Null counts are skipped rather than bound, so clearing stops the previous entity's
        // values staying in the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer min5 = entity.getMin5();
        if (min5 != null) {
            // Indexes run one past the ordinal: min5 at 2 up to min60 at 13, and date at 14.
            stmt.bindLong(2, min5);
        }

        Integer min10 = entity.getMin10();
        if (min10 != null) {
            stmt.bindLong(3, min10);
        }

        Integer min15 = entity.getMin15();
        if (min15 != null) {
            stmt.bindLong(4, min15);
        }

        Integer min20 = entity.getMin20();
        if (min20 != null) {
            stmt.bindLong(5, min20);
        }

        Integer min25 = entity.getMin25();
        if (min25 != null) {
            stmt.bindLong(6, min25);
        }

        Integer min30 = entity.getMin30();
        if (min30 != null) {
            stmt.bindLong(7, min30);
        }

        Integer min35 = entity.getMin35();
        if (min35 != null) {
            stmt.bindLong(8, min35);
        }

        Integer min40 = entity.getMin40();
        if (min40 != null) {
            stmt.bindLong(9, min40);
        }

        Integer min45 = entity.getMin45();
        if (min45 != null) {
            stmt.bindLong(10, min45);
        }

        Integer min50 = entity.getMin50();
        if (min50 != null) {
            stmt.bindLong(11, min50);
        }

        Integer min55 = entity.getMin55();
        if (min55 != null) {
            stmt.bindLong(12, min55);
        }

        Integer min60 = entity.getMin60();
        if (min60 != null) {
            stmt.bindLong(13, min60);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(14, date);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Exercise readEntity(Cursor cursor, int offset) {
        // Cursor columns follow the ordinals in Properties, and NULL counts stay null rather than
        // 0.
        Exercise entity = new Exercise( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // min5
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // min10
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // min15
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // min20
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // min25
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // min30
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // min35
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // min40
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // min45
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // min50
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // min55
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // min60
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // date
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Exercise entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMin5(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMin10(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMin15(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMin20(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMin25(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMin30(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMin35(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMin40(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMin45(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setMin50(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setMin55(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setMin60(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Exercise entity, long rowId) {
        // Gives a new hour row its id, so a later insertOrReplace of the same object replaces that
        // row instead of adding another.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Exercise entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /*
     * 手环计步数据：每条记录是一小时（DATE = "yyyy-MM-dd HH"，手环的本地时间），
     * MIN5..MIN60 是这一小时里 12 个 5 分钟的计步值，没有数据的为 null。
     * 存和查都用手机的本地时间，与界面、上传按本地日期取数一致。
     */

    private static final long FIVE_MINUTES = 5 * 60 * 1000;

    /** 一天 288 个 5 分钟 */
    private static final int SLOTS_OF_DAY = 24 * 12;

    /**
     * 保存一段计步数据
     *
     * @param date   第一个值的开始时间
     * @param values 每 5 分钟一个值
     */
    public static void addPedometerData(Context context, long date, int[] values) {
        ExerciseDao dao = DataBaseManager.getInstance().getDaoSession().getExerciseDao();
        // Rows touched in this call, keyed by hour. LinkedHashMap keeps them in the order first
        // met, so the batch write follows time order.
        Map<String, Exercise> hours = new LinkedHashMap<>();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < values.length; i++) {
            // Each value's time is date plus i slots. For example, a start at 10:50 with three
            // values gives 10:50, 10:55 and 11:00, which set slots 10 and 11 of hour 10 and slot 0
            // of hour 11. A start off a five-minute mark is floored, so 10:52 lands in slot 10.
            cal.setTimeInMillis(date + i * FIVE_MINUTES);
            String key = hourKey(cal);
            Exercise exercise = hours.get(key);
            if (exercise == null) {
                // Only the first value of each hour queries the table. An existing row is reused
                // so slots outside this run keep their stored values.
                exercise = dao.queryBuilder().where(Properties.Date.eq(key)).unique();
                if (exercise == null) {
                    exercise = new Exercise();
                    // A new row keeps a null id until insertOrReplaceInTx inserts it.
                    exercise.setDate(key);
                }
                hours.put(key, exercise);
            }
            // A later value for the same slot overwrites an earlier one, including a stored one.
            // Times use the phone's default time zone, so in an hour repeated by a clock change
            // both passes land in the same row and the later one wins.
            setSlot(exercise, cal.get(Calendar.MINUTE) / 5, values[i]);
        }
        // All hours are written in one transaction. Rows read from the table carry their id and
        // are replaced, and new rows are inserted. An empty values array writes nothing.
        dao.insertOrReplaceInTx(hours.values());
    }

    /**
     * 某一天的计步数据，0 点起每 5 分钟一个值（288 个），没有数据的为 0
     */
    public static int[] querySportDataForUI(Context context, Calendar day) {
        // The window starts at local midnight of day and spans 288 slots, so slot i covers minutes
        // 5i to 5i+4 after midnight. For example, slot 100 is 08:20.
        Integer[] slots = querySlots(wallClock(day, 0, 0), SLOTS_OF_DAY);
        int[] steps = new int[SLOTS_OF_DAY];
        for (int i = 0; i < SLOTS_OF_DAY; i++) {
            // Missing slots become 0 for display.
            steps[i] = slots[i] != null ? slots[i] : 0;
        }
        return steps;
    }

    /**
     * 睡眠时段内每 5 分钟的数据，时段在 day 这一天结束（开始不早于结束时从前一天开始），
     * 到最后一个有数据的值为止；没有可用数据时返回 {-1}
     */
    public static int[] querySleepByday(Context context, Calendar day, SleepData sleep) {
        // Both ends are first placed on day. For a sleep of 22:30 to 06:40, the end 06:40 on day
        // is not after 22:30 on day, so start moves back to 22:30 the day before.
        Calendar end = wallClock(day, sleep.getEndHour(), sleep.getEndMinute());
        Calendar start = wallClock(day, sleep.getStartHour(), sleep.getStartMinute());
        // Equal start and end times also count as crossing midnight, giving a full 24 hours.
        if (!end.after(start)) {
            start.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Start is floored to its slot, so 22:32 becomes 22:30. End is not floored.
        start.set(Calendar.MINUTE, start.get(Calendar.MINUTE) / 5 * 5);
        // The span in slots, rounded up so a partial last slot is included. For example, 22:30 to
        // 06:40 is 490 minutes, giving 98 slots, and an end of 06:42 would give 99.
        int count = (int) ((end.getTimeInMillis() - start.getTimeInMillis() + FIVE_MINUTES - 1) / FIVE_MINUTES);
        Integer[] slots = querySlots(start, count);
        // Trailing empty slots are dropped so the result ends at the last slot with data. Gaps
        // inside the span are kept.
        while (count > 0 && slots[count - 1] == null) {
            count--;
        }
        // 睡眠计算至少要前 3 个值
        if (count < SleepDataCalculation.FIRST_DATA_CNT) {
            // {-1} is the no-data marker. It is also returned when every slot is empty, since
            // count then drops to 0.
            return new int[] {-1};
        }
        int[] sleeps = new int[count];
        for (int i = 0; i < count; i++) {
            // Gaps before the last value are filled with 0.
            sleeps[i] = slots[i] != null ? slots[i] : 0;
        }
        return sleeps;
    }

    /**
     * 从 start 起 count 个 5 分钟的值，没有数据的为 null
     */
    private static Integer[] querySlots(Calendar start, int count) {
        ExerciseDao dao = DataBaseManager.getInstance().getDaoSession().getExerciseDao();
        // Cloned so the caller's start is not moved.
        Calendar cal = (Calendar) start.clone();
        String from = hourKey(cal);
        // to is the hour of the last slot. For example, a start at 22:30 with 98 slots ends at
        // 06:35 the next day, so the query takes hour keys from 22 on the first day to 06 on the
        // next.
        cal.add(Calendar.MINUTE, (count - 1) * 5);
        String to = hourKey(cal);
        Map<String, Exercise> hours = new HashMap<>();
        // between is inclusive and compares the DATE text. This works because the zero-padded key
        // sorts in the same order as the times it names.
        for (Exercise exercise : dao.queryBuilder().where(Properties.Date.between(from, to)).list()) {
            // If two rows share an hour, the one listed later replaces the earlier in the map.
            hours.put(exercise.getDate(), exercise);
        }
        Integer[] slots = new Integer[count];
        cal = (Calendar) start.clone();
        for (int i = 0; i < count; i++) {
            Exercise exercise = hours.get(hourKey(cal));
            if (exercise != null) {
                // The slot index is the minute divided by 5, the same rule setSlot uses when
                // storing.
                slots[i] = getSlot(exercise, cal.get(Calendar.MINUTE) / 5);
            }
            // Each step may cross into the next hour or day, and the next lookup then uses that
            // hour's key.
            cal.add(Calendar.MINUTE, 5);
        }
        return slots;
    }

    /**
     * day 这一天本地时间的 hour:minute
     */
    private static Calendar wallClock(Calendar day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the result sits exactly on hour:minute and
        // the slot arithmetic divides evenly. The fields come from day but are applied in the
        // default time zone.
        cal.clear();
        cal.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), hour, minute);
        return cal;
    }

    private static String hourKey(Calendar cal) {
        // Locale.US keeps ASCII digits whatever the phone's language. MONTH is zero-based, hence
        // the +1, and HOUR_OF_DAY runs 0 to 23.
        return String.format(Locale.US, "%04d-%02d-%02d %02d", cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY));
    }

    private static Integer getSlot(Exercise exercise, int slot) {
        // Slot 0 covers minutes 0 to 4 and maps to MIN5. Slot 11 covers minutes 55 to 59 and maps
        // to MIN60. Any other index reads as no data.
        switch (slot) {
            case 0:
                return exercise.getMin5();
            case 1:
                return exercise.getMin10();
            case 2:
                return exercise.getMin15();
            case 3:
                return exercise.getMin20();
            case 4:
                return exercise.getMin25();
            case 5:
                return exercise.getMin30();
            case 6:
                return exercise.getMin35();
            case 7:
                return exercise.getMin40();
            case 8:
                return exercise.getMin45();
            case 9:
                return exercise.getMin50();
            case 10:
                return exercise.getMin55();
            case 11:
                return exercise.getMin60();
            default:
                return null;
        }
    }

    private static void setSlot(Exercise exercise, int slot, Integer value) {
        // An out-of-range slot is ignored, and a null value clears the slot.
        switch (slot) {
            case 0:
                exercise.setMin5(value);
                break;
            case 1:
                exercise.setMin10(value);
                break;
            case 2:
                exercise.setMin15(value);
                break;
            case 3:
                exercise.setMin20(value);
                break;
            case 4:
                exercise.setMin25(value);
                break;
            case 5:
                exercise.setMin30(value);
                break;
            case 6:
                exercise.setMin35(value);
                break;
            case 7:
                exercise.setMin40(value);
                break;
            case 8:
                exercise.setMin45(value);
                break;
            case 9:
                exercise.setMin50(value);
                break;
            case 10:
                exercise.setMin55(value);
                break;
            case 11:
                exercise.setMin60(value);
                break;
        }
    }

}

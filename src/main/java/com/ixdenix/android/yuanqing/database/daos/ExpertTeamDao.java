/*
 * Maps ExpertTeam objects to rows of the EXPERT_TEAM table through greenDAO's AbstractDao, with a
 * Long key. Writes go from an entity through bindValues into statement parameters 1 to 4. Reads go
 * from cursor columns offset+0 to offset+3 through readEntity. After an insert, the base class
 * passes the new row id to updateKeyAfterInsert. The column order in Properties, createTable,
 * bindValues and both readEntity methods must stay the same: key, district id, profile, query
 * count.
 */
package com.ixdenix.android.yuanqing.database.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixdenix.android.yuanqing.database.DaoSession;
import com.ixdenix.android.yuanqing.models.ExpertTeam;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "EXPERT_TEAM".
 */
public class ExpertTeamDao extends AbstractDao<ExpertTeam, Long> {

    /**
     * The same name is written, quoted, into the SQL of createTable and dropTable, so a rename has
     * to change all three places.
     */
    public static final String TABLENAME = "EXPERT_TEAM";

    /**
     * Properties of entity ExpertTeam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal is the cursor position that readEntity adds to its offset, and only this
         * property is flagged as the key.
         */
        public final static Property Expert_team_id = new Property(0, Long.class, "expert_team_id", true, "EXPERT_TEAM_ID");
        public final static Property District_id = new Property(1, Integer.class, "district_id", false, "DISTRICT_ID");
        public final static Property Profile = new Property(2, String.class, "profile", false, "PROFILE");
        public final static Property Query_count = new Property(3, Integer.class, "query_count", false, "QUERY_COUNT");
    };


    public ExpertTeamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes EXPERT_TEAM_ID an alias of SQLite's rowid, so inserting NULL
        // there lets SQLite choose the key. No other column is declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EXPERT_TEAM\" (" + //
                "\"EXPERT_TEAM_ID\" INTEGER PRIMARY KEY ," + // 0: expert_team_id
                "\"DISTRICT_ID\" INTEGER," + // 1: district_id
                "\"PROFILE\" TEXT," + // 2: profile
                "\"QUERY_COUNT\" INTEGER);"); // 3: query_count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPERT_TEAM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ExpertTeam entity) {
        // All four parameters are reset to NULL first because a prepared statement can be reused.
        // Without this, a field skipped below would keep the previous row's value.
        stmt.clearBindings();

        // Parameters are 1-based, one above the Property ordinal. For example, id null, district
        // 7, profile null and count 3 binds (NULL, 7, NULL, 3), and SQLite assigns the key.
        Long expert_team_id = entity.getExpertTeamId();
        if (expert_team_id != null) {
            stmt.bindLong(1, expert_team_id);
        }

        Integer district_id = entity.getDistrictId();
        if (district_id != null) {
            stmt.bindLong(2, district_id);
        }

        String profile = entity.getProfile();
        if (profile != null) {
            stmt.bindString(3, profile);
        }

        Integer query_count = entity.getQueryCount();
        if (query_count != null) {
            stmt.bindLong(4, query_count);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ExpertTeam readEntity(Cursor cursor, int offset) {
        // Every column is tested with isNull first, so a NULL column becomes a null field instead
        // of a number such as 0.
        ExpertTeam entity = new ExpertTeam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // expert_team_id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // district_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // profile
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // query_count
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExpertTeam entity, int offset) {
        // Overwrites all four fields of an existing object, nulls included, so no value from its
        // earlier state survives.
        entity.setExpertTeamId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDistrictId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setProfile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQueryCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ExpertTeam entity, long rowId) {
        // Stores the row id of the insert as the key, so row 12 gives id 12. Later updates and
        // deletes by key then find this row.
        entity.setExpertTeamId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ExpertTeam entity) {
        if(entity != null) {
            return entity.getExpertTeamId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps NewsInfo objects, each an id plus two text values, to the NEWS_INFO table through
 * greenDAO's AbstractDao. bindValues writes id, PIC_URL and NEWS_LINK to statement parameters 1 to
 * 3. Both readEntity methods read the same three columns from offset+0 to offset+2.
 * updateKeyAfterInsert copies the row id of a new row back into the object. The key column is
 * named _id, unlike the property name id.
 */
package com.ixdenix.android.yuanqing.database.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixdenix.android.yuanqing.database.DaoSession;
import com.ixdenix.android.yuanqing.models.NewsInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NEWS_INFO".
 */
public class NewsInfoDao extends AbstractDao<NewsInfo, Long> {

    public static final String TABLENAME = "NEWS_INFO";

    /**
     * Properties of entity NewsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 ties this key to cursor position offset+0 and to statement parameter 1; the
         * true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pic_url = new Property(1, String.class, "pic_url", false, "PIC_URL");
        public final static Property News_link = new Property(2, String.class, "news_link", false, "NEWS_LINK");
    };


    public NewsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and a NULL key on insert gets
        // the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PIC_URL\" TEXT," + // 1: pic_url
                "\"NEWS_LINK\" TEXT);"); // 2: news_link
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsInfo entity) {
        // Clearing first leaves any field not bound below as NULL instead of a value from an
        // earlier use of the statement. For example, a NewsInfo with only a picture URL binds
        // (NULL, url, NULL).
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pic_url = entity.getPicUrl();
        if (pic_url != null) {
            stmt.bindString(2, pic_url);
        }

        String news_link = entity.getNewsLink();
        if (news_link != null) {
            stmt.bindString(3, news_link);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NewsInfo readEntity(Cursor cursor, int offset) {
        // isNull is checked per column, so empty columns stay null in the new object.
        NewsInfo entity = new NewsInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pic_url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // news_link
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsInfo entity, int offset) {
        // Resets all three fields, writing null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPicUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNewsLink(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewsInfo entity, long rowId) {
        // Gives a freshly inserted object its key. Returning rowId lets the base class record the
        // same key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NewsInfo entity) {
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

}

/*
 * Opens the app's single database lazily on the first getInstance and keeps one session-scoped
 * DaoSession for the rest of the process. AreaOpenHelper extends the dropping dev helper, so the
 * province, city and zone tables are seeded whenever the schema is created, including after an
 * upgrade drops everything.
 */
package com.ixdenix.android.yuanqing.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.models.City;
import com.ixdenix.android.yuanqing.models.Province;
import com.ixdenix.android.yuanqing.models.Zone;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * 本地数据库：第一次使用时用 MainApplication 打开，建库时写入 assets 中的省市区数据
 */
public class DataBaseManager {
    private static final String DB_NAME = "yuanqing.db";

    /**
     * 省市区初始数据
     */
    private static final String AREA_SEED = "areas.json";

    private static DataBaseManager instance;

    private final DaoSession daoSession;

    private DataBaseManager(Context context) {
        // getWritableDatabase runs onCreate or onUpgrade at this point, so the first getInstance
        // does table creation and seeding on the calling thread.
        SQLiteDatabase db = new AreaOpenHelper(context).getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * synchronized so two threads racing on first use cannot build two helpers.
     * MainApplication.getInstance must already return the application.
     */
    public static synchronized DataBaseManager getInstance() {
        if (instance == null) {
            instance = new DataBaseManager(MainApplication.getInstance());
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private static class AreaOpenHelper extends DaoMaster.DevOpenHelper {
        private final Context context;

        AreaOpenHelper(Context context) {
            super(context, DB_NAME, null);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            super.onCreate(db);
            Areas areas;
            // An unreadable seed file stops database creation with an exception. The transaction
            // that SQLiteOpenHelper opens around onCreate is then not committed.
            try (Reader reader = new InputStreamReader(context.getAssets().open(AREA_SEED), "UTF-8")) {
                areas = new Gson().fromJson(reader, Areas.class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + AREA_SEED, e);
            }
            // A separate session on the database being created, with no identity scope so seeded
            // rows are not cached. The instance's own session does not exist yet at this point.
            DaoSession session = new DaoMaster(db).newSession(IdentityScopeType.None);
            // Provinces, then cities, then zones, each list written in its own transaction.
            session.getProvinceDao().insertInTx(areas.provinces);
            session.getCityDao().insertInTx(areas.cities);
            session.getZoneDao().insertInTx(areas.zones);
        }
    }

    /**
     * areas.json：键与实体字段同名
     */
    private static class Areas {
        /**
         * Gson fills these fields by name. A key missing from the file leaves its list null.
         */
        List<Province> provinces;
        List<City> cities;
        List<Zone> zones;
    }
}

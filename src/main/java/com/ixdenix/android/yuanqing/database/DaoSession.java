/*
 * Holds one instance of each of the six DAOs for a single session and registers each under its
 * entity class. The constructor clones every DaoConfig from the master's map before giving the
 * clone the caller's identity scope, so each session keeps its own entity cache. The getters
 * return the same DAO objects for the session's whole life.
 */
package com.ixdenix.android.yuanqing.database;

import android.database.sqlite.SQLiteDatabase;

import com.ixdenix.android.yuanqing.database.daos.CityDao;
import com.ixdenix.android.yuanqing.database.daos.ExerciseDao;
import com.ixdenix.android.yuanqing.database.daos.ExpertTeamDao;
import com.ixdenix.android.yuanqing.database.daos.NewsInfoDao;
import com.ixdenix.android.yuanqing.database.daos.ProvinceDao;
import com.ixdenix.android.yuanqing.database.daos.ZoneDao;
import com.ixdenix.android.yuanqing.models.City;
import com.ixdenix.android.yuanqing.models.Exercise;
import com.ixdenix.android.yuanqing.models.ExpertTeam;
import com.ixdenix.android.yuanqing.models.NewsInfo;
import com.ixdenix.android.yuanqing.models.Province;
import com.ixdenix.android.yuanqing.models.Zone;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Each carries the identity scope chosen by the
     * caller.
     */
    private final DaoConfig expertTeamDaoConfig;
    private final DaoConfig newsInfoDaoConfig;
    private final DaoConfig exerciseDaoConfig;
    private final DaoConfig provinceDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig zoneDaoConfig;

    private final ExpertTeamDao expertTeamDao;
    private final NewsInfoDao newsInfoDao;
    private final ExerciseDao exerciseDao;
    private final ProvinceDao provinceDao;
    private final CityDao cityDao;
    private final ZoneDao zoneDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null if the master did not register ExpertTeamDao, and clone would then
        // throw NullPointerException. The same holds for each config below.
        expertTeamDaoConfig = daoConfigMap.get(ExpertTeamDao.class).clone();
        // With IdentityScopeType.None entities are not cached. With Session, one object is kept
        // per key.
        expertTeamDaoConfig.initIdentityScope(type);

        newsInfoDaoConfig = daoConfigMap.get(NewsInfoDao.class).clone();
        newsInfoDaoConfig.initIdentityScope(type);

        exerciseDaoConfig = daoConfigMap.get(ExerciseDao.class).clone();
        exerciseDaoConfig.initIdentityScope(type);

        provinceDaoConfig = daoConfigMap.get(ProvinceDao.class).clone();
        provinceDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        zoneDaoConfig = daoConfigMap.get(ZoneDao.class).clone();
        zoneDaoConfig.initIdentityScope(type);

        // The configs must be ready before the DAOs are built, because each DAO takes its table
        // details and identity scope from its config.
        expertTeamDao = new ExpertTeamDao(expertTeamDaoConfig, this);
        newsInfoDao = new NewsInfoDao(newsInfoDaoConfig, this);
        exerciseDao = new ExerciseDao(exerciseDaoConfig, this);
        provinceDao = new ProvinceDao(provinceDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        zoneDao = new ZoneDao(zoneDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the right DAO for an entity object.
        registerDao(ExpertTeam.class, expertTeamDao);
        registerDao(NewsInfo.class, newsInfoDao);
        registerDao(Exercise.class, exerciseDao);
        registerDao(Province.class, provinceDao);
        registerDao(City.class, cityDao);
        registerDao(Zone.class, zoneDao);
    }

    public ExpertTeamDao getExpertTeamDao() {
        return expertTeamDao;
    }

    public NewsInfoDao getNewsInfoDao() {
        return newsInfoDao;
    }

    public ExerciseDao getExerciseDao() {
        return exerciseDao;
    }

    public ProvinceDao getProvinceDao() {
        return provinceDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public ZoneDao getZoneDao() {
        return zoneDao;
    }

}

/*
 * Opens the local ORMLite database through one shared helper and creates the User, NearUser and
 * CircleInfo tables in it. A fresh install runs onCreate. A raised schema version runs onUpgrade,
 * which drops every table and rebuilds them empty.
 */
package com.raldalor.campus.data.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldalor.campus.App;
import com.raldalor.campus.data.bean.CircleInfo;
import com.raldalor.campus.data.bean.NearUser;
import com.raldalor.campus.data.bean.User;

import java.sql.SQLException;

/**
 * The local cache database (ORMLite): the signed-in user, the last nearby users and posts.
 */
public class CacheDataHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Both onCreate and onUpgrade walk this array, so a table added here is created and dropped
     * with the rest.
     */
    private static final Class<?>[] TABLES = {User.class, NearUser.class, CircleInfo.class};
    private static CacheDataHelper helper;

    private CacheDataHelper(Context context) {
        // Raising this version number is what makes Android call onUpgrade on a device with an
        // older file.
        super(context, "cache.db", null, 1);
    }

    public static synchronized CacheDataHelper getHelper() {
        if (helper == null) {
            // Built from the application context, so the single helper is not tied to any one
            // screen; synchronized keeps two threads from making two helpers.
            helper = new CacheDataHelper(App.getInstance());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The tables hold only a cache, so a new version starts them empty. */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors, so a table missing from an older file does not
                // stop the others being dropped.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Recreates every table after the drops, leaving the same empty schema a fresh install
        // gets.
        onCreate(database, connectionSource);
    }
}

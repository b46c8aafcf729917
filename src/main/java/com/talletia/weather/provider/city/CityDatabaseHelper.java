/*
 * Creates the SQLite file that backs the city provider, with one table of cities and one of
 * weather rows. The two tables are linked only by their location_key text columns, with no foreign
 * key. onCreate builds both tables and runs only when the database file does not exist yet.
 */
package com.talletia.weather.provider.city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.weather.sdk.model.city.CityContract.CityColumns;
import com.talletia.weather.sdk.model.city.CityContract.WeatherColumns;

/**
 * SQLite数据库辅助类
 */
public class CityDatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name the helper opens or creates in the app's database directory.
     */
    private static final String DATABASE_NAME = "city.db";

    /**
     * Raising this makes the helper call onUpgrade, which leaves the existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 构造函数。
     */
    public CityDatabaseHelper(Context context) {
        // A null cursor factory means the database returns default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 当第一次创建数据库时该方法会被调用。
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sqlQueryBuilder = new StringBuilder();
        sqlQueryBuilder.append("CREATE TABLE " + CityColumns.TABLE_NAME + " (");
        sqlQueryBuilder.append("_id INTEGER PRIMARY KEY,");
        sqlQueryBuilder.append("name TEXT,");
        sqlQueryBuilder.append("location_key TEXT,");
        sqlQueryBuilder.append("postcode TEXT,");
        sqlQueryBuilder.append("longitude TEXT,");
        sqlQueryBuilder.append("latitude TEXT,");
        sqlQueryBuilder.append("is_default INTEGER,");
        sqlQueryBuilder.append("is_location INTEGER,");
        sqlQueryBuilder.append("city_order INTEGER,");
        sqlQueryBuilder.append("timezone_name TEXT,");
        sqlQueryBuilder.append("timezone_gmt_offset INTEGER DEFAULT 256,");
        sqlQueryBuilder.append("timezone_is_daylight_saving INTEGER DEFAULT 0");
        sqlQueryBuilder.append(");");
        db.execSQL(sqlQueryBuilder.toString());

        // The builder is emptied so the second CREATE statement does not carry the first one's
        // text.
        sqlQueryBuilder.setLength(0);
        sqlQueryBuilder.append("CREATE TABLE " + WeatherColumns.TABLE_NAME + " (");
        sqlQueryBuilder.append("_id INTEGER PRIMARY KEY,");
        // The provider joins on this column and city's location_key. Nothing makes it unique, so
        // several weather rows may share one key.
        sqlQueryBuilder.append("location_key TEXT,");
        sqlQueryBuilder.append("version INTEGER,");
        sqlQueryBuilder.append("data TEXT,");
        sqlQueryBuilder.append("last_modified INTEGER DEFAULT 0");
        sqlQueryBuilder.append(");");
        db.execSQL(sqlQueryBuilder.toString());
    }

    /**
     * 数据库版本升级时调用，当前不做处理。
     *
     * @param db         要写入的数据库
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

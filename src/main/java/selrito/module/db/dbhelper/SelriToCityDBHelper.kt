/*
 * Creates the _citylist.db database with one _citylist_tab table keyed by city_id; on any version
 * change the table is dropped and rebuilt through onCreate, so its rows are lost.
 */
package selrito.module.db.dbhelper

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.evtevia.evs.dalrinex.base.BaseApplication

open class SelriToCityDBHelper :
        SQLiteOpenHelper(BaseApplication.instance, "_citylist.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase?) {
        db!!.execSQL("CREATE TABLE _citylist_tab (city_id varchar(10) primary key ,city_fsName varchar(20), city_fiDidiCityId varchar(20),city_fiSqycCityId varchar(20) );")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        val drop_save_sql = "DROP table if exists _citylist_tab"
        db!!.execSQL(drop_save_sql)
        onCreate(db)
    }

}

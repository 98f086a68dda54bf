/*
 * Creates and upgrades the addr_history.db database, which holds the single addr_history_tab table
 * with an autoincrement _id and text columns for title, address, latitude and longitude.
 */
package selrito.module.db.dbhelper

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.evtevia.evs.dalrinex.base.BaseApplication

open class SearchAddrHistoryDBHelper :
        SQLiteOpenHelper(BaseApplication.instance, "addr_history.db", null, 1){

    override fun onCreate(db: SQLiteDatabase?) {
        db!!.execSQL("CREATE TABLE addr_history_tab (_id integer primary key autoincrement,history_title varchar(35),history_addr varchar(35), history_lat varchar(20),history_lng varchar(20) );")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table, losing the stored history, and then recreates it
        // empty.
        val drop_save_sql = "DROP table if exists addr_history_tab"
        db!!.execSQL(drop_save_sql)
        onCreate(db)
    }

}

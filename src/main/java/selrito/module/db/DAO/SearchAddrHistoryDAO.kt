/*
 * Keeps a history of searched addresses in the addr_history_tab SQLite table, reached through the
 * inherited open helper. Inserts and deletes each run inside a transaction and close the database
 * in a finally block, so the transaction still ends when a step throws. The query returns up to 30
 * rows, one per distinct title, newest _id first. Callers read each row as a map by the keys
 * snippet, title, lat, lng and tag. All three methods are synchronized on the instance.
 */
package selrito.module.db.DAO

import android.content.ContentValues

import selrito.module.db.dbhelper.SearchAddrHistoryDBHelper

class SearchAddrHistoryDAO: SearchAddrHistoryDBHelper() {

    @Synchronized
    fun insertHistory(addr: String, title: String, lat: String, lng: String) {
        val db = writableDatabase
        try {
            db.beginTransaction()
            val insertValue = ContentValues()
            insertValue.put("history_addr", addr) // 地址
            insertValue.put("history_title", title) // 标题
            insertValue.put("history_lat", lat)
            insertValue.put("history_lng", lng)
            db.insert("addr_history_tab", null, insertValue)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            db.close()
        }
    }

    @Synchronized
    fun queryHistory(): ArrayList<HashMap<String, String>> {
        val searchList = ArrayList<HashMap<String, String>>()
        val db = writableDatabase
        val sql = "SELECT _id,history_addr,history_title,history_lat,history_lng FROM addr_history_tab GROUP BY history_title ORDER BY _id DESC LIMIT 30"
        val cursor = db.rawQuery(sql, arrayOf())
        val query_num: Int = if (cursor.count > 30) 30 else cursor.count
        // The range is inclusive, so it allows one pass more than query_num; the moveToNext check
        // is what normally ends the loop, and it closes the cursor before returning.
        for (i in 0..query_num) {
            if (!cursor.moveToNext())
                return searchList.also { cursor.close() }
            val itemMap = HashMap<String, String>()
            // Column 1 is history_addr, exposed under the key snippet; column 0, _id, is selected
            // only for ordering and is not copied.
            itemMap["snippet"] = cursor.getString(1)
            itemMap["title"] = cursor.getString(2)
            itemMap["lat"] = cursor.getString(3)
            itemMap["lng"] = cursor.getString(4)
            itemMap["tag"] = "1" // 本地标识
            searchList.add(itemMap)
        }
        cursor.close()
        return searchList
    }

    @Synchronized
    fun removeHistoryItem(title: String) {
        val db = writableDatabase
        // Removes every row that shares the title, which matches the query showing a single row
        // per title.
        val sql = "DELETE FROM addr_history_tab WHERE history_title=?;"
        try {
            db.beginTransaction()
            db.execSQL(sql, arrayOf(title));
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            db.close()
        }
    }

    object inner {
        var helper: SearchAddrHistoryDAO? = null
    }

    companion object {
        val instance: SearchAddrHistoryDAO
            get() {
                if (inner.helper == null) {
                    inner.helper = SearchAddrHistoryDAO()
                } else {
                    val db_name = "addr_history.db"
                    if (inner.helper!!.databaseName.equals(db_name, ignoreCase = true)) {
                        inner.helper = SearchAddrHistoryDAO()
                    }
                }
                return inner.helper!!
            }
    }
}

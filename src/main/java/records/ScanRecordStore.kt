/*
 * Keeps the scan history in a small SQLite table holding the id, the time and the text of each
 * record. Every operation opens its own helper through withDb and closes it when done, so no
 * connection stays open between calls. Records are written by add, read newest first by getAll,
 * and removed one at a time, all together, or by age through cleanUp.
 */
package records

import android.content.ContentValues
import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zenbefen.android.comp_scan.R
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_room.entity.ScanRecordInfo

/** The scan history, kept in the app's SQLite database "scan_records.db". */
object ScanRecordStore {
    private const val TABLE = "scan_record"

    /** Records older than this are dropped by [cleanUp]. */
    private const val KEEP_MILLIS = 30L * 24 * 60 * 60 * 1000

    /**
     * Version 1 only creates the table, and onUpgrade does nothing, so raising the version keeps
     * the old schema as it is.
     */
    private class Helper(context: Context) : SQLiteOpenHelper(context, "scan_records.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER NOT NULL, content TEXT NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * The helper is closed as soon as block returns. Any cursor must therefore be fully read
     * inside block, as getAll does.
     */
    private fun <T> withDb(block: (SQLiteDatabase) -> T): T =
        Helper(BaseApplication.application).use { block(it.writableDatabase) }

    fun add(record: ScanRecordInfo) {
        // insert returns the new row id, or -1 when the insert fails, and that value is written
        // back into the record.
        record.id = withDb { db ->
            db.insert(TABLE, null, ContentValues().apply {
                put("time", record.time)
                put("content", record.content)
            })
        }
    }

    /** Every record, newest first. */
    fun getAll(): MutableList<ScanRecordInfo> = withDb { db ->
        db.query(TABLE, arrayOf("id", "time", "content"), null, null, null, null, "time DESC, id DESC").use { c ->
            val list = ArrayList<ScanRecordInfo>(c.count)
            // The column indexes 0, 1 and 2 follow the projection order of id, time and content,
            // so the two must change together.
            while (c.moveToNext()) list.add(ScanRecordInfo(c.getLong(1), c.getString(2)).also { it.id = c.getLong(0) })
            list
        }
    }

    fun delete(id: Long) {
        withDb { it.delete(TABLE, "id = ?", arrayOf(id.toString())) }
    }

    /** Empties the history; [onDone] gets the message to show the user. */
    fun clearAll(onDone: (String) -> Unit) {
        val app = BaseApplication.application
        // Only an SQLException picks the failure message. onDone always runs exactly once, with
        // one of the two strings.
        val message = try {
            withDb { it.delete(TABLE, null, null) }
            app.getString(R.string.scan_records_cleared)
        } catch (e: SQLException) {
            app.getString(R.string.scan_records_clear_failed)
        }
        onDone(message)
    }

    /** Drops the records older than 30 days. */
    fun cleanUp() {
        // The cut-off is now minus 2,592,000,000 ms (30 × 86,400,000). The L suffix keeps this
        // product in Long range.
        withDb { it.delete(TABLE, "time < ?", arrayOf((System.currentTimeMillis() - KEEP_MILLIS).toString())) }
    }
}

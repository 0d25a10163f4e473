package com.zenbefen.android.lib_room.entity

/** One scanned result in the scan history: when it was scanned and its text; [id] is given by the store. */
class ScanRecordInfo(val time: Long, val content: String) {
    var id: Long = 0
}

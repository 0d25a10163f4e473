package com.zenbefen.android.lib_hogeview.view.audio.bean

/** One item of a playlist. */
class Audio {
    var id: String? = null
    var url: String? = null
}

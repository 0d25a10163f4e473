package com.zenbefen.android.lib_hogeview.view.audio.bean

/** One item of the audio play list; [m3u8] (or [url]) is the address played. */
class Audio {
    var id: String? = null
    var title: String? = null
    var m3u8: String? = null
    var url: String? = null
    var indexPic: String? = null
    var channelTitle: String? = null
    var timeStatus: String? = null
    var canPlay: String? = null
}

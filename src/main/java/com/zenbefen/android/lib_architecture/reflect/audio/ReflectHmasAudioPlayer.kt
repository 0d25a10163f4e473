/*
 * Connects Flutter method-channel calls to the shared AudioPlayerManager singleton and its player,
 * and sends player events back to Flutter. Most handlers read named arguments from the MethodCall,
 * act on the player or the floating audio window, and then answer with a fixed success string
 * whatever happened. setPlayData does most of the work: it initialises the manager on first use,
 * installs progress, state and track-change listeners, turns the Flutter playData maps into Audio
 * objects and selects the start index. Those listeners report back through
 * sendEventMessageByFlutterChannel, which posts to the main thread and calls
 * FlutterChannel.sendEventMessage by reflection with a map whose "data" entry is a JSON string.
 */
package com.zenbefen.android.lib_architecture.reflect.audio

import android.os.Build
import audiowindow.AudioUtils
import audiowindow.FloatAudioWindow
import com.google.gson.Gson
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_base.base.ActivityManager
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayerManager
import com.zenbefen.android.lib_hogeview.view.audio.bean.Audio
import com.zenbefen.android.mod_flutter.FlutterChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import logging.AppLogger
import permission.FloatPermission
import service.NavigationService
import utils.JsonUtil
import utils.MainThreadExecutor
import utils.ValueParser

class ReflectHmasAudioPlayer: IHmasAudioPlayer {
    val TAG: String = "ReflectHmasAudioPlayer"
    override fun clearPlayData(call: MethodCall, result: MethodChannel.Result) {
        val clearPlayData = call.argument<Boolean>("clearPlayData")
        // Only an explicit true clears the player; false or a missing key leaves it untouched but
        // still gets the same success reply.
        if (clearPlayData == true) {
                val instance = AudioPlayerManager
                // Playback is stopped and the player reset before the blank playlist is installed.
                instance.player.stop()
                instance.player.reset()

                // The player gets a one-item playlist holding a blank Audio rather than an empty
                // list, while playData is emptied and currentIndex reset to 0, so a later
                // getPlayAudioData reports an empty playData at index 0.
                val blankAudio = Audio().apply {
                    id = ""
                    title = ""
                    m3u8 = ""
                    indexPic = ""
                    channelTitle = ""
                    timeStatus = ""
                }
                instance.player.setPlayList(listOf(blankAudio))
                instance.playData = ArrayList()
                instance.currentIndex = 0
            }
            result.success("over init playAudio")
    }

    override fun getPlayAudioData(call: MethodCall, result: MethodChannel.Result) {
        val instance = AudioPlayerManager
        if(instance.isInitialized()){
            // The snapshot uses the manager's own currentIndex and playData, which setPlayData and
            // setPlayIndex keep up to date; when no audio exists at currentIndex the safe call
            // yields null, and toString turns it into the text "null" rather than dropping the
            // key.
            val map = mapOf(
                "id" to instance.player.getAudioAt(instance.currentIndex)?.id.toString(),
                "playData" to instance.playData,
                "index" to instance.currentIndex,
                "playSpeed" to instance.player.playSpeed,
                "playState" to instance.player.playState
            )
            result.success(JsonUtil.toJson(map))
        }else {
            // Before initialisation Flutter gets this plain marker string instead of JSON, so the
            // caller must tell the two reply shapes apart.
            result.success("over init getPlayAudioData")
        }

    }

    override fun setAudioFloatWindowType(call: MethodCall, result: MethodChannel.Result) {
        val activity = ActivityManager.getCurrentActivity()
        when (call.argument<String>("floatWindowType")) {
            "show" -> {
                // Without overlay permission nothing is shown in this call; the prompt appears
                // only after an earlier refusal or while the manager's isHasFloatPermission flag
                // is false, otherwise the request passes with no visible effect.
                if (!FloatPermission.hasPermission(activity)) {
                    if (AudioPlayerManager.isPermissionRefused || !AudioPlayerManager.isHasFloatPermission) {
                        FloatPermission.requestPermission(activity, "您的手机没有授予悬浮窗权限，请开启后再试",
                            object : FloatPermission.Listener {
                            override fun confirmSetting() {
                                // Opening the settings screen runs only on API 23 (M) and above,
                                // where overlay permission is a runtime setting.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    FloatPermission.openSettings(activity)
                                }
                            }

                            override fun confirmWaiting() {}
                            // Recording the refusal makes later "show" requests prompt again
                            // through the isPermissionRefused check above.
                            override fun confirmRefuse() {
                                AudioPlayerManager.isPermissionRefused=true
                            }
                        })
                    }
                } else {
                    val instance = AudioPlayerManager
                    // The window is shown only when there is something to play; the audio service
                    // is bound first, and the window then receives the manager's last recorded
                    // state so its controls match the player.
                    if (instance.isInitialized() && instance.playData.isNotEmpty()) {
                        AudioUtils.bindAudioService(activity)
                        FloatAudioWindow.controllerFor(activity).showFloatWindow()
                        FloatAudioWindow.controllerFor(activity).updateFloatWindowState(instance.state)
                    }
                }
            }
            "hide" -> {
                // "hide" leaves playback running; only "remove" below also pauses. Unknown or
                // missing types do nothing but still get the same reply.
                if (AudioPlayerManager.isInitialized()) {
                    FloatAudioWindow.controllerFor(activity).hideFloatWindow()
                }
            }
            "remove" -> {
                val instance = AudioPlayerManager
                if (instance.isInitialized()) {
                    instance.player.pause()
                    FloatAudioWindow.controllerFor(activity).hideFloatWindow()
                }
            }
        }
        result.success("over init playAudio")
    }

    override fun setAudioPlaySpeed(call: MethodCall, result: MethodChannel.Result) {
        val activity = ActivityManager.getCurrentActivity()
        // Two request shapes are accepted: with isSelectPlaySpeed, true opens the speed picker and
        // false applies playSpeed; without it, a bare playSpeed is applied directly. A null
        // isSelectPlaySpeed does nothing.
        if (call.hasArgument("isSelectPlaySpeed")) {
            val isSelectPlaySpeed = call.argument<Boolean>("isSelectPlaySpeed")
            if (isSelectPlaySpeed != null) {
                if (isSelectPlaySpeed) {
                    // Any open selector is closed before a new one is opened for the current
                    // activity.
                    AudioUtils.closeSpeedSelector()
                    AudioUtils.openSpeedSelector(activity)
                } else {
                    val playSpeed = call.argument<Double?>("playSpeed")
                    if (playSpeed != null) {
                        // Flutter numbers arrive as Double and are narrowed to Float, e.g. 1.25
                        // becomes 1.25f.
                        AudioPlayerManager.player.setPlaySpeed(playSpeed.toFloat())
                    }
                }
            }
        } else if (call.hasArgument("playSpeed")) {
            val playSpeed = call.argument<Double?>("playSpeed")
            if (playSpeed != null) {
                AudioPlayerManager.player
                    .setPlaySpeed(playSpeed.toFloat())
            }
        }
        result.success("over init playAudio")
    }

    override fun setAudioPlayState(call: MethodCall, result: MethodChannel.Result) {
        // Only these three exact strings act; any other value or a missing state is ignored but
        // still answered with success.
        when (call.argument<String?>("state")) {
            "pause" -> AudioPlayerManager.player.pause()
            "play" -> AudioPlayerManager.player.play()
            "stop" -> AudioPlayerManager.player.stop()
        }
        result.success("over init playAudio")
    }

    override fun setAudioSeekTime(call: MethodCall, result: MethodChannel.Result) {
        // seekTime is in seconds and is converted to whole milliseconds, e.g. 12.75 gives 12750;
        // after the seek, playback always resumes.
        val seekTime = call.argument<Double?>("seekTime")
        if (seekTime != null) {
            AudioPlayerManager.player
            .seekTo((seekTime * 1000).toInt())
            AudioPlayerManager.player
            .play()
        }
        result.success("over init playAudio")
    }

    override fun setPlayData(call: MethodCall, result: MethodChannel.Result) {
        val activity = ActivityManager.getCurrentActivity()
        // -1 means no index was sent; later steps use Math.max(index, 0), so an absent index
        // selects the first track.
        var index = -1
        val audios = ArrayList<Audio>()
        // This stays empty unless the call carries playData; that emptiness lets the later block
        // rebuild the playlist from stored data when only an index is sent.
        var newPlayData: MutableList<Any> = ArrayList()
        val manager = AudioPlayerManager
        // An uninitialised player is not initialised for a "remove" or "pause" request. The method
        // answers and returns before any listener or playlist is set.
        if (!manager.isInitialized()) {
            val type = call.argument<String>("floatWindowType")
            if (type == "remove") {
                result.success("over init playAudio")
                return
            }
            val playState = call.argument<String>("state")
            if (playState == "pause") {
                result.success("over init playAudio")
                return
            }
            // The dialog listener is registered before initialize runs; when it fires, it shows
            // the float window again only if the stored state is something other than -1, 4 or 0.
            if (activity is BaseMvvmActivity<*, *>) {
                activity.setOnDialogListener({
                    if (manager.isInitialized()) {
                        if (manager.state != -1 && manager.state != 4 && manager.state != 0) {
                            AudioUtils.bindAudioService(activity)
                            FloatAudioWindow.controllerFor(activity).showFloatWindow()
                            FloatAudioWindow.controllerFor(activity).updateFloatWindowState(manager.state)
                        }
                    }
                })
            }
            manager.initialize(activity)
        }
        val channelData = call.argument<MutableMap<String, Any>>("channelData")
        // The channel's indexpic becomes coverPic, which must be set before the playlist is built
        // below, because each Audio prefers coverPic over its own indexpic.
        if (channelData != null) {
            if (channelData.containsKey("indexpic")) {
                manager.coverPic = channelData["indexpic"].toString()
            }
        }
        val seekTime = call.argument<Double?>("seekTime")
        // The seek happens before any new playlist is installed in this call, so it acts on
        // whatever the player holds at that moment.
        if (seekTime != null) {
            manager.player.seekTo((seekTime * 1000).toInt())
            manager.player.play()
        }
        val autoPlayNext = call.argument<Boolean>("autoPlayNext")
        if (autoPlayNext != null) {
            manager.player.setAutoPlayNext(autoPlayNext)
        }
        val callBackCurrentTime = call.argument<Boolean>("callBackCurrentTime")
        if (callBackCurrentTime != null) {
            if (callBackCurrentTime) {
                // Progress values are milliseconds and are sent as whole seconds, e.g. current
                // 65432 becomes currentTime 65. totalTime is sent only when duration is above 1
                // and differs from the value stored in eventTotalTime, so each new duration is
                // reported once.
                manager.player
                    .setOnProgressListener { current, duration, buffered ->
                        val msPerSecond = 1000L
                        val secondMap = mapOf("currentTime" to (current / msPerSecond))
                        val map: HashMap<String?, Any?> = HashMap<String?, Any?>()
                        // Flutter receives the payload as a JSON string under "data", e.g.
                        // {"currentTime":65}, not as a nested map.
                        map["data"] = Gson().toJson(secondMap)
                        sendEventMessageByFlutterChannel("sendAudioPlayData", map)
                        if (duration > 1) {
                            if (duration != manager.eventTotalTime) {
                                val durationMap = mapOf("totalTime" to (duration / msPerSecond))
                                val durationData: HashMap<String?, Any?> = HashMap<String?, Any?>()
                                durationData["data"] = Gson().toJson(durationMap)
                                sendEventMessageByFlutterChannel("sendAudioPlayData", durationData)
                                manager.eventTotalTime = duration
                            }
                        }
                    }
            }
        }
        manager.player
            .setOnStateChangedListener { state ->
                if (manager.isInitialized()) {
                    manager.state = state
                    if (state == 4) {
                        val stateMap: Map<String, Any?> = mapOf("state" to "stop")
                        val data: HashMap<String?, Any?> = HashMap<String?, Any?>()
                        data["data"] = Gson().toJson(stateMap)
                        sendEventMessageByFlutterChannel("sendAudioPlayData", data)
                    }
                    if (state == 0 || state == 2) {
                        // On state 0 with a known duration, a final currentTime equal to the total
                        // is sent before "pause", e.g. eventTotalTime 180000 gives currentTime
                        // 180. eventTotalTime is then reset to -1, so the progress listener
                        // reports the next duration again.
                        if (state == 0 && manager.eventTotalTime != -1L) {
                            val currentMap: Map<String, Any?> =
                                mapOf("currentTime" to manager.eventTotalTime / 1000)
                            val currentData: HashMap<String?, Any?> =
                                HashMap<String?, Any?>()
                            currentData["data"] = Gson().toJson(currentMap)
                            sendEventMessageByFlutterChannel(
                                "sendAudioPlayData",
                                currentData
                            )
                        }
                        val pauseData: HashMap<String?, Any?> =
                            HashMap<String?, Any?>()
                        manager.eventTotalTime = -1L
                        val pauseMap: Map<String, Any?> = mapOf("state" to "pause")
                        pauseData["data"] = Gson().toJson(pauseMap)
                        sendEventMessageByFlutterChannel("sendAudioPlayData", pauseData)
                    } else if (state == 1 || state == 3) {
                        val playData: HashMap<String?, Any?> =
                            HashMap<String?, Any?>()
                        val playMap: Map<String, Any?> = mapOf("state" to "play")
                        playData["data"] = Gson().toJson(playMap)
                        sendEventMessageByFlutterChannel("sendAudioPlayData", playData)
                    } else if (state == 5) {
                        val changePlayData: HashMap<String?, Any?> =
                            HashMap<String?, Any?>()
                        val changePlayDataMap: Map<String, Any?> =
                            mapOf("index" to manager.currentIndex + 1)
                        changePlayData["changePlayData"] = changePlayDataMap
                        changePlayData["data"] = JsonUtil.toJson(changePlayData)
                        AppLogger.logTagged(TAG,"------------>"+changePlayData["data"])
                        sendEventMessageByFlutterChannel(
                            "sendAudioPlayData",
                            changePlayData
                        )
                        val endData: HashMap<String?, Any?> = HashMap<String?, Any?>()
                        val endStateMap: Map<String, Any?> = mapOf("state" to "end")
                        endData["data"] = JsonUtil.toJson(endStateMap)
                        AppLogger.logTagged(TAG,"------------>"+endData["data"])
                        sendEventMessageByFlutterChannel(
                            "sendAudioPlayData",
                            endData
                        )
                    }
                    // Reporting to NavigationService happens only for the "news" audio type and
                    // uses the playData entry at currentIndex; any exception from the lookup or
                    // the report is caught, so the listener keeps running.
                    try {
                        if (AudioUtils.getAudioType() == "news") {
                            if (state == 3) {
                                val readyToPlayMap =
                                    HashMap<String, Any>()
                                readyToPlayMap["state"] = "readyToPlay"
                                readyToPlayMap["data"] =
                                    manager.playData[manager.currentIndex]
                                val readyToPlayData =
                                    JsonUtil.toJson(readyToPlayMap)
                                NavigationService.report(
                                    readyToPlayData
                                ) { AppLogger.log("-------Alex----audioActionReport-----readyToPlay-------->$readyToPlayData") }
                            } else if (state == 5) {
                                val endMap = HashMap<String, Any?>()
                                endMap["state"] = "end"
                                endMap["data"] = manager.playData[manager.currentIndex]
                                val endData = JsonUtil.toJson(endMap)
                                NavigationService.report(
                                    endData
                                ) { AppLogger.log("--------Alex--audioActionReport-----end-------->$endData") }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        // A track change updates both the captured local index and manager.currentIndex at once,
        // while the Flutter event with the new index and that audio's id is posted to the main
        // thread.
        manager.player.setOnMusicChangeListener { newPosition, oldPosition ->
            AppLogger.log("music change newPosition" + newPosition + " oldPosition" + oldPosition)

            index = newPosition
            manager.currentIndex = newPosition
            MainThreadExecutor.post { 
                val changePlayData: HashMap<String?, Any?> = HashMap<String?, Any?>()
                val changePlayDataMap: Map<String, Any?> =
                    mapOf("index" to newPosition ,
                        "id" to manager.player.getAudioAt(newPosition)?.id)
                changePlayData["changePlayData"] = changePlayDataMap
                changePlayData["data"] = JsonUtil.toJson(changePlayData)
                AppLogger.logTagged(TAG,"------------>"+changePlayData["data"])
                sendEventMessageByFlutterChannel(
                    "sendAudioPlayData",
                    changePlayData
                )
            }
        }
        // An explicit index replaces the default -1 and is written to the manager before the
        // playlist is built.
        if (call.argument<Int>("index") != null) {
            index = call.argument<Int>("index")!!
            manager.currentIndex = index
        }
        if (call.argument<MutableList<Any>>("playData") != null) {
            newPlayData = call.argument<MutableList<Any>>("playData")!!
            manager.playData = newPlayData
            var isSupportPlayOrPause = false
            var showWindow = false
            // Only map entries become Audio objects; items of other types stay in manager.playData
            // but add no Audio.
            for (item in newPlayData) {
                if (item is MutableMap<*, *>) {
                    val audio = Audio()
                    val audioItem =
                        item as MutableMap<String, Any>
                    var arguments = audioItem["arguments"]
                    if (arguments is MutableMap<*, *>) {
                        // showWindow and isSupportPlayOrPause take their value from the last item
                        // whose arguments carry the key; values from earlier items are
                        // overwritten.
                        if (arguments.containsKey("showWindow")) {
                            showWindow =
                                ValueParser.parseBoolean(arguments["showWindow"].toString())
                        }
                    }
                    if (arguments is MutableMap<*, *>) {
                        if (arguments.containsKey("isSupportPlayOrPause")) {
                            isSupportPlayOrPause =
                                ValueParser.parseBoolean(arguments["isSupportPlayOrPause"].toString())
                        }
                    }
                    audio.id = audioItem["id"].toString()
                    audio.title = audioItem["title"].toString()
                    audio.m3u8 = audioItem["m3u8"].toString()
                    // A set coverPic wins for every item; an item's own indexpic is used only
                    // while coverPic is null.
                    audio.indexPic = manager.coverPic ?: audioItem["indexpic"].toString()
                    val timeStatus = audioItem["time_status"]
                    if (timeStatus != null) {
                        audio.timeStatus = timeStatus.toString()
                    }
                    val canPlay = audioItem["can_play"]
                    if (canPlay != null) {
                        audio.canPlay = canPlay.toString()
                    }
                    if (channelData != null) {
                        AppLogger.logTagged(TAG,"Alex---status--->" + channelData["status"])
                        AppLogger.logTagged(TAG,"Alex---title--->" + channelData["title"])
                        val title = channelData["title"]
                        if (title != null) {
                            audio.channelTitle = title.toString()
                        }
                    }
                    audios.add(audio)
                }
            }
            manager.showWindow = showWindow
            manager.player.setPlayList(audios)
            // With isSupportPlayOrPause, a request for the track already playing (state 1 and the
            // same id at the target index) pauses it; every other case selects the target index.
            // Without the flag, the target is always selected.
            if (isSupportPlayOrPause) {
                val playingIndex = manager.player
                    .getPlayingIndex()
                val audioAt = manager.player
                    .getAudioAt(playingIndex)
                val currentId = audioAt?.id
                val targetId = audios[Math.max(index, 0)].id
                val isSameId = currentId == targetId

                if (manager.state == 1) {
                    if (isSameId) {
                        manager.player.pause()
                    } else {
                        manager.player.selectIndex(Math.max(index, 0))
                    }
                } else {
                    manager.player.selectIndex(Math.max(index, 0))
                }
            } else {
                manager.player.selectIndex(Math.max(index, 0))
            }
        }
        // Index-only requests: when no playData arrived and the index falls within the stored
        // playData, the playlist is rebuilt from manager.playData with the same field mapping as
        // above, and that index is selected.
        if (index != -1) {
            if (index < manager.playData.size) {
                if (newPlayData.isEmpty()) {
                    manager.currentIndex = index
                    for (item in manager.playData) {
                        if (item is MutableMap<*, *>) {
                            val audio = Audio()
                            val audioItem =
                                item as MutableMap<String, Any>
                            audio.id = audioItem["id"].toString()
                            audio.title = audioItem["title"].toString()
                            audio.m3u8 = audioItem["m3u8"].toString()
                            audio.indexPic = manager.coverPic ?: audioItem["indexpic"].toString()
                            val timeStatus = audioItem["time_status"]
                            if (timeStatus != null) {
                                audio.timeStatus = timeStatus.toString()
                            }
                            val canPlay = audioItem["can_play"]
                            if (canPlay != null) {
                                audio.canPlay = canPlay.toString()
                            }
                            if (channelData != null) {
                                AppLogger.logTagged(TAG,"Alex---status--->" + channelData["status"])
                                AppLogger.logTagged(TAG,"Alex---title--->" + channelData["title"])
                                val title = channelData["title"]
                                if (title != null) {
                                    audio.channelTitle = title.toString()
                                }
                            }
                            audios.add(audio)
                        }
                    }
                    manager.player.setPlayList(audios)
                    manager.player.selectIndex(index)
                }
            }
        }
        // The audio type is set last, after the listeners are installed; the state listener reads
        // it when each event fires to decide whether to report news events.
        if (call.argument<String?>("audioType") != null) {
            AudioUtils.setAudioType(call.argument<String>("audioType")!!)
        }
        result.success("over init playAudio")
    }

    override fun setPlayIndex(call: MethodCall, result: MethodChannel.Result) {
        // The index is passed to selectIndex as sent and then stored as currentIndex, which
        // getPlayAudioData reports.
        if (call.argument<Int?>("index") != null) {
            val index = call.argument<Int>("index")
            val audioPlayerManager = AudioPlayerManager
            index?.let {
                audioPlayerManager.player.selectIndex(it)
                audioPlayerManager.currentIndex = index
            }
        }
        result.success("over init playAudio")
    }

    fun sendEventMessageByFlutterChannel(eventName: String, params: Map<String?, Any?>) {
        // Posting to the main thread lets listener callbacks call this from any thread. Each call
        // builds a new FlutterChannel instance through its declared no-arg constructor, made
        // accessible first.
        MainThreadExecutor.post {
            val flutterChannelClz : Class<*> = FlutterChannel::class.java
            val ctor = flutterChannelClz.getDeclaredConstructor()
            ctor.isAccessible = true
            val instance = ctor.newInstance()

            // 获取 sendEventMessage 方法
            val sendEventMessageMethod = flutterChannelClz.getDeclaredMethod("sendEventMessage", String::class.java, MutableMap::class.java)
            sendEventMessageMethod.isAccessible = true

            // 调用 sendEventMessage 方法
            sendEventMessageMethod.invoke(instance, eventName, params)
            // The log line runs only after invoke returns, with params serialised to JSON; if
            // invoke throws, it is skipped.
            AppLogger.trace(TAG,"hmas_audio_player  sendEventMessage invoked successfully eventName: $eventName params: ${JsonUtil.toJson(params)}")
        }
    }
}

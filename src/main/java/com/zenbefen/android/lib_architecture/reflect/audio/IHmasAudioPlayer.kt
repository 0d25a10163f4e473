package com.zenbefen.android.lib_architecture.reflect.audio

import bridge.BridgeCall
import bridge.BridgeMessage

interface IHmasAudioPlayer {
    //设置当前播放的音频列表数据
    fun setPlayData(call: BridgeCall, callback: BridgeMessage.Callback)

    //获取当前播放的音频列表数据
    fun getPlayAudioData(call: BridgeCall, callback: BridgeMessage.Callback)

    //设置当前播放的音频
    fun setPlayIndex(call: BridgeCall, callback: BridgeMessage.Callback)

    //设置音频播放进度
    fun setAudioSeekTime(call: BridgeCall, callback: BridgeMessage.Callback)

    //设置播放状态
    fun setAudioPlayState(call: BridgeCall, callback: BridgeMessage.Callback)

    //设置音频播放速度
    fun setAudioPlaySpeed(call: BridgeCall, callback: BridgeMessage.Callback)

    //设置音频浮窗显示状态
    fun setAudioFloatWindowType(call: BridgeCall, callback: BridgeMessage.Callback)

    fun clearPlayData(call: BridgeCall, callback: BridgeMessage.Callback)
}

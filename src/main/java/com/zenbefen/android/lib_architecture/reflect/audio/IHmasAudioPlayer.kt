/*
 * Declares the audio-player operations that a Flutter method channel can invoke. Each one reads
 * its arguments from the incoming MethodCall and answers the Dart side through the
 * MethodChannel.Result.
 */
package com.zenbefen.android.lib_architecture.reflect.audio

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface IHmasAudioPlayer {
    //设置当前播放的音频列表数据
    fun setPlayData(call: MethodCall, result: MethodChannel.Result)

    //获取当前播放的音频列表数据
    fun getPlayAudioData(call: MethodCall, result: MethodChannel.Result)

    //设置当前播放的音频
    fun setPlayIndex(call: MethodCall, result: MethodChannel.Result)

    //设置音频播放进度
    fun setAudioSeekTime(call: MethodCall, result: MethodChannel.Result)

    //设置播放状态
    fun setAudioPlayState(call: MethodCall, result: MethodChannel.Result)

    //设置音频播放速度
    fun setAudioPlaySpeed(call: MethodCall, result: MethodChannel.Result)

    //设置音频浮窗显示状态
    fun setAudioFloatWindowType(call: MethodCall, result: MethodChannel.Result)

    /**
     * Like the other operations, it is handed the raw call and the result object, so an
     * implementation must reply through the result itself.
     */
    fun clearPlayData(call: MethodCall, result: MethodChannel.Result)
}

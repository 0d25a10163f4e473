/*
 * Triggers a server-side task. It looks up the "taskTrigger" API entry in the framework's main
 * JSON model, builds the URL from its host and path, and sends the task key with a timestamp in
 * seconds. A parsed TaskTriggerModel is serialised back to JSON for the listener. When the entry
 * cannot be resolved, the listener gets an IllegalStateException.
 */
package com.zenbefen.android.lib_architecture.reflect.task

import api.TaskApi
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.Api
import com.zenbefen.android.lib_architecture.model.TaskTriggerModel
import utils.JsonUtil
import listener.ResponseListener
import logging.AppLogger
import network.UrlBuilder

class ReflectTaskTrigger {
    private val TAG = "ReflectTaskTrigger"

    fun triggerTask(params: Map<String, String>, responseListener: ResponseListener?) {
        // Each step of this chain is null-safe, so a missing main model, api field, "taskTrigger"
        // key or inner api object all yield null.
        val apis = AppFramework.getMainJsonModel()?.api?.let {JsonUtil.getObject(it,"taskTrigger") }?.let { JsonUtil.fromJson<Api>(it, Api::class.java) }?.api
        val host = apis?.host
        val path = apis?.path
        val method = apis?.method
        val requestUrl = if (apis != null){
            UrlBuilder.build(host,path)
        }else{
            null
        }

        val taskType = params["taskType"]

        if (requestUrl != null) {
            // The method falls back to POST when the config leaves it out. The timestamp is
            // truncated to whole seconds; for example, 12345678 ms becomes "12345".
            TaskApi.request(
                requestUrl,
                method?:"POST",
                params = mapOf<String, String>(
                    "task_key" to "$taskType",
                    "timestamp" to (System.currentTimeMillis() / 1000).toString()
                ),
                TaskTriggerModel::class.java,
                responseSuccess = {
                    AppLogger.info(TAG, it.toString())
                    responseListener?.onSuccess(JsonUtil.toJson(it))
                },
                responseError = {
                    responseListener?.onError(it)
                    AppLogger.warn(TAG, "$taskType taskTrigger failed !!! ${it.message}")
                })
        } else {
            // This branch is reached only when the config lookup above produced nothing.
            responseListener?.onError(IllegalStateException("taskTrigger api not configured"))
        }


    }
}

package com.zenbefen.android.lib_architecture.model

/** The reply of the `taskTrigger` API: a result code, its message, and the task's data (such as points earned). */
data class TaskTriggerModel(
    var code: Int? = null,
    var message: String? = null,
    var data: Any? = null
)

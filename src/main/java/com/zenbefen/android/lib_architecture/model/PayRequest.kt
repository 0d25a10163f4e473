package com.zenbefen.android.lib_architecture.model

/** A page's payment for the pay module; the answer comes back on the event bus under [timeKey]. */
data class PayRequest(val timeKey: String, val args: String)

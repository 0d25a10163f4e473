package com.zenbefen.android.hoowebsdk.webview.framework.external

/** Where a native view sits over the page: left/top offsets and size, in px. */
class RenderParams(val left: Float, val top: Float, val width: Int, val height: Int)

package com.zenbefen.android.lib_hogeview.model

/** The native views a page asks for: each item's type, name (key of its data) and place (dp; numbers or text). */
class RenderBean : ArrayList<RenderBeanItem>()

data class RenderBeanItem(var type: String? = null, var name: String = "", var position: RenderPosition? = null)

data class RenderPosition(var width: String? = null, var height: String? = null, var left: String? = null, var top: String? = null)

/*
 * A bottom tab bar whose items carry text. initView sets a fixed text style after the parent's
 * setup. createItemView builds each item from the image view, the tab bar's base style and that
 * text style, then colours the item's text view.
 */
package com.zenbefen.android.mod_home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.zenbefen.android.lib_architecture.model.Tabbar
import com.zenbefen.android.lib_hogeview.view.BottomTabView
import com.zenbefen.android.lib_hogeview.view.HogeImageView
import tabbar.TabItemBuilder
import tabbar.TextStyle

class BottomWithTextTabView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomTabView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var textStyle: TextStyle? = null

    override fun createItemView(hogeImageView: HogeImageView, isMiddle: Boolean): View {
        // The style is empty when the adapter is null or its item is not a Tabbar.
        val style = if (adapter?.item is Tabbar) {
            (adapter?.item as Tabbar).base.style
        } else {
            ""
        }

        val textItem = TabItemBuilder.createItem(
            context,
            hogeImageView,
            isMiddle,
            style,
            textStyle
        )
        val tv = TabItemBuilder.findTextView(textItem)
        tv?.apply {
            // Color.parseColor throws on a colour string it cannot read, such as one without a
            // leading "#".
            textStyle?.apply {
                setTextColor(
                    Color.parseColor(textColor)
                )
            }
        }

        return textItem
    }

    override fun initView() {
        super.initView()

        // Until this assignment textStyle is null, and createItemView then skips the colour step.
        textStyle = TextStyle(
            "#FFFFFF",
            "#333333",
            9F,
            22,
            88 / 2,
            "首页",
            1 * 4
        )
    }

}

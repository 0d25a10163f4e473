/*
 * A Button subclass whose constructors pass straight to AppCompatButton and which adds no
 * behaviour.
 */
package com.zenbefen.android.lib_hogeview.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

class HogeButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatButton(context, attrs, defStyle)

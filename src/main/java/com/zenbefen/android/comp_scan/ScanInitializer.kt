/*
 * Registers ScanServiceImpl with ScanServiceRegistry during preInitialize, after the base class's
 * own preInitialize step.
 */
package com.zenbefen.android.comp_scan

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseInitializer
import scanapi.ScanServiceRegistry
import scanresult.ScanServiceImpl

class ScanInitializer : BaseInitializer() {

    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        ScanServiceRegistry.register(ScanServiceImpl)
    }
}

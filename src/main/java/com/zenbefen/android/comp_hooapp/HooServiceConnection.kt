/*
 * Receives the HooService binder and hands an AIDL proxy for it to both HooServiceHolder and
 * HooRequestBridge. When the connection drops, it clears both back to null so neither keeps a dead
 * proxy.
 */
package com.zenbefen.android.comp_hooapp

import hooservice.HooServiceHolder
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.zenbefen.android.lib_architecture.framework.HooAidlInterface
import hoorequest.HooRequestBridge

class HooServiceConnection : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        HooServiceHolder.setHooService(HooAidlInterface.Stub.asInterface(service))
        HooRequestBridge.setHooService(HooAidlInterface.Stub.asInterface(service))
    }

    override fun onServiceDisconnected(name: ComponentName) {
        HooServiceHolder.setHooService(null)
        HooRequestBridge.setHooService(null)
    }
}

package com.zenbefen.android.mod_flutter.activity

import com.idlefish.flutterboost.containers.FlutterBoostActivity

/** The container of an opaque Flutter page. */
open class HogeFlutterActivity : FlutterBoostActivity()

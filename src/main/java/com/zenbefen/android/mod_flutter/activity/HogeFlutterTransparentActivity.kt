package com.zenbefen.android.mod_flutter.activity

/** The container of a Flutter page shown over the previous screen (transparent theme in the manifest). */
class HogeFlutterTransparentActivity : HogeFlutterActivity()

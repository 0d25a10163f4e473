package com.zenbefen.hoosdk.framework.module;

import io.dcloud.feature.uniapp.common.UniModule;

/** Base of custom mini-program JS modules (HooSdkInitConfig.Builder.setCustomHooModules). */
public class HooModule extends UniModule {
}

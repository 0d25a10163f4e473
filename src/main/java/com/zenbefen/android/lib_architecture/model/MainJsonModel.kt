package com.zenbefen.android.lib_architecture.model

/** The "main" configuration as the app reads it (Gson). Nested objects the code reads by path stay untyped. */
data class MainJsonModel(
    var multilingual: Multilingual? = null,
    var api: Any? = null,
    var pageFloatingView: List<pageFloatingItem>? = null,
    var basicProperty: Any? = null,
    var basicInfo: BasicInfo? = null,
    var tabbar: Tabbar? = null
)

data class Multilingual(
    var enabled: Int? = null,
    var defaultLanguageSign: String? = null,
    var switchDisabled: Int? = null
)

/** The "theme" configuration: gray mode and the main-page animation. */
data class ThemeConfig(
    var type: String = "",
    var validRange: ValidRange? = null,
    var animation: ThemeAnimation = ThemeAnimation()
)

data class ValidRange(
    var global: Int? = null,
    var splash: Int? = null,
    var mainTab: Int? = null
)

data class ThemeAnimation(
    var mainPage: String? = null
)

/** The app's identity in the main configuration. */
data class BasicInfo(var appName: String? = null, var companyId: String = "", var appId: String = "", var appSecret: String = "")

/** One configured API: `{"api": {"host", "path", "method"}}`. */
data class Api(
    var api: ApiAddress? = null
)

data class ApiAddress(
    var host: String? = null,
    var path: String? = null,
    var method: String? = null
)

data class ThirdSdkConfig(
    var appKey: String? = null
)

/** The "advertisement" configuration: the popup image and the floating ads (one map or a list). */
data class AdvertisementBean(
    var popup: AdPopup? = null,
    var float: Any? = null,
    var launch: List<Any>? = null
)

data class AdPopup(
    var url: String? = null,
    var outlink: String? = null
)

data class AdFloat(
    var url: String? = null,
    var outlink: String? = null,
    /** 0 right bottom, 1 left bottom */
    var position: Int? = null,
    /** "none" or "slide" */
    var animate: String? = null
)

/** The tab bar configuration. */
data class Tabbar(
    var base: TabbarBase = TabbarBase(),
    var items: List<Item>? = null,
    /** A page left of the tabs (reached by swiping back from the first tab), if configured. */
    var leading: Item? = null
)

data class TabbarBase(
    var style: String = "",
    var height: Int = 49,
    var bumpHeight: Int = 0
)

/** The floating button of a page: which page it shows on, and the items it opens. */
data class pageFloatingItem(
    var active: pageFloatingActive = pageFloatingActive(),
    var action: pageFloatingAction = pageFloatingAction()
)

data class pageFloatingAction(
    var items: List<pageFloatingItemItem> = emptyList()
)

data class pageFloatingItemItem(
    var outlink: String? = null,
    var image: String? = null
)

data class pageFloatingActive(
    var activePage: String = ""
)

/*
 * Fills a Launch from a JSON string: parse overwrites each scalar field, and sets material and
 * param only when their strings pass JsonUtil.isValid. Equality and hashing use id alone, so
 * launches with the same id are equal.
 */
package com.zenbefen.android.lib_architecture.model

import android.text.TextUtils

import org.json.JSONException
import org.json.JSONObject

import utils.JsonUtil

/**
 * Only [id] takes part in copy, equality and toString; the other fields are filled by [parse].
 */
data class Launch(
    var id: Int?
) {
    var ad_id: Int? = null
    var brief: String = ""
    var column_prms: String = ""
    var link: String = ""
    var link_text: String = ""
    var start_time: Any? = null
    var end_time: Any? = null
    var mtype: String = ""
    var name: String = ""
    var pos_id: Int? = null
    var title: String = ""
    var type: String = ""
    var url: String = ""
    var material: Material? = null
    var param:Param? = null

    @Throws(JSONException::class)
    fun parse(jsonStr: String?) {
        // Empty or null input leaves every field unchanged; the Elvis check below only smart-casts
        // jsonStr to non-null.
        if (TextUtils.isEmpty(jsonStr)) return
        jsonStr ?: return
        // Malformed text makes JSONObject throw JSONException before any field is assigned.
        val dataObj = JSONObject(jsonStr)
        // optInt gives 0 for a missing or non-numeric key, so id, ad_id and pos_id become 0 rather
        // than null.
        this.id = dataObj.optInt("id")
        this.ad_id = dataObj.optInt("ad_id")
        this.brief = dataObj.optString("brief")
        this.column_prms = dataObj.optString("column_prms")
        this.link = dataObj.optString("link")
        this.link_text = dataObj.optString("link_text")
        // opt keeps the raw value of any JSON type, or null when absent.
        this.start_time = dataObj.opt("start_time")
        this.end_time = dataObj.opt("end_time")
        this.mtype = dataObj.optString("mtype")
        this.name = dataObj.optString("name")
        this.pos_id = dataObj.optInt("pos_id")
        this.title = dataObj.optString("title")
        this.type = dataObj.optString("type")
        this.url = dataObj.optString("url")

        // When the string fails isValid, material keeps its earlier value instead of being
        // cleared.
        val materialStr = dataObj.optString("material")
        if (JsonUtil.isValid(materialStr)) {
            this.material = JsonUtil.fromJson(materialStr, Material::class.java)
        }
        val paramStr = dataObj.optString("param")
        if (JsonUtil.isValid(paramStr)) {
            this.param = JsonUtil.fromJson(paramStr, Param::class.java)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Launch) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }
}

/*
 * Keeps a URL, an optional file and an optional AdFloat together, and turns an advertisement's
 * untyped float field into a list of AdFloat.
 */
package com.zenbefen.android.mod_home.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenbefen.android.lib_architecture.model.AdFloat
import com.zenbefen.android.lib_architecture.model.AdvertisementBean
import logging.AppLogger
import utils.JsonUtil
import java.io.File

class FileAdFloatHolder(var url: String, var file: File?, var adFloat: AdFloat?) {

    companion object {
        val SLIDER = "slider"
        val TILED = "tiled"
        /**
         * Returns an empty list for a null bean. A map-shaped float gives a one-item list, and a
         * list-shaped float is parsed whole. Any other shape stays empty.
         */
        fun parseAdFloatList(advertisementBean: AdvertisementBean?): List<AdFloat>? {

            var listFloat: ArrayList<AdFloat> = ArrayList()

            if (advertisementBean == null) {
                return listFloat
            }
            try {
                val jsonFloat = JsonUtil.toJson(advertisementBean.float)

                AppLogger.info("广告数据-------------->$jsonFloat")

                if (advertisementBean.float is Map<*, *>) {

                    val singleBean = JsonUtil.fromJson(jsonFloat, AdFloat::class.java)

                    listFloat.add(singleBean)
                } else if (advertisementBean.float is List<*>) {

                    // The value goes out to JSON and back so that Gson can build typed AdFloat
                    // objects from the untyped field.
                    listFloat = Gson().fromJson(jsonFloat, object : TypeToken<ArrayList<AdFloat>>() {}.getType())

                }
            } catch (e: Exception) {
                // 解析失败时返回已解析的结果
            }
            // If parsing throws, the list built so far is returned, so a failed map parse yields
            // an empty list.
            return listFloat
        }
    }
}

/*
 * Turns a list of cities with resources into the list to show. Whenever an entry flagged isNew is
 * present, the entry whose id equals its base id is dropped and order is kept, so ids "7",
 * "7#isNew" and "8" give "7#isNew" and "8".
 */
package com.coloros.map.download

import androidx.arch.core.util.Function
import com.coloros.map.bean.CityWithResource
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class CityResourceMerger : Function<MutableList<CityWithResource>, MutableList<CityWithResource>> {
    override fun apply(input: MutableList<CityWithResource>): MutableList<CityWithResource> {
        val resultMap = ConcurrentHashMap<String, CityWithResource>()
        for (cityWithResource in input) {
            resultMap[cityWithResource.city.id] = cityWithResource
        }
        val needRemoveList: MutableList<CityWithResource> = ArrayList<CityWithResource>()
        val resultList: MutableList<CityWithResource> = ArrayList<CityWithResource>()
        for (cityWithResource in input) {
            resultList.add(cityWithResource)
            if (cityWithResource.city.isNew) {
                // The base id is everything before the first "#"; an isNew id is expected to
                // contain one.
                val baseId = cityWithResource.city.id
                    .substring(0, cityWithResource.city.id.indexOf("#"))
                val baseCityWithResource = resultMap[baseId]
                if (baseCityWithResource != null) {
                    needRemoveList.add(baseCityWithResource)
                }
            }
        }
        resultList.removeAll(needRemoveList)
        return resultList
    }
}

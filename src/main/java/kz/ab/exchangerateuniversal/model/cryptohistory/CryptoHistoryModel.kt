/*
 * Gson fills data from the JSON key Data; a point lacking time or close keeps 0.
 */
package kz.ab.exchangerateuniversal.model.cryptohistory

import com.google.gson.annotations.SerializedName

/**
 * The price history answer: one point per minute, hour or day, oldest first.
 */
data class CryptoHistoryModel(
    @SerializedName("Data") var data: List<Point>? = null
) {
    data class Point(var time: Long = 0, var close: Double = 0.0)
}

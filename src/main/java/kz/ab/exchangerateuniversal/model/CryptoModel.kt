/*
 * One cryptocurrency quote kept as text: code, name, price, change, amount, image and date, all
 * nullable.
 */
package kz.ab.exchangerateuniversal.model

data class CryptoModel(
    var code: String? = null,
    var name: String? = null,
    var value: String? = null,
    var change: String? = null,
    var amount: String? = null,
    var urlImage: String? = null,
    var date: String? = null
)

/*
 * One interbank rate as text fields; every field defaults to null.
 */
package kz.ab.exchangerateuniversal.model

data class ExchangerateIBModel(
    var code: String? = null,
    var value: String? = null,
    var change: String? = null,
    var date: String? = null
)

/*
 * Each office lists per-currency quotes in currency; every value, prices included, stays as text
 * and may be null.
 */
package kz.ab.exchangerateuniversal.model

/**
 * An exchange office with its buy and sell quotes; time is its last update in UTC.
 */
data class ExchangersModel(
    var name: String? = null,
    var url: String? = null,
    var time: String? = null,
    var contacts: String? = null,
    var currency: List<Currency>? = null
) {
    /**
     * One currency's buy and sell price at the office, as text.
     */
    data class Currency(
        var code: String? = null,
        var buy: String? = null,
        var sell: String? = null
    )
}

package kz.ab.exchangerateuniversal.model

/**
 * One national bank rate: value is the price of amount units of code in the country's currency.
 */
data class ExchangerateModel(
    var code: String? = null,
    var value: String? = null,
    var amount: String? = null,
    var change: String? = null,
    var date: String? = null
)

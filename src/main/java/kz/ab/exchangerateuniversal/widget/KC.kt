/*
 * Gson model for the widget API's nested answer. Fields are matched by name, so names with
 * underscores, such as title_, must equal the JSON keys.
 */
package kz.ab.exchangerateuniversal.widget

/**
 * The widget API's answer: USD at kurs.kurs.kurs (EUR inside it as kursEur) and the coins at
 * kurs.kurs.kursCrypto. Every value is a string in the country's currency.
 */
data class KC(var kurs: Kurs? = null) {

    data class Kurs(var kurs: Rates? = null)

    /**
     * Either part may be missing: every field is nullable with a null default, and Gson leaves
     * absent keys at that default.
     */
    data class Rates(var kurs: KursUsd? = null, var kursCrypto: KursCrypto? = null)

    /** USD's rates, and EUR's in the same shape as its kursEur. */
    data class KursUsd(
        var title_: String? = null,
        var unit_: String? = null,
        var rate: String? = null,
        var change: String? = null,
        var rate2: String? = null,
        var change2: String? = null,
        var kursEur: KursUsd? = null
    )

    /**
     * All coins share one object, with a separate rate field per coin rather than a list.
     */
    data class KursCrypto(
        var title_: String? = null,
        var unit_: String? = null,
        var rate: String? = null,
        var rate2: String? = null,
        var change2: String? = null,
        var rateBtc: String? = null,
        var rateEth: String? = null,
        var rateTon: String? = null,
        var rateTrn: String? = null,
        var rateRub: String? = null
    )
}

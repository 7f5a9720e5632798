/*
 * The two lists run in parallel, so key and dict must match in length and order; absent fields
 * stay null.
 */
package kz.ab.exchangerateuniversal.model.dictionary

/**
 * assets/currencies.json: dict.key[i] is a currency code and dict.dict[i].string[0] its symbol.
 */
data class CurrencyDictionaryModel(var dict: Dictionary? = null) {
    data class Dictionary(var key: List<String>? = null, var dict: List<Entry>? = null)
    data class Entry(var string: List<String>? = null)
}

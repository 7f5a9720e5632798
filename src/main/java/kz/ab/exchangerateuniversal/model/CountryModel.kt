/*
 * A country's code paired with its display name; both nullable.
 */
package kz.ab.exchangerateuniversal.model

data class CountryModel(var code: String?, var name: String?)

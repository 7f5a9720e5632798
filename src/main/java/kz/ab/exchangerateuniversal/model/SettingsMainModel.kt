/*
 * A settings row: title and value, both nullable text.
 */
package kz.ab.exchangerateuniversal.model

data class SettingsMainModel(var title: String?, var value: String?)

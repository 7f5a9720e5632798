/*
 * A settings entry pairing a nullable title with an Int image value.
 */
package kz.ab.exchangerateuniversal.model

data class SettingsAdditionalModel(var title: String?, var image: Int)

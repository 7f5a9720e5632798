/*
 * A commodity quote as text; the item bindings show its name, change and date.
 */
package kz.ab.exchangerateuniversal.model

data class ResourcesModel(
    var code: String? = null,
    var name: String? = null,
    var value: String? = null,
    var change: String? = null,
    var date: String? = null
)

package kz.ab.exchangerateuniversal.widget

/**
 * One row of the widget list, stored as JSON under the TinyDB key "key"; visible is false for a
 * row the list leaves out.
 */
data class Currency(
    var title: String? = null,
    var unit: String? = null,
    var rate: String? = null,
    var change: String? = null,
    var rate2: String? = null,
    var change2: String? = null,
    var code: String? = null,
    var visible: Boolean = true
)

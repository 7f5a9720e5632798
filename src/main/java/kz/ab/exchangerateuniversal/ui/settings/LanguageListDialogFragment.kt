/*
 * Shows language names and reports the matching code. Rows and codes line up because newInstance
 * and onItemPicked both use codes, built by the same sort.
 */
package kz.ab.exchangerateuniversal.ui.settings

import kz.ab.exchangerateuniversal.utils.Constant

/**
 * The languages of Constant.languages, each under its own name, sorted by code; the chosen code
 * goes to the host's Listener.
 */
class LanguageListDialogFragment : SettingsListDialogFragment() {
    private val codes = Constant.languages.keys.sorted()

    interface Listener {
        fun onLanguageClicked(locale: String)
    }

    override fun onItemPicked(position: Int) {
        (listenerHost as? Listener)?.onLanguageClicked(codes[position])
    }

    companion object {
        fun newInstance() = LanguageListDialogFragment().let {
            // The !! cannot fail, since each code is a key of the same map. With keys b and a, row
            // 0 shows a's name and a tap on it sends a.
            withItems(it, ArrayList(it.codes.map { code -> Constant.languages[code]!! }))
        }
    }
}

/*
 * Theme choice sheet: the base class lists the given strings, and this subclass passes the tapped
 * index to a host implementing Listener.
 */
package kz.ab.exchangerateuniversal.ui.settings

/** The theme choices; the position goes to the host's Listener. */
class ThemeListDialogFragment : SettingsListDialogFragment() {

    interface Listener {
        fun onThemeClicked(position: Int)
    }

    override fun onItemPicked(position: Int) {
        (listenerHost as? Listener)?.onThemeClicked(position)
    }

    companion object {
        fun newInstance(items: ArrayList<String>) = withItems(ThemeListDialogFragment(), items)
    }
}

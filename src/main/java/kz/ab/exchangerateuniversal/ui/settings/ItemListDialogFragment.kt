/*
 * Generic choice sheet: SettingsListDialogFragment shows the strings, and this subclass forwards a
 * tapped row's index to a host implementing Listener.
 */
package kz.ab.exchangerateuniversal.ui.settings

/** A plain list of choices; the position goes to the host's Listener. */
class ItemListDialogFragment : SettingsListDialogFragment() {

    interface Listener {
        fun onItemClicked(position: Int)
    }

    override fun onItemPicked(position: Int) {
        (listenerHost as? Listener)?.onItemClicked(position)
    }

    companion object {
        fun newInstance(items: ArrayList<String>) = withItems(ItemListDialogFragment(), items)
    }
}

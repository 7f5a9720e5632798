/*
 * Builds a vertical menu screen whose entries depend on the stored country code, the app's package
 * name and the host activity's rewarded flag, and sends each tap to a navigation destination or a
 * confirmation dialog. onViewCreated calls initViews, which stores the saved country on the host
 * activity, fills a list of titles and a matching list of drawable names, and hands both to an
 * inner adapter. The adapter binds rows by position and picks each row's action by comparing its
 * title with the same strings used to build the list. The host activity supplies the country, the
 * rewarded flag and showRewarded.
 */
package kz.ab.exchangerateuniversal.ui.other

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

class OtherFragment : Fragment() {

    /**
     * Set in onCreate, so it is ready before onViewCreated and any click handler use it.
     */
    private lateinit var mActivity: MainActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a MainActivity; any other host throws ClassCastException here.
        mActivity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    /**
     * Runs only after the view exists, because it calls requireView to reach the RecyclerView.
     */
    fun initViews() {
        val tinyDB = TinyDB(mActivity)
        // The stored country is written onto the activity first, because every condition below
        // reads it from there.
        mActivity.currentCountry = tinyDB.getString("current_country")

        // Menu titles and their icon names are kept in two parallel lists
        val listMenu: MutableList<String> = ArrayList()

        listMenu.add(getString(R.string.s_all_currencies))
        listMenu.add(getString(R.string.s_trading_chart))
        listMenu.add(getString(R.string.s_cryptocurrency))
        // For example, with KZT stored and an archive URL available, the list reads all
        // currencies, chart, crypto, KASE, archive, settings.
        if (mActivity.currentCountry == "KZT") {
            listMenu.add("KASE")
        }
        // An entry for the archive appears only when Constant returns a non-null URL for the
        // current country.
        if ( Constant.getArchiveUrl(
                mActivity.currentCountry) != null) {
            listMenu.add(getString(R.string.s_valute_archive))
        }
        // The ads entry needs both this exact package name and the rewarded flag set on the
        // activity.
        if (mActivity.packageName == "ab.exchangerateuz") {
            if (mActivity.rewardedOn) {
                listMenu.add(getString(R.string.turn_off_ads))
            }
        }
        // Settings is added last, so it is always the final row.
        listMenu.add(getString(R.string.s_settings))

        // Must receive the same conditions in the same order as listMenu, or titles and icons
        // shift out of step by position.
        val listImages: MutableList<String> = ArrayList()

        listImages.add("ic_all_currencies")
        listImages.add("ic_trading_chart")
        listImages.add("ic_crypto")
        if (mActivity.currentCountry == "KZT") {
            listImages.add("ic_kase")
        }
        if (Constant.getArchiveUrl(mActivity.currentCountry) != null) {
            listImages.add("ic_archive")
        }
        if (mActivity.packageName == "ab.exchangerateuz") {
            if (mActivity.rewardedOn) {
                listImages.add("ic_no_ads")
            }
        }
        listImages.add("ic_settings")

        requireView().findViewById<RecyclerView>(R.id.rvMenu).layoutManager = LinearLayoutManager(mActivity)
        // Both lists are passed together; the adapter counts rows from the title list and reads
        // icons at the same index.
        requireView().findViewById<RecyclerView>(R.id.rvMenu).adapter = OtherMenuAdapter(listMenu, listImages, mActivity)
    }

    /**
     * Inflates one row layout and keeps its title and icon views so binding does not repeat the
     * lookups.
     */
    private inner class OtherMenuViewHolder internal constructor(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_other_menu_item, parent, false)) {
        val txtName: TextView = itemView.findViewById(R.id.txtField)
        val imgMenu: ImageView = itemView.findViewById(R.id.imgMenu)
    }

    /**
     * Titles drive both the row count and the click action, so each title must be unique for the
     * dispatch to reach the right branch.
     */
    private inner class OtherMenuAdapter internal constructor(private val mItems: List<String>,
                                                              private val mImages: List<String>,
                                                              private val context: Context) :
        RecyclerView.Adapter<OtherMenuViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherMenuViewHolder {
            return OtherMenuViewHolder(
                LayoutInflater.from(parent.context),
                parent
            )
        }

        override fun getItemCount(): Int {
            return mItems.size
        }

        override fun onBindViewHolder(holder: OtherMenuViewHolder, position: Int) {

            // The title shown is also the key that the click handler matches below.
            holder.txtName.text = mItems[position]
            // Icons are looked up by drawable name at runtime
            val resName = "drawable/" + mImages[position]
            // getIdentifier resolves the drawable name to a resource id and returns 0 when no
            // drawable has that name.
            val resourceId: Int = context.resources.getIdentifier(resName, null, context.packageName)
            holder.imgMenu.setImageResource(resourceId)

            // The listener captures position at bind time and reads the title again when tapped.
            holder.itemView.setOnClickListener {
                val s = mItems[position]
                // Branches are tried in order against the current localized strings; a title that
                // matches none does nothing.
                when (s) {
                    getString(R.string.s_all_currencies) -> {
                        try {
                            holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_allCurrenciesFragment)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    getString(R.string.s_trading_chart) -> {
                        try {
                            holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_tradingChartFragment)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    getString(R.string.s_cryptocurrency) -> {
                        try {
                            holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_cryptoFragment)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    getString(R.string.s_settings) -> {
                        try {
                            holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_settingsFragment)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "KASE" -> {
                        try {
                            holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_kaseFragment)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // This entry opens a dialog instead of navigating.
                    getString(R.string.turn_off_ads) -> {
                        try {
                            createTwoButtonAlertDialog(getString(R.string.turn_off_ads), getString(R.string.turn_off_message))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    getString(R.string.s_valute_archive) -> {
                        try {
                            holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_archiveFragment)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

        }
    }

    /**
     * Shows a cancelable dialog with the given title and message and two buttons.
     */
    fun createTwoButtonAlertDialog(title: String, content: String) {
        val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(requireContext(), R.style.MyThemeOverlay_MaterialComponents_MaterialAlertDialog)
        builder.setCancelable(true)
        builder.setTitle(title)
        builder.setMessage(content)
        // Confirming asks the host activity to show the rewarded content.
        builder.setPositiveButton(getString(R.string.view_add)) { dialog, which ->
            mActivity.showRewarded()
        }
        // The empty handler lets the button close the dialog without further action.
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
        builder.show()
    }

}

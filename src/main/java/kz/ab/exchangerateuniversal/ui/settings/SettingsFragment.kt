/*
 * Builds the settings screen as one RecyclerView whose rows are group titles, value rows and
 * action rows, and applies the choices made in the dialogs it opens. When the view is created, the
 * fragment either asks HomeViewModel for rates or draws the list at once, and it mirrors every
 * LiveData emission into fields on MainActivity. initViews rebuilds the shared list from TinyDB,
 * Constant and activity state, and SettingsAdapter picks a row layout from each element's runtime
 * type. Click handlers and dialog callbacks find rows by fixed positions in that list, so the
 * order of rows in initViews and those position numbers must change together.
 */
package kz.ab.exchangerateuniversal.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.onesignal.OneSignal
import java.util.Locale
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.SettingsAdditionalModel
import kz.ab.exchangerateuniversal.model.SettingsMainModel
import kz.ab.exchangerateuniversal.ui.home.CountryListDialogFragment
import kz.ab.exchangerateuniversal.ui.home.HomeViewModel
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

/**
 * Acts as the listener for the country, language, theme and notification dialogs it shows through
 * childFragmentManager, so their results come back to the callbacks at the bottom of this class.
 */
class SettingsFragment : Fragment(), CountryListDialogFragment.Listener, LanguageListDialogFragment.Listener,
        ThemeListDialogFragment.Listener, ItemListDialogFragment.Listener {

    private lateinit var mActivity: MainActivity
    /**
     * Holds the mixed row list given to SettingsAdapter. A String is a title row,
     * SettingsMainModel is a value row and SettingsAdditionalModel is an action row. It is cleared
     * and refilled by initViews, and the dialog callbacks edit its elements in place.
     */
    val list = mutableListOf<Any>()
    private lateinit var viewModel: HomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be MainActivity, or this cast throws ClassCastException. Every later step
        // reads and writes shared state through mActivity.
        mActivity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // ViewModelProvider(this) scopes HomeViewModel to this fragment, so the LiveData observed
        // below belongs to this screen's own instance.
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tinyDB = TinyDB(mActivity)
        val currentCountry = tinyDB.getString("current_country")
        // Copies the saved country into the activity before any fetch, because the rates request
        // and initViews both read mActivity.currentCountry.
        mActivity.currentCountry = currentCountry

        viewModel.ratesLiveData.observe(viewLifecycleOwner, Observer {
            mActivity.exchangeRates = it
        })

        viewModel.ratesIBLiveData.observe(viewLifecycleOwner, Observer {
            mActivity.exchangeRatesIB = it
        })

        viewModel.exchangersLiveData.observe(viewLifecycleOwner, Observer {
            mActivity.exchangers = it
        })

        viewModel.cryptoLiveData.observe(viewLifecycleOwner, Observer {
            mActivity.crypto = it
        })

        // Only the resources emission redraws the list. The other observers just update activity
        // fields.
        viewModel.resourcesLiveData.observe(viewLifecycleOwner, Observer {
            mActivity.resourcesList = it
            initViews()
        })

        // If no rates are cached yet, the list is drawn later, when resourcesLiveData emits after
        // the fetch. Otherwise the cached activity state is drawn at once.
        if (mActivity.exchangeRates.isEmpty()) {
            viewModel.getRates("https://rates.example/api/NB/${mActivity.currentCountry}.json", mActivity.currentCountry, mActivity)
        } else {
            initViews()
        }
    }

    private fun initViews() {
        // Clearing first stops a second call, such as a resources emission or a country change,
        // from appending duplicate rows.
        list.clear()

        val listMain = mutableListOf<Any>()

        // Falls back to the built-in country list from Constant when the activity has none yet, so
        // the lookup below has entries to index.
        if (mActivity.countries.isNullOrEmpty()) {
            mActivity.countries = Constant.getCountries()
        }

        // If no code matches, position stays 0 and the first country's name is shown. For example,
        // with codes [A, B, C] and current country B, position becomes 1.
        var position = 0
        for (i in mActivity.countries.indices) {
            val code = mActivity.countries[i].code
            if (code == mActivity.currentCountry)
                position = i
        }
        listMain.add(SettingsMainModel(getString(R.string.s_country), mActivity.countries[position].name))
        // The favorites row puts the saved currencies for the current country on a second line
        // under the label, with the change text as its value.
        listMain.add(SettingsMainModel(getString(R.string.s_favorite) + "\n" + Constant.getSavedCurrencies(mActivity, mActivity.currentCountry), getString(R.string.s_change)))

        val tinyDB = TinyDB(mActivity)
        val locale = tinyDB.getString("current_locale")
        // A stored locale not found in Constant.languages shows an empty language value.
        val language = Constant.languages[locale] ?: ""
        listMain.add(SettingsMainModel(getString(R.string.s_language), language))

        // Compared with == true, so any result other than true, including null, shows the off
        // text.
        if (Constant.getPushStatus(mActivity) == true) {
            listMain.add(SettingsMainModel(getString(R.string.s_notifications), getString(R.string.s_turn_on)))
        } else {
            listMain.add(SettingsMainModel(getString(R.string.s_notifications), getString(R.string.s_turn_off)))
        }

        // No saved theme (0) is shown as the system default (-1)
        val currentTheme = tinyDB.getInt("current_theme")
        val theme = if (currentTheme == 0) -1 else currentTheme
        when (theme) {
            -1 -> listMain.add(SettingsMainModel(getString(R.string.s_theme), getString(R.string.s_by_default)))
            1 -> listMain.add(SettingsMainModel(getString(R.string.s_theme), getString(R.string.s_light)))
            2 -> listMain.add(SettingsMainModel(getString(R.string.s_theme), getString(R.string.s_dark)))
            else -> listMain.add(SettingsMainModel(getString(R.string.s_theme), ""))
        }

        val listAdd = mutableListOf<Any>()

        listAdd.add(SettingsAdditionalModel(getString(R.string.s_write_us), R.drawable.ic_write))
        listAdd.add(SettingsAdditionalModel(getString(R.string.s_rate_app), R.drawable.ic_heart))
        listAdd.add(SettingsAdditionalModel(getString(R.string.s_share_app), R.drawable.ic_share))

        // Resulting positions: 0 main title, 1 country, 2 favorites, 3 language, 4 notifications,
        // 5 theme, 6 additional title, 7 write us, 8 rate app, 9 share app, 10 empty string.
        list.add(getString(R.string.s_main_settings))
        list.addAll(listMain)

        list.add(getString(R.string.s_additional_settings))
        list.addAll(listAdd)
        // The trailing empty string is a String, so it is bound as a blank title row at the end of
        // the list.
        list.add("")

        val rvSettings = requireView().findViewById<RecyclerView>(R.id.rvSettings)
        rvSettings.layoutManager = LinearLayoutManager(requireContext())
        rvSettings.hasFixedSize()
        // A new adapter is attached on every rebuild, so the RecyclerView always shows the list as
        // it is now.
        rvSettings.adapter = SettingsAdapter(list, mActivity)
    }

    private inner class SettingsMainViewHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.fragment_settings_main_item,
                parent, false
            )
        )

    private inner class SettingsAdditionalViewHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.fragment_settings_additional_item,
                parent, false
            )
        )

    private inner class SettingsTitleViewHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.fragment_settings_group_item,
                parent, false
            )
        )

    /**
     * Keeps a reference to the fragment's list rather than a copy, so in-place edits become
     * visible after notifyItemChanged.
     */
    private inner class SettingsAdapter(
        private val mItems: List<Any>,
        private val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var MAIN_TYPE = 0
        private val TITLE_TYPE = 1
        private val ADDITIONAL_TYPE = 2

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {

            // Any view type other than main or additional gets the title layout, which also covers
            // the blank trailer row.
            return if (viewType == MAIN_TYPE) {
                SettingsMainViewHolder(LayoutInflater.from(parent.context), parent)
            } else if (viewType == ADDITIONAL_TYPE) {
                SettingsAdditionalViewHolder(LayoutInflater.from(parent.context), parent)
            } else {
                SettingsTitleViewHolder(LayoutInflater.from(parent.context), parent)
            }
        }

        override fun getItemCount(): Int = mItems.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The view type is taken from the same type check used to choose the layout, so each
            // cast below matches the element at this position.
            val itemType = getItemViewType(position)
            if (itemType == MAIN_TYPE) {
                val model = mItems[position] as SettingsMainModel
                holder.itemView.findViewById<TextView>(R.id.txtTitle).text = model.title
                holder.itemView.findViewById<TextView>(R.id.txtValue).text = model.value

                // The listener captures the bind-time position and switches on absolute list
                // indexes. Here 1 is country, 2 is favorites, 3 is language, 4 is notifications
                // and 5 is theme.
                holder.itemView.setOnClickListener {
                    when (position) {
                        1 -> {
                            try {
                                // Passes the current code so the dialog can show it, and the pick
                                // comes back through onCountryItemClicked.
                                CountryListDialogFragment.newInstance(mActivity.currentCountry)
                                    .show(childFragmentManager, "dialog")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        2 -> {
                            try {
                                holder.itemView.findNavController().navigate(R.id.action_settingsFragment_to_homeFavoriteFragment)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        3 -> {
                            try {
                                LanguageListDialogFragment.newInstance().show(childFragmentManager, "dialog")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        4 -> {
                            // The order of the items sets the positions that onItemClicked gets: 0
                            // means turn on and 1 means turn off.
                            val items = arrayListOf<String>()
                            items.add(requireContext().getString(R.string.s_turn_on))
                            items.add(requireContext().getString(R.string.s_turn_off))
                            try {
                                ItemListDialogFragment.newInstance(items)
                                    .show(childFragmentManager, "dialog")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        5 -> {
                            // The order of the items sets the positions that onThemeClicked gets:
                            // 0 is the default, 1 is light and 2 is dark.
                            val items = arrayListOf<String>()
                            items.add(requireContext().getString(R.string.s_by_default))
                            items.add(requireContext().getString(R.string.s_light))
                            items.add(requireContext().getString(R.string.s_dark))
                            try {
                                ThemeListDialogFragment.newInstance(items)
                                    .show(childFragmentManager, "dialog")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else if (itemType == ADDITIONAL_TYPE) {
                val model = mItems[position] as SettingsAdditionalModel
                holder.itemView.findViewById<TextView>(R.id.txtName).text = model.title
                Glide.with(context).load(model.image).into(holder.itemView.findViewById<ImageView>(R.id.imgIcon))

                holder.itemView.setOnClickListener {
                    // Positions 7, 8 and 9 are the three action rows added after the second title
                    // in initViews.
                    when (position) {
                        7 -> {
                            try {
                                val uri = Uri.parse("mailto:support@rates.example")
                                val intent = Intent(Intent.ACTION_SENDTO, uri)
                                intent.putExtra(Intent.EXTRA_SUBJECT, "")
                                intent.putExtra(Intent.EXTRA_TEXT, "message")
                                // Starts the mail intent only when some installed app can handle
                                // the mailto URI; otherwise the click does nothing.
                                if (intent.resolveActivity(mActivity.packageManager) != null) {
                                    startActivity(intent)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        8 -> {
                            try {
                                // The store link is Constant.shareUrl followed by this app's
                                // package name, the same link that is shared at position 9.
                                val storeLink = "${Constant.shareUrl}${mActivity.packageName}"
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(storeLink))
                                startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        9 -> {
                            try {
                                val shareIntent = Intent(Intent.ACTION_SEND)
                                shareIntent.type = "text/plain"
                                val link = "${Constant.shareUrl}${mActivity.packageName}"
                                val shareSub = "Subject/Title"
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
                                shareIntent.putExtra(Intent.EXTRA_TEXT, link)
                                // createChooser shows the system chooser every time, rather than
                                // sending straight to a default app.
                                startActivity(Intent.createChooser(shareIntent, ""))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else {
                val model = mItems[position] as String
                holder.itemView.findViewById<TextView>(R.id.txtTitle).text = model
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Only String, SettingsMainModel and any other type are told apart, so any element
            // that is neither a String nor a SettingsMainModel is treated as an action row.
            return if (mItems[position] is String) TITLE_TYPE
            else if (mItems[position] is SettingsMainModel) MAIN_TYPE
            else ADDITIONAL_TYPE
        }
    }

    /**
     * Saves the chosen code and clears the activity's exchangers. It then asks the view model for
     * the new country's rates and redraws at once, so the country row updates before the fetch
     * returns.
     */
    override fun onCountryItemClicked(code: String) {
        val tinyDB = TinyDB(mActivity)
        tinyDB.putString("current_country", code)
        mActivity.currentCountry = code
        mActivity.exchangers = ArrayList()
        viewModel.getRates("https://rates.example/api/NB/${mActivity.currentCountry}.json", mActivity.currentCountry, mActivity)
        list.clear()
        initViews()
    }

    override fun onItemClicked(position: Int) {
        // Index 4 is the notifications row in the layout built by initViews. Changing the model's
        // value in place lets a single-item refresh redraw the row without a rebuild.
        val model = list[4] as SettingsMainModel
        if (position == 0) {
            // Position 0 enables push delivery and stores true. Any other position disables it and
            // stores false, which is what initViews reads on the next build.
            OneSignal.disablePush(false)
            Constant.savePushStatus(mActivity, true)
            model.value = getString(R.string.s_turn_on)
        } else {
            OneSignal.disablePush(true)
            Constant.savePushStatus(mActivity, false)
            model.value = getString(R.string.s_turn_off)
        }
        requireView().findViewById<RecyclerView>(R.id.rvSettings).adapter?.notifyItemChanged(4)
    }

    override fun onLanguageClicked(locale: String) {
        val tinyDB = TinyDB(mActivity)
        // Saves the locale before handing it to the activity, so initViews can find its language
        // name in Constant.languages on the next build.
        tinyDB.putString("current_locale", locale)
        val newLocale = Locale(locale)
        // clickCount is reset to 0 here and again in onThemeClicked.
        tinyDB.putInt("clickCount", 0)
        mActivity.updateLocale(newLocale)
    }

    override fun onThemeClicked(position: Int) {
        // Index 5 is the theme row. The stored value -1 matches the "no saved theme" case that
        // initViews maps to the default.
        val model = list[5] as SettingsMainModel
        val tinyDB = TinyDB(mActivity)
        tinyDB.putInt("clickCount", 0)
        // Maps dialog positions to a stored value and a night mode: 0 gives -1 and follow system,
        // 1 gives 1 and never night, 2 gives 2 and always night. Any other position changes
        // nothing, yet row 5 is still refreshed.
        when (position) {
            0 -> {
                tinyDB.putInt("current_theme", -1)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                model.value = getString(R.string.s_by_default)
            }

            1 -> {
                tinyDB.putInt("current_theme", 1)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                model.value = getString(R.string.s_light)
            }

            2 -> {
                tinyDB.putInt("current_theme", 2)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                model.value = getString(R.string.s_dark)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvSettings).adapter?.notifyItemChanged(5)
    }
}

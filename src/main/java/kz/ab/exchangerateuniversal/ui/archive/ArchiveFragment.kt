/*
 * Shows archived exchange rates for one date in a swipe-to-refresh list, with a toolbar action
 * that opens a date picker. The date is formatted with a per-country pattern and placed between
 * the country's archive URL and post URL, and that address goes to
 * ArchiveViewModel.getArchiveRates. Rates arrive through ratesLiveData, which rebuilds the shared
 * list and a new AllCurrenciesAdapter. setAdapter may then request native ads, and
 * nativeAdsLiveData inserts them into that same list at fixed slots. onCreate must run first,
 * because every later step reads mActivity.
 */
package kz.ab.exchangerateuniversal.ui.archive

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.nativead.NativeAd
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.ui.allcurrencies.AllCurrenciesAdapter
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

class ArchiveFragment : Fragment() {
    private lateinit var mActivity: MainActivity
    private lateinit var viewModel: ArchiveViewModel
    /**
     * Last date chosen in the picker, or null until the user picks one; the picker reopens on it.
     */
    var dateTime: Calendar? = null
    var exchangeRates: List<ExchangerateModel> = ArrayList()
    /**
     * Mixed list of ExchangerateModel rows and NativeAd items that the adapter renders directly.
     */
    var list: MutableList<Any> = ArrayList()
    /**
     * Formatted date that goes into the archive URL; it starts as today's date and each pick
     * replaces it.
     */
    var mDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a MainActivity, or this cast throws; the fragment reads the country,
        // names, symbols and ad flag from it.
        mActivity = context as MainActivity
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_date) {
            val format = Constant.getArchiveDateFormat(mActivity.currentCountry)
            // A missing per-country pattern becomes an empty SimpleDateFormat pattern instead of
            // null.
            showDateTimePicker(format ?: "")
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        // Makes the activity rebuild its options menu once this fragment, which added the
        // menu_archive items, goes away.
        mActivity.invalidateOptionsMenu()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_archive, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel = ViewModelProvider(this).get(ArchiveViewModel::class.java)
        return inflater.inflate(R.layout.fragment_archive, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val format = Constant.getArchiveDateFormat(mActivity.currentCountry)
        getToday(format ?: "")
        // The spinner stays on until ratesLiveData delivers and the observer clears it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        val db = TinyDB(mActivity)
        // Reloads the stored country, so the request and later refreshes use the saved value.
        mActivity.currentCountry = db.getString("current_country")
        // The URL is archive URL, then date, then post URL; for example, an archive URL A, date D
        // and post URL P give ADP.
        var url = Constant.getArchiveUrl(mActivity.currentCountry) + mDate
        val postUrl = Constant.getArchivePostUrl(mActivity.currentCountry)
        url += postUrl
        viewModel.getArchiveRates(url, mActivity.currentCountry)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener {
                // Refresh reads mDate at swipe time, so it reloads whichever date is current, not
                // the first one.
                var url1 = Constant.getArchiveUrl(mActivity.currentCountry) + mDate
                val postUrl1 = Constant.getArchivePostUrl(mActivity.currentCountry)
                url1 += postUrl1
                viewModel.getArchiveRates(url1, mActivity.currentCountry)
            }
        viewModel.nativeAdsLiveData.observe(viewLifecycleOwner) { nativeAds ->
            insertAds(nativeAds)
        }
        viewModel.ratesLiveData.observe(viewLifecycleOwner) { rates ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                false
            exchangeRates = rates
            // Rebuilding from rates alone drops any ads inserted earlier; they come back only when
            // new ads load after setAdapter.
            list.clear()
            list.addAll(exchangeRates)
            setAdapter()
        }
    }

    private fun getToday(dateFormat: String) {
        val calendar: Calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
        mDate = simpleDateFormat.format(calendar.time)
    }

    private fun showDateTimePicker(dateFormat: String) {
        var currentDate = Calendar.getInstance()
        val date = Calendar.getInstance()
        // Opens on the last picked date, or on today if nothing was picked yet.
        if (dateTime != null) {
            currentDate = dateTime!!
        }
        DatePickerDialog(
            mActivity, R.style.DialogTheme, { view, year, monthOfYear, dayOfMonth ->
                try {
                    date.set(year, monthOfYear, dayOfMonth)
                    val dateFormatter =
                        SimpleDateFormat(dateFormat, Locale.getDefault())
                    mDate = dateFormatter.format(date.time)
                    // The Calendar passed to the picker callback is remembered so the next dialog
                    // starts from it.
                    dateTime = date
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                        true
                    var url1 =
                        Constant.getArchiveUrl(mActivity.currentCountry) + mDate
                    val postUrl1 =
                        Constant.getArchivePostUrl(mActivity.currentCountry)
                    url1 += postUrl1
                    viewModel.getArchiveRates(url1, mActivity.currentCountry)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }, currentDate.get(Calendar.YEAR),
            currentDate.get(Calendar.MONTH),
            currentDate.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // Limits the picker to dates up to now.
            this.datePicker.maxDate = System.currentTimeMillis()
            this.datePicker.touchables[0].performClick()
        }.show()
    }

    // Native ads are placed at fixed positions of the rates list
    private fun insertAds(nativeAds: List<NativeAd>) {
        // Slots 8, 17, 25 and 33 are checked in order, each after earlier inserts have shifted the
        // list. With 20 rates, an ad goes to 8 and the size becomes 21, then an ad goes to 17 and
        // the size becomes 22, and 25 is skipped. The is ExchangerateModel check keeps a second
        // delivery from stacking ads on slots that already hold one.
        if (!list.isNullOrEmpty()) {
            if (nativeAds.isNotEmpty()) {
                if (list.size > 8) {
                    if (list[8] is ExchangerateModel) {
                        list.add(8, nativeAds[0])
                        requireView().findViewById<RecyclerView>(R.id.rvArchive).adapter?.notifyItemInserted(
                            8
                        )
                    }
                }
                if (list.size > 17) {
                    if (list[17] is ExchangerateModel && nativeAds.size > 1) {
                        list.add(17, nativeAds[1])
                        requireView().findViewById<RecyclerView>(R.id.rvArchive).adapter?.notifyItemInserted(
                            17
                        )
                    }
                }
                if (list.size > 25) {
                    if (list[25] is ExchangerateModel && nativeAds.size > 2) {
                        list.add(25, nativeAds[2])
                        requireView().findViewById<RecyclerView>(R.id.rvArchive).adapter?.notifyItemInserted(
                            25
                        )
                    }
                }
                if (list.size > 33) {
                    if (list[33] is ExchangerateModel && nativeAds.size > 3) {
                        list.add(33, nativeAds[3])
                        requireView().findViewById<RecyclerView>(R.id.rvArchive).adapter?.notifyItemInserted(
                            33
                        )
                    }
                }
            }
        }
    }

    private fun setAdapter() {
        val rvArchive = requireView().findViewById<RecyclerView>(R.id.rvArchive)
        // Symbols are parsed again on every call, but names are parsed only when the activity has
        // none yet.
        mActivity.symbols = Constant.parseSymbols(mActivity)
        if (mActivity.names.isNullOrEmpty()) {
            mActivity.names = Constant.parseNames()
        }
        rvArchive.apply {
            setLayoutManager(
                LinearLayoutManager(
                    requireContext()
                )
            )
            hasFixedSize()
            // The adapter gets the fragment's own list, so insertAds can change it in place and
            // notify the adapter.
            adapter = AllCurrenciesAdapter(list, mActivity.names!!, mActivity.symbols!!, mActivity.currentCountry, mActivity)
        }
        // Ads are requested only after the list exists, so insertAds has rows to place them
        // between.
        if (mActivity.rewardedOn) viewModel.loadNative(mActivity)
    }
}

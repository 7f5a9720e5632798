/*
 * Shows a list of exchangers in a RecyclerView, where each ExchangersModel has a name and a list
 * of currencies with text buy and sell rates, and places native ads between the rows. Data comes
 * either from the exchangers cached on MainActivity or from ExchangersViewModel. The view model's
 * LiveData observers rebuild the backing list and adapter. A name search filters the cached list
 * as the user types, and a two-step dialog sorts it by one currency's rate. The sort writes its
 * result back to mActivity.exchangers, so later searches and sorts start from that narrowed list
 * until a refresh reloads it from the server.
 */
package kz.ab.exchangerateuniversal.ui.exchangers

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.textfield.TextInputEditText
import java.util.Locale
import kz.ab.exchangerateuniversal.ui.home.HomeRatesAdapter
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

/**
 * Takes both sort dialog callbacks: onSortTypeClicked is the first step and onItemClicked the
 * second.
 */
class ExchangersFragment : Fragment(), ExchangersSortDialogFragment.Listener {

    /**
     * The exchangers currently shown, after filtering or sorting; search and sort rebuild it from
     * mActivity.exchangers rather than from this field.
     */
    private var exchangers: List<ExchangersModel> = ArrayList()
    private var adapter: HomeRatesAdapter? = null
    private var searchValue: String? = null
    /**
     * Set just before the sort clears the search box in code, so the next afterTextChanged is
     * consumed without re-running the name filter and undoing the sort.
     */
    private var clearFilterFlag = false
    /**
     * The adapter's rows: ExchangersModel items, with NativeAd items mixed in by insertAds.
     */
    private var list: MutableList<Any> = ArrayList()
    private lateinit var mActivity: MainActivity
    private lateinit var viewModel: ExchangersViewModel
    /**
     * True when the first sort option was picked, meaning sort by the lowest sell rate.
     */
    private var isBuy = true
    /**
     * Distinct currency codes in first-seen order; its indices must line up with the rows of the
     * currency dialog built in onSortTypeClicked.
     */
    private var codes: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        mActivity = requireContext() as MainActivity

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_exchangers, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {

                // Toggles the search bar; closing it also hides the keyboard but leaves the typed
                // text in place.
                if (requireView().findViewById<LinearLayout>(R.id.viewTopFilter).visibility == View.GONE) {
                    requireView().findViewById<LinearLayout>(R.id.viewTopFilter).visibility =
                        View.VISIBLE
                } else {
                    mActivity.hideKeyboard()
                    requireView().findViewById<LinearLayout>(R.id.viewTopFilter).visibility =
                        View.GONE
                }
                return true
            }
            R.id.action_sort -> {
                // The order of these entries matters: onSortTypeClicked treats position 0 as buy.
                val sortList = ArrayList<String>()
                sortList.add(getString(R.string.s_profitable_buy))
                sortList.add(getString(R.string.s_profitable_sell))

                try {
                    ExchangersSortDialogFragment.newInstance(
                        sortList,
                        "ex_type"
                    ).show(
                        childFragmentManager,
                        "dialog"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Asks the activity to rebuild its options menu as this fragment goes away.
        mActivity.invalidateOptionsMenu()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to this fragment, so data that must outlive it is kept on
        // mActivity.exchangers.
        viewModel =
            ViewModelProvider(this).get(ExchangersViewModel::class.java)

        return inflater.inflate(R.layout.fragment_exchangers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty activity cache means nothing has been loaded yet: the country is read from
        // TinyDB, the spinner starts, and the result arrives later through the exchangersLiveData
        // observer set up in initViews.
        if (mActivity.exchangers.isEmpty()) {
            val myDb = TinyDB(mActivity)
            mActivity.currentCountry = myDb.getString("current_country")
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeExchangersRefreshLayout).isRefreshing =
                true
            viewModel.getExchangers(
                "https://www.rates.example/api/exchangers/${mActivity.currentCountry}.json",
                mActivity
            )
        } else {
            // The cache is reused as is, and removeEmptyExchangers must run before getCodes and
            // the list fill so exchangers without currencies produce no rows.
            exchangers = mActivity.exchangers
            removeEmptyExchangers()
            getCodes()
            list.clear()
            list.addAll(exchangers)
            setAdapter()
        }

        initViews()
    }

    /**
     * Keeps only exchangers whose currency list is non-null and non-empty.
     */
    fun removeEmptyExchangers() {
        exchangers = exchangers.filter {
            !it.currency.isNullOrEmpty()
        }
    }

    private fun initViews() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeExchangersRefreshLayout)
            .setOnRefreshListener {
                // Setting the text to "" still fires afterTextChanged with the flag false, so
                // sortExchangers("") refills the list from the cache before the reload finishes;
                // every non-null name contains "".
                searchValue = null
                requireView().findViewById<TextInputEditText>(R.id.etSearch).setText("")
                viewModel.getExchangers(
                    "https://www.rates.example/api/exchangers/${mActivity.currentCountry}.json",
                    mActivity
                )
            }

        viewModel.nativeAdsLiveData.observe(viewLifecycleOwner, Observer {
            insertAds(it)

        })


        // A null response only stops the spinner and leaves the current rows as they are.
        viewModel.exchangersLiveData.observe(viewLifecycleOwner, Observer { serverResponse ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeExchangersRefreshLayout).isRefreshing =
                false
            mActivity.symbols = Constant.parseSymbols(mActivity)
            serverResponse?.let {
                list.clear()
                exchangers = it
                removeEmptyExchangers()
                getCodes()
                // The cache keeps the unfiltered response; empty exchangers are dropped again each
                // time it is read.
                mActivity.exchangers = it
                list.addAll(exchangers)
                setAdapter()
            }

        })

        requireView().findViewById<TextInputEditText>(R.id.etSearch).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // When the flag is not set, each edit filters by name from the cache,
                // case-insensitively in the default locale: "ab" matches "Abc Exchange", and
                // exchangers with a null name never match.
                override fun afterTextChanged(s: Editable?) {
                    if(clearFilterFlag) {
                        searchValue = null
                        clearFilterFlag= false
                    }else{
                        searchValue = s.toString()
                        sortExchangers(searchValue!!)
                    }
                }
            })
    }

    /**
     * For example, currencies [USD, EUR] and [EUR, RUB] give USD, EUR, RUB; null codes are
     * skipped.
     */
    private fun getCodes() {
        codes.clear()
        exchangers.forEach {
            if (!it.currency.isNullOrEmpty()) {
                it.currency!!.forEach {
                    if (!codes.contains(it.code)) {
                        it.code?.let { code -> codes.add(code) }
                    }
                }
            }
        }
    }

    // Native ads are placed at the end of a short list or at fixed positions 8, 17 and 25
    private fun insertAds(it: List<NativeAd>?) {
        // Positions count rows that are already ads. With 20 exchangers, the first ad goes to
        // index 8, which makes 21 rows; the second goes to index 17, which makes 22 rows; 22 is
        // not above 25, so no third ad is placed.
        if (list.isNotEmpty() && !it.isNullOrEmpty()) {
            val lastIndex = list.size

            if(list.size < 8){
                // Each "is ExchangersModel" check keeps a re-delivered ad list from putting a
                // second ad into a slot that already holds one.
                if (list[lastIndex-1] is ExchangersModel) {
                    list.add(lastIndex, it[0])
                    requireView().findViewById<RecyclerView>(R.id.rvExchangers).adapter?.notifyItemInserted(lastIndex)
                }
            }

            if(list.size > 8) {
                if (list[8] is ExchangersModel) {
                    list.add(8, it[0])
                    requireView().findViewById<RecyclerView>(R.id.rvExchangers).adapter?.notifyItemInserted(8)
                }
            }
            if(list.size > 17 && it.size >1){
                if (list[17] is ExchangersModel) {
                    list.add(17, it[1])
                    requireView().findViewById<RecyclerView>(R.id.rvExchangers).adapter?.notifyItemInserted(17)
                }
            }

            if(list.size >25 && it.size >2){
                if (list[25] is ExchangersModel) {
                    list.add(25, it[2])
                    requireView().findViewById<RecyclerView>(R.id.rvExchangers).adapter?.notifyItemInserted(25)
                }
            }
        }
    }

    /**
     * Builds a new layout manager and adapter over list on every call. When rewarded mode is on,
     * it also requests native ads, which come back through nativeAdsLiveData into insertAds.
     */
    private fun setAdapter() {
        mActivity.symbols = Constant.parseSymbols(mActivity)
        if (mActivity.names.isNullOrEmpty()) {
            mActivity.names = Constant.parseNames()
        }
        requireView().findViewById<RecyclerView>(R.id.rvExchangers).apply {
            layoutManager = LinearLayoutManager(requireContext())
            hasFixedSize()
            adapter = HomeRatesAdapter(
                list,
                mActivity.symbols!!,
                mActivity.currentCountry,
                mActivity
            )
        }
        if (mActivity.rewardedOn) {
            viewModel.loadNative(mActivity)
        }
    }

    /**
     * Returns the first matching index, or 0 when the code is absent. sortExchangers calls it only
     * for exchangers that passed hasCode, so the fallback is not reached there.
     */
    private fun getPosition(cur: List<ExchangersModel.Currency>, code: String): Int {
        for (i in cur.indices) {
            if (cur[i].code == code) {
                return i
            }
        }
        return 0
    }

    private fun hasCode(cur: List<ExchangersModel.Currency>, code: String): Boolean {
        for (i in cur.indices) {
            if (cur[i].code == code) {
                return true
            }
        }
        return false
    }

    /**
     * Name filter used by the search box, rebuilt from the cache on every keystroke.
     */
    private fun sortExchangers(value: String) {
        try {
            list.clear()
            exchangers = mActivity.exchangers
            removeEmptyExchangers()

            exchangers = exchangers.filter {
                it.name?.lowercase(Locale.getDefault())?.contains(value.lowercase(Locale.getDefault()))
                    ?: false

            }

            list.addAll(exchangers)
            setAdapter()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sortExchangers(code: String, buy: Boolean) {
        try {
            list.clear()
            exchangers = mActivity.exchangers

            // Exchangers that do not offer the code are dropped; an empty currency list fails
            // hasCode, so removeEmptyExchangers is not needed here.
            exchangers = exchangers.filter {
                if (it.currency != null) hasCode(it.currency!!, code) else false
            }
            // Buying: lowest sell rate first; selling: highest buy rate first
            exchangers =
                if (buy) {
                    // Buying example: sell rates "450,5", "449" and null sort as 449, 450.5, then
                    // the null one.
                    exchangers.sortedBy {
                        // Rates are text: spaces are dropped and a comma becomes the decimal
                        // point, so "1 234,50" parses as 1234.5. A null or unparsable rate sorts
                        // last.
                        it.currency!!.get(getPosition(it.currency!!, code)).sell?.replace(
                            " ", ""
                        )?.replace(",", ".")?.toDoubleOrNull() ?: Double.MAX_VALUE
                    }
                } else {
                    // Sorting ascending and then reversing gives the highest buy rate first. A
                    // missing rate maps to -Double.MAX_VALUE, so it sorts first and ends up last
                    // after the reverse.
                    exchangers.sortedBy {
                        it.currency!!.get(getPosition(it.currency!!, code)).buy?.replace(
                            " ", ""
                        )?.replace(",", ".")?.toDoubleOrNull() ?: -Double.MAX_VALUE
                    }.reversed()
                }
            list.addAll(exchangers)
            // This narrows the cache to the exchangers offering this code, in this order. Only the
            // server reload restores the full list.
            mActivity.exchangers = exchangers
            setAdapter()
            // Clears the search box only while it is visible, with the flag set so that clearing
            // does not run the name filter.
            if(requireView().findViewById<LinearLayout>(R.id.viewTopFilter).visibility == View.VISIBLE) {
                clearFilterFlag = true
                requireView().findViewById<TextInputEditText>(R.id.etSearch).setText("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getList(): List<Any> {
        return list
    }

    fun setList(list: MutableList<Any>) {
        this.list = list
    }

    fun getSearchValue(): String? {
        return searchValue
    }

    fun setSearchValue(searchValue: String?) {
        this.searchValue = searchValue
    }

    fun getClearFilterFlag(): Boolean {
        return clearFilterFlag
    }

    fun setClearFilterFlag(clearFilterFlag: Boolean) {
        this.clearFilterFlag = clearFilterFlag
    }

    override fun onItemClicked(position: Int) {
        // position indexes codes, which is in the same order as the currency names offered by
        // onSortTypeClicked.
        sortExchangers(codes[position], isBuy)
    }

    override fun onSortTypeClicked(position: Int) {
        // Position 0 is the "profitable buy" entry added first in onOptionsItemSelected.
        isBuy =
            if (position == 0) true else false
        val sortList = ArrayList<String>()
        codes.forEach {
            // A code without a name in mActivity.names is offered as the code itself, so the
            // dialog's positions match codes.
            sortList.add(mActivity.names?.get(it) ?: it)
        }
        ExchangersSortDialogFragment.newInstance(sortList, "ex_currency_type").show(
            childFragmentManager,
            "dialog"
        )
    }

}

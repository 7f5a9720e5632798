/*
 * Shows the exchange rates for the current country in a swipe-refreshable list, with native ads
 * mixed in. Rates come from the host activity's cache when it has any, and otherwise from
 * AllCurrenciesViewModel, whose ratesLiveData result is written back into that cache. Each rate
 * delivery rebuilds list and sets a new adapter over it. setAdapter may then ask the ViewModel for
 * ads, and when they arrive insertAds splices them into the same list the adapter reads.
 */
package kz.ab.exchangerateuniversal.ui.allcurrencies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.nativead.NativeAd
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

class AllCurrenciesFragment : Fragment() {

    private lateinit var viewModel: AllCurrenciesViewModel
    private lateinit var mActivity: MainActivity
    var exchangeRates: List<ExchangerateModel> = ArrayList()
    var list = mutableListOf<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host must be MainActivity; any other host makes this cast throw a
        // ClassCastException.
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the ViewModel outlives a view recreation and its LiveData
        // redelivers the last value to new observers.
        viewModel = ViewModelProvider(this).get(AllCurrenciesViewModel::class.java)
        return inflater.inflate(R.layout.fragment_all_currencies, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Cached rates skip the network. Only an empty cache triggers a fetch, and the spinner
        // stays on until ratesLiveData answers.
        if (mActivity.exchangeRates.isNotEmpty()) {
            exchangeRates = mActivity.exchangeRates
            list.clear()
            list.addAll(exchangeRates)
            setAdapter()
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeAllCurrenciesRefreshLayout).isRefreshing =
                true
            // The country code saved under current_country builds the request URL, and the refresh
            // listener below reuses it.
            mActivity.currentCountry = TinyDB(mActivity).getString("current_country")
            viewModel.getRates("https://kursyvalut.info/api/NB/${mActivity.currentCountry}.json")
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeAllCurrenciesRefreshLayout).setOnRefreshListener {
            viewModel.getRates("https://kursyvalut.info/api/NB/${mActivity.currentCountry}.json")
        }

        // Tied to viewLifecycleOwner, so these observers stop when the view is destroyed.
        viewModel.nativeAdsLiveData.observe(viewLifecycleOwner, Observer {
            insertAds(it)
        })
        viewModel.ratesLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeAllCurrenciesRefreshLayout).isRefreshing =
                false
            // Writing the rates back to the activity lets the next initViews reuse them without a
            // fetch.
            mActivity.exchangeRates = it
            exchangeRates = it
            list.clear()
            list.addAll(exchangeRates)
            setAdapter()

        })
    }

    // Places the loaded native ads at fixed positions between the rate rows
    private fun insertAds(nativeAds: List<NativeAd>) {
        // Each check reads the size after any earlier insertions and tests that the slot still
        // holds a rate, so a repeated ad delivery does not stack a second ad there. With 30 rates,
        // ads go in at 8 (size 31), at 17 (size 32) and at 25 (size 33). Since 33 is not above 33,
        // the fourth ad is not placed.
        if (list.isNotEmpty() && nativeAds.isNotEmpty()) {
            if (list.size > 8) {
                if (list[8] is ExchangerateModel) {
                    list.add(8, nativeAds[0])
                    requireView().findViewById<RecyclerView>(R.id.rvAllCurrencies).adapter?.notifyItemInserted(8)
                }
            }
            if (list.size > 17 && nativeAds.size > 1) {
                if (list[17] is ExchangerateModel) {
                    list.add(17, nativeAds[1])
                    requireView().findViewById<RecyclerView>(R.id.rvAllCurrencies).adapter?.notifyItemInserted(17)
                }
            }
            if (list.size > 25 && nativeAds.size > 2) {
                if (list[25] is ExchangerateModel) {
                    list.add(25, nativeAds[2])
                    requireView().findViewById<RecyclerView>(R.id.rvAllCurrencies).adapter?.notifyItemInserted(25)
                }
            }
            if (list.size > 33 && nativeAds.size > 3) {
                if (list[33] is ExchangerateModel) {
                    list.add(33, nativeAds[3])
                    requireView().findViewById<RecyclerView>(R.id.rvAllCurrencies).adapter?.notifyItemInserted(33)
                }
            }
        }
    }

    /**
     * The new adapter gets the shared list itself, so later insertAds changes reach it through
     * notifyItemInserted.
     */
    private fun setAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rvAllCurrencies).run {
            // Symbols are parsed on every call and names only when they are missing. Both must be
            // non-null for the !! below.
            mActivity.symbols = Constant.parseSymbols(mActivity)
            if (mActivity.names.isNullOrEmpty()) mActivity.names = Constant.parseNames()

            layoutManager =
                LinearLayoutManager(requireContext())
            hasFixedSize()
            adapter =
                AllCurrenciesAdapter(
                    list,
                    mActivity.names!!,
                    mActivity.symbols!!,
                    mActivity.currentCountry,
                    mActivity
                )

            // Ads are requested only after the rows exist, because insertAds needs rows to place
            // them between. Each rate delivery requests a new batch.
            if (mActivity.rewardedOn) {
                viewModel.loadNative(mActivity)
            }
        }
    }
}

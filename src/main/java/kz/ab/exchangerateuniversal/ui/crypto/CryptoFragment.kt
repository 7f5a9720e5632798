/*
 * Shows the cryptocurrency list. When its view is created, it reuses coins cached on MainActivity,
 * or, if that cache is empty, shows the refresh spinner and asks CryptoViewModel to load them.
 * Each load result is written back to the activity cache and rebuilds the shared list and a new
 * CryptoAdapter. Building an adapter also requests native ads when rewardedOn is set, and
 * insertAds later splices them into that same list and notifies the adapter. Pull to refresh
 * repeats the load.
 */
package kz.ab.exchangerateuniversal.ui.crypto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.nativead.NativeAd
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.CryptoModel

class CryptoFragment : Fragment() {

    private lateinit var viewModel: CryptoViewModel
    private lateinit var mActivity: MainActivity
    var crypto: List<CryptoModel> = ArrayList()
    /**
     * The mixed list of coins and ads that the adapter reads by reference; change it only together
     * with an adapter notification or a new adapter.
     */
    var list: MutableList<Any> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws unless the host is MainActivity, which holds the coin cache and the
        // rewardedOn flag used below.
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment-scoped model exists before onViewCreated sends the first request and
        // initViews subscribes.
        viewModel = ViewModelProvider(this)[CryptoViewModel::class.java]
        return inflater.inflate(R.layout.fragment_crypto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mActivity.crypto.isNotEmpty()) {
            crypto = mActivity.crypto
            list.clear()
            list.addAll(crypto)
            setAdapter()
        } else {
            this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeCryptoRefreshLayout).isRefreshing = true
            viewModel.getCrypto("https://rates.example/api/resources/cryptocurrency.json")
        }
        // Observers are added after the first request; LiveData still delivers a value set in
        // between once the observer is active.
        initViews()
    }

    private fun initViews() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeCryptoRefreshLayout).setOnRefreshListener {
            viewModel.getCrypto("https://rates.example/api/resources/cryptocurrency.json")
        }
        viewModel.getNativeAdsLiveData().observe(viewLifecycleOwner) { nativeAds ->
            insertAds(nativeAds)
        }

        // Each load refills the list with coins only, so earlier ads are dropped until setAdapter
        // requests new ones.
        viewModel.getCryptoLiveData().observe(viewLifecycleOwner) { cryptoModels ->
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeCryptoRefreshLayout).isRefreshing = false
            mActivity.crypto = cryptoModels
            crypto = cryptoModels
            list.clear()
            list.addAll(crypto)
            setAdapter()
        }
    }

    // Places up to four native ads at fixed positions between the coins
    private fun insertAds(nativeAds: List<NativeAd>) {
        if (list.isNotEmpty()) {
            if (nativeAds.isNotEmpty()) {
                try {
                    // The slots are checked in order on the list as it grows. With 40 coins and
                    // four ads, the ads land at 8, 17, 25 and 33, after 8, 8, 7 and 7 coins. A
                    // slot is skipped if the list is too short or already holds an ad there, so a
                    // second delivery does not double the ads.
                    if (list.size > 8 && list[8] is CryptoModel) {
                        list.add(8, nativeAds[0])
                        // Notifying the current adapter keeps RecyclerView's positions in step
                        // with the list it shares.
                        view!!.findViewById<RecyclerView>(R.id.rvCrypto).adapter?.notifyItemInserted(8)
                    }
                    if (list.size > 17 && nativeAds.size > 1 && list[17] is CryptoModel) {
                        list.add(17, nativeAds[1])
                        view!!.findViewById<RecyclerView>(R.id.rvCrypto).adapter?.notifyItemInserted(17)
                    }
                    if (list.size > 25 && nativeAds.size > 2 && list[25] is CryptoModel) {
                        list.add(25, nativeAds[2])
                        view!!.findViewById<RecyclerView>(R.id.rvCrypto).adapter?.notifyItemInserted(25)
                    }
                    if (list.size > 33 && nativeAds.size > 3 && list[33] is CryptoModel) {
                        list.add(33, nativeAds[3])
                        view!!.findViewById<RecyclerView>(R.id.rvCrypto).adapter?.notifyItemInserted(33)
                    }
                } catch (e: Exception) {
                    // Any exception is printed, and the remaining inserts are skipped.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Each call builds a new adapter over the shared list instead of notifying the old one, so
     * every load rebinds all rows.
     */
    private fun setAdapter() {
        view!!.findViewById<RecyclerView>(R.id.rvCrypto).apply {
            layoutManager = LinearLayoutManager(requireContext())
            hasFixedSize()
            adapter = CryptoAdapter(list, mActivity)
        }
        // The requested ads come back through getNativeAdsLiveData into insertAds.
        if (mActivity.rewardedOn) {
            viewModel.loadNative(mActivity)
        }
    }
}

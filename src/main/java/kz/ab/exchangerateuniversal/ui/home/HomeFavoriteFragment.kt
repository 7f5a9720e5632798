/*
 * Builds a screen of favourite entries for the current country, drawn from exchange rates,
 * interbank rates, exchangers, crypto and resources, and lets the user switch between favourites
 * only and every entry. When the activity is created, the country is read from TinyDB. If
 * MainActivity holds no rates yet, HomeViewModel fetches them and each LiveData result is copied
 * into a MainActivity field; otherwise the cached data is used directly. getList flattens the five
 * data sets into one mixed list of section header strings and FavoritesModel rows. The adapter
 * calls onHeaderClick to rebuild that list in the other mode.
 */
package kz.ab.exchangerateuniversal.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.model.FavoritesModel
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

/**
 * Implements HeaderClick so the adapter can ask for the rows to be rebuilt in favourites-only or
 * all mode.
 */
class HomeFavoriteFragment : Fragment(), HomeFavoritesAdapter.HeaderClick {

    companion object {
        fun newInstance() = HomeFavoriteFragment()
    }

    private lateinit var mActivity: MainActivity
    private lateinit var viewModel: HomeViewModel
    /**
     * Both lists are reused buffers that every getList call clears and refills, and the adapter is
     * handed one of them by reference.
     */
    val list: MutableList<Any> = ArrayList()
    val favList: MutableList<Any> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mActivity = context as MainActivity
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_favorite, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done -> {
                // Done closes the screen through the activity's normal back handling.
                mActivity.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Makes the activity rebuild its menu, so the items from menu_favorite are dropped once
        // this fragment goes away.
        mActivity.invalidateOptionsMenu()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_favorites, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val db = TinyDB(mActivity)
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        mActivity.currentCountry = db.getString("current_country")
        // A network fetch happens only when no rates are cached on the activity.
        if (mActivity.exchangeRates.isEmpty()) {
            val url = "https://api.example/api/NB/${mActivity.currentCountry}.json"
            val name = mActivity.currentCountry
            viewModel.getRates(url, name, mActivity)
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
            // The list is built only once resources arrive, reading whatever the other observers
            // have stored on the activity by then.
            viewModel.resourcesLiveData.observe(viewLifecycleOwner, Observer {
                mActivity.resourcesList = it
                initViews()
            })
        } else {
            initViews()
        }
    }

    private fun initViews() {
        // The screen opens in favourites-only mode.
        val list: List<Any> = getList(false)

        val rvFavorites = requireView().findViewById<RecyclerView>(R.id.rvFavorites)
        rvFavorites.layoutManager = LinearLayoutManager(requireContext())
        rvFavorites.hasFixedSize()
        // names is not null here, because getList has just parsed the names if they were null or
        // empty.
        rvFavorites.adapter = HomeFavoritesAdapter(list, this, false, mActivity.names!!, mActivity.currentCountry, mActivity)
    }

    private fun getList(isAll: Boolean): List<Any> {
        // These are the saved favourite keys for the current country; if none are saved, the list
        // is empty and no row is marked as a favourite.
        val fav: ArrayList<String> = Constant.getSavedCurrencies(mActivity, mActivity.currentCountry) ?: ArrayList()
        list.clear()
        favList.clear()

        // Both lists start with an Int 0 element, followed by header strings and FavoritesModel
        // rows.
        list.add(0)
        favList.add(0)
        list.add(getString(R.string.s_exchange_rates))

        val rates: MutableList<FavoritesModel> = ArrayList()
        mActivity.symbols = Constant.parseSymbols(mActivity)
        if (mActivity.names.isNullOrEmpty())
            mActivity.names = Constant.parseNames()
        // b counts the favourites found in the current section, so a section header goes into
        // favList only before its first match. For example, with fav = [USD, IB_EUR], favList
        // becomes 0, the exchange-rates header, the USD row, the interbank header and the EUR
        // interbank row. list always receives all five headers.
        var b = 0
        for (item: ExchangerateModel in mActivity.exchangeRates) {
            val f = FavoritesModel()
            f.code = item.code
            f.name = mActivity.names?.get(item.code)

            if (fav.contains(item.code)) {
                if (b == 0) {
                    favList.add(getString(R.string.s_exchange_rates))
                }
                f.fav = true
                favList.add(f)
                b++
            }
            rates.add(f)
        }
        list.addAll(rates)

        list.add(getString(R.string.s_interbank))
        val rates2: MutableList<FavoritesModel> = ArrayList()
        b = 0
        for (item: ExchangerateIBModel in mActivity.exchangeRatesIB) {
            val f = FavoritesModel()
            f.code = item.code
            f.name = mActivity.names?.get(item.code)
            // Marks the row as interbank so it can be told apart from an ordinary rate with the
            // same code.
            f.isIB = true

            // Interbank favorites are saved with an "IB_" prefix
            if (fav.contains("IB_" + item.code)) {
                if (b == 0) {
                    favList.add(getString(R.string.s_interbank))
                }
                f.fav = true
                favList.add(f)
                b++
            }
            rates2.add(f)
        }
        list.addAll(rates2)

        list.add(getString(R.string.s_exchangers))
        val rates3: MutableList<FavoritesModel> = ArrayList()
        b = 0
        for (item: ExchangersModel in mActivity.exchangers) {
            val f = FavoritesModel()
            // Exchangers have no separate code, so the name serves as the display name, the code
            // and the favourite key.
            f.code = item.name
            f.name = item.name

            if (fav.contains(item.name)) {
                if (b == 0) {
                    favList.add(getString(R.string.s_exchangers))
                }
                f.fav = true
                favList.add(f)
                b++
            }
            rates3.add(f)
        }
        list.addAll(rates3)

        list.add(getString(R.string.s_cryptocurrency))
        val rates4: MutableList<FavoritesModel> = ArrayList()
        b = 0
        // Crypto and resource rows take their display name from the item itself rather than from
        // mActivity.names.
        for (item: CryptoModel in mActivity.crypto) {
            val f = FavoritesModel()
            f.code = item.code
            f.name = item.name

            if (fav.contains(item.code)) {
                if (b == 0) {
                    favList.add(getString(R.string.s_cryptocurrency))
                }
                f.fav = true
                favList.add(f)
                b++
            }
            rates4.add(f)
        }
        list.addAll(rates4)

        list.add(getString(R.string.s_resources))
        val rates5: MutableList<FavoritesModel> = ArrayList()
        b = 0
        for (item: ResourcesModel in mActivity.resourcesList) {
            val f = FavoritesModel()
            f.code = item.code
            f.name = item.name

            if (fav.contains(item.code)) {
                if (b == 0) {
                    favList.add(getString(R.string.s_resources))
                }
                f.fav = true
                favList.add(f)
                b++
            }
            rates5.add(f)
        }
        list.addAll(rates5)

        // Both lists are always filled completely; isAll only chooses which one is returned.
        if (isAll)
            return list
        else
            return favList
    }

    /**
     * Rebuilds the rows for the requested mode and replaces the adapter, passing isAll so the
     * adapter knows which mode it is showing.
     */
    override fun onHeaderClick(isAll: Boolean) {
        val list: List<Any> = getList(isAll)

        val rvFavorites = requireView().findViewById<RecyclerView>(R.id.rvFavorites)
        rvFavorites.layoutManager = LinearLayoutManager(requireContext())
        rvFavorites.hasFixedSize()
        rvFavorites.adapter = HomeFavoritesAdapter(list, this, isAll, mActivity.names!!, mActivity.currentCountry, mActivity)
    }

}

package kz.ab.exchangerateuniversal.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import java.util.Locale
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.JsonReader
import kz.ab.exchangerateuniversal.utils.TinyDB

// /////////////////////////////////ПОКАЗ КУРСА ПО УМОЛЧАНИЮ////////////////////
class HomeFragment : Fragment(), CountryListDialogFragment.Listener {

    private lateinit var mActivity: MainActivity
    private lateinit var viewModel: HomeViewModel
    var list: MutableList<Any> = mutableListOf()
    private var ratesSize = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be MainActivity; any other host throws ClassCastException here.
        mActivity = context as MainActivity
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
        menu: Menu, inflater: MenuInflater
    ) { // Здесь мы говорим, что у фрагмента, есть меню
        inflater.inflate(R.menu.menu_home, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //Обработка события onClick
        when (item.itemId) {
            R.id.action_change -> {
                try {
                    val view = view
                    if (view != null) {
                        val navController = view.findNavController()
                        if (navController != null) {
                            navController.navigate(R.id.action_navigation_home_to_homeFavoriteFragment)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Reports the item as handled even when navigation failed.
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Makes the activity rebuild its menu without this fragment's items.
        mActivity.invalidateOptionsMenu()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ///////////////////////////НАЖАТИЕ НА ФЛАЖОК В ТУЛБАРЕ ОТКРЫВАЕТ СПИСОК СТРАН////////////////////
        val toolbarView = mActivity.viewCustomToolbar
        if (toolbarView != null) {
            val imgCountry: ImageView = toolbarView.findViewById(R.id.imgCountry)
            imgCountry.setOnClickListener {
                // No dialog is shown while the activity is finishing.
                if (!mActivity.isFinishing)
                    try {
                        val dialogFragment = CountryListDialogFragment.newInstance(mActivity.currentCountry)
                        dialogFragment.show(childFragmentManager, "dialog")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
            }
        }
        // Must run before the first getRates call, because it sets currentCountry, which goes into
        // the request URL.
        loadConfig() //Загрузить установленные настройки из настроек

        // The spinner is switched off only in the mainListWithAdds observer, so it stays on until
        // a main list arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeHomeRefreshLayout).isRefreshing =
            true //Вкл. анимацию обновления
        viewModel.getRates(
            "https://currency-service.example/api/NB/" + mActivity.currentCountry + ".json",
            mActivity.currentCountry, mActivity
        ) //Получить список курсов
        viewModel.ratesLiveData.observe(this.viewLifecycleOwner, Observer { item ->
            mActivity.exchangeRates = item
        })
        viewModel.ratesIBLiveData.observe(this.viewLifecycleOwner, Observer { item ->
            mActivity.exchangeRatesIB = item
        })
        viewModel.exchangersLiveData.observe(this.viewLifecycleOwner, Observer { item ->
            mActivity.exchangers = item
            removeEmptyExchangers()
        })
        viewModel.cryptoLiveData.observe(this.viewLifecycleOwner, Observer { item ->
            mActivity.crypto = item
        })
        viewModel.resourcesLiveData.observe(this.viewLifecycleOwner, Observer { item ->
            mActivity.resourcesList = item
        })
        viewModel.ratesSizesLiveData.observe(this.viewLifecycleOwner, Observer { item ->
            ratesSize = item
        })
        // The ad goes directly after the rate rows. For example, with ratesSize 5 and 12 entries
        // in list, item[0] lands at index 5. If this fires before ratesSizesLiveData has
        // delivered, ratesSize is still 0 and no ad is inserted. An ad already in the list, as
        // when a recreated view gets both lists again, is not inserted twice.
        viewModel.nativeAdsLiveData.observe(this.viewLifecycleOwner, Observer { item ->
            if (list.count() >= ratesSize && ratesSize > 0 && item?.size!! > 0 && !list.contains(item[0])) {
                list.add(ratesSize, item[0])
                val adapter = requireView().findViewById<RecyclerView>(R.id.rvRates).adapter
                adapter?.notifyItemInserted(ratesSize)
            }
        })
        viewModel.mainListWithAdds.observe(this.viewLifecycleOwner, Observer { item ->
            //Выключить анимацию обновления
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeHomeRefreshLayout).isRefreshing =
                false
            // Clearing empties the list still held by the previous adapter, unless that list is the
            // one emitted again to a recreated view. The emitted list then becomes the shared
            // instance that the new adapter and the ad insertion both work on.
            if (list !== item) list.clear()
            list = item as MutableList<Any>
            if (item != null) {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvRates)
                // Symbols are re-parsed on every emission, but names are parsed only while none
                // are loaded.
                mActivity.symbols = Constant.parseSymbols(mActivity) //Получить список символов из файла

                if (mActivity.names.isNullOrEmpty()) mActivity.names = Constant.parseNames() //Получить список названий

                val manager = LinearLayoutManager(requireContext())
                recyclerView.layoutManager = manager
                recyclerView.hasFixedSize()
                // parseSymbols must not return null, or the !! throws here.
                recyclerView.adapter = HomeRatesAdapter(list, mActivity.symbols!!, mActivity.currentCountry, mActivity)
            }
        })
        // ///////////////////////////ОБНОВЛЕНИЕ СПИСКА/////////////////////////////////////////////////
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeHomeRefreshLayout)
            .setOnRefreshListener {
                viewModel.getRates(
                    "https://currency-service.example/api/NB/" + mActivity.currentCountry + ".json",
                    mActivity.currentCountry, mActivity
                ) //Получить список курсов
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    ///////////////////////////////////////////////////////УДАЛЯЕМ ПУСТЫЕ ЗНАЧЕНИЯ В ОБМЕННИКАХ////////
    fun removeEmptyExchangers() {
        // Drops every entry whose currency is null or empty. A null entry is dropped too, since
        // el?.currency is then null. An empty input gives an empty list.
        var arrExc = mActivity.exchangers
        var arrExc2 = mutableListOf<ExchangersModel>()
        for (el in arrExc) {
            if (el?.currency.isNullOrEmpty()) {
            } else {
                arrExc2.add(el)
            }
        }
        arrExc = arrExc2
        mActivity.exchangers = arrExc
    }
    ///////////////////////////////////ВыПОЛНИТЬ ЗАГРУЗКУ НАСТРОЕК из SHARED PREF/////////////////////////////////////////
    private fun loadConfig() {
        //Получить данные из хранилища данных
        val tinyDB: TinyDB = TinyDB(mActivity)
        //Установить страну
        if (tinyDB.getString("current_country").length > 0)
            mActivity.currentCountry = tinyDB.getString("current_country")
        else { //если конфигурационный файл пустой:
            //Установить страну/регион по умолчанию
            tinyDB.putString("current_country", Constant.getDefaultCountry(mActivity))
            Constant.savePushStatus(mActivity, true) //Включить пуши
            mActivity.currentCountry = Constant.getDefaultCountry(mActivity)
        }
        //Установить язык
        if (tinyDB.getString("current_locale").length == 0) {
            //запоминаем язык, на котором телефон первоначально работал
            tinyDB.putString("current_locale", Locale.getDefault().getLanguage())
        }
        // ///////////////////////////еСЛИ ВЫБРАНА СТРАНА, ВЫВОДИМ ЕЕ ФЛАЖОК В ТУЛБАР////////////////////
        loadFlagIcon()
        //Cохраняем данные с json файла
        if (tinyDB.getString("currencies_dictionary").length > 0)
            tinyDB.getString("currencies_dictionary")
        else
            tinyDB.putString(
                "currencies_dictionary",
                JsonReader.getJsonDataFromAsset(mActivity, "currencies.json")
            )
    }
    ///////////////////////////////////////////////////ЗАГРУЗКА ФЛАГА В ТУЛБАР////////////////////////
    private fun loadFlagIcon() {
        val toolbarView = mActivity.viewCustomToolbar
        if (toolbarView != null) {
            Glide.with(mActivity)
                .load("https://www.currency-service.example/img/" + mActivity.currentCountry + ".png")
                .into(toolbarView.findViewById<ImageView>(R.id.imgCountry))
        }
    }
    ///////////////////////////////////ПРОВЕРКА ВЫБОРА СТРАНЫ В ОКНЕ///////////////////////////////////

    override fun onCountryItemClicked(code: String) { //Слушатель события нажатие на список стран
        // The choice is saved before the fetch so it survives restarts. The flag reload must
        // follow the currentCountry update because its URL uses that value.
        TinyDB(mActivity).putString("current_country", code)
        mActivity.currentCountry = code
        viewModel.getRates(
            "https://currency-service.example/api/NB/" + mActivity.currentCountry + ".json",
            mActivity.currentCountry, mActivity
        ) //Получить список курсов
        loadFlagIcon()
    }

}

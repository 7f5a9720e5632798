/*
 * Shows a currency converter for the activity's current country: a main sum in that country's
 * currency sits above a list of saved currencies and crypto coins with their converted sums. Rates
 * come from MainActivity's cache or, when that cache is empty, from ConverterViewModel, and the
 * rows are built once the crypto data has arrived. Typing the main sum recomputes every row.
 * Typing in a row, reported by ConverterAdapter through onRowSumTyped, sets the main sum and then
 * every other row. The share menu item sends the main sum and each row's sum as plain text.
 */
package kz.ab.exchangerateuniversal.ui.converter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import java.util.Locale

import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.ConverterModel
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

class ConverterNewFragment: Fragment() {

    private lateinit var viewModel: ConverterViewModel
    private lateinit var mActivity: MainActivity

    /**
     * Rows shown in the list, holding only the saved currencies. The adapter holds this list, so
     * its indices are the adapter positions that convert and onRowSumTyped use.
     */
    var mConverterItems: MutableList<ConverterModel> = ArrayList()
    var exchangeRates: List<ExchangerateModel> = ArrayList()
    var crypto: List<CryptoModel> = ArrayList()
    private var favCurrency: List<String>? = ArrayList()
    /**
     * Every currency and coin, whether saved or not; it holds the same model objects as
     * mConverterItems.
     */
    var allConverterItems: MutableList<ConverterModel> = ArrayList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not MainActivity; the fragment reads and writes rates,
        // names and the current country on it.
        mActivity = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_converter, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_edit -> {
                view?.findNavController()?.navigate(R.id.action_navigation_converter_to_converterFavoriteFragment)
                true
            }

            R.id.action_share -> {
                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                }
                // The text starts with the main sum and the current country's code, then adds one
                // line per shown row, e.g. "=2.2198 USD".
                var str = getString(R.string.s_exchange_rates) + "\n${requireView().findViewById<AppCompatEditText>(R.id.etMainSum).text} ${mActivity.currentCountry}:\n"
                for (item in mConverterItems) {
                    str+= "=${item.sum} ${item.code}\n"
                }

                str+="\n"+ Constant.shareUrl + mActivity.packageName

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title")
                sendIntent.putExtra(Intent.EXTRA_TEXT, str)

                startActivity(Intent.createChooser(sendIntent, ""))
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Asks the activity to rebuild its options menu when this fragment, which added its own
        // items in onCreateOptionsMenu, is destroyed.
        mActivity.invalidateOptionsMenu()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this).get(ConverterViewModel::class.java)
        return inflater.inflate(R.layout.fragment_converter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lists are rebuilt on every view creation, so coming back from the converter
        // currencies screen shows the saved list.
        initViews()
        requireView().findViewById<AppCompatEditText>(R.id.etMainSum).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only the user's typing converts; a main sum set from a row's sum does not.
                if (requireView().findViewById<AppCompatEditText>(R.id.etMainSum).hasFocus()) convert(s.toString(), -1)
            }
        })
    }

    /**
     * Sets every row's sum but the one at except from the main sum: sum = main sum x 1 (the
     * country's own currency) / the row's value.
     */
    private fun convert(mainSum: String, except: Int) {
        val main = parseSum(mainSum)
        mConverterItems.forEachIndexed { i, item ->
            if (i != except) {
                // For example, a main sum of 1000 and a row value of 450.5 give 1000 / 450.5 =
                // 2.2198. Locale.US keeps a point as the decimal mark, so parseSum reads the value
                // back.
                item.sum = String.format(Locale.US, "%.4f", main / parseSum(item.value))
                requireView().findViewById<RecyclerView>(R.id.rvConverter).adapter?.notifyItemChanged(i)
            }
        }
    }

    // Accepts a comma or a point as the decimal mark; an empty or unreadable sum counts as 0.
    private fun parseSum(sum: String?): Double = sum?.replace(',', '.')?.toDoubleOrNull() ?: 0.0

    /**
     * Passed to ConverterAdapter as its callback for a typed row sum. The main sum is the row's
     * sum x the row's value, e.g. 2 at a value of 450.5 gives 901.0000. Setting the main sum does
     * not trigger the TextWatcher conversion, since focus is on the row. convert then skips this
     * position so the user's text is not overwritten.
     */
    private fun onRowSumTyped(position: Int, sum: String) {
        val item = mConverterItems[position]
        item.sum = sum
        val mainSum = String.format(Locale.US, "%.4f", parseSum(sum) * parseSum(item.value))
        requireView().findViewById<AppCompatEditText>(R.id.etMainSum).setText(mainSum)
        convert(mainSum, position)
    }


    private fun initViews() {
        // The saved codes for the current country decide which rows are shown, and lists already
        // held by the activity are reused.
        favCurrency = Constant.getSavedConverterCurrencies(mActivity, mActivity.currentCountry)
        exchangeRates = mActivity.exchangeRates
        crypto = mActivity.crypto

        if (exchangeRates.isEmpty()) {
            //get data and cache it
            viewModel.getRates("https://api-host.example/api/NB/" + mActivity.currentCountry + ".json")
            // This observer only caches the rates; the list is built in the crypto observer, so
            // rows appear only once crypto data arrives.
            viewModel.getRatesLiveData().observe(viewLifecycleOwner, Observer { rates ->
                mActivity.exchangeRates = rates
                exchangeRates = rates
            })
            //set crypto
            viewModel.getCryptoLiveData().observe(viewLifecycleOwner, Observer { rates ->
                mActivity.crypto = rates
                crypto = rates
                setMainCurrency()
                createConverterModel()
            })
        } else {
            setMainCurrency()
            createConverterModel()
        }
    }

    private fun createConverterModel() {
        // Each rebuild resets the main sum and all row sums to 0 and installs a new adapter.
        requireView().findViewById<AppCompatEditText>(R.id.etMainSum).setText("0")
        allConverterItems.clear()
        mConverterItems.clear()
        for (i in 0 until exchangeRates.size) {
            val model = ConverterModel()
            model.code = exchangeRates[i].code
            // Gives the rate per single unit as value / amount, reading commas as points: 450,5
            // per 1 gives 450.5000. This format uses the default locale, which may write a comma;
            // parseSum accepts either mark.
            model.value =  String.format("%.4f", (exchangeRates[i].value!!.replace(',','.').toDouble()/exchangeRates[i].amount!!.replace(',','.').toDouble()))
            model.fullname = mActivity.names?.get(exchangeRates[i].code)
            model.imageres = "https://www.api-host.example/img/${exchangeRates[i].code}.png"
            model.sum = "0"

            allConverterItems.add(model)
            // Every model goes into allConverterItems, but only models whose code is saved go into
            // the shown list.
            if (favCurrency?.contains(exchangeRates[i].code!!) == true) {
                mConverterItems.add(model)
            }
        }
        //do the same for crypto
        for (i in 0 until crypto.size) {
            val model = ConverterModel()
            model.code = crypto[i].code
            // Gives a coin's value in the main currency as value / amount (amount is taken as 1
            // when null) x the USD rate. For example, 2 per 1 with USD at 450 gives 900.0000.
            model.value =  String.format("%.4f", ((crypto[i].value!!.replace(',','.').toDouble()/(crypto[i].amount?.replace(',','.')?.toDouble() ?: 1.0))* (getUSDValue()?.replace(',','.')?.toDouble() ?: 1.0 )))
            model.fullname = crypto[i].name
            model.imageres = crypto[i].urlImage
            model.sum = "0"

            allConverterItems.add(model)
            if (favCurrency?.contains(crypto[i].code!!) == true) {
                mConverterItems.add(model)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvConverter).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ConverterAdapter(mConverterItems, ::onRowSumTyped)
        }
    }

    /**
     * Returns the raw value string of the first rate coded USD, not divided by its amount. It
     * returns "1" when there is none, which leaves crypto values unscaled.
     */
    private fun getUSDValue(): String? {
        exchangeRates.forEach {
            if (it.code=="USD") {
                return it.value
            }
        }
        return "1"
    }

    private fun setMainCurrency() {
        // Reloads the current country from TinyDB before the header is filled.
        mActivity.currentCountry = TinyDB(mActivity).getString(Constant.CURRENT_COUNTRY)
        //parse symbols and currency names for the first time
        mActivity.symbols = Constant.parseSymbols(mActivity)
        // Names are parsed only while absent or empty, while symbols are parsed on every call.
        if (mActivity.names == null || mActivity.names?.isEmpty() == true) {
            mActivity.names = Constant.parseNames()
        }

        Glide.with(mActivity).load("https://www.api-host.example/img/${mActivity.currentCountry}.png").into(requireView().findViewById<ImageView>(R.id.imgCurrency))
        requireView().findViewById<TextView>(R.id.txtCode).text = mActivity.currentCountry
        requireView().findViewById<TextView>(R.id.txtName).text = mActivity.names?.get(mActivity.currentCountry) ?: ""
    }
}

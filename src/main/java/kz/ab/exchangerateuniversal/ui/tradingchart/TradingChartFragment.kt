/*
 * Shows a live currency-pair chart in a WebView and lets the user pick the base currency from an
 * options-menu dialog whose list depends on the saved country. onViewCreated reads the country,
 * builds the chart url from currentCode and that country, loads it and fills codes; the menu item
 * shows a round flag for currentCode fetched with Glide. Picking a dialog row in onItemClicked
 * changes currentCode, reloads the flag and rebuilds and reloads the url, which swipe-to-refresh
 * then reuses. startWebView sets a client that drives the refresh spinner from page-load events.
 */
package kz.ab.exchangerateuniversal.ui.tradingchart

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.util.ArrayList
import java.util.Locale
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.ui.exchangers.ExchangersSortDialogFragment
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

/**
 * Acts as the dialog's Listener, so the dialog reports the chosen row back through onItemClicked.
 */
class TradingChartFragment : Fragment(), ExchangersSortDialogFragment.Listener {

    /**
     * Set in onPrepareOptionsMenu and written by the Glide callback, so the menu must be prepared
     * before any flag load finishes.
     */
    private lateinit var item: MenuItem
    private lateinit var mActivity: MainActivity
    /**
     * Empty until onViewCreated calls getCodes; the dialog rows and onItemClicked positions both
     * index this list.
     */
    private var codes: List<String> = ArrayList()
    /**
     * Base currency of the pair; starts as USD, which every country list in getCodes holds.
     */
    private var currentCode = "USD"
    /**
     * Last loaded chart address, kept so a swipe refresh reloads the currently chosen pair.
     */
    private var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity.
        mActivity = context as MainActivity
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Names are refilled on demand, so a null or empty map in the activity is rebuilt before
        // it is read.
        if (mActivity.names.isNullOrEmpty()) mActivity.names = Constant.parseNames()
        when (id) {
            R.id.action_change -> {
                // Rows keep the order of codes; a code with no entry in names adds no row.
                val res: ArrayList<String> = ArrayList()
                for (item in codes) {
                    mActivity.names?.get(item)?.let { res.add(it) }
                }
                // Shown on the child fragment manager so the dialog's callbacks reach this
                // fragment as its Listener.
                ExchangersSortDialogFragment.newInstance(res, "ex_currency_type").show(childFragmentManager, "dialog")
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Makes the activity rebuild its menu so this fragment's currency item does not remain
        // after it is gone.
        mActivity.invalidateOptionsMenu()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_tradingchart, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Kept before the flag load starts because onResourceReady sets the icon on this item.
        item = menu.findItem(R.id.action_change)
        loadFlagIcon()
        super.onPrepareOptionsMenu(menu)
    }

    private fun loadFlagIcon() {
        // The flag url uses currentCode, for example USD gives a path ending in USD.png, cropped
        // to a circle.
        Glide.with(this)
            .load("https://flags.example/img/$currentCode.png")
            .apply(RequestOptions().circleCrop())
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // One drawable is reused for pressed, checked and default so the icon looks
                    // the same in every state.
                    val stateListDrawable = StateListDrawable()
                    stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), resource) //pressed
                    stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), resource) //checked
                    // An empty state set matches any state, so it must be added last or it would
                    // hide the other two.
                    stateListDrawable.addState(intArrayOf(), resource) //default
                    item.icon = stateListDrawable
                    // The item becomes visible only once a flag has loaded; if the load fails it
                    // keeps the visibility set in the menu resource.
                    item.isVisible = true
                }
                // Nothing to release here, since the drawable is already handed to the menu item.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_trading_chart, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The saved country code is copied to the activity so this and other screens read the same
        // value.
        val tinyDB = TinyDB(mActivity)
        val countryCode = tinyDB.getString("current_country")
        mActivity.currentCountry = countryCode

        // The symbol joins base and country codes, so currentCode USD and country KZT give
        // FX_IDC:USDKZT, with the locale appended as its toString, such as en_US.
        url = "https://prod-frontend-proxy.tradingview.com/widgetembed/?symbol=FX_IDC:" +
                currentCode + mActivity.currentCountry +
                "&interval=3&saveimage=0&toolbarbg=f1f3f6&studies=&hideideas=1&theme=White&style=1&timezone=Europe%2FMoscow&studies_overrides=%7B%7D&overrides=%7B%7D&enabled_features=%5B%5D&disabled_features=%5B%5D&locale=" +
                Locale.getDefault() +
                "&utmsource=www.sberometer.ru&utmmedium=www.sberometer.ru/forex-now.php"

        // Looked up through requireView, which here is the view just passed in.
        val webView = requireView().findViewById<WebView>(R.id.wvTradingChart)
        webView.startWebView(url)

        // A refresh reloads the url of the code picked last.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeTradingChartRefreshLayout).setOnRefreshListener {
            val webView = requireView().findViewById<WebView>(R.id.wvTradingChart)
            webView.startWebView(url)
        }

        // Filled after the country is stored on the activity, since getCodes switches on that
        // value.
        codes = getCodes()
    }

    /**
     * Returns the base currencies offered for the current country; RUB, for example, yields
     * thirteen codes and AMD ten.
     */
    private fun getCodes(): List<String> {
        val codes: MutableList<String> = mutableListOf()
        when (mActivity.currentCountry) {
            "AMD" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "RUB",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "CAD",
                "AUD",
                "SEK"
            ))
            "AZN" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "CAD"
            ))
            "BYN" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "CAD"
            ))
            "GEL" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "CAD"
            ))
            "KGS" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "CAD"
            ))
            "KZT" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "CAD"
            ))
            "MDL" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "CAD"
            ))
            "MNT" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "JPY",
                "CHF",
                "CAD"
            ))
            "RON" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "JPY",
                "CHF",
                "CAD"
            ))
            "RUB" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "AUD",
                "CAD",
                "BRL",
                "MYR",
                "PLN",
                "SEK",
                "SGD"
            ))
            "TJS" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "CAD",
                "AUD"
            ))
            "TMT" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "CAD",
                "AUD"
            ))
            "UAH" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "CAD"
            ))
            "UZS" -> codes.addAll(arrayListOf(
                "USD",
                "EUR",
                "GBP",
                "CNY",
                "JPY",
                "CHF",
                "CAD"
            ))

            else -> {
                // Any country not listed, null included, gets only USD, matching the default
                // currentCode.
                codes.addAll(arrayListOf("USD"))
            }
        }
        return codes
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun WebView.startWebView(url: String) {
        // A new client replaces the old one on every call, so its isRedirected flag starts fresh
        // with each load.
        webViewClient = object : WebViewClient() {

            // Null before any page starts; false from page start until a redirect or finish, which
            // is the only window when the spinner is switched on.
            var isRedirected: Boolean? = null

            // The new url is loaded directly and marked as redirected so its resource loads do not
            // turn the spinner on.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                isRedirected = true
                return false
            }

            // Each new page start reopens the window in which resource loads show the spinner.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                isRedirected = false
            }

            // Only an explicit false passes, so a null flag before the first page start leaves the
            // spinner alone.
            override fun onLoadResource(view: WebView, url: String) {
                if (isRedirected?.not() == true) {
                    // The page can go on loading after the fragment's view is gone.
                    this@TradingChartFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeTradingChartRefreshLayout)?.isRefreshing = true
                }
            }
            // Setting the flag first stops resource loads that arrive after the finish from
            // turning the spinner back on.
            override fun onPageFinished(view: WebView, url: String) {
                try {
                    isRedirected = true
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeTradingChartRefreshLayout)?.isRefreshing = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        settings.domStorageEnabled = true //для сохранения сеансовых данных, таких как имя пользователя, файлов cookie и идентификатора сеанса
        // The chart widget is a scripted page, so script is turned on before loadUrl.
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        loadUrl(url)
    }

    /**
     * position is a dialog row, used directly as an index into codes; a position outside codes
     * throws.
     */
    override fun onItemClicked(position: Int) {
        currentCode = codes[position]
        loadFlagIcon()
        // Built the same way as in onViewCreated and stored, so a later swipe refresh reloads this
        // pair.
        url = "https://prod-frontend-proxy.tradingview.com/widgetembed/?symbol=FX_IDC:" +
                currentCode + mActivity.currentCountry +
                "&interval=3&saveimage=0&toolbarbg=f1f3f6&studies=&hideideas=1&theme=White&style=1&timezone=Europe%2FMoscow&studies_overrides=%7B%7D&overrides=%7B%7D&enabled_features=%5B%5D&disabled_features=%5B%5D&locale=" +
                Locale.getDefault() +
                "&utmsource=www.sberometer.ru&utmmedium=www.sberometer.ru/forex-now.php"

        val webView = requireView().findViewById<WebView>(R.id.wvTradingChart)
        webView.startWebView(url)
    }

    /**
     * Sort choices from the shared dialog have no meaning on this screen, so they are ignored.
     */
    override fun onSortTypeClicked(position: Int) {}

}

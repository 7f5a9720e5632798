/*
 * Shows one bank's details taken from the fragment arguments: its name, logo, update time and a
 * list of buy and sell rates. The menu can open the bank's site, call its phone number or share
 * the rates as text. onCreateView copies the arguments into fields before onViewCreated reads them
 * through initViews. When mActivity.rewardedOn is set, native ads are loaded. Once loading ends,
 * insertAds appends an empty row to code, buy and sell, and initRV builds a new adapter over the
 * same lists and the shared mNativeAds.
 */
package kz.ab.exchangerateuniversal.ui.exchangers

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.utils.Ads
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

class DetailExchangersFragment : Fragment() {
    private lateinit var mActivity: MainActivity
    private lateinit var mView: View
    /**
     * Counts failed native ad loads; once it passes 3, the failure handler stops asking for
     * another ad.
     */
    private var retryCount: Int = 0
    private var adLoader: AdLoader? = null
    /**
     * Ads loaded so far; the adapter gets this same list, and onDestroy destroys each ad in it.
     */
    private val mNativeAds: MutableList<NativeAd> = ArrayList()

    /**
     * code, buy and sell are parallel lists matched by index; an empty code marks the ad slot,
     * which sharing skips.
     */
    var code: ArrayList<String>? = ArrayList()
    private var buy: ArrayList<String>? = ArrayList()
    private var sell: ArrayList<String>? = ArrayList()
    var bankName: String? = ""
    var tel: String? = ""
    var url: String? = ""
    private var date: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be MainActivity, otherwise this cast throws.
        mActivity = context as MainActivity
        // Without this call the fragment's onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_detail_exchangers, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_web -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return true
            }

            R.id.action_call -> {
                val myIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$tel"))

                // Without CALL_PHONE the fragment asks for it with request code 1 and places no
                // call; the user has to tap again once it is granted.
                if (ActivityCompat.checkSelfPermission(
                        mActivity,
                        Manifest.permission.CALL_PHONE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        mActivity,
                        arrayOf(Manifest.permission.CALL_PHONE),
                        1
                    )
                    return super.onOptionsItemSelected(item)
                } else {
                    try {
                        startActivity(myIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return true
            }

            R.id.action_share -> {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val symbols = mActivity.symbols
                // The currency symbol for the current country goes after every buy and sell value.
                val symbol = symbols?.get(mActivity.currentCountry)

                var text = "$bankName:\n"

                // Each non-empty code adds a line; code USD, buy 470.5, sell 472.0 and symbol S
                // give "USD: 470.5 S - 472.0 S".
                for (i in code!!.indices) {
                    if (code!![i] != "") {
                        text += "${code!![i]}: ${buy!![i]} $symbol - ${sell!![i]} $symbol\n"
                    }
                }

                // The share text ends with Constant.shareUrl followed by the app's package name.
                text += ("\n" + Constant.shareUrl + mActivity.packageName)

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title")
                sharingIntent.putExtra(Intent.EXTRA_TEXT, text)
                startActivity(Intent.createChooser(sharingIntent, ""))
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Asks the activity to rebuild its options menu as this fragment goes away.
        mActivity.invalidateOptionsMenu()
        // Releases the resources held by each loaded native ad.
        mNativeAds.forEach { it.destroy() }
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(R.layout.fragment_detail_exchangers, container, false)

        // If there are no arguments, the fields keep their defaults: empty strings and empty
        // lists.
        arguments?.let {
            bankName = it.getString("BankName")
            tel = it.getString("Tel")
            url = it.getString("URL")
            date = it.getString("Date")
            // Copies: insertAds adds its ad slot to these, and the arguments outlive the view.
            code = it.getStringArrayList("Code")?.let(::ArrayList)
            buy = it.getStringArrayList("Buy")?.let(::ArrayList)
            sell = it.getStringArrayList("Sell")?.let(::ArrayList)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val db = TinyDB(mActivity)
        // currentCountry must be set before initViews, because the logo path, the symbol lookup
        // and the adapter all use it.
        mActivity.currentCountry = db.getString("current_country")

        initViews()
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.txtName).text = bankName

        setDate()
        setLogo()
        initRV()


        if (mActivity.rewardedOn)
            loadNative(mActivity)
    }

    private fun initRV() {
        // Symbols are parsed again on every call; names are parsed only while empty.
        mActivity.symbols = Constant.parseSymbols(mActivity)
        if (mActivity.names.isNullOrEmpty())
            mActivity.names = Constant.parseNames()

        requireView().findViewById<RecyclerView>(R.id.rvDetailExchanger).layoutManager =
            LinearLayoutManager(mActivity)

        // A new adapter is built each time, so a slot that insertAds adds appears only after this
        // call runs again.
        requireView().findViewById<RecyclerView>(R.id.rvDetailExchanger).adapter =
            DetailExchangersAdapter(
                code, buy, sell, mActivity.symbols!!, mActivity.names!!, mActivity.currentCountry,
                mNativeAds, mActivity
            )
    }

    private fun setLogo() {
        // A missing or malformed address gives no host, so the logo stays empty.
        val bank = try { URL(url).host } catch (e: MalformedURLException) { "" }
        val onlyName = bank.substringAfter("www.").substringBefore(".")

        // country name
        Glide.with(mActivity).load(
            "https://www.kursyvalut.info/img/" + "${mActivity.currentCountry}/$onlyName.png"
        ).into(requireView().findViewById<ImageView>(R.id.imgLogo))
    }

    private fun setDate() {
        // The input time is read as GMT and shown in the device zone; 12:00 in the input shows as
        // 18:00 on a device set to GMT+6.
        val inFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val outFormat = SimpleDateFormat("dd.MM.yyyy', 'HH:mm", Locale.getDefault())

        inFormat.timeZone = TimeZone.getTimeZone("Etc/GMT")
        outFormat.timeZone = TimeZone.getDefault()

        var parsed: Date? = null
        try {
            parsed = inFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // If the time could not be parsed, txtDate keeps whatever the layout set.
        if (parsed != null)
            requireView().findViewById<TextView>(R.id.txtDate).text = outFormat.format(parsed)
    }

    fun loadNative(context: Context) {
        val builder = AdLoader.Builder(context, Ads.getNativeAdsId(context))
        // The callback runs for each loaded ad; insertAds runs only when the loader reports that
        // it is no longer loading.
        adLoader = builder.forNativeAd { ad: NativeAd ->
            Log.e("onAdLoaded", "Loaded")
            mNativeAds.add(ad)
            if (!adLoader!!.isLoading) insertAds(mNativeAds)
        }.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.e("adError", loadAdError.message + "\n" + loadAdError.responseInfo)

                Log.e(
                    "MainActivity",
                    "The previous native ad failed to load. Attempting to load another."
                )
                // A new request is made only while the loader still reports loading, and only up
                // to the third failure.
                retryCount += 1
                val loader = adLoader
                if (loader != null && loader.isLoading) {
                    if (retryCount > 3) return
                    loader.loadAd(AdRequest.Builder().build())
                }
            }
        }).build()
        adLoader!!.loadAd(AdRequest.Builder().build())
    }


    private fun insertAds(data: List<NativeAd>) {
        // Without any loaded ads, no slot is added.
        if (data.isEmpty()) return

        val ad = ""

        // an empty entry at the end of the lists marks the ad slot
        val index = code!!.size
        code!!.add(index, ad)
        buy!!.add(index, ad)
        sell!!.add(index, ad)

        // Skips rebuilding the list once the fragment is no longer added to its activity.
        if (isAdded)
            initRV()
    }
}

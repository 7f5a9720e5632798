/*
 * Hosts the app's bottom-navigation screens and the ad and review prompts around them. onCreate
 * wires the toolbar and NavController first, then loads an interstitial ad, a rewarded ad and
 * possibly the review dialog. The destination listener, registered only between onResume and
 * onPause, hides the keyboard, toggles the custom toolbar and may show the interstitial. Daily ad
 * state lives in TinyDB under dateRewarded, dateClick, clickCount and launch_count, and in the
 * rewardedOn and clickCount fields. Today's date from newDateFormat is compared against those
 * keys, so ads are limited per calendar day.
 */
package kz.ab.exchangerateuniversal

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.review.ReviewManagerFactory
import kz.ab.exchangerateuniversal.model.CountryModel
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.ui.other.OtherFragment
import kz.ab.exchangerateuniversal.utils.Ads
import kz.ab.exchangerateuniversal.utils.TinyDB
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MainActivity : BaseActivity() {

    /**
     * Custom toolbar row; stays null until onCreate finds it, hence the safe calls in the
     * listener.
     */
    var viewCustomToolbar: RelativeLayout? = null
    var currentCountry = ""

    /**
     * navController is assigned in onCreate, which runs before onResume, so the lateinit is set
     * here; pairing with onPause keeps a single registration.
     */
    override fun onResume() {
        super.onResume()

        navController.addOnDestinationChangedListener(navListener)
    }

    override fun onPause() {
        navController.removeOnDestinationChangedListener(navListener)
        super.onPause()
    }

    /**
     * Runs on every navigation. For example, with clickCount at 2, moving to a labelled screen
     * outside the four excluded ids shows an interstitial; a destination with no label never
     * triggers one.
     */
    private val navListener = NavController.OnDestinationChangedListener { _, destination, bundle ->
        hideKeyboard()

        val dest: CharSequence = destination.label ?: ""

        val screenId = destination.id

        if (clickCount >= 2 && dest.isNotEmpty() && screenId != R.id.homeFavoriteFragment &&
            screenId != R.id.converterFavoriteFragment && screenId != R.id.settingsFragment &&
            screenId != R.id.navigation_other
        ) {
            showInterstitialAd()
        }

        // The custom toolbar stays visible only for unlabelled destinations or the one labelled
        // with s_main; the charts screen hides it regardless of label.
        if (dest.isNotEmpty() && dest != getString(R.string.s_main)) {
            viewCustomToolbar?.visibility = View.GONE
        } else {
            viewCustomToolbar?.visibility = View.VISIBLE
        }

        if (destination.id == R.id.chartsFragment) {
            viewCustomToolbar?.visibility = View.GONE
        }
    }

    /**
     * Loaded from TinyDB plus one in initInterstitial, and reset to 0 once an interstitial is
     * shown.
     */
    var clickCount = 0

    private lateinit var navController: NavController

    /**
     * Shared data holders: lists start empty, while names and symbols start null, so readers must
     * handle null.
     */
    var exchangeRates: List<ExchangerateModel> = ArrayList()
    var exchangeRatesIB: List<ExchangerateIBModel> = ArrayList()
    var exchangers: List<ExchangersModel> = ArrayList()
    var sortedExchangers: List<ExchangersModel> = ArrayList()
    var names: Map<String, String>? = null
    var symbols: Map<String, String>? = null
    var crypto: List<CryptoModel> = ArrayList()
    var resourcesList: List<ResourcesModel> = ArrayList()
    var countries: List<CountryModel> = ArrayList()

    var allList: List<Any> = ArrayList()
    var allFavList: List<Any> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        viewCustomToolbar = findViewById(R.id.viewCustomToolbar)

        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Must be assigned before initRewarded, which reads currentDestination, and before
        // onResume adds the listener.
        navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home,
                R.id.navigation_exchangers,
                R.id.navigation_converter,
                R.id.navigation_resources,
                R.id.navigation_other
            )
        ).setOpenableLayout(null).setFallbackOnNavigateUpListener { false }.build()

        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this) {}

        // Runs after the NavController setup, since initRewarded may query the current
        // destination.
        initInterstitial()
        initRewarded()
        initReviewManager()
    }

    /**
     * Counts calls in TinyDB: while the stored value is below 8 it is incremented and nothing is
     * shown, so values 0 through 7 become 1 through 8; the next call sees 8, resets to 0 and asks
     * for a review, roughly every ninth launch.
     */
    private fun initReviewManager() {
        val db = TinyDB(this)

        var launchCount = db.getInt("launch_count")
        if (launchCount < 8) {
            launchCount++
            db.putInt("launch_count", launchCount)
            return
        }

        db.putInt("launch_count", 0)
        val reviewManager = ReviewManagerFactory.create(this)
        val request = reviewManager.requestReviewFlow()
        // If requesting ReviewInfo fails, nothing is launched and no error is reported.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = task.result
                val flow = reviewManager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { _ ->
                    // Nothing to do once the review flow finishes.
                }
            }
        }
    }

    /**
     * Returns the first child of the primary navigation fragment; first() throws if that child
     * list is empty.
     */
    fun FragmentManager.getCurrentNavigationFragment(): Fragment? =
        primaryNavigationFragment?.childFragmentManager?.fragments?.first()

    /**
     * Only the package id checked here gets rewarded ads. If a reward was already earned today,
     * interstitials are disabled and the Other screen is refreshed when visible, and no ad is
     * loaded.
     */
    private fun initRewarded() {
        if (packageName != "ab.exchangerateuz") {
            return
        }

        val db = TinyDB(this)

        val c = Calendar.getInstance()
        val date: String = newDateFormat.format(c.time)

        val dateRewarded = db.getString("dateRewarded")
        if (date == dateRewarded) {
            rewardedOn = false
            val currentDestination = navController.currentDestination
            if (currentDestination?.id == R.id.navigation_other) {
                // Assumes the fragment shown for navigation_other is an OtherFragment; any other
                // type makes the cast throw.
                val fragment = supportFragmentManager.getCurrentNavigationFragment()
                (fragment as OtherFragment).initViews()
            }
            return
        }

        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(
            this, Ads.getRewardedAdsId(this),
            adRequest, object : RewardedAdLoadCallback() {
                // A failed load leaves mRewardedAd null, so showRewarded only logs that it is not
                // ready.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("TAG", adError.message)
                    mRewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    Log.d("TAG", "Ad was loaded.")
                    mRewardedAd = rewardedAd
                    mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d("TAG", "Ad was shown.")
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when ad fails to show.
                            Log.d("TAG", "Ad failed to show.")
                        }

                        override fun onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.d("TAG", "Ad was dismissed.")
                            // The reference is dropped after dismissal and not reloaded here, so
                            // each load serves one showing.
                            mRewardedAd = null
                        }
                    }
                }
            })
    }

    /**
     * The lambda runs when the user earns the reward: storing today's date makes later
     * initInterstitial and initRewarded calls the same day skip loading and keep interstitials
     * off.
     */
    fun showRewarded() {
        if (mRewardedAd != null) {
            mRewardedAd?.show(this) {
                val db = TinyDB(this)
                val c = Calendar.getInstance()
                val date: String = newDateFormat.format(c.time)
                db.putString("dateRewarded", date)

                rewardedOn = false
                val currentDestination = navController.currentDestination
                if (currentDestination?.id == R.id.navigation_other) {
                    val fragment = supportFragmentManager.getCurrentNavigationFragment()
                    (fragment as OtherFragment).initViews()
                }

                Log.d("TAG", "User earned the reward.")
            }
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.")
        }
    }

    /**
     * True until a reward is earned today; showInterstitialAd does nothing while it is false.
     */
    var rewardedOn = true

    private var mInterstitialAd: InterstitialAd? = null
    private var mRewardedAd: RewardedAd? = null

    /**
     * Day-level date string in the default locale; equality of these strings is what decides
     * whether an event happened today.
     */
    val newDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    /**
     * Skips loading when a reward or a dateClick entry matches today. Otherwise it adds one to the
     * stored counter, then loads an interstitial.
     */
    private fun initInterstitial() {
        val db = TinyDB(this)

        val c = Calendar.getInstance()
        val date: String = newDateFormat.format(c.time)

        val dateClick = db.getString("dateClick")
        val dateRewarded = db.getString("dateRewarded")
        if (date == dateRewarded) {
            rewardedOn = false
            return
        }
        if (date == dateClick) {
            return
        }

        // Example: a stored 1 becomes 2, which meets the listener's threshold of 2 so the next
        // eligible navigation can show the ad.
        clickCount = db.getInt("clickCount") + 1
        db.putInt("clickCount", clickCount)

        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            this, Ads.getInterstitialAdsId(this), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    // Logs ad revenue only when the paid value is positive, as currency code and
                    // micros.
                    mInterstitialAd?.setOnPaidEventListener { adValue ->
                        if (adValue.valueMicros > 0) {
                            Log.e(
                                "onPaidEventListener",
                                adValue.currencyCode + " " + adValue.valueMicros.toString()
                            )
                        }
                    }
                }
            })
    }

    /**
     * Callbacks are attached just before showing; when no ad is loaded, the safe calls make this a
     * no-op.
     */
    fun showInterstitialAd() {
        if (!rewardedOn) {
            return
        }
        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Cleared without reloading, so no further interstitial appears until
                // initInterstitial runs again.
                mInterstitialAd = null
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                mInterstitialAd = null
                // Reloading after a failed show also increments clickCount through
                // initInterstitial.
                initInterstitial()
            }

            override fun onAdShowedFullScreenContent() {
                val db = TinyDB(this@MainActivity)
                // Resetting both the field and the stored value means the threshold must be
                // reached again before the next ad.
                clickCount = 0
                db.putInt("clickCount", clickCount)
            }
        }

        mInterstitialAd?.show(this)
    }

    /**
     * Uses the focused view, or a fresh unattached View whose window token is null so nothing is
     * hidden; any exception is only printed.
     */
    fun hideKeyboard() {
        try {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            var view = currentFocus
            if (view == null) {
                view = View(this)
            }
            if (view.windowToken != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp()
    }

    /**
     * Pops the navigation back stack first; only when nothing can be popped does default back
     * handling run.
     */
    override fun onBackPressed() {
        if (!navController.popBackStack()) super.onBackPressed()
    }

}

/*
 * Application class that stores itself in a companion field, so any code can reach the application
 * context. It reapplies the saved locale at start and on every configuration change, and it
 * initialises OneSignal with an app id. getOneSignalId maps each listed package name to its own id
 * string and any other package to an empty string.
 */
package kz.ab.exchangerateuniversal

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.onesignal.OneSignal
import com.zeugmasolutions.localehelper.LocaleHelper

class ExchangeRates : MultiDexApplication() {
    init {
        // Set at construction, before onCreate, so applicationContext() works from the first
        // callback. If it is called while instance is still null, the !! throws a
        // NullPointerException.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        LocaleHelper.setLocale(applicationContext(), LocaleHelper.getLocale(applicationContext()))
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        OneSignal.initWithContext(this)
        OneSignal.setAppId(getOneSignalId())
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The saved locale is applied again here, because a configuration change can replace the
        // locale with the system one.
        LocaleHelper.setLocale(applicationContext(), LocaleHelper.getLocale(applicationContext()))
    }

    companion object {
        private var instance: ExchangeRates? = null
        var lang: String? = null

        fun applicationContext(): Context {
            return instance!!.applicationContext
        }
    }

    private fun getOneSignalId(): String {
        return when (packageName) {
            "ab.exchangerate" -> "ONESIGNAL_APP_ID_DEFAULT"
            "ab.exchangeratege" -> "ONESIGNAL_APP_ID_GE"
            "ab.exchangerateam" -> "ONESIGNAL_APP_ID_AM"
            "ab.exchangerateby" -> "ONESIGNAL_APP_ID_BY"
            "ab.exchangerateua" -> "ONESIGNAL_APP_ID_UA"
            "ab.exchangerateaz" -> "ONESIGNAL_APP_ID_AZ"
            "ab.exchangerateru" -> "ONESIGNAL_APP_ID_RU"
            "ab.exchangeratetj" -> "ONESIGNAL_APP_ID_TJ"
            "ab.exchangerateuz" -> "ONESIGNAL_APP_ID_UZ"
            "ab.exchangeratemn" -> "ONESIGNAL_APP_ID_MN"
            "ab.exchangeratemd" -> "ONESIGNAL_APP_ID_MD"
            "ab.exchangeratekg" -> "ONESIGNAL_APP_ID_KG"
            "ab.exchangeratero" -> "ONESIGNAL_APP_ID_RO"
            "ab.exchangeratetm" -> "ONESIGNAL_APP_ID_TM"
            else -> {
                ""
            }
        }
    }
}

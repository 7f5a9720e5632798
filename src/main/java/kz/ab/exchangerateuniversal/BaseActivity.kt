/*
 * Common base for activities that routes the AppCompat delegate, the base context, configuration
 * contexts and the application context through a LocaleHelper delegate, so subclasses show text in
 * the chosen locale. attachBaseContext also pins the font scale to 1. onCreate and onPause forward
 * lifecycle events to the delegate, and updateLocale lets a subclass switch language at runtime.
 */
package kz.ab.exchangerateuniversal

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.zeugmasolutions.localehelper.LocaleHelper
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegate
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegateImpl
import java.util.Locale

open class BaseActivity : AppCompatActivity() {
    private val localeDelegate: LocaleHelperActivityDelegate =
            LocaleHelperActivityDelegateImpl()

    override fun getDelegate(): AppCompatDelegate {
        return localeDelegate.getAppCompatDelegate(super.getDelegate())
    }

    override fun attachBaseContext(newBase: Context) {
        // Copy of the incoming configuration with fontScale set to 1. It is applied as an override
        // before super.attachBaseContext, so text ignores the system font size setting.
        val configuration = Configuration(newBase.resources?.configuration)
        configuration.fontScale = 1f
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(localeDelegate.attachBaseContext(newBase))
        LocaleHelper.setLocale(ExchangeRates.applicationContext(), LocaleHelper.getLocale(ExchangeRates.applicationContext()))
    }

    override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
        return LocaleHelper.onAttach(super.createConfigurationContext(overrideConfiguration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localeDelegate.onCreate(this)
    }

    override fun onPause() {
        super.onPause()
        localeDelegate.onPaused()
    }

    override fun getApplicationContext(): Context {
        return localeDelegate.getApplicationContext(super.getApplicationContext())
    }

    fun updateLocale(locale: Locale) {
        localeDelegate.setLocale(this, locale)
    }
}

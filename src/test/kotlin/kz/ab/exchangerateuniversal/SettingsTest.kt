package kz.ab.exchangerateuniversal

import ab.exchangeratero.SplashActivity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.utils.TinyDB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun pick(text: String) =
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list).tapRowText(text)

    @Test
    fun settingsShowsRowsAndAppliesChoices() {
        val start = openSettingsScreen()
        val main = start.get()
        val settings = main.settingsList()
        assertEquals(listOf("Main settings", "Country|Romania", "Favourites\n[USD, EUR, RUB]|Change", "Language|English",
            "Notifications|On", "Theme|By default", "Additional", "Write to us", "Rate the app", "Share the app", ""),
            rowTexts(settings).map { it.joinToString("|") })
        settings.scrollToPosition(10)
        waitUntil("icons") { (7..9).all { settings.findViewHolderForAdapterPosition(it)?.itemView
            ?.findViewById<ImageView>(R.id.imgIcon)?.drawable != null } }

        settings.tapRowText("Write")
        assertNull(shadowOf(main).nextStartedActivity)
        val mail = ComponentName("mail.app", "mail.app.Compose")
        shadowOf(main.packageManager).addActivityIfNotPresent(mail)
        shadowOf(main.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) })
        settings.tapRowText("Write")
        assertEquals("mailto", shadowOf(main).nextStartedActivity.data?.scheme)
        val link = "market://details?id=ab.exchangeratero"
        settings.tapRowText("Rate")
        assertEquals(link, shadowOf(main).nextStartedActivity.dataString)
        settings.tapRowText("Share")
        assertEquals(link, shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            ?.getStringExtra(Intent.EXTRA_TEXT))

        settings.tapRowText("Country")
        pick("Kazakhstan")
        assertEquals("KZT", TinyDB(main).getString("current_country"))
        assertEquals(listOf("Country", "Kazakhstan"), rowTexts(main.settingsList())[1])
        main.settingsList().tapRowText("Favourites")
        assertEquals(R.id.homeFavoriteFragment, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        main.onBackPressed()
        idleMain()

        main.settingsList().tapRowText("Language")
        pick("Română")
        assertEquals("ro", TinyDB(main).getString("current_locale"))
        assertEquals("ro", start.get().resources.configuration.locales[0].language)
        assertEquals(listOf("Language", "Română"), rowTexts(start.get().settingsList())[3])
        RuntimeEnvironment.setQualifiers("en-rUS")  // the system's language at the next start
        assertEquals("ro", launchMain().resources.configuration.locales[0].language)
    }

    @Test
    fun themeAndNotificationChoicesAreSavedAndApplied() {
        val start = openSettingsScreen()
        for ((choice, saved) in listOf("Dark" to 2, "Light" to 1, "By default" to -1)) {
            start.get().settingsList().tapRowText("Theme")
            pick(choice)
            assertEquals(saved, TinyDB(start.get()).getInt("current_theme"))
            assertEquals(saved, AppCompatDelegate.getDefaultNightMode())
            assertEquals(listOf("Theme", choice), rowTexts(start.get().settingsList())[5])
        }
        for ((saved, mode) in listOf(2 to 2, 0 to -1, 1 to 1, -1 to -1)) {
            TinyDB(start.get()).putInt("current_theme", saved)
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
        }
        for ((i, choice) in listOf("Off", "On").withIndex()) {
            start.get().settingsList().tapRowText("Notifications")
            pick(choice)
            assertEquals(i + 1, ShadowLog.getLogsForTag("OneSignal").count { it.msg.contains("setSubscription()") })
            assertEquals(choice == "On", TinyDB(start.get()).getBoolean("saved_push_status"))
            assertEquals(listOf("Notifications", choice), rowTexts(start.get().settingsList())[4])
        }
    }
}

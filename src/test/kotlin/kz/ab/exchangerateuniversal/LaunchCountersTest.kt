/*
 * Checks the launch counters kept in TinyDB. clickCount decides when an interstitial shows on a
 * tab change, and launch_count decides when an in-app review is asked for. The tests seed the
 * stored dates and counters before launching and read them back through db.
 */
package kz.ab.exchangerateuniversal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kz.ab.exchangerateuniversal.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LaunchCountersTest {
    private val db = TinyDB(RuntimeEnvironment.getApplication())

    /**
     * Idling after the click lets the tab switch and any ad display run before the counts are
     * read.
     */
    private fun MainActivity.tab(id: Int) {
        findViewById<View>(id).performClick()
        idleMain()
    }

    @Test
    fun secondLaunchShowsInterstitialOnCountedScreenOnly() {
        launchMain()
        val shown = InterstitialAd.shownCount
        val main = openSettingsScreen().get()
        // openSettingsScreen is a second launch on the same day, so clickCount reaches 2.
        assertEquals(2, db.getInt("clickCount"))
        main.settingsList().tapRowText("Favourites")
        assertEquals(shown, InterstitialAd.shownCount)
        main.tab(R.id.navigation_exchangers)
        assertEquals(shown + 1, InterstitialAd.shownCount)
        // Showing the ad resets clickCount to zero, so the converter tab that follows shows none.
        assertEquals(0, db.getInt("clickCount"))
        main.tab(R.id.navigation_converter)
        assertEquals(shown + 1, InterstitialAd.shownCount)
    }

    @Test
    fun launchesCountPerDayAndEveryNinthAsksForReview() {
        val format = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        val today = LocalDate.now().format(format)
        val yesterday = LocalDate.now().minusDays(1).format(format)
        db.putInt("launch_count", 7)
        // Each case clears both dates and then sets one of them; the expected counts are 1, 1, 2
        // and 2.
        for ((key, day, count) in listOf(Triple("dateRewarded", yesterday, 1), Triple("dateRewarded", today, 1),
                Triple("dateClick", yesterday, 2), Triple("dateClick", today, 2))) {
            db.putString("dateRewarded", "")
            db.putString("dateClick", "")
            db.putString(key, day)
            launchMain()
            assertEquals(count, db.getInt("clickCount"))
        }
        // Starting at 7, four launches end at 2 with a single review request, so the count wraps
        // after the ninth launch: 8, 9, then 1 and 2.
        assertEquals(2, db.getInt("launch_count"))
        assertEquals(1, ShadowLog.getLogs().count { it.msg.contains("requestInAppReview") })
    }
}

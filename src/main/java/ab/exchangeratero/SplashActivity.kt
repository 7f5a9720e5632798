/*
 * Shows a splash layout after applying the saved theme choice as the app-wide night mode. After
 * splashDisplayLength milliseconds it starts MainActivity and finishes itself, and onDestroy
 * clears the handler so a destroyed splash never launches it.
 */
package ab.exchangeratero

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.utils.TinyDB

/**
 * Delay in milliseconds before MainActivity opens; converted to Long for postDelayed.
 */
const val splashDisplayLength = 1000

class SplashActivity : AppCompatActivity() {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tinyDB = TinyDB(this)
        // A stored 0 is read as -1, which follows the system setting; 1 forces light and 2 forces
        // dark. Any other value leaves the current mode unchanged.
        when (if (tinyDB.getInt("current_theme") == 0) -1 else tinyDB.getInt("current_theme")) {
            -1 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            1 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            2 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        }
        setContentView(R.layout.activity_splash)
        val mainIntent = Intent(this, MainActivity::class.java)
        handler.postDelayed({
            startActivity(mainIntent)
            finish()
        }, splashDisplayLength.toLong())
    }

    // Leaving the splash (Back) cancels the pending start of MainActivity.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

/*
 * Configuration screen shown when a widget is placed. The user picks a font size with a seek bar
 * and a color with a picker dialog. The add button then saves both for the widget id, draws the
 * widget and returns the id. The result is set to canceled on creation, so leaving without
 * pressing add reports a cancelled setup.
 */
package kz.ab.exchangerateuniversal.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener

import kz.ab.exchangerateuniversal.R

/**
 * The configuration screen for the [Widget] AppWidget.
 */
class WidgetConfigureActivity : AppCompatActivity(), ColorPickerDialogListener {
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    private var backColor = ""
    /**
     * Reads seekBar only when clicked, after onCreate has assigned it. The three values are saved
     * for this widget id under the same prefixes that Widget.onDeleted removes. font_ stores the
     * progress as text, so a progress of 14 is saved as "14".
     */
    private val onClickListener = View.OnClickListener { view ->
        val progress: Int = seekBar.getProgress()
        val context: Context = this
        saveTitlePref(context, appWidgetId, "text_", "My Text")
        saveTitlePref(context, appWidgetId, "font_", progress.toString())
        saveTitlePref(context, appWidgetId, "color_", backColor)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        updateAppWidget(context, appWidgetManager, appWidgetId)
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)
        finish()
    }
    private lateinit var seekBar: SeekBar
    private lateinit var imgColor: ImageView
    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        setResult(RESULT_CANCELED)
        setContentView(R.layout.widget_configure)
        findViewById<View>(R.id.add_button).setOnClickListener(onClickListener)
        seekBar = findViewById(R.id.seekBar)
        imgColor = findViewById(R.id.imgColor)
        val txtValue: TextView = findViewById(R.id.txtSeekValue)
        val viewColor: CardView = findViewById(R.id.viewColor)
        // Shows the starting progress once; the listener below updates it on each change.
        txtValue.setText(seekBar.progress.toString())
        // Opens a custom color picker with an alpha slider, starting from black; the chosen color
        // comes back through onColorSelected.
        viewColor.setOnClickListener { view ->
            ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_CUSTOM) // or ColorPickerDialog.TYPE_PRESETS
                .setAllowPresets(false)
                .setDialogId(0)
                .setColor(Color.BLACK)
                .setShowAlphaSlider(true)
                .show(this)

        }
        // Show the current font size next to the seek bar
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                txtValue.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Find the widget id from the intent.
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // The canceled result set in onCreate still stands, so the host does not add the
            // widget.
            finish()
            return
        }
    }

    override fun onColorSelected(dialogId: Int, color: Int) {
        // Stores the color as a decimal Int string with alpha included. For example, opaque black
        // is 0xFF000000 and is saved as "-16777216". dialogId is ignored because only one dialog
        // reports to this listener.
        backColor = color.toString()
        imgColor.setBackgroundColor(color)
    }

    override fun onDialogDismissed(dialogId: Int) {
    }
}

/*
 * Holds one converter row: a flag image, a code, a name and a sum field covered by a clickable
 * view. Tapping the cover hides it, resets the sum to 0 and focuses the field; losing focus brings
 * the cover back. The focus listener also switches the text color and shows the keyboard. The row
 * takes part in the helper library's selection callbacks through RVHViewHolder.
 */
package kz.ab.exchangerateuniversal.ui.converter

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import github.nisrulz.recyclerviewhelper.RVHViewHolder

import kz.ab.exchangerateuniversal.R

class ConverterViewHolder (inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_converter_new_item, parent, false)), RVHViewHolder {
    internal val imgCurrency: ImageView = itemView.findViewById(R.id.imgCurrency)
    internal val txtCode: TextView = itemView.findViewById(R.id.txtCode)
    internal val etSum: EditText = itemView.findViewById(R.id.etSum)
    internal val txtName: TextView = itemView.findViewById(R.id.txtName)
    internal val viewToClick: View = itemView.findViewById(R.id.viewToClick)
    /**
     * These are color resource ids, not colors; they are resolved with ContextCompat.getColor only
     * when focus changes.
     */
    internal var colorGreen = R.color.colorGreen
    internal var colorWhite = R.color.black
    val context: Context = itemView.context

    init {
        viewToClick.setOnClickListener {
            // Hiding the cover uncovers the field, and the sum is reset to 0 with the cursor
            // placed at its end before typing starts.
            viewToClick.visibility = View.INVISIBLE
            etSum.setText("0")
            etSum.requestFocus()
            etSum.setSelection(etSum.text.length)
        }

        etSum.setOnClickListener {
            etSum.requestFocus()
            etSum.setSelection(etSum.text.length)
        }

        etSum.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus){
                etSum.setTextColor(ContextCompat.getColor(context, colorWhite))
                viewToClick.visibility = View.VISIBLE
            } else {
                etSum.setTextColor(ContextCompat.getColor(context, colorGreen))
                // Moving the cursor to the end makes typing append to the current sum.
                etSum.setSelection(etSum.text.length)
                try {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // SHOW_IMPLICIT asks for the keyboard without forcing it, and any failure is
                    // only printed.
                    imm.showSoftInput(etSum, InputMethodManager.SHOW_IMPLICIT)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        etSum.setOnKeyListener(View.OnKeyListener {_, keyCode, event->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        // hide the keyboard on Enter
                        try {
                            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(etSum.windowToken, 0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Returning true consumes Enter on key down, so the field gets no further
                        // Enter handling; all other keys and actions fall through to false.
                        return@OnKeyListener true
                    }
                }
            }
            false
        })
    }



    /**
     * Both RVHViewHolder callbacks only print to standard output.
     */
    override fun onItemSelected(actionState: Int) {
        println("Item is selected")
    }

    override fun onItemClear() {
        println("Item is unselected")
    }
}

/*
 * Binds each ConverterModel's code, name, sum and image to a ConverterViewHolder, and reports sums
 * the user types through onSumTyped with the row's current position.
 */
package kz.ab.exchangerateuniversal.ui.converter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kz.ab.exchangerateuniversal.model.ConverterModel

/**
 * Puts the converter currencies on screen. onSumTyped gets a row's own sum while the user types
 * in it (its field has focus), so sums set by the converter itself report nothing.
 */
class ConverterAdapter(
    private val items: List<ConverterModel>,
    private val onSumTyped: (position: Int, sum: String) -> Unit
) : RecyclerView.Adapter<ConverterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConverterViewHolder {
        val holder = ConverterViewHolder(LayoutInflater.from(parent.context), parent)
        // Added once per holder, not per bind, so reused holders don't collect watchers. The
        // position is read when the text changes because the holder may have moved since it was
        // created.
        holder.etSum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val position = holder.adapterPosition
                // NO_POSITION means the holder is not bound to a current row, e.g. while it is
                // being removed, so nothing is reported.
                if (holder.etSum.hasFocus() && position != RecyclerView.NO_POSITION) {
                    onSumTyped(position, s.toString())
                }
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: ConverterViewHolder, position: Int) {
        val item = items[position]
        holder.txtCode.text = item.code
        holder.txtName.text = item.fullname
        // Text is set only when it differs, so rebinding the row being typed in doesn't replace
        // its text and move the cursor.
        if (holder.etSum.text.toString() != item.sum) holder.etSum.setText(item.sum)
        Glide.with(holder.context).load(item.imageres).into(holder.imgCurrency)
    }

    override fun getItemCount(): Int = items.size
}

/*
 * Shows each ResourcesModel as one RecyclerView row, inflating the row through data binding and
 * then styling the change field by hand. The list is bound once in the constructor, so the only
 * way to show new data is to build a new adapter. onBindViewHolder sets the `rate` binding
 * variable and the value text. It then picks the visibility, text color and icon of the change
 * field from the first character of `change`.
 */
package kz.ab.exchangerateuniversal.ui.resources

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.databinding.FragmentResourcesItemBinding
import kz.ab.exchangerateuniversal.model.ResourcesModel

/**
 * Rows and the item count both come straight from mResources, read by position.
 */
class ResourcesAdapter(private val mResources: List<ResourcesModel>, private val context: Context) : RecyclerView.Adapter<ResourcesAdapter.ResourcesViewHolder>() {

    inner class ResourcesViewHolder(val recyclerviewResourcesBinding: FragmentResourcesItemBinding) : RecyclerView.ViewHolder(recyclerviewResourcesBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourcesViewHolder {
        /**
         * attachToParent is false because RecyclerView attaches the row view itself; attaching it
         * here would add it to the parent twice.
         */
        val recyclerviewResourcesBinding: FragmentResourcesItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.fragment_resources_item, parent, false)
        return ResourcesViewHolder(recyclerviewResourcesBinding)
    }

    override fun onBindViewHolder(holder: ResourcesViewHolder, position: Int) {
        run {
            val model = mResources[position]
            holder.recyclerviewResourcesBinding.rate = model
            // The suffix is appended to whatever `value` holds, so "12.5" is shown as "12.5 $".
            holder.itemView.findViewById<TextView>(R.id.txtValue).text = model.value + " $"
            // A null or empty change hides both the text and the icon. INVISIBLE keeps their
            // layout space, so rows stay aligned.
            if (model.change == null || model.change!!.isEmpty()) {
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility = View.INVISIBLE

            } else {
                // Visibility must be restored here because a recycled row may have been hidden by
                // the branch above.
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).visibility = View.VISIBLE
                // A recycled row may still carry the checkmark's green filter.
                holder.itemView.findViewById<ImageView>(R.id.imgIndex).clearColorFilter()

                // The sign of the change picks the color and the arrow icon
                when (model.change?.substring(0, 1)) {
                    "-" -> {
                        // The substring below is safe because the empty and null cases were
                        // handled above. For example, "-0.3" gives "-" and shows the down arrow.
                        holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(Color.parseColor("#C13838"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex).setImageResource(R.drawable.ic_down)
                    }
                    "+" -> {
                        holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(Color.parseColor("#38C17F"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex).setImageResource(R.drawable.ic_up)
                    }
                    else -> {
                        // Any other first character, such as "0.00", gets the checkmark tinted in
                        // the same color as the up case.
                        holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(Color.parseColor("#38C17F"))
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex).setImageResource(R.drawable.ic_checkmark)
                        holder.itemView.findViewById<ImageView>(R.id.imgIndex).setColorFilter(Color.parseColor("#38C17F"))
                    }
                }
            }
        }
    }

    /**
     * The count is read from the constructor list; replacing the fragment's list later does not
     * change this adapter.
     */
    override fun getItemCount(): Int {
        return mResources.size
    }
}

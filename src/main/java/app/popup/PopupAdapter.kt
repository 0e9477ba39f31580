/*
 * Binds a list of strings to popup rows and reports taps, with the row's ViewHolder and position,
 * to an optional listener. Row zero asks for focus whenever it is bound.
 */
package app.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vizio.remote.control.smartremote.R

class PopupAdapter(private var context: Context, private var items: ArrayList<String>, private val listener: OnItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = items.size

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Only PopupViewHolder rows are filled, which matches the one type created in
        // onCreateViewHolder.
        if (holder !is PopupViewHolder) return
        if (position == 0){
            // Runs on every bind of row 0, so scrolling back to the top moves focus onto it again.
            holder.itemView.requestFocus()
        }
        val name: String = items[position]
        holder.textView.text = name
        holder.itemView.setOnClickListener {

            // The position is captured at bind time; if items changes without a notify, the
            // listener gets the old index. A null listener makes taps do nothing.
            listener?.onItemClick(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = PopupViewHolder(inflater.inflate(R.layout.cardview_popup_layout, parent, false))

    inner class PopupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.text_popup_item)
    }
    interface OnItemClickListener {
        fun onItemClick(holder: PopupViewHolder, pos: Int)
    }

}

/*
 * Lists saved receipts with one row per receipt, showing the customer name, a contact and a
 * numbered list of product descriptions. Each row's generate, delete and edit buttons pass the
 * receipt and the matching action type to listener, and the caller handles the action. The edit
 * button is shown only when isPremiumUser is true.
 */
package com.britetia.quickreceipt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.britetia.quickreceipt.model.Receipt

class ReceiptsAdapter(val receipts: List<Receipt>,
                      val isPremiumUser: Boolean,
                      val listener: (Receipt, SavedReceiptsActivity.Companion.SavedReceiptActionType) -> Unit): RecyclerView.Adapter<ReceiptsAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.receipt_list_item, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return receipts.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(receipts[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(receipt: Receipt){
            itemView.findViewById<TextView>(R.id.nameTV).text = receipt.customer.name

            // The phone number is shown when it is non-null, and the email otherwise.
            itemView.findViewById<TextView>(R.id.contactTV).text = receipt.customer.phoneNo ?: receipt.customer.email
            // Entries with a null or empty description are dropped first, so the numbering has no
            // gaps: "Tea", "", "Milk" give "1. Tea" and "2. Milk".
            val purchases = receipt.productPurchased.filter {
                !it.description.isNullOrEmpty()
            }

            var productsText = ""

            purchases.filter { !it.description.isNullOrEmpty() }.forEachIndexed { index, productPurchased ->
                productsText += "${index+1}. ${productPurchased.description}"

                // Entries are separated by newlines with none after the last, because purchases
                // has the same size as the filtered list being iterated.
                if (index != purchases.size - 1){
                    productsText += "\n"
                }
            }

            itemView.findViewById<TextView>(R.id.procuctTV).text = productsText

            itemView.findViewById<Button>(R.id.generateBtn).setOnClickListener {
                listener.invoke(receipt, SavedReceiptsActivity.Companion.SavedReceiptActionType.GENERATE)
            }

            itemView.findViewById<Button>(R.id.deleteBtn).setOnClickListener {
                listener.invoke(receipt, SavedReceiptsActivity.Companion.SavedReceiptActionType.DELETE)
            }

            itemView.findViewById<Button>(R.id.editBtn).setOnClickListener {
                listener.invoke(receipt, SavedReceiptsActivity.Companion.SavedReceiptActionType.EDIT)
            }

            // The click listener stays attached while the button is hidden, and GONE also removes
            // the space it takes in the layout.
            itemView.findViewById<Button>(R.id.editBtn).visibility = if (isPremiumUser) View.VISIBLE else View.GONE
        }
    }

}

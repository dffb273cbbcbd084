/*
 * Shows a mutable list of purchased products as cards and turns row taps into callbacks. Each card
 * binds the item's unit price, quantity and description. Tapping the cancel icon reports the item
 * for removal, and tapping the card opens an edit dialog filled with the item's current values.
 * The adapter never edits its list on these taps; new contents arrive only through
 * updateProductListItems, which diffs them against the held list.
 */
package com.britetia.quickreceipt

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.britetia.quickreceipt.model.ProductPurchased
import com.britetia.quickreceipt.viewmodel.ProductPurchasedDiffCallback

/**
 * Every row is inflated from the one created_product_list_item layout, so onBindViewHolder can
 * cast each holder to MyViewHolder.
 */
class CreatedProductItemsAdapter(
    private val productsPurchased: MutableList<ProductPurchased>,
    private val onCancelListener: OnCancelClicked, var onProductUpdatedListener: OnProductUpdated
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.created_product_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyViewHolder).bind(productsPurchased[position], position)
    }


    override fun getItemCount(): Int {
        return productsPurchased.size
    }



    inner class MyViewHolder(
        itemView: View
    ) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Both fields are set in bind, so onClick acts on the item last bound to this recycled
         * holder.
         */
        lateinit var productPurchased: ProductPurchased
        var position: Int? = null


        /**
         * The clicked view's id is matched against the row's cancel icon and card, and a click on
         * any other view does nothing.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                itemView.findViewById<ImageView>(R.id.cancelIV).id -> onCancelListener.onRemoveClicked(
                    productPurchased
                )
                itemView.findViewById<CardView>(R.id.cardView).id -> {
                    // The null check only requires bind to have run. The dialog gets
                    // adapterPosition, the holder's current place in the list, rather than the
                    // index stored at bind time.
                    position?.let { showDialog(adapterPosition, productPurchased, itemView.context) }
                }
            }
        }

        fun bind(productPurchased: ProductPurchased, position: Int) {
            this.productPurchased = productPurchased
            this.position = position
            itemView.findViewById<TextView>(R.id.unitPriceTV).text =
                this.productPurchased.unitPrice
            itemView.findViewById<TextView>(R.id.quantityTV).text = this.productPurchased.quantity
            itemView.findViewById<TextView>(R.id.descTV).text =
                this.productPurchased.description
            // The holder is itself the listener for both views, so binding again only changes
            // which item the clicks refer to.
            itemView.findViewById<ImageView>(R.id.cancelIV).setOnClickListener(this)
            itemView.findViewById<CardView>(R.id.cardView).setOnClickListener(this)

        }
    }

    fun updateProductListItems(newProductsPurchased: List<ProductPurchased>){
        // The diff must run before clear, because the callback is given the same list object that
        // is emptied and refilled next. Updates are dispatched only after the list holds the new
        // contents, so the item counts match.
        val result = DiffUtil.calculateDiff(ProductPurchasedDiffCallback(productsPurchased, newProductsPurchased))
        productsPurchased.clear()
        productsPurchased.addAll(newProductsPurchased)
        result.dispatchUpdatesTo(this)
    }




    private fun showDialog(position: Int, productPurchased: ProductPurchased, context: Context){
        val addProdItemDialog = Dialog(context)
        // With cancelable off, the dialog closes only through its update or cancel button.
        addProdItemDialog.setCancelable(false)
        addProdItemDialog.setContentView(R.layout.add_product_item)
        val descET = addProdItemDialog.findViewById<EditText>(R.id.descET)
        val qtyET = addProdItemDialog.findViewById<EditText>(R.id.qtyET)
        val priceET = addProdItemDialog.findViewById<EditText>(R.id.unitPriceET)

        val updateBtn = addProdItemDialog.findViewById<TextView>(R.id.addBtn)
        // The add-product layout is reused here, and its add button is relabelled as the update
        // action.
        updateBtn.text = "UPDATE"
        val cancelBtn = addProdItemDialog.findViewById<TextView>(R.id.cancelBtn)

        descET.setText(productPurchased.description)
        qtyET.setText(productPurchased.quantity)
        priceET.setText(productPurchased.unitPrice)


        updateBtn.setOnClickListener {
            descET.error = null
            qtyET.error = null
            priceET.error = null

            // Each field is checked in turn, so every empty one shows its error at once. Input of
            // only spaces trims to empty and counts as empty, so a blank quantity and a blank
            // price both get errors and leave proceed false.
            val desc: String = descET.text.toString().trim()
            val qty: String = qtyET.text.toString().trim()
            val price: String = priceET.text.toString().trim()


            var proceed = true

            proceed = if (desc.isEmpty()) {
                descET.error = "Description cannot be empty"
                false
            } else {
                true
            }

            if (qty.isEmpty()) {
                qtyET.error = "Quantity cannot be empty"
                proceed = false
            }

            if (price.isEmpty()) {
                priceET.error = "Unit price cannot be empty"
                proceed = false
            }


            if (proceed) {
                // The row's context must be a GenerateReceiptActivity, or this cast throws.
                Utils.hideKeyboard(context as GenerateReceiptActivity)

                addProdItemDialog.dismiss()
                // The product is rebuilt from the trimmed input.
                onProductUpdatedListener.onProductUpdated(position, ProductPurchased(desc, qty, price))
            }
        }

        cancelBtn.setOnClickListener {
            Utils.hideKeyboard(context as GenerateReceiptActivity)

            addProdItemDialog.dismiss()
        }
        addProdItemDialog.show()
        val window: Window? = addProdItemDialog.window
        // Widens the dialog to the full width of the screen, with its height fitting the content.
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }


}

/*
 * Shows a receipt's purchased products in a RecyclerView: the list's first entry is drawn as a
 * column header, its last entry as a totals row, and every entry between as a product line.
 * Because getItemViewType returns the position itself, onCreateViewHolder and onBindViewHolder
 * both pick the row kind from that index, so both must keep the rule of 0 for the header and size
 * minus one for the totals. The header uses bgColor and the optional unit, and the totals row sums
 * the whole list, subtracts discountedAmount and prefixes currency.
 */
package com.britetia.quickreceipt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.britetia.quickreceipt.model.ProductPurchased
import java.math.BigDecimal

/**
 * discountedAmount defaults to "0.00", which parses to zero, so the discount row stays hidden
 * unless a non-zero amount is passed.
 */
class ReceiptItemAdapter(private val cxt: Context, private val productsPurchased: List<ProductPurchased>,
                         private val bgColor: Int,
                         val currency: String,
                         val unit: String?,
                         val discountedAmount: String? = "0.00"): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The first row is the header and the last row holds the totals
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // The header check comes first, so with a one-entry list position 0 is both first and
        // last, gets the header layout and no totals row is shown.
        if(viewType == 0){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.product_purchased_title_item, parent, false)
            viewHolder = ProductTitleItemViewHolder(view)
        }else if(viewType == productsPurchased.size-1){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.product_purchased_total_price_item, parent, false)
            viewHolder = TotalProductViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.product_purchased_item, parent, false)
            viewHolder = ProductItemViewHolder(view)
        }



        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This branch order must match onCreateViewHolder, because each cast assumes the holder
        // type created for the same position, and a mismatch throws ClassCastException.
        if(position == 0){
            (holder as ProductTitleItemViewHolder).bindView()
        }else if(position == productsPurchased.size-1){
            (holder as TotalProductViewHolder).bindView()
        }else {
            (holder as ProductItemViewHolder).bindView(productsPurchased[position], position)
        }
    }

    override fun getItemCount(): Int {
        return productsPurchased.size
    }

    /**
     * Returning the position gives every row its own view type, and RecyclerView only reuses a
     * holder for a matching type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ProductItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindView(productPurchased: ProductPurchased, position: Int){
            itemView.findViewById<TextView>(R.id.productDescTV).text = productPurchased.description
            itemView.findViewById<TextView>(R.id.quantityTV).text = productPurchased.quantity
            itemView.findViewById<TextView>(R.id.unitPriceTV).text = Utils.commarize(productPurchased.unitPrice)

            // Only even positions are shaded, for example 2 and 4, while odd rows keep the
            // layout's own background.
            if(position%2 == 0){
                itemView.findViewById<LinearLayout>(R.id.parentLayout).setBackgroundColor(ContextCompat.getColor(cxt, R.color.grey))
            }

            // A stored total takes precedence. Otherwise quantity × unit price is shown, worked out
            // exactly in decimal, e.g. "3" × "1.20" gives 3.60, which is passed on as "3.60".
            productPurchased.total?.let {
                itemView.findViewById<TextView>(R.id.totalTV).text = Utils.commarize(it)
            } ?: (productPurchased.quantity.toBigDecimal() * productPurchased.unitPrice.toBigDecimal()).also {
                itemView.findViewById<TextView>(R.id.totalTV).text = Utils.commarize(it.toString())
            }
        }
    }

    inner class ProductTitleItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindView(){
            itemView.setBackgroundColor(ContextCompat.getColor(cxt, bgColor))

            // A unit of "kg" gives the title "QTY\n(kg)", while a null or blank unit leaves it as
            // plain "QTY".
            val suffix = unit?.let {
                if (it.isBlank()){
                    ""
                }else{
                    "\n(${unit})"
                }
            } ?: ""

            itemView.findViewById<TextView>(R.id.qtyTitleTV).text = "QTY$suffix"
        }
    }

    inner class TotalProductViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindView(){
            // A missing or unparseable discount counts as zero, which also hides the discount row.
            val discount = discountedAmount?.toBigDecimalOrNull() ?: BigDecimal.ZERO

            // The sum covers every list entry, including the first and last entries, whose rows
            // show the header and the totals.
            var sum = BigDecimal.ZERO

            productsPurchased.forEach{
                val totalAmount = it.total?.toBigDecimalOrNull()
                val unitPriceAmount = it.unitPrice.toBigDecimalOrNull()
                // A parsed total is used first, then unit price × quantity, then zero, all in exact
                // decimal. For example, unit price "4" × quantity "2" gives 8, and a discount of
                // "1.5" makes the shown total 6.5.
                val amount = if(totalAmount != null){
                    totalAmount
                }else if(unitPriceAmount != null){
                    (unitPriceAmount * it.quantity.toBigDecimal())
                }else{
                    BigDecimal.ZERO
                }

                sum += amount
            }

            // The currency string is joined directly before the formatted figure, with no
            // separator.
            itemView.findViewById<TextView>(R.id.totalTV).text = currency.plus(Utils.commarize((sum - discount).toString()))
            itemView.findViewById<TextView>(R.id.discountTV).text = "- ${Utils.commarize(discount.toString())}"
            // signum is used instead of equals, so "0.00" and "0" both count as zero even though
            // their scales differ.
            itemView.findViewById<LinearLayout>(R.id.discountLay).visibility = if(discount.signum() == 0) View.GONE else View.VISIBLE
        }
    }

}

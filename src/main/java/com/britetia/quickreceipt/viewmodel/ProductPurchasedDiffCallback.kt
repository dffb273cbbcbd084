/*
 * Tells RecyclerView's DiffUtil how an old and a new list of purchased products differ, comparing
 * entries by their positions in the two lists. Both identity and content are judged on the same
 * three fields: description, quantity and unit price. A change to any of these makes DiffUtil see
 * a different item, and every pair it matches also has equal contents.
 */
package com.britetia.quickreceipt.viewmodel

import androidx.recyclerview.widget.DiffUtil
import com.britetia.quickreceipt.model.ProductPurchased

class ProductPurchasedDiffCallback(
    private val mOldProductPurchasedList: List<ProductPurchased>,
    private val mNewProductPurchasedList: List<ProductPurchased>
) :
    DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return mOldProductPurchasedList.size
    }

    override fun getNewListSize(): Int {
        return mNewProductPurchasedList.size
    }

    /**
     * For example, old ("Pen", 2, 1.50) and new ("Pen", 3, 1.50) differ in quantity, so the
     * entries count as different items.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldProductPurchasedList[oldItemPosition].description ==
                mNewProductPurchasedList[newItemPosition].description &&
                mOldProductPurchasedList[oldItemPosition].quantity ==
                mNewProductPurchasedList[newItemPosition].quantity &&
                mOldProductPurchasedList[oldItemPosition].unitPrice ==
                mNewProductPurchasedList[newItemPosition].unitPrice
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldProductPurchasedList[oldItemPosition].description ==
                mNewProductPurchasedList[newItemPosition].description &&
                mOldProductPurchasedList[oldItemPosition].unitPrice ==
                mNewProductPurchasedList[newItemPosition].unitPrice &&
                mOldProductPurchasedList[oldItemPosition].quantity ==
                mNewProductPurchasedList[newItemPosition].quantity
    }

    /**
     * Defers to DiffUtil.Callback, whose default returns null, so no partial payload is sent with
     * a changed row.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }

}

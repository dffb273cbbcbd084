package com.britetia.quickreceipt.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.britetia.quickreceipt.db.CustomerConverter
import com.britetia.quickreceipt.db.ProductPurchasedConverter

import java.util.UUID

@Entity(tableName = "receipt_table")
data class Receipt(
    @TypeConverters(ProductPurchasedConverter::class)
    val productPurchased: List<ProductPurchased>,
    @TypeConverters(CustomerConverter::class)
    val customer: Customer,
    val color: Int,
    val currency: String,

    val date: String? = null,
    val reference: String? = null,
    val isPaid: Boolean = false,
    val showFooter: Boolean? = false,

    val unit: String? = "",
    val additionalComments: String? = "",
    val discountedAmount: String? = "0.00",
    @PrimaryKey
    var id: String = "0"
) {
    /**
     * Example: customer "Ann" with products "Pen" and "Cup" gives id "AnnPenCup" followed by a
     * random UUID, so two receipts for the same customer and descriptions get different ids.
     */
    init {
        // An id of "0" means none was given, so derive one from the customer and products
        id = if (id == "0") customer.name + productPurchased.getProductNames() + UUID.randomUUID() else id
    }
}

/**
 * Joins descriptions with no separator. An empty list gives "".
 */
fun List<ProductPurchased>.getProductNames(): String {
    var productNames = ""
    forEach {
        productNames += it.description
    }

    return productNames
}

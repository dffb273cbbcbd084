/*
 * One purchased line item, with quantity, unit price and an optional total held as strings.
 */
package com.britetia.quickreceipt.model

data class ProductPurchased(
    val description: String,
    val quantity: String,
    val unitPrice: String,
    val total: String? = null
)

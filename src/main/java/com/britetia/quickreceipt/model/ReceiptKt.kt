package com.britetia.quickreceipt.model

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

/*
 * Callback the product list adapter uses to report that a product was removed.
 */
package com.britetia.quickreceipt

import com.britetia.quickreceipt.model.ProductPurchased

interface OnCancelClicked {
    fun onRemoveClicked(productPurchased: ProductPurchased)
}

/*
 * Callback that reports an edited product together with its list position.
 */
package com.britetia.quickreceipt

import com.britetia.quickreceipt.model.ProductPurchased

interface OnProductUpdated {
    fun onProductUpdated(position: Int, productPurchased: ProductPurchased)
}

/*
 * Customer details, where shippingAddress takes the address value when it is not passed.
 */
package com.britetia.quickreceipt.model

data class Customer(
    val name: String,
    val email: String?,
    val address: String?,
    val phoneNo: String?,
    val shippingAddress: String? = address
)

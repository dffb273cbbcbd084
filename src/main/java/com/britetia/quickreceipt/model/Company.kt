/*
 * Company details, saved as JSON in preferences; only the name is non-null.
 */
package com.britetia.quickreceipt.model

data class Company(
    val name: String,
    val address: String?,
    val phoneNo: String?,
    val email: String?,
    val logoPath: String?,
    val footerText: String?
)

/*
 * Checks that the licence checker in GenerateReceiptActivity's private mChecker field, read by
 * reflection, refuses access here. Its callbacks must record exactly one dontAllow, with no allow
 * or error.
 */
package com.britetia.quickreceipt

import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.LicenseCheckerCallback
import org.junit.Assert.assertEquals
import org.junit.Test

class LicenceCheckTest : AppTest() {

    @Test
    fun receiptFormLicenceCheckIsRefused() {
        val form = openReceiptForm().get()
        val checker = GenerateReceiptActivity::class.java.getDeclaredField("mChecker")
            .apply { isAccessible = true }.get(form) as LicenseChecker
        val answers = mutableListOf<String>()
        checker.checkAccess(object : LicenseCheckerCallback {
            override fun allow(policyReason: Int) { answers.add("allow") }
            override fun dontAllow(policyReason: Int) { answers.add("dontAllow") }
            override fun applicationError(errorCode: Int) { answers.add("error") }
        })
        assertEquals(listOf("dontAllow"), answers)
    }
}

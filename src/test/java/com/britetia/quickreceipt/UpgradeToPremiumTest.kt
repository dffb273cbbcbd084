/*
 * Exercises UpgradeToPremiumActivity against BillingClient's static test hooks. setTestProduct
 * decides whether the upgrade product is known and at what price, setTestPurchaseResult decides
 * what the next purchase flow reports, and AppTest clears both around each test. Each upgrade call
 * clicks the button and returns the newest toast text. The tests then check prefs' premium flag
 * and whether the receipt form was started.
 */
package com.britetia.quickreceipt

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase.PurchaseState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class UpgradeToPremiumTest : AppTest() {

    /**
     * setup runs the activity up to resumed. The first test sets the product before this, and its
     * price shows in the greeting and button.
     */
    private fun start() = Robolectric.buildActivity(UpgradeToPremiumActivity::class.java).setup().get()

    /**
     * The result is kept until a launchBillingFlow of the known product uses it. The newest toast
     * is returned, so a click that shows none would return the previous text.
     */
    private fun UpgradeToPremiumActivity.upgrade(responseCode: Int, state: Int = 0): String {
        BillingClient.setTestPurchaseResult(responseCode, state)
        findViewById<View>(R.id.upgradeBtn).performClick()
        idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun purchaseMakesUserPremiumAndRestartsForm() {
        saveCompany()
        BillingClient.setTestProduct("upgrade_quick_receipt", "$2.99")
        val activity = start()
        assertEquals(activity.getString(R.string.premium_intro, "$2.99"), activity.findViewById<TextView>(R.id.greetingTV).text.toString())
        assertEquals("Upgrade for $2.99", activity.findViewById<TextView>(R.id.upgradeBtn).text.toString())

        // OK with PURCHASED is the only case here that makes the user premium and starts the form.
        assertEquals("Yaay...You're now a premium user. Enjoy!", activity.upgrade(BillingResponseCode.OK, PurchaseState.PURCHASED))
        assertTrue(prefs.isPremiumUser())
        val form = follow(activity, GenerateReceiptActivity::class.java)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, form.intent.flags)
        // The premium form shows the unit field.
        assertEquals(View.VISIBLE, form.get().findViewById<View>(R.id.unitET).visibility)
    }

    @Test
    fun unpaidPendingCancelledAndBack() {
        val activity = start()
        val greeting = activity.findViewById<TextView>(R.id.greetingTV).text.toString()
        assertTrue(greeting.startsWith("Hello there! Upgrade to premium and"))
        // With no product set, the click ends in this toast. The purchase result set here is
        // replaced by the next upgrade call.
        assertEquals("Sku is null or empty", activity.upgrade(BillingResponseCode.OK, PurchaseState.PURCHASED))

        // Set after start; the later purchases still reach their listener outcomes.
        BillingClient.setTestProduct("upgrade_quick_receipt", "$2.99")
        assertEquals("Please wait for few minutes, while you transaction is processing",
            activity.upgrade(BillingResponseCode.OK, PurchaseState.PENDING))
        // A pending purchase leaves a progress dialog open.
        assertTrue(ShadowDialog.getLatestDialog().let { it is ProgressDialog && it.isShowing })
        // Non-OK codes hand the listener a null list, and each maps to its own toast.
        assertEquals("PURCHASE CANCELLED", activity.upgrade(BillingResponseCode.USER_CANCELED))
        assertEquals("PURCHASE OTHER ERROR", activity.upgrade(BillingResponseCode.ERROR))
        // None of these outcomes grants premium or starts another screen.
        assertFalse(prefs.isPremiumUser())
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}

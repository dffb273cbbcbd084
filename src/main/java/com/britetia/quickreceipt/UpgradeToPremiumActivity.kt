/*
 * Sells one in-app product through the Play Billing library and marks the user premium once the
 * purchase is consumed. onCreate builds one BillingClient whose listener receives every purchase
 * update. It connects once to show the localized price, and connects again on each upgrade tap to
 * fetch the product details and launch the billing flow. Updates go from that listener into
 * handlePurchase, which consumes purchased items, records premium status in SharedPrefsRepository
 * and restarts at GenerateReceiptActivity in a fresh task.
 */
package com.britetia.quickreceipt

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.britetia.quickreceipt.data.SharedPrefsRepository

class UpgradeToPremiumActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener or click handler runs; querySkuDetails,
     * startPurchase and handlePurchase all depend on that.
     */
    lateinit var billingClient: BillingClient
    val progressDialog: ProgressDialog by lazy { ProgressDialog(this, false) }
    /**
     * The premium flag passed to the logger is read only on first access, so a later
     * setPremiumUser call does not change the value this instance received.
     */
    val eventLogger: EventLogger by lazy { EventLogger(this, SharedPrefsRepository(this).isPremiumUser()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_to_premium)

        findViewById<ImageView>(R.id.backBtn).setOnClickListener { onBackPressed() }

        // Receives every purchase update from the billing flow; only an OK result with a non-null
        // list reaches handlePurchase, one purchase at a time, and any other code just shows a
        // toast.
        val purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                    && purchases != null
                ) {
                    for (purchase in purchases) {
                        handlePurchase(purchase)
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Toast.makeText(this, "PURCHASE CANCELLED", Toast.LENGTH_LONG).show()
                } else {
                    // Handle any other error codes.
                    Toast.makeText(this, "PURCHASE OTHER ERROR", Toast.LENGTH_LONG).show()
                }
            }

        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build()

        // This first connection only fills in the price; a failed setup result leaves the default
        // texts and shows nothing.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    querySkuDetails(false)
                }
            }

            override fun onBillingServiceDisconnected() {
                Toast.makeText(this@UpgradeToPremiumActivity, "Service not available", Toast.LENGTH_LONG).show()
            }
        })

        findViewById<Button>(R.id.upgradeBtn).setOnClickListener {
            eventLogger.clickedOnUpgradeButton()
            // Each tap starts the connection again and, once setup succeeds, queries details with
            // purchaseProduct true, so the flow launches with freshly fetched product data.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                        querySkuDetails(true)
                    }
                }

                override fun onBillingServiceDisconnected() {
                    Toast.makeText(this@UpgradeToPremiumActivity, "Service not available", Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    override fun onBackPressed() {
        eventLogger.clickedBackOnUpgradePage()
        super.onBackPressed()
    }

    /**
     * With purchaseProduct true the first returned product is sent to startPurchase; with false
     * its price is only written into the greeting and button text. Results arrive on the listener,
     * so this returns before either happens.
     */
    public fun querySkuDetails(purchaseProduct: Boolean) {
        val skuList = ArrayList<String>()
        skuList.add("upgrade_quick_receipt")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient.querySkuDetailsAsync(params.build(),
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (purchaseProduct) {
                            // Only the first entry is used, since the request names a single
                            // product id.
                            val skuDetails = skuDetailsList?.firstOrNull()
                            if (skuDetails != null) {
                                startPurchase(skuDetails)
                            } else {
                                Toast.makeText(this@UpgradeToPremiumActivity, "Sku is null or empty", Toast.LENGTH_LONG).show()
                            }
                        } else {
                            // An empty list or a missing price leaves both texts unchanged without
                            // any message.
                            skuDetailsList?.firstOrNull()?.let { skuDetails ->
                                skuDetails.price?.let { price ->
                                    findViewById<TextView>(R.id.greetingTV).text = getString(R.string.premium_intro, price)
                                    findViewById<Button>(R.id.upgradeBtn).text = getString(R.string.upgrade_for_fee, price)
                                }
                            }
                        }
                    } else {
                        Toast.makeText(this@UpgradeToPremiumActivity, "Query failed", Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    private fun startPurchase(skuDetails: SkuDetails) {

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        // A non-OK result means the flow did not open, and its debug message is shown as is; the
        // outcome of an opened flow arrives later through purchasesUpdatedListener.
        val billingResult = billingClient.launchBillingFlow(this, billingFlowParams)

        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Toast.makeText(this, billingResult.debugMessage, Toast.LENGTH_LONG).show()
        }
    }

    fun handlePurchase(purchase: Purchase) {
        // A pending purchase shows the progress dialog and waits for a later update; any other
        // non-purchased state is dropped silently.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                eventLogger.upgradePaymentProcessingState()
                progressDialog.show()
                Toast.makeText(
                    this, "Please wait for few minutes, while you transaction is processing",
                    Toast.LENGTH_LONG
                ).show()
            }
            return
        }

        // Consuming makes the product buyable again, so premium status here is kept in
        // SharedPrefsRepository rather than in Play ownership.
        val consumeParams: ConsumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

        // The callback ignores outToken; only the response code decides between success and the
        // waiting state.
        billingClient.consumeAsync(
            consumeParams
        ) { billingResult, outToken -> // Handle the success of the consume operation.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                progressDialog.dismiss()
                eventLogger.upgraded()
                SharedPrefsRepository(this).setPremiumUser()
                Toast.makeText(
                    this,
                    "Yaay...You're now a premium user. Enjoy!",
                    Toast.LENGTH_LONG
                ).show()
                // CLEAR_TASK together with NEW_TASK removes this activity and everything beneath
                // it, so back does not return to the upgrade page.
                Intent(this, GenerateReceiptActivity::class.java).apply {
                    flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(this)
                }
            } else {
                // A failed consume is treated like a pending purchase: the dialog is shown and
                // nothing here retries the consume.
                eventLogger.upgradePaymentProcessingState()
                progressDialog.show()
                Toast.makeText(
                    this, "Please wait for few minutes, while you transaction is processing",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

}

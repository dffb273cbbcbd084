/*
 * Sends analytics events to Mixpanel about business setup, receipt generation, template clicks,
 * saved receipts and upgrades. Every method builds a fresh JSONObject of properties and passes it
 * to track on one lazily created MixpanelAPI instance. Most events carry only the premium flag
 * fixed at construction. logAddBusiness also stores company details as profile and super
 * properties, so events tracked after it carry them too. logGenerateReceipt flattens customer and
 * product fields into numbered keys.
 */
package com.britetia.quickreceipt

import android.content.Context
import com.britetia.quickreceipt.model.Company
import com.britetia.quickreceipt.model.Receipt
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

/**
 * Project token handed to MixpanelAPI.getInstance; every event this logger sends goes under it.
 */
const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"


/**
 * putPremiumStatus reads isPremiumUser on each event, so a logger built before an upgrade keeps
 * reporting the value it was given.
 */
class EventLogger(val context: Context, val isPremiumUser: Boolean) {

    /**
     * Created on the first event rather than at construction, so building an EventLogger does no
     * Mixpanel work until something is logged.
     */
    val mixpanel: MixpanelAPI by lazy {
        MixpanelAPI.getInstance(context, MIXPANEL_TOKEN)
    }

    /**
     * A null company field leaves its key out, because JSONObject.put with a null value removes
     * the mapping. With isAddCompany false no "Added business" event is sent, but the profile and
     * super properties are still updated. Any exception sends "Error Adding business" with
     * whatever was put before it.
     */
    fun logAddBusiness(company: Company, isAddCompany: Boolean = true) {
        val props = JSONObject()
        try {
            props.put("Company Name", company.name)
            props.put("Email", company.email)
            props.put("Address", company.address)
            props.put("Phone No", company.phoneNo)

            if (isAddCompany) {
                mixpanel.track("Added business", props)
            }

            mixpanel.people.set(props)
            // Mixpanel attaches super properties to every later event from this instance, so the
            // company details also go out with the click events below.
            mixpanel.registerSuperProperties(props)

        } catch (e: Exception) {
            mixpanel.track("Error Adding business", props)
        }
    }

    /**
     * Member extension so it can read the logger's own isPremiumUser; each click method below
     * calls it on a new object.
     */
    fun JSONObject.putPremiumStatus() {
        this.put("isPremiumUser", isPremiumUser)
    }

    /**
     * Product keys are numbered from 0 after the first entry is dropped, so the first real item
     * gives "Product #0 : Quantity". With fewer than two entries subList throws, and the catch
     * sends "Error Generating Receipt" with the customer fields already put.
     */
    fun logGenerateReceipt(receipt: Receipt) {
        val props = JSONObject()
        try {
            props.put("Customer Name", receipt.customer.name)
            props.put("Customer Email", receipt.customer.email)
            props.put("Customer Address", receipt.customer.address)
            props.put("Phone No", receipt.customer.phoneNo)
            props.put("Currency", receipt.currency)
            props.put("Shipping Address", receipt.customer.shippingAddress)

            props.putPremiumStatus()

            // The first and last entries of the product list are left out
            val start = 1
            // end is exclusive, so five entries give subList(1, 4), the three middle items; this
            // skips the empty entries that GenerateReceiptActivity.validate adds at both ends.
            val end = receipt.productPurchased.size - 1
            for ((i, p) in receipt.productPurchased.subList(start, end).withIndex()) {
                props.put("Product #$i : Quantity", p.quantity)
                props.put("Product #$i : Unit Price", p.unitPrice)
                props.put("Product #$i : Desc", p.description)
                props.put("Product #$i : Total", p.total)
            }

            mixpanel.track("Generate Receipt", props)

        } catch (e: Exception) {
            mixpanel.track("Error Generating Receipt", props)
        }
    }

    fun clickedOnEnlargeImageForTemplate1() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on enlarge template 1", props)
    }

    fun clickedOnEnlargeImageForTemplate2() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on enlarge template 2", props)
    }

    fun clickedOnEnlargeImageForTemplate3() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on enlarge template 3", props)
    }

    fun clickedOnEnlargeImageForTemplate4() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on enlarge template 4", props)
    }

    fun clickedOnGeneratePDFForTemplate1() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on generate PDF for template 1", props)
    }

    fun clickedOnGeneratePDFForTemplate2() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on generate PDF for template 2", props)
    }

    fun clickedOnShareForTemplate1() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on Share for template 1", props)
    }

    fun clickedOnShareForTemplate2() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on Share for template 2", props)
    }

    fun clickedOnShareForTemplate3() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on Share for template 3", props)
    }

    fun clickedOnShareForTemplate4() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on Share for template 4", props)
    }

    fun clickedOnRate5star() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on Rate 5 Star", props)
    }

    fun clickedOnSeePremiumBenefit() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on See premium benefits", props)
    }

    fun logClickedOnSavedReceipts() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on saved receipts", props)
    }

    fun logClickedOnDeleteReceipts() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on delete receipt", props)
    }

    fun logClickedOnEditReceipts() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on edit receipt", props)
    }

    fun logClickOnGenerateReceiptsInDB() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on generate receipt in DB", props)
    }

    fun clickedBackOnUpgradePage() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on back on upgrade page", props)
    }

    fun clickedOnUpgradeButton() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Clicked on upgrade button", props)
    }

    fun upgradePaymentProcessingState() {
        val props = JSONObject()
        props.putPremiumStatus()
        mixpanel.track("Upgrade payment processing state", props)
    }

    /**
     * Puts true directly instead of using the constructor flag, so this event reads as premium
     * even from a logger created for a free user.
     */
    fun upgraded() {
        val props = JSONObject()
        props.put("isPremiumUser", true)
        mixpanel.track("Upgraded", props)
    }
}

/*
 * Stand-in for the Kotlin Android Extensions' synthetic view properties of layout
 * activity_generate_receipt (the compiler plugin that made them is not served by Maven Central):
 * each view that GenerateReceiptActivity uses, found by id on every call.
 */
package kotlinx.android.synthetic.main.activity_generate_receipt

import android.app.Activity
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britetia.quickreceipt.R

/**
 * Each getter calls findViewById again. The Kotlin Android Extensions plugin differs: its
 * synthetic properties on an Activity look each view up once and keep it in a cache held by the
 * activity.
 */
val Activity.addProductItemsBtn: Button get() = findViewById(R.id.addProductItemsBtn)
val Activity.pickContactTV: TextView get() = findViewById(R.id.pickContactTV)
val Activity.recycler: RecyclerView get() = findViewById(R.id.recycler)

val Activity.shippingAddressET: EditText get() = findViewById(R.id.shippingAddressET)
val Activity.dateET: EditText get() = findViewById(R.id.dateET)
val Activity.currencyET: EditText get() = findViewById(R.id.currencyET)
val Activity.refNoET: EditText get() = findViewById(R.id.refNoET)
val Activity.unitET: EditText get() = findViewById(R.id.unitET)
val Activity.additionalCommentsET: EditText get() = findViewById(R.id.additionalCommentsET)
val Activity.discountedAmountET: EditText get() = findViewById(R.id.discountedAmountET)

val Activity.shippingInfoSwitch: Switch get() = findViewById(R.id.shippingInfoSwitch)
val Activity.isPaidSwitch: Switch get() = findViewById(R.id.isPaidSwitch)
val Activity.showFooterSwitch: Switch get() = findViewById(R.id.showFooterSwitch)

val Activity.savedReceiptsDB: TextView get() = findViewById(R.id.savedReceiptsDB)

val Activity.redView: RelativeLayout get() = findViewById(R.id.redView)
val Activity.greenView: RelativeLayout get() = findViewById(R.id.greenView)
val Activity.pinkView: RelativeLayout get() = findViewById(R.id.pinkView)
val Activity.blackView: RelativeLayout get() = findViewById(R.id.blackView)
val Activity.yellowView: RelativeLayout get() = findViewById(R.id.yellowView)
val Activity.darkBlueView: RelativeLayout get() = findViewById(R.id.darkBlueView)

val Activity.createBtn: Button get() = findViewById(R.id.createBtn)
val Activity.editCompanyBtn: View get() = findViewById(R.id.editCompanyBtn)

val Activity.customerNameTV: AutoCompleteTextView get() = findViewById(R.id.customerNameTV)
val Activity.emailTV: AutoCompleteTextView get() = findViewById(R.id.emailTV)
val Activity.addressTV: AutoCompleteTextView get() = findViewById(R.id.addressTV)
val Activity.phoneNoTV: AutoCompleteTextView get() = findViewById(R.id.phoneNoTV)

val Activity.receiptTV: TextView get() = findViewById(R.id.receiptTV)
val Activity.companyNameTV: TextView get() = findViewById(R.id.companyNameTV)
val Activity.companyEmailTV: TextView get() = findViewById(R.id.companyEmailTV)
val Activity.companyLogoIV: ImageView get() = findViewById(R.id.companyLogoIV)

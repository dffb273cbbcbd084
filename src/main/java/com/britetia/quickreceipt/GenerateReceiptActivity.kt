/*
 * Lets the user build a new receipt or edit a saved one, then hands it to
 * GenerateReceiptViewModel. The view model owns the product list and the LiveData streams:
 * setUpObservers pushes their values into the form, the product adapter and the add-item dialog,
 * while click handlers and adapter callbacks send user actions back. validate reads every field,
 * turns blank ones into null, pads the product list with an empty entry at each end and calls
 * vm.generateReceipt. A value on receiptLd then opens MainActivity. onCreate also starts a licence
 * check and asks for storage permission, and the contact picker fills the phone field.
 */
package com.britetia.quickreceipt

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.britetia.quickreceipt.model.Customer
import com.britetia.quickreceipt.model.ProductPurchased
import com.britetia.quickreceipt.model.Receipt
import com.britetia.quickreceipt.viewmodel.GenerateReceiptViewModel
import com.google.android.vending.licensing.AESObfuscator
import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.android.vending.licensing.ServerManagedPolicy
import com.mynameismidori.currencypicker.CurrencyPicker

import java.io.File

import kotlinx.android.synthetic.main.activity_generate_receipt.*

import pub.devrel.easypermissions.EasyPermissions

/**
 * Bundle key for the [day, month, year] strings given to DatePickerFragment when the date field
 * already has text.
 */
const val GENERATE_RECEIPT_ACTIVITY_DATE_ARRAY_KEY = "date_array_key"

class GenerateReceiptActivity : AppCompatActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks {

    companion object {
        private const val BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY"
        private val SALT = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0
        )
        /**
         * Boolean intent extra; onCreate passes it to vm.init, with false when it is absent.
         */
        const val IS_EDIT_REQUEST_KEY = "is edit request"
        /**
         * Request code that onActivityResult matches to recognise the contact picker's result.
         */
        const val PICK_CONTACT_KEY = 655
    }

    private var mChecker: LicenseChecker? = null
    private var mLicenseCheckerCallback: LicenseCheckerCallback? = null

    /**
     * Fetched through ViewModelProviders, so the same view model instance survives configuration
     * changes.
     */
    private val vm by lazy { ViewModelProviders.of(this).get(GenerateReceiptViewModel::class.java) }
    /**
     * Pairs each colour swatch with its check overlay. It is lazy because findViewById only finds
     * these views after setContentView. The overlay's visibility is the selection state that
     * getClickedColor reads.
     */
    private val colorArrays by lazy {
        arrayOf(
            Pair<RelativeLayout, ImageView>(findViewById(R.id.redView), findViewById(R.id.redCheckedOverlay)),
            Pair<RelativeLayout, ImageView>(findViewById(R.id.greenView), findViewById(R.id.greenCheckedOverlay)),
            Pair<RelativeLayout, ImageView>(findViewById(R.id.pinkView), findViewById(R.id.pinkCheckedOverlay)),
            Pair<RelativeLayout, ImageView>(findViewById(R.id.blackView), findViewById(R.id.blackCheckedOverlay)),
            Pair<RelativeLayout, ImageView>(findViewById(R.id.yellowView), findViewById(R.id.yellowCheckedOverlay)),
            Pair<RelativeLayout, ImageView>(findViewById(R.id.darkBlueView), findViewById(R.id.darkBlueCheckedOverlay))
        )
    }

    /**
     * Starts empty and is filled by the productsPurchasedListLd and fillEditReceiptLd observers;
     * its remove and edit callbacks go straight to the view model.
     */
    private val adapter by lazy {
        CreatedProductItemsAdapter(mutableListOf(), object : OnCancelClicked {
            override fun onRemoveClicked(productPurchased: ProductPurchased) {
                vm.removedItem(productPurchased)
            }
        }, object : OnProductUpdated {
            override fun onProductUpdated(position: Int, productPurchased: ProductPurchased) {
                vm.updateProductPurchased(position, productPurchased)
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_receipt)
        // The button only notifies the view model; the input dialog opens when
        // addProductClickedEventLd emits.
        addProductItemsBtn.setOnClickListener {
            vm.onAddProductItemsClicked()
        }
        pickContactTV.setOnClickListener {
            goToContacts()
        }
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler.layoutManager = linearLayoutManager
        recycler.adapter = adapter
        setUpObservers()


        // Sets the starting visibility from the switch's current state; the switch listener below
        // handles later changes.
        shippingAddressET.visibility = if (shippingInfoSwitch.isChecked) View.GONE else View.VISIBLE
        // An existing date is split by position: day from characters 0–1, a three-letter month
        // from 3–5 converted by Utils.monthEquivalent, and the year after ", ". With an empty
        // field the fragment gets no arguments.
        dateET.setOnClickListener {
            val newFragment = DatePickerFragment()
            val editTextDate = it as EditText
            val unFormattedDate = editTextDate.text.toString().trim()
            if (unFormattedDate.isNotEmpty()) {
                val bundle = Bundle()
                val mutableDateList = mutableListOf<String>()
                mutableDateList.add(unFormattedDate.substring(0, 2))
                mutableDateList.add(Utils.monthEquivalent(unFormattedDate.substring(3, 6)).toString())
                mutableDateList.add(unFormattedDate.substringAfter(", "))
                bundle.putStringArrayList(GENERATE_RECEIPT_ACTIVITY_DATE_ARRAY_KEY, arrayListOf(mutableDateList[0], mutableDateList[1], mutableDateList[2]))
                newFragment.arguments = bundle
            }
            newFragment.init(editTextDate)
            newFragment.show(supportFragmentManager.beginTransaction(), "datePicker")
        }
        savedReceiptsDB.setOnClickListener {
            vm.logClickOnSavedReceipts()
            startActivity(Intent(this, SavedReceiptsActivity::class.java))
        }
        currencyET.setOnClickListener {
            val picker = CurrencyPicker.newInstance("Select Currency")
            // Writes "name(symbol)", the form that validate later parses to keep only the symbol.
            picker.setListener { name, code, symbol, flagDrawableResID ->
                currencyET.setText("$name($symbol)")
                picker.dismiss()
            }
            picker.show(supportFragmentManager, "CURRENCY_PICKER")
        }
        shippingInfoSwitch.setOnCheckedChangeListener { _, isChecked ->
            shippingAddressET.visibility = if (isChecked) View.GONE else View.VISIBLE
        }
        redView.setOnClickListener(this)
        greenView.setOnClickListener(this)
        pinkView.setOnClickListener(this)
        darkBlueView.setOnClickListener(this)
        blackView.setOnClickListener(this)
        yellowView.setOnClickListener(this)

        // onResume calls vm.init(false) again on every resume, including the first one right after
        // this call.
        vm.init(intent.getBooleanExtra(IS_EDIT_REQUEST_KEY, false))


        createBtn.setOnClickListener {
            validate()
        }
        editCompanyBtn.setOnClickListener {
            val intent = Intent(this, AddBusinessActivity::class.java)
            intent.putExtra("editBusiness", true)
            startActivity(intent)
        }

        verifyStoragePermissions(this)
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        mLicenseCheckerCallback = MyLicenseCheckerCallback()

        mChecker = LicenseChecker(
            this, ServerManagedPolicy(
                this,
                AESObfuscator(SALT, packageName, deviceId)
            ), BASE64_PUBLIC_KEY
        )

        // Must run after mChecker and the callback are assigned, because doCheck dereferences
        // mChecker with !! and would throw earlier.
        doCheck()
    }

    /**
     * Starts the license check
     */
    private fun doCheck() {
        mChecker!!.checkAccess(mLicenseCheckerCallback)
    }

    /**
     * Each method returns at once if the activity is finishing, so nothing touches the UI of a
     * closing screen.
     */
    private inner class MyLicenseCheckerCallback : LicenseCheckerCallback {
        override fun allow(policyReason: Int) {
            if (isFinishing) {
                // Don't update UI if Activity is finishing.
                return
            }
        }

        override fun dontAllow(policyReason: Int) {
            if (isFinishing) {
                // Don't update UI if Activity is finishing.
                return
            }
        }

        override fun applicationError(errorCode: Int) {
            if (isFinishing) {
                // Don't update UI if Activity is finishing.
                return
            }
        }
    }

    /**
     * Checks if the app has permission to write to device storage
     *
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */

    @TargetApi(Build.VERSION_CODES.M)
    fun verifyStoragePermissions(activity: Activity) {
        // Check if we have write permission
        val permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Asks for both read and write storage with request code 200. The result reaches
        // EasyPermissions through onRequestPermissionsResult, but onPermissionsGranted acts only
        // on 1908, so granting it triggers nothing more here.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(
                arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                200
            )
        }
    }

    /**
     * A missing customer name or shipping address only puts an error on that field; only an empty
     * product list stops generation. Blank email, address, phone, date and reference become null,
     * while unit, comments and amount stay as possibly empty strings. If no colour is selected,
     * R.color.black is used.
     */
    private fun validate() {
        val customerName = customerNameTV.text.toString().trim()
        var email: String? = emailTV.text.toString().trim()
        val address = addressTV.text.toString().trim()
        val phoneNo = phoneNoTV.text.toString().trim()
        var shippingAddress = shippingAddressET.text.toString().trim()
        var currency = currencyET.text.toString().trim()
        val date = dateET.text.toString().trim()
        var reference: String? = refNoET.text.toString().trim()
        val unit: String? = unitET.text.toString().trim()
        val additionalComments: String? = additionalCommentsET.text.toString().trim()
        val amount: String? = discountedAmountET.text.toString().trim()
        val color = getClickedColor() ?: R.color.black
        if (customerName.isEmpty()) {
            customerNameTV.error = "Customer name is compulsory"
        }
        if (email?.isEmpty() == true) {
            email = null
        }
        val addressFinal = if (address.isEmpty()) {
            null
        } else address
        val phoneNoFinal = if (phoneNo.isEmpty()) {
            null
        } else phoneNo
        // With the switch on, the shipping field is hidden and replaced by fixed text, so anything
        // typed in it is ignored.
        if (shippingInfoSwitch.isChecked) {
            shippingAddress = "Same as billing address"
        } else if (shippingAddress.isEmpty()) {
            shippingAddressET.error = "Shipping address is compulsory"
        }
        var areProductItemsAcceptable = true
        val productsPurchasedList = vm.productsPurchasedList
        if (productsPurchasedList.size == 0) {
            areProductItemsAcceptable = false
            Toast.makeText(this, "Product Items cannot be empty", Toast.LENGTH_LONG).show()
        }
        // split("") yields a leading empty string, which puts each list index one past the
        // matching string index. For "Dollar($)", "(" is at list index 7 and ")" at 9, so
        // substring(7, 8) returns "$". The "($)" text set in edit mode parses the same way to "$".
        if (currency.isNotEmpty()) {
            // Keeps only the symbol between the parentheses
            val symbolStart = currency.split("").indexOf("(")
            val symbolEnd = currency.split("").indexOf(")") - 1
            currency = currency.substring(symbolStart, symbolEnd)
        }
        val dateFinal = if (date == "") null else date
        val referenceFinal: String? = if (reference == "") null else reference

        if (areProductItemsAcceptable) {
            // products is the LiveData's current list, so the padding goes into the view model's
            // list itself rather than a copy. If the LiveData holds null, no receipt is generated.
            vm.productsPurchasedListLd.value?.let { products ->
                // Empty products before and after the items; onResume strips them again
                products.add(0, ProductPurchased("", "", "", ""))
                products.add(ProductPurchased("", "", "", ""))

                val customer = Customer(customerName, email, addressFinal, phoneNoFinal, shippingAddress)
                // A checked switch means unpaid, so isPaid is its inverse; the edit observer
                // inverts it back.
                val isPaid = !isPaidSwitch.isChecked
                val showFooter = showFooterSwitch.isChecked
                val receipt = Receipt(products, customer, color, currency, dateFinal, referenceFinal, isPaid, showFooter, unit, additionalComments, amount)
                vm.generateReceipt(receipt)
            }
        }
    }

    /**
     * Removes validate's padding on return to this screen. If the list has at least two entries
     * and starts with an all-empty product, only the middle ones are kept, e.g. [empty, A, B,
     * empty] becomes [A, B]. Any failure is only printed.
     */
    override fun onResume() {
        super.onResume()
        vm.init(false)
        val productsPurchasedList = vm.productsPurchasedList
        try {
            if (productsPurchasedList.size >= 2 && productsPurchasedList.first() == ProductPurchased("", "", "", "")) {
                vm.setProducts(productsPurchasedList.subList(1, productsPurchasedList.size - 1))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Every pair is checked, and the last one with a visible overlay wins, because continue does
     * not end the loop; onClick keeps at most one visible. If none is visible, clickedView stays
     * receiptTV, whose id matches no branch, so null is returned.
     */
    fun getClickedColor(): Int? {
        var clickedView: View = receiptTV
        for (pair in colorArrays) {
            if (pair.second.visibility == View.VISIBLE) {
                clickedView = pair.first
                continue
            }
        }
        return when (clickedView.id) {
            R.id.redView -> R.color.red
            R.id.greenView -> R.color.green
            R.id.pinkView -> R.color.pink
            R.id.darkBlueView -> R.color.darkblue
            R.id.yellowView -> R.color.yellow
            R.id.blackView -> R.color.black
            else -> null
        }
    }

    /**
     * Toggles the tapped swatch's overlay and hides every other one, so at most one colour is
     * selected, and a second tap on the same swatch clears the selection.
     */
    override fun onClick(v: View?) {
        v?.let {
            for (pair in colorArrays) {
                if (pair.first.id == v.id) {
                    pair.second.visibility = if (pair.second.visibility == View.GONE) View.VISIBLE else View.GONE
                } else {
                    pair.second.visibility = View.GONE
                }
            }
        }
    }


    private fun setUpObservers() {
        // Builds autocomplete lists from saved receipts in receipt order. Values repeat when
        // receipts share them, and a null email, phone or address becomes an empty string.
        vm.receiptsLd.observe(this, Observer {
            val list = mutableListOf<String>()
            for (receipt in it) {
                list.add(receipt.customer.name)
            }
            val adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, list)
            customerNameTV.setAdapter(adapter)
            val emailList = mutableListOf<String>()
            for (receipt in it) {
                emailList.add(receipt.customer.email ?: "")
            }
            val emailAdapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, emailList)
            emailTV.setAdapter(emailAdapter)
            val phoneList = mutableListOf<String>()
            for (receipt in it) {
                phoneList.add(receipt.customer.phoneNo ?: "")
            }
            val phoneAdapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, phoneList)
            phoneNoTV.setAdapter(phoneAdapter)
            val addressList = mutableListOf<String>()
            for (receipt in it) {
                addressList.add(receipt.customer.address ?: "")
            }
            val addressAdapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, addressList)
            addressTV.setAdapter(addressAdapter)
        })
        vm.productsPurchasedListLd.observe(this, Observer {
            if (it != null) {
                adapter.updateProductListItems(it)
            }
        })
        // Any emitted receipt opens MainActivity; this activity is not finished, so it stays on
        // the back stack.
        vm.receiptLd.observe(this, Observer {
            startActivity(Intent(this, MainActivity::class.java))
        })
        // Fills the form from the receipt being edited, mirroring validate: currency is wrapped in
        // parentheses so the symbol parser finds it again, and isPaidSwitch is set to the inverse
        // of isPaid.
        vm.fillEditReceiptLd.observe(this, Observer {
            if (it != null) {
                customerNameTV.setText(it.customer.name)
                emailTV.setText(it.customer.email)
                addressTV.setText(it.customer.address)
                phoneNoTV.setText(it.customer.phoneNo)
                shippingAddressET.setText(it.customer.shippingAddress)
                adapter.updateProductListItems(it.productPurchased)
                // The adapter shows the receipt's list, while the view model gets a separate
                // mutable copy.
                val mutableList = it.productPurchased.toMutableList()
                vm.setProducts(mutableList)
                val view = when (it.color) {
                    R.color.red -> R.id.redView
                    R.color.green -> R.id.greenView
                    R.color.pink -> R.id.pinkView
                    R.color.darkblue -> R.id.darkBlueView
                    R.color.yellow -> R.id.yellowView
                    R.color.black -> R.id.blackView

                    else -> R.color.black
                }
                // performClick goes through onClick, so the swatch matching the saved colour shows
                // its overlay.
                findViewById<View>(view).performClick()
                currencyET.setText("(" + it.currency + ")")
                refNoET.setText(it.reference)
                dateET.setText(it.date)
                unitET.setText(it.unit)
                showFooterSwitch.isChecked = it.showFooter ?: false
                isPaidSwitch.isChecked = !it.isPaid
                additionalCommentsET.setText(it.additionalComments)
                discountedAmountET.setText(it.discountedAmount)
            }
        })
        // Premium-only inputs are hidden for other users, but validate still reads their current
        // text.
        vm.isPremiumUserLd.observe(this, Observer {
            if (it) {
                showFooterSwitch.visibility = View.VISIBLE
                pickContactTV.visibility = View.VISIBLE
                unitET.visibility = View.VISIBLE
                additionalCommentsET.visibility = View.VISIBLE
                discountedAmountET.visibility = View.VISIBLE
            } else {
                showFooterSwitch.visibility = View.GONE
                pickContactTV.visibility = View.GONE
                unitET.visibility = View.GONE
                additionalCommentsET.visibility = View.GONE
                discountedAmountET.visibility = View.GONE
            }
        })
        vm.companyLd.observe(this, Observer {
            if (it != null) {
                companyNameTV.text = it.name
                // The logo is shown only when the stored path exists on disk; otherwise the image
                // view is hidden.
                if (it.logoPath != null) {
                    val imgFile = File(it.logoPath)
                    if (imgFile.exists()) {
                        val bitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                        companyLogoIV.visibility = View.VISIBLE
                        companyLogoIV.setImageBitmap(bitmap)
                    } else {
                        companyLogoIV.visibility = View.GONE
                    }
                } else {
                    companyLogoIV.visibility = View.GONE
                }
                // Shows the first non-empty value among phone, email and address, in that order,
                // or blank if all are empty.
                companyEmailTV.text = if (it.phoneNo.isNullOrEmpty().not()) it.phoneNo else if (it.email.isNullOrEmpty().not()) it.email else if (it.address.isNullOrEmpty().not()) it.address else ""
            }
        })
        // The emitted list of past descriptions becomes the dialog's autocomplete suggestions.
        vm.addProductClickedEventLd.observe(this, Observer {
            if (it != null) {
                showDialog(it)
            }
        })
    }

    /**
     * The dialog is not cancelable, so only Add with all three fields filled, or Cancel, closes
     * it. Each Add press clears every error and then sets it again for each field still empty.
     * Quantity and price go to the view model as unparsed strings.
     */
    private fun showDialog(receiptDescriptions: List<String>) {
        val dialog = Dialog(this)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.add_product_item)
        val descET = dialog.findViewById<AutoCompleteTextView>(R.id.descET)
        val qtyET = dialog.findViewById<EditText>(R.id.qtyET)
        val unitPriceET = dialog.findViewById<EditText>(R.id.unitPriceET)
        val addBtn = dialog.findViewById<TextView>(R.id.addBtn)
        val cancelBtn = dialog.findViewById<TextView>(R.id.cancelBtn)
        descET.setAdapter(ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, receiptDescriptions))


        addBtn.setOnClickListener {
            descET.error = null
            qtyET.error = null
            unitPriceET.error = null
            val description = descET.text.toString().trim()
            val quantity = qtyET.text.toString().trim()
            val unitPrice = unitPriceET.text.toString().trim()
            var areFieldsValid = true
            if (description.isEmpty()) {
                areFieldsValid = false
                descET.error = "Description cannot be empty"
            }
            if (quantity.isEmpty()) {
                areFieldsValid = false
                qtyET.error = "Quantity cannot be empty"
            }
            if (unitPrice.isEmpty()) {
                areFieldsValid = false
                unitPriceET.error = "Unit price cannot be empty"
            }
            if (areFieldsValid) {
                Utils.hideKeyboard(this)
                dialog.dismiss()
                vm.addProductItems(description, quantity, unitPrice)
            }
        }
        cancelBtn.setOnClickListener {
            Utils.hideKeyboard(this)
            dialog.dismiss()
        }
        dialog.show()
        // Stretches the shown dialog to full width, with its height wrapping the content.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Without READ_CONTACTS it asks through EasyPermissions with code 1908, and
     * onPermissionsGranted opens the same picker once permission is granted.
     */
    private fun goToContacts() {
        if (EasyPermissions.hasPermissions(this, android.Manifest.permission.READ_CONTACTS)) {
            startActivityForResult(
                Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                PICK_CONTACT_KEY
            )
        } else {
            EasyPermissions.requestPermissions(this, "Please grant Quick Receipt permission to get access to your contacts", 1908, android.Manifest.permission.READ_CONTACTS)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 1908) {
            startActivityForResult(
                Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                PICK_CONTACT_KEY
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Runs two queries: the picked contact's _ID from its URI, then the phone rows whose
     * CONTACT_ID equals it. The first number found fills phoneNoTV. A contact with no number
     * leaves the field unchanged, and both cursors are closed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_CONTACT_KEY && resultCode == Activity.RESULT_OK) {
            var contactCursor: Cursor? = null
            var phoneCursor: Cursor? = null
            val uri = data?.data
            val crResolver = contentResolver
            if (crResolver != null) contactCursor = crResolver.query(uri, arrayOf(ContactsContract.Contacts._ID), null, null, null)
            if (contactCursor != null && contactCursor.moveToFirst()) {
                val id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID))
                if (crResolver != null) phoneCursor = crResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null)
            }

            // Fetch contacts phone number details
            if (phoneCursor != null) {
                if (phoneCursor.moveToFirst()) {
                    val contactNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    phoneNoTV.setText(contactNumber)
                }
                if (!phoneCursor.isClosed) phoneCursor.close()
            }
            contactCursor?.close()
        }
    }
}

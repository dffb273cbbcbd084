/*
 * Robolectric tests for the receipt form in GenerateReceiptActivity. They add, validate, edit and
 * remove product items through the item dialog, pick a date, currency and colour, and create a
 * receipt that is saved to prefs and to the Room database before MainActivity opens. Premium users
 * get the extra fields and autocomplete suggestions built from past receipts, and other users get
 * neither. Contact picking runs against FakeContacts, both with READ_CONTACTS already granted and
 * when the form must ask for it first. Helpers drive the item dialog through ShadowDialog and read
 * the item list back as text, one string per row.
 */
package com.britetia.quickreceipt

import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.britetia.quickreceipt.db.ReceiptsDB
import com.britetia.quickreceipt.model.Customer
import com.britetia.quickreceipt.model.ProductPurchased
import com.britetia.quickreceipt.model.Receipt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ReceiptFormTest : AppTest() {

    /**
     * Every form in these tests opens with WRITE_EXTERNAL_STORAGE already granted.
     */
    private fun formController(): ActivityController<GenerateReceiptActivity> {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        return openReceiptForm()
    }

    private fun form() = formController().get()

    /**
     * runBlocking waits for the save to finish, so the stored receipt for Carol with the item Ink
     * exists before the form loads its suggestions.
     */
    private fun savePastReceipt() = runBlocking {
        ReceiptsDB.getDatabase(app).receiptDao().saveReceipt(Receipt(listOf(ProductPurchased("Ink", "1", "3")),
            Customer("Carol", "c@x.test", "2 Oak Rd", "555-0199"), R.color.red, "$"))
    }

    /**
     * Views the tests expect to be visible for premium users and gone for everyone else.
     */
    private val extras = listOf(R.id.showFooterSwitch, R.id.unitET, R.id.additionalCommentsET, R.id.discountedAmountET, R.id.pickContactTV)

    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)

    /**
     * Reads from the newest dialog, which in these tests is the open item dialog.
     */
    private fun dialogField(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    private fun fillItem(desc: String, qty: String, price: String) {
        dialogField(R.id.descET).setText(desc)
        dialogField(R.id.qtyET).setText(qty)
        dialogField(R.id.unitPriceET).setText(price)
        dialogField(R.id.addBtn).performClick()
        idle()
    }

    private fun GenerateReceiptActivity.addItem(desc: String, qty: String, price: String) {
        v<View>(R.id.addProductItemsBtn).performClick()
        idle()
        fillItem(desc, qty, price)
    }

    /**
     * Each attached row becomes description, quantity and price joined by spaces, for example Pen
     * 2 1.50. An empty list means no rows.
     */
    private fun GenerateReceiptActivity.cards(): List<String> {
        val r = v<RecyclerView>(R.id.recycler)
        return (0 until r.childCount).map { i ->
            listOf(R.id.descTV, R.id.quantityTV, R.id.unitPriceTV).joinToString(" ") { r.getChildAt(i).findViewById<TextView>(it).text }
        }
    }

    private fun GenerateReceiptActivity.create() {
        v<View>(R.id.createBtn).performClick()
        idle()
    }

    /**
     * A field with no adapter yields an empty list, as does an adapter with no items.
     */
    private fun AutoCompleteTextView.suggestions() = adapter?.let { a -> (0 until a.count).map { a.getItem(it) } } ?: listOf()

    @Test
    fun addProductItemShowsCardAndPremiumSuggestsPastDescriptions() {
        prefs.setPremiumUser()
        savePastReceipt()
        val form = form()
        // The suggestion adapters are attached only once the stored receipts have loaded, so the
        // test waits for that before opening the dialog.
        idleUntil { form.v<AutoCompleteTextView>(R.id.customerNameTV).adapter != null }
        form.v<View>(R.id.addProductItemsBtn).performClick()
        idle()
        // The item description field suggests the one past description, Ink.
        assertEquals(listOf("Ink"), ShadowDialog.getLatestDialog().findViewById<AutoCompleteTextView>(R.id.descET).suggestions())
        fillItem("Pen", "2", "1.50")
        assertEquals(listOf("Pen 2 1.50"), form.cards())
    }

    @Test
    fun eachEmptyItemFieldShowsItsErrorAndAddsNothing() {
        val form = form()
        val errors = listOf("Description cannot be empty", "Quantity cannot be empty", "Unit price cannot be empty")
        val ids = listOf(R.id.descET, R.id.qtyET, R.id.unitPriceET)
        form.v<View>(R.id.addProductItemsBtn).performClick()
        idle()
        for (i in 0..2) {
            // For i = 1 the values are 1, blank, 1. Only the quantity field may then carry an
            // error, the other two must be null, and the dialog must stay open.
            val values = MutableList(3) { "1" }.also { it[i] = " " }
            fillItem(values[0], values[1], values[2])
            assertEquals(errors.mapIndexed { j, e -> e.takeIf { j == i } }, ids.map { dialogField(it).error?.toString() })
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
        }
        // None of the three rejected attempts added a row.
        assertEquals(listOf<String>(), form.cards())
    }

    @Test
    fun editAndRemoveItems() {
        val form = form()
        form.addItem("Pen", "2", "1.50")
        form.addItem("Cup", "1", "4")
        form.addItem("Ink", "3", "2")
        val rows = form.v<RecyclerView>(R.id.recycler)
        // Removing the first row shifts the others up, so Cup becomes row 0 and Ink row 1.
        rows.getChildAt(0).findViewById<View>(R.id.cancelIV).performClick()
        idle()
        assertEquals(listOf("Cup 1 4", "Ink 3 2"), form.cards())
        // Tapping a row reopens the dialog filled with that item and an UPDATE button. Submitting
        // replaces the item in place instead of appending a new one.
        rows.getChildAt(1).performClick()
        idle()
        assertEquals("Ink", dialogField(R.id.descET).text.toString())
        assertEquals("UPDATE", dialogField(R.id.addBtn).text.toString())
        fillItem("Ink", "5", "2")
        assertEquals(listOf("Cup 1 4", "Ink 5 2"), form.cards())
    }

    @Test
    fun pickedDateIsShownAndReopened() {
        val controller = formController()
        val form = controller.get()
        val dateET = form.v<EditText>(R.id.dateET)
        dateET.performClick()
        idle()
        val picker = { (form.supportFragmentManager.findFragmentByTag("datePicker") as DatePickerFragment).dialog as DatePickerDialog }
        // DatePicker months start at 0, so month 2 is March and the field shows 05 Mar, 2026.
        picker().updateDate(2026, 2, 5)
        picker().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("05 Mar, 2026", dateET.text.toString())
        dateET.performClick()
        idle()
        val shown = picker().datePicker
        // Reopening starts the picker on the date already chosen, not on today.
        assertEquals(listOf(2026, 2, 5), listOf(shown.year, shown.month, shown.dayOfMonth))

        // The open picker is recreated with its activity (as on rotation) and still fills the field.
        val again = controller.recreate().get()
        // The recreated picker is found again by its fragment tag, and its result fills the new
        // activity's field.
        val restored = (again.supportFragmentManager.findFragmentByTag("datePicker") as DatePickerFragment).dialog as DatePickerDialog
        // Month 0 is January, giving 09 Jan, 2027.
        restored.updateDate(2027, 0, 9)
        restored.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("09 Jan, 2027", again.v<EditText>(R.id.dateET).text.toString())
    }

    @Test
    fun pickedCurrencyIsShownAndKeptBySymbol() {
        val form = form()
        form.v<View>(R.id.currencyET).performClick()
        idle()
        val picker = form.supportFragmentManager.findFragmentByTag("CURRENCY_PICKER") as DialogFragment
        val list = shadowOf(picker.dialog as AlertDialog).view as ListView
        // Each list row starts with the currency name and code. After the pick the field shows the
        // name with its symbol, and only the symbol is saved on the receipt.
        val row = (0 until list.count).first { list.adapter.getItem(it).toString().startsWith("US Dollar (USD)") }
        list.performItemClick(null, row, 0)
        idle()
        assertEquals("US Dollar($)", form.v<EditText>(R.id.currencyET).text.toString())
        form.addItem("Pen", "2", "1.50")
        form.create()
        assertEquals("$", prefs.fetchReceipt()!!.currency)
    }

    @Test
    fun oneColourIsCheckedAtATimeAndGoesOnTheReceipt() {
        val form = form()
        val views = listOf(R.id.redView, R.id.greenView, R.id.pinkView, R.id.blackView, R.id.yellowView, R.id.darkBlueView)
        val overlays = listOf(R.id.redCheckedOverlay, R.id.greenCheckedOverlay, R.id.pinkCheckedOverlay,
            R.id.blackCheckedOverlay, R.id.yellowCheckedOverlay, R.id.darkBlueCheckedOverlay)
        val checked = { overlays.filter { form.v<View>(it).visibility == View.VISIBLE } }
        form.addItem("Pen", "2", "1.50")
        // Clicking red and then green leaves only green's overlay visible.
        form.v<View>(views[0]).performClick()
        form.v<View>(views[1]).performClick()
        assertEquals(listOf(overlays[1]), checked())
        form.create()
        assertEquals(R.color.green, prefs.fetchReceipt()!!.color)
        // Clicking the checked colour again clears the choice, and a receipt created with no
        // colour checked gets black.
        form.v<View>(views[1]).performClick()
        assertEquals(listOf<Int>(), checked())
        form.create()
        assertEquals(R.color.black, prefs.fetchReceipt()!!.color)
    }

    @Test
    fun createSavesReceiptAndOpensPreview() {
        val controller = formController()
        val form = controller.get()
        form.v<EditText>(R.id.customerNameTV).setText("Bob")
        // With the shipping switch on, no shipping address is typed. The saved customer then has
        // Same as billing address as its shipping address, and the empty email, address and phone
        // are stored as null.
        form.v<Switch>(R.id.shippingInfoSwitch).isChecked = true
        form.addItem("Pen", "2", "1.50")
        form.addItem("Cup", "1", "4")
        form.create()
        val saved = prefs.fetchReceipt()!!
        assertEquals(Customer("Bob", null, null, null, "Same as billing address"), saved.customer)
        // Only non-empty descriptions are compared, so any blank entries stored around the items
        // are ignored here.
        assertEquals(listOf("Pen", "Cup"), saved.productPurchased.map { it.description }.filter { it.isNotEmpty() })
        assertEquals(MainActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
        val stored = ReceiptsDB.getDatabase(app).receiptDao().fetchReceipts()
        // A LiveData query runs only while observed, so an empty observer is attached before
        // waiting for the row.
        stored.observeForever { }
        idleUntil { stored.value?.size == 1 }
        // The receipt in prefs and the row read back from Room must be equal.
        assertEquals(saved, stored.value!![0])
        // Back on the form, a second receipt for the same customer and items is kept beside the first.
        controller.pause().resume()
        form.create()
        idleUntil { stored.value?.size == 2 }
        // The Generate Receipt event is looked for in Mixpanel's own SQLite store, polled until it
        // appears.
        idleUntil { mixpanelEvents().any { it.contains("\"event\":\"Generate Receipt\"") } }
    }

    /**
     * Reads the raw data column of every row in the events table of the mixpanel database file. If
     * the file does not exist, the result is an empty list.
     */
    private fun mixpanelEvents(): List<String> = app.getDatabasePath("mixpanel").takeIf { it.exists() }?.let { f ->
        SQLiteDatabase.openDatabase(f.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT data FROM events", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        }
    } ?: listOf()

    @Test
    fun createRefusesMissingItemsAndShippingAddress() {
        val form = form()
        form.v<EditText>(R.id.customerNameTV).setText("Bob")
        // The switch is left off and no item is added, so create has two reasons to refuse.
        form.create()
        assertEquals("Product Items cannot be empty", ShadowToast.getTextOfLatestToast())
        assertEquals("Shipping address is compulsory", form.v<EditText>(R.id.shippingAddressET).error?.toString())
        assertNull(prefs.fetchReceipt())
        // A refused create saves nothing and starts no activity.
        assertNull(shadowOf(form).nextStartedActivity)
    }

    @Test
    fun premiumExtrasAndPastCustomerSuggestions() {
        prefs.setPremiumUser()
        savePastReceipt()
        val form = form()
        assertTrue(extras.all { form.v<View>(it).visibility == View.VISIBLE })
        idleUntil { form.v<AutoCompleteTextView>(R.id.customerNameTV).adapter != null }
        val fields = listOf(R.id.customerNameTV, R.id.emailTV, R.id.phoneNoTV, R.id.addressTV)
        // Each field suggests exactly one value taken from Carol's saved receipt, in the order
        // name, email, phone and address.
        assertEquals(listOf("Carol", "c@x.test", "555-0199", "2 Oak Rd"), fields.map { form.v<AutoCompleteTextView>(it).suggestions().single() })
    }

    @Test
    fun nonPremiumUserGetsNoExtras() {
        savePastReceipt()
        val form = form()
        assertTrue(extras.all { form.v<View>(it).visibility == View.GONE })
        idleUntil { form.v<AutoCompleteTextView>(R.id.customerNameTV).adapter != null }
        // For a non-premium user the adapter is still attached but holds no suggestions.
        assertEquals(listOf<Any>(), form.v<AutoCompleteTextView>(R.id.customerNameTV).suggestions())
    }

    /**
     * Answers contacts queries for pickedContactFillsPhone. A query whose first projection column
     * is Phone.NUMBER returns 555-0123 only when the selection arguments are exactly 7, and any
     * other query returns one row holding 7. The projection must not be null.
     */
    class FakeContacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            if (p!![0] == Phone.NUMBER) MatrixCursor(p).apply { if (a?.toList() == listOf("7")) addRow(arrayOf("555-0123")) }
            else MatrixCursor(p).apply { addRow(arrayOf("7")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun pickedContactFillsPhone() {
        prefs.setPremiumUser()
        shadowOf(app).grantPermissions(READ_CONTACTS)
        // Registered under the contacts authority, so the ContactsContract uris used by the form
        // reach FakeContacts.
        Robolectric.setupContentProvider(FakeContacts::class.java, "com.android.contacts")
        val form = form()
        form.v<View>(R.id.pickContactTV).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(Contacts.CONTENT_URI, pick.intent.data)
        // The returned uri ends in contact id 7, so the phone lookup with argument 7 finds
        // 555-0123.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7")))
        idle()
        assertEquals("555-0123", form.v<EditText>(R.id.phoneNoTV).text.toString())
    }

    @Test
    fun contactPickerAsksForPermissionFirst() {
        prefs.setPremiumUser()
        val form = form()
        form.v<View>(R.id.pickContactTV).performClick()
        // Without READ_CONTACTS the click requests the permission instead of opening the picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(form).nextStartedActivityForResult.intent.action)
        val asked = shadowOf(form).lastRequestedPermission
        assertEquals(listOf(READ_CONTACTS), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(READ_CONTACTS)
        // The grant is delivered by calling the callback directly, and the picker opens only after
        // that.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(Contacts.CONTENT_URI, shadowOf(form).nextStartedActivityForResult.intent.data)
    }
}

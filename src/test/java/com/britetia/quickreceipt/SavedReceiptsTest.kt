/*
 * Drives the saved-receipts screen under Robolectric. Receipts are saved through ReceiptRepo or
 * created through the form, shown in SavedReceiptsActivity's RecyclerView, and handled from each
 * row's generate, delete and edit buttons. save pads its items with blanks and waits for the
 * write, so the list sees it. openSavedReceipts clicks the form's button and starts whatever
 * intent that click produced. rows waits for the adapter count, then lays out the list so its rows
 * exist as children.
 */
package com.britetia.quickreceipt

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britetia.quickreceipt.db.ReceiptRepo
import com.britetia.quickreceipt.model.Customer
import com.britetia.quickreceipt.model.ProductPurchased
import com.britetia.quickreceipt.model.Receipt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SavedReceiptsTest : AppTest() {

    /**
     * Blank items go at both ends; each name becomes an item of quantity 1 and price 2, and the
     * phone or email may be null.
     */
    private fun save(name: String, phone: String?, email: String?, vararg items: String) = Receipt(
        listOf(ProductPurchased("", "", "", "")) + items.map { ProductPurchased(it, "1", "2") } + ProductPurchased("", "", "", ""),
        Customer(name, email, "1 Elm St", phone), R.color.black, "$"
    ).also { runBlocking { ReceiptRepo(app).saveReceipt(it) } }

    private fun openSavedReceipts(form: Activity): Pair<Activity, RecyclerView> {
        form.findViewById<View>(R.id.savedReceiptsDB).performClick()
        val list = follow(form, SavedReceiptsActivity::class.java).get()
        return list to list.findViewById(R.id.receiptRV)
    }

    /**
     * The adapter is filled asynchronously, so this polls for the expected count. RecyclerView
     * only creates child views during layout, so without measure and layout childCount would be 0.
     * The 5000 height gives room for every row used here.
     */
    private fun RecyclerView.rows(count: Int): List<View> {
        idleUntil { adapter?.itemCount == count }
        measure(0, 0)
        layout(0, 0, 1000, 5000)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun savedReceiptsListNewestFirstGenerateAndDelete() {
        val ann = save("Ann", "555-0101", "ann@mail.test", "Pen", "Cup")
        save("Bob", null, "bob@mail.test", "Ink")
        val (list, rv) = openSavedReceipts(openReceiptForm().get())

        // The receipt saved second is row 0, so the list runs newest first. With no phone, the
        // contact column shows the email. Only named items are listed, numbered and joined by
        // newlines.
        var rows = rv.rows(2)
        assertEquals(listOf("Bob", "bob@mail.test", "1. Ink"), listOf(R.id.nameTV, R.id.contactTV, R.id.procuctTV).map { rows[0].text(it) })
        assertEquals(listOf("Ann", "555-0101", "1. Pen\n2. Cup"), listOf(R.id.nameTV, R.id.contactTV, R.id.procuctTV).map { rows[1].text(it) })
        // This test never calls setPremiumUser, and the row's edit button stays gone; the edit
        // test below sets it and expects the button visible.
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.editBtn).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.emptyStateTV).visibility)

        // Generate on the older receipt starts MainActivity and stores that exact receipt in
        // prefs, which fetchReceipt reads back.
        rows[1].findViewById<Button>(R.id.generateBtn).performClick()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        assertEquals(ann, prefs.fetchReceipt())

        rows[1].findViewById<Button>(R.id.deleteBtn).performClick()
        // Waiting for one row confirms the delete reached the adapter before the remaining row is
        // read.
        rows = rv.rows(1)
        assertEquals("Bob", rows[0].text(R.id.nameTV))
        rows[0].findViewById<Button>(R.id.deleteBtn).performClick()
        rv.rows(0)
        // The empty-state text appears only once the last row is deleted.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.emptyStateTV).visibility)
    }

    @Test
    fun editOpensFormPrefilledAndKeepsPaidState() {
        // Premium is set before the form opens; the list's edit button depends on it.
        prefs.setPremiumUser()
        val form = openReceiptForm().get()
        form.findViewById<EditText>(R.id.customerNameTV).setText("Ann")
        form.findViewById<EditText>(R.id.phoneNoTV).setText("555-0101")
        form.findViewById<Switch>(R.id.shippingInfoSwitch).isChecked = true
        // The item dialog opens on the looper, so idle first, then fill in the latest dialog.
        form.findViewById<View>(R.id.addProductItemsBtn).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.descET).setText("Pen")
        dialog.findViewById<EditText>(R.id.qtyET).setText("2")
        dialog.findViewById<EditText>(R.id.unitPriceET).setText("3.50")
        dialog.findViewById<View>(R.id.addBtn).performClick()
        // Picks red; after the edit, red's checked overlay is expected to be visible.
        form.findViewById<View>(R.id.redView).performClick()
        // Currency is typed as Euro(€), but the edit form below is expected to show only (€).
        mapOf(R.id.currencyET to "Euro(€)", R.id.dateET to "05 Mar, 2024", R.id.refNoET to "R-7", R.id.unitET to "kg",
            R.id.additionalCommentsET to "Fragile", R.id.discountedAmountET to "1.00")
            .forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        form.findViewById<Switch>(R.id.showFooterSwitch).isChecked = true
        form.findViewById<Switch>(R.id.isPaidSwitch).isChecked = true
        form.findViewById<View>(R.id.createBtn).performClick()

        val (list, rv) = openSavedReceipts(form)
        val editBtn = rv.rows(1)[0].findViewById<Button>(R.id.editBtn)
        assertEquals(View.VISIBLE, editBtn.visibility)
        editBtn.performClick()
        idle()
        // Edit starts the form as an edit request, in a new, cleared task.
        val edit = follow(list, GenerateReceiptActivity::class.java).get()
        assertTrue(edit.intent.getBooleanExtra("is edit request", false))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, edit.intent.flags)
        assertEquals(
            listOf("Ann", "555-0101", "(€)", "05 Mar, 2024", "R-7", "kg", "Fragile", "1.00"),
            listOf(R.id.customerNameTV, R.id.phoneNoTV, R.id.currencyET, R.id.dateET, R.id.refNoET, R.id.unitET,
                R.id.additionalCommentsET, R.id.discountedAmountET).map { edit.findViewById<EditText>(it).text.toString() }
        )
        assertTrue(edit.findViewById<Switch>(R.id.isPaidSwitch).isChecked)
        assertTrue(edit.findViewById<Switch>(R.id.showFooterSwitch).isChecked)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.redCheckedOverlay).visibility)
        // One adapter item: the single item added through the dialog.
        assertEquals(1, edit.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
    }
}

/*
 * Checks the receipt store through ReceiptRepo and ReceiptsDB: a second save with an existing id
 * leaves the first row as it was, the schema reports version 9, and a hand-built version 8 file is
 * upgraded with its row kept. reopen forces a new database instance from the file on disk, and
 * stored subscribes to the DAO's LiveData and runs the looper until a list arrives.
 */
package com.britetia.quickreceipt

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.britetia.quickreceipt.db.ReceiptRepo
import com.britetia.quickreceipt.db.ReceiptsDB
import com.britetia.quickreceipt.model.Customer
import com.britetia.quickreceipt.model.ProductPurchased
import com.britetia.quickreceipt.model.Receipt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ReceiptsDatabaseTest : AppTest() {

    /**
     * Blank items; their empty descriptions leave the expected id prefix unchanged, and they must
     * still be stored, since the whole receipt is compared.
     */
    private val empty = ProductPurchased("", "", "", "")

    /**
     * Closes the current instance, then clears the private singleton field by reflection so the
     * next getDatabase builds and opens a new one from the file.
     */
    private fun reopen(): ReceiptsDB {
        ReceiptsDB.getDatabase(app).close()
        ReceiptsDB::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        return ReceiptsDB.getDatabase(app)
    }

    private fun stored(): List<Receipt> {
        val receipts = ReceiptsDB.getDatabase(app).receiptDao().fetchReceipts()
        // LiveData only computes while observed, so an empty observer makes it active; the query
        // finishes off the main thread, hence the polling.
        receipts.observeForever {}
        idleUntil { receipts.value != null }
        return receipts.value!!
    }

    @Test
    fun freshDatabaseKeepsReceiptsAndIgnoresSameIdAgain() {
        val ann = Customer("Ann", "ann@mail.test", "1 Elm St", "555-0101")
        val receipt = Receipt(listOf(empty, ProductPurchased("Pen", "2", "3.50"), ProductPurchased("Cup", "1", "4"), empty),
            ann, R.color.red, "$", "05 Mar, 2024", "R-7", true, true, "kg", "Fragile", "1.00")
        // Same id, different items, customer, color and currency: the final check expects only the
        // first receipt, so this save must not replace it.
        val again = Receipt(listOf(ProductPurchased("Pen", "9", "9"), ProductPurchased("Cup", "9", "9")),
            ann.copy(phoneNo = "555-0199"), R.color.green, "€", id = receipt.id)
        runBlocking {
            ReceiptRepo(app).saveReceipt(receipt)
            ReceiptRepo(app).saveReceipt(again)
        }
        assertTrue(receipt.id.startsWith("AnnPenCup"))
        assertEquals(9, reopen().openHelper.readableDatabase.version)
        assertEquals(listOf(receipt), stored())
    }

    @Test
    fun version8DatabaseIsMigratedKeepingItsReceipts() {
        // The file has to exist at Room's own path, with its folder, before getDatabase opens it.
        val file = app.getDatabasePath("Receipt.db").apply { parentFile!!.mkdirs() }
        // Version 8 table: no discountedAmount column, and only some columns are NOT NULL.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE receipt_table (productPurchased TEXT NOT NULL, customer TEXT NOT NULL, color INTEGER NOT NULL, " +
                "currency TEXT NOT NULL, date TEXT, reference TEXT, isPaid INTEGER NOT NULL, showFooter INTEGER, unit CHAR, " +
                "additionalComments CHAR, id TEXT NOT NULL PRIMARY KEY)")
            db.insert("receipt_table", null, ContentValues().apply {
                put("productPurchased", """[{"description":"Pen","quantity":"2","unitPrice":"3.50"}]""")
                // The customer JSON has no email or address; the check below expects those fields
                // as null.
                put("customer", """{"name":"Ann","phoneNo":"555-0101"}""")
                put("color", R.color.black)
                put("currency", "$")
                put("isPaid", 1)
                put("unit", "kg")
                put("id", "AnnPen")
            })
            // Sets the file's user_version so Room must upgrade from 8 to 9 rather than create a
            // new schema.
            db.version = 8
        }
        assertEquals(9, ReceiptsDB.getDatabase(app).openHelper.readableDatabase.version)
        val receipt = stored().single()
        assertEquals(Customer("Ann", null, null, "555-0101", null), receipt.customer)
        assertEquals(listOf(ProductPurchased("Pen", "2", "3.50")), receipt.productPurchased)
        // The stored 1 reads back as true; discountedAmount, a column version 8 lacked, comes back
        // null.
        assertEquals(listOf(true, "kg", null), listOf(receipt.isPaid, receipt.unit, receipt.discountedAmount))
    }
}

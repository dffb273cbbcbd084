/*
 * Gets the DAO from the shared database instance and passes receipt reads, saves and deletes
 * straight through to it.
 */
package com.britetia.quickreceipt.db

import android.app.Application

import androidx.lifecycle.LiveData

import com.britetia.quickreceipt.model.Receipt

class ReceiptRepo(application: Application) {
    var receiptDao: ReceiptDao

    fun fetchReceipts(): LiveData<List<Receipt>> {
        return receiptDao.fetchReceipts()
    }

    suspend fun saveReceipt(receipt: Receipt) {
        receiptDao.saveReceipt(receipt)
    }

    suspend fun deleteReceipt(receipt: Receipt) {
        receiptDao.delete(receipt)
    }

    /**
     * Runs when the object is built, so receiptDao is set before any method can use it.
     */
    init {
        val db = ReceiptsDB.getDatabase(application)
        receiptDao = db.receiptDao()
    }
}

/*
 * Room data-access interface for receipt_table: it inserts a receipt, observes all rows, deletes
 * one row or clears the table.
 */
package com.britetia.quickreceipt.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.britetia.quickreceipt.model.Receipt

@Dao
interface ReceiptDao {
    /**
     * IGNORE leaves the stored row unchanged when the new receipt's primary key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun saveReceipt(receipt: Receipt)

    @Query("SELECT * FROM receipt_table ")
    fun fetchReceipts(): LiveData<List<Receipt>>

    @Query("DELETE FROM receipt_table")
    fun nukeTable()

    @Delete
    fun delete(receipt: Receipt)
}

/*
 * Backs the receipt-generation screen. init() loads an edit receipt, the company and the premium
 * flag from shared preferences, and bridges stored receipts into receiptsLd. Line items are kept
 * in productsPurchasedList and re-posted to productsPurchasedListLd after every change.
 * generateReceipt() stores the receipt in preferences, logs it, starts an asynchronous database
 * save, and then emits receiptLd.
 */
package com.britetia.quickreceipt.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.britetia.quickreceipt.EventLogger
import com.britetia.quickreceipt.SingleLiveEvent
import com.britetia.quickreceipt.data.SharedPrefsRepository
import com.britetia.quickreceipt.db.ReceiptRepo
import com.britetia.quickreceipt.model.Company
import com.britetia.quickreceipt.model.ProductPurchased
import com.britetia.quickreceipt.model.Receipt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GenerateReceiptViewModel(app: Application) : AndroidViewModel(app) {

    val sharedPrefsRepository: SharedPrefsRepository by lazy { SharedPrefsRepository(app.applicationContext) }
    val receiptRepo: ReceiptRepo by lazy { ReceiptRepo(app) }
    /**
     * The premium flag is read once, on first access to the logger, so later changes to it do not
     * reach this logger.
     */
    val eventlogger: EventLogger by lazy { EventLogger(app.applicationContext, sharedPrefsRepository.isPremiumUser()) }


    val productsPurchasedListLd = MutableLiveData<MutableList<ProductPurchased>>()
    var productsPurchasedList: MutableList<ProductPurchased> = mutableListOf()

    val receiptLd = SingleLiveEvent<Receipt?>()
    val companyLd = MutableLiveData<Company>()
    val fillEditReceiptLd = SingleLiveEvent<Receipt>()
    val isPremiumUserLd = SingleLiveEvent<Boolean>()
    val addProductClickedEventLd = SingleLiveEvent<List<String>>()
    val receiptsLd = MediatorLiveData<List<Receipt>>()


    fun init(isEditRequest: Boolean) {

        if (isEditRequest) {
            sharedPrefsRepository.fetchReceipt()?.let { fillEditReceiptLd.value = it }
        }

        sharedPrefsRepository.fetchCompany()?.let { companyLd.value = it }
        isPremiumUserLd.value = sharedPrefsRepository.isPremiumUser()
        // Saved receipts are only exposed to premium users
        receiptsLd.addSource(receiptRepo.fetchReceipts()) {
            // Premium status is checked again on each repository emission, so a change in status
            // takes effect on the next emission.
            receiptsLd.value = when (sharedPrefsRepository.isPremiumUser()) {
                true -> it
                false -> listOf()
            }
        }
    }

    fun onAddProductItemsClicked() {
        // This uses only receipts already emitted. Before the first emission, or for non-premium
        // users, it yields an empty list. Descriptions repeated across receipts are kept as
        // duplicates.
        val list = receiptsLd.value ?: listOf()
        val products = mutableListOf<ProductPurchased>()
        list.forEach { receipt -> products.addAll(receipt.productPurchased) }
        addProductClickedEventLd.value = products.map { it.description }
    }

    fun logClickOnSavedReceipts() {
        eventlogger.logClickedOnSavedReceipts()
    }

    fun saveReceipt(receipt: Receipt) {
        // Runs on the IO dispatcher inside viewModelScope, so the write stays off the main thread
        // and is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            receiptRepo.saveReceipt(receipt)
        }
    }

    fun addProductItems(description: String, quantity: String, unitPrice: String) {
        productsPurchasedList.add(ProductPurchased(description, quantity, unitPrice))
        // The same list instance is posted again, so observers receive the mutated object rather
        // than a copy.
        productsPurchasedListLd.value = productsPurchasedList
    }

    fun setProducts(productsPurchased: MutableList<ProductPurchased>) {
        // The caller's list is adopted by reference, so later add, remove and update calls mutate
        // it.
        productsPurchasedList = productsPurchased
        productsPurchasedListLd.value = productsPurchased
    }

    fun removedItem(productPurchased: ProductPurchased) {
        // Only the first equal element is removed. If nothing matches, the list is unchanged but
        // is still re-posted.
        productsPurchasedList.remove(productPurchased)
        productsPurchasedListLd.value = productsPurchasedList
    }

    fun updateProductPurchased(position: Int, productPurchased: ProductPurchased) {
        // set() throws IndexOutOfBoundsException when position is outside 0 until size.
        productsPurchasedList.set(position, productPurchased)
        productsPurchasedListLd.value = productsPurchasedList
    }

    fun generateReceipt(receipt: Receipt) {
        sharedPrefsRepository.saveReceipt(receipt)
        eventlogger.logGenerateReceipt(receipt)
        // The database save is asynchronous, so receiptLd fires before the write has necessarily
        // finished.
        saveReceipt(receipt)
        receiptLd.value = receipt
    }
}

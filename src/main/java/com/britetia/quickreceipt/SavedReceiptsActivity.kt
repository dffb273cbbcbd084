/*
 * Lists saved receipts and sends each row's delete, generate or edit action to
 * SavedReceiptsViewModel, then moves to another screen when the view model emits. setUpObservers
 * subscribes to three LiveData streams. The receipts stream rebuilds the list adapter on every
 * emission. The other two streams, receiptLd and navToEditReceiptLd, each start an activity.
 */
package com.britetia.quickreceipt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britetia.quickreceipt.SavedReceiptsActivity.Companion.SavedReceiptActionType
import com.britetia.quickreceipt.data.SharedPrefsRepository
import com.britetia.quickreceipt.viewmodel.SavedReceiptsViewModel

class SavedReceiptsActivity : AppCompatActivity() {
    val vm by lazy { ViewModelProviders.of(this).get(SavedReceiptsViewModel::class.java) }

    companion object {
        enum class SavedReceiptActionType { DELETE, GENERATE, EDIT }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_receipts)

        // This runs after setContentView, because each observer looks up views from that layout.
        setUpObservers()

        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            onBackPressed()
        }
    }

    private fun setUpObservers() {
        vm.getReceiptsLd().observe(this, Observer { receipts ->
            receipts?.let {
                // Premium status is read again on each emission and passed to the adapter along
                // with the list.
                var isPremiumUser = SharedPrefsRepository(this).isPremiumUser()

                findViewById<RecyclerView>(R.id.receiptRV).apply {
                    layoutManager = LinearLayoutManager(this@SavedReceiptsActivity)
                    // The rows show the stored order reversed: stored [A, B, C] displays as C, B,
                    // A. Each row's callback reports the receipt together with its action type.
                    adapter = ReceiptsAdapter(receipts.reversed(), isPremiumUser) { receipt, type ->
                        when(type) {
                            SavedReceiptActionType.DELETE -> vm.deleteReceipt(receipt)
                            SavedReceiptActionType.GENERATE -> vm.generateReceipt(receipt)
                            SavedReceiptActionType.EDIT -> vm.editExistingReceipt(receipt)
                        }
                    }
                }

                // The empty-state text is shown when the emitted list has no receipts.
                if (receipts.isEmpty()) {
                    findViewById<TextView>(R.id.emptyStateTV).visibility = View.VISIBLE
                }
            }
        })

        vm.receiptLd.observe(this, Observer {
            Intent(this, MainActivity::class.java).run {
                startActivity(this)
            }
        })

        vm.navToEditReceiptLd.observe(this, Observer {  receipt ->
            Intent(this, GenerateReceiptActivity::class.java).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .run {
                    // This flag tells GenerateReceiptActivity to open in edit mode.
                    putExtra(GenerateReceiptActivity.IS_EDIT_REQUEST_KEY, true)
                    startActivity(this)
                }
        })
    }
}

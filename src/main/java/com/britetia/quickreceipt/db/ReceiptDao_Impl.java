/*
 * Stores, deletes and reads receipt rows in receipt_table through Room. The constructor prepares
 * three SQL statements up front: an insert that binds every Receipt field, a delete keyed on id,
 * and a delete that clears the whole table. These are shared by the write methods, and each write
 * runs inside its own transaction. saveReceipt runs on Room's coroutine path; delete and nukeTable
 * block the calling thread. fetchReceipts returns LiveData that re-runs its SELECT whenever
 * receipt_table changes, so saves and deletes made here reach observers without a manual refresh.
 */
package com.britetia.quickreceipt.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.britetia.quickreceipt.model.Customer;
import com.britetia.quickreceipt.model.ProductPurchased;
import com.britetia.quickreceipt.model.Receipt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ReceiptDao_Impl implements ReceiptDao {
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<Receipt> __deletionAdapterOfReceipt;
    private final EntityInsertionAdapter<Receipt> __insertionAdapterOfReceipt;
    private final SharedSQLiteStatement __preparedStmtOfNukeTable;
    /**
     * Two converters turn the nested product list and customer into single string columns when
     * writing and back into objects when reading. The insert binder and the read loop must use the
     * same pair so that values survive a round trip.
     */
    private final ProductPurchasedConverter __productPurchasedConverter = new ProductPurchasedConverter();
    private final CustomerConverter __customerConverter = new CustomerConverter();

    public ReceiptDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReceipt = new EntityInsertionAdapter<Receipt>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // OR IGNORE means a row that would break a table constraint is skipped without an
                // error and without replacing the stored row. The column order here fixes the
                // placeholder numbers used in bind below.
                return "INSERT OR IGNORE INTO `receipt_table` (`productPurchased`,`customer`,`color`,`currency`,`date`,`reference`,`isPaid`,`showFooter`,`unit`,`additionalComments`,`discountedAmount`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Receipt receipt) {
                String fromProductPurchasedType = ReceiptDao_Impl.this.__productPurchasedConverter.fromProductPurchasedType(receipt.getProductPurchased());
                if (fromProductPurchasedType == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, fromProductPurchasedType);
                }
                String fromCustomerType = ReceiptDao_Impl.this.__customerConverter.fromCustomerType(receipt.getCustomer());
                if (fromCustomerType == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, fromCustomerType);
                }
                // The int color is widened to a long; reading it back with getInt recovers the
                // same value.
                supportSQLiteStatement.bindLong(3, receipt.getColor());
                if (receipt.getCurrency() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, receipt.getCurrency());
                }
                if (receipt.getDate() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, receipt.getDate());
                }
                if (receipt.getReference() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, receipt.getReference());
                }
                // isPaid is a primitive and is never null, so it is always stored as 1 or 0.
                supportSQLiteStatement.bindLong(7, receipt.isPaid() ? 1 : 0);
                // showFooter is a nullable Boolean and maps to three states: null becomes NULL,
                // true becomes 1, and false becomes 0. The read path reverses this mapping.
                Boolean showFooter = receipt.getShowFooter();
                if (showFooter == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindLong(8, showFooter.booleanValue() ? 1 : 0);
                }
                if (receipt.getUnit() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, receipt.getUnit());
                }
                if (receipt.getAdditionalComments() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, receipt.getAdditionalComments());
                }
                if (receipt.getDiscountedAmount() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, receipt.getDiscountedAmount());
                }
                if (receipt.getId() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, receipt.getId());
                }
            }
        };
        this.__deletionAdapterOfReceipt = new EntityDeletionOrUpdateAdapter<Receipt>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // Rows are matched only on id. If a receipt's id is null, the binder sets NULL,
                // and in SQL `id = NULL` is never true, so nothing is deleted.
                return "DELETE FROM `receipt_table` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Receipt receipt) {
                if (receipt.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, receipt.getId());
                }
            }
        };
        this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // The statement is shared: callers must acquire it and then release it, as
                // nukeTable does, so that it can be reused.
                return "DELETE FROM receipt_table";
            }
        };
    }

    @Override // com.britetia.quickreceipt.db.ReceiptDao
    public Object saveReceipt(final Receipt receipt, Continuation<? super Unit> continuation) {
        // Passing true asks Room to run the callable in its transaction context on a background
        // executor and to resume the continuation with Unit.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The insert runs inside an explicit transaction. If insert throws,
                // setTransactionSuccessful is skipped, and endTransaction in the finally block
                // rolls the transaction back.
                ReceiptDao_Impl.this.__db.beginTransaction();
                try {
                    ReceiptDao_Impl.this.__insertionAdapterOfReceipt.insert(receipt);
                    ReceiptDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ReceiptDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.britetia.quickreceipt.db.ReceiptDao
    public void delete(Receipt receipt) {
        // This blocking call is rejected while a coroutine-based transaction is active on this
        // thread, because mixing the two could deadlock.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the receipt's id and runs the DELETE. If no row matches, nothing
            // changes and no error is raised.
            this.__deletionAdapterOfReceipt.handle(receipt);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.britetia.quickreceipt.db.ReceiptDao
    public void nukeTable() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released only after
        // endTransaction. This keeps it in use for the whole delete, and the release in the
        // finally block returns it even when the delete fails.
        SupportSQLiteStatement statement = this.__preparedStmtOfNukeTable.acquire();
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfNukeTable.release(statement);
        }
    }

    @Override // com.britetia.quickreceipt.db.ReceiptDao
    public LiveData<List<Receipt>> fetchReceipts() {
        // The query has zero bind arguments. Column order is not relied on, because each column is
        // looked up by name below.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM receipt_table ", 0);
        // Passing receipt_table makes the invalidation tracker re-run call whenever that table is
        // written, for example after saveReceipt or delete. Passing false means the read is not
        // wrapped in a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"receipt_table"}, false, new Callable<List<Receipt>>() {
            @Override
            protected void finalize() {
                // The pooled query object is returned to Room only when this callable is
                // garbage-collected, because every refresh reuses the same query.
                query.release();
            }

            @Override // java.util.concurrent.Callable
            public List<Receipt> call() throws Exception {
                Boolean showFooter;
                Cursor cursor = DBUtil.query(ReceiptDao_Impl.this.__db, query, false, null);
                try {
                    // Looking up each column by name throws at once if the table lacks a column.
                    // This keeps the getters below from reading the wrong index.
                    int productPurchasedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "productPurchased");
                    int customerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "customer");
                    int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                    int currencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
                    int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                    int referenceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reference");
                    int isPaidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isPaid");
                    int showFooterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showFooter");
                    int unitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unit");
                    int additionalCommentsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "additionalComments");
                    int discountedAmountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "discountedAmount");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // The list is sized to the row count in advance. An empty table produces an
                    // empty list, not null.
                    ArrayList<Receipt> receipts = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        List<ProductPurchased> productPurchasedType = ReceiptDao_Impl.this.__productPurchasedConverter.toProductPurchasedType(cursor.getString(productPurchasedIndex));
                        Customer customerType = ReceiptDao_Impl.this.__customerConverter.toCustomerType(cursor.getString(customerIndex));
                        int color = cursor.getInt(colorIndex);
                        String currency = cursor.getString(currencyIndex);
                        String date = cursor.getString(dateIndex);
                        String reference = cursor.getString(referenceIndex);
                        boolean isPaid = true;
                        // Any nonzero stored value counts as paid; for example, a stored 2 becomes
                        // true and only 0 becomes false.
                        if (cursor.getInt(isPaidIndex) == 0) {
                            isPaid = false;
                        }
                        // isNull is checked before getInt so that a NULL column can be told apart
                        // from a stored 0. A NULL becomes a null Boolean, 0 becomes false, and 1
                        // becomes true.
                        Integer showFooterValue = cursor.isNull(showFooterIndex) ? null : Integer.valueOf(cursor.getInt(showFooterIndex));
                        if (showFooterValue == null) {
                            showFooter = null;
                        } else {
                            showFooter = Boolean.valueOf(showFooterValue.intValue() != 0);
                        }
                        // Arguments must follow Receipt's constructor order, which is also the
                        // column order, ending with id. unit, additionalComments and
                        // discountedAmount may be null.
                        receipts.add(new Receipt(productPurchasedType, customerType, color, currency, date, reference, isPaid, showFooter, cursor.getString(unitIndex), cursor.getString(additionalCommentsIndex), cursor.getString(discountedAmountIndex), cursor.getString(idIndex)));
                    }
                    return receipts;
                } finally {
                    // The cursor is closed in the finally block, so a converter or lookup that
                    // throws part-way through still frees it.
                    cursor.close();
                }
            }
        });
    }
}

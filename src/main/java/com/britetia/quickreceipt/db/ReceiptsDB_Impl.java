/*
 * Room database implementation for the single receipt_table. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, opens and validates that table, then hands the
 * result to the configured SQLite helper factory. When the database opens, the delegate stores the
 * live connection and starts the invalidation tracker. The tracker watches receipt_table, so
 * observers of its queries are refreshed after writes. clearAllTables empties the table inside a
 * transaction and then compacts the file, and receiptDao lazily builds one DAO that shares this
 * database object.
 */
package com.britetia.quickreceipt.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ReceiptsDB_Impl extends ReceiptsDB {
    private volatile ReceiptDao _receiptDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 9. The two strings after the delegate are the identity hash and the
        // legacy hash, which RoomOpenHelper compares with the hash stored in room_master_table to
        // decide whether the on-disk schema still matches.
        SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The columns follow Receipt's fields; the migrations 4->9 must end at this table.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `receipt_table` (`productPurchased` TEXT NOT NULL, `customer` TEXT NOT NULL, `color` INTEGER NOT NULL, `currency` TEXT NOT NULL, `date` TEXT, `reference` TEXT, `isPaid` INTEGER NOT NULL, `showFooter` INTEGER, `unit` TEXT, `additionalComments` TEXT, `discountedAmount` TEXT, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash written on creation. Later opens read it back and
                // compare it, so it must equal the first hash passed to RoomOpenHelper below.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fd06fbbd93e43dec429e54cd07e03af6')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Used when a destructive migration wipes data: the table is dropped and every
                // registered callback is told, after which Room rebuilds the schema through
                // createAllTables.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `receipt_table`");
                if (ReceiptsDB_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < ReceiptsDB_Impl.this.mCallbacks.size(); i++) {
                        ReceiptsDB_Impl.this.mCallbacks.get(i).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The callback list can be null, so each of these loops is guarded.
                if (ReceiptsDB_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < ReceiptsDB_Impl.this.mCallbacks.size(); i++) {
                        ReceiptsDB_Impl.this.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The connection is stored before the invalidation tracker is set up and before
                // user callbacks run, so both can already issue queries through this database.
                ReceiptsDB_Impl.this.mDatabase = supportSQLiteDatabase;
                ReceiptsDB_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (ReceiptsDB_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < ReceiptsDB_Impl.this.mCallbacks.size(); i++) {
                        ReceiptsDB_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Room's helper removes FTS sync triggers before any migration step runs.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs after creation and after each migration path: the table found must match
                // the one Receipt describes, column by column (name, type affinity, nullability,
                // primary key position).
                HashMap<String, TableInfo.Column> columns = new HashMap<>(12);
                // Each Column takes name, type affinity, notNull, primary-key position, default
                // value and origin. Position 0 means the column is not part of the key.
                columns.put("productPurchased", new TableInfo.Column("productPurchased", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("customer", new TableInfo.Column("customer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // date, reference, showFooter, unit, additionalComments and discountedAmount are
                // nullable, matching the columns without NOT NULL in createAllTables. A mismatch
                // in either place fails validation.
                columns.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("reference", new TableInfo.Column("reference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("isPaid", new TableInfo.Column("isPaid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("showFooter", new TableInfo.Column("showFooter", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("additionalComments", new TableInfo.Column("additionalComments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("discountedAmount", new TableInfo.Column("discountedAmount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // id is the only primary key column (position 1) and holds a TEXT value.
                columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("receipt_table", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(supportSQLiteDatabase, "receipt_table");
                if (!expected.equals(found)) {
                    // A false result makes Room fail the open with this text, which prints both
                    // schemas so a broken migration can be diagnosed.
                    return new RoomOpenHelper.ValidationResult(false, "receipt_table(com.britetia.quickreceipt.model.Receipt).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "fd06fbbd93e43dec429e54cd07e03af6", "df1f3c5649b4ed3c14db7c5b4b410dfa");
        // The helper uses the database name from the Room builder and routes every create, upgrade
        // and open event through openCallback.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        // The factory taken from the configuration decides which concrete SQLite helper is built.
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so only receipt_table itself is tracked.
        // Writes to it notify LiveData and other observers of queries that read it.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "receipt_table");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Clearing is blocking disk work, so it refuses to run on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction. If it throws, endTransaction in finally rolls it
            // back, because setTransactionSuccessful was never reached.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `receipt_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint copies the write-ahead log into
            // the main file. The cursor is closed at once, since only the side effect matters.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so the step is skipped while an outer
            // transaction is still open, for example when clearAllTables was called from within
            // one.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // com.britetia.quickreceipt.db.ReceiptsDB
    public ReceiptDao receiptDao() {
        // One DAO for this database, made on first use.
        if (this._receiptDao != null) {
            return this._receiptDao;
        }
        // Double-checked locking: the volatile field lets the fast path skip the lock once it is
        // set, and the second null check inside the lock stops two threads from each creating a
        // ReceiptDao_Impl.
        synchronized (this) {
            if (this._receiptDao == null) {
                this._receiptDao = new ReceiptDao_Impl(this);
            }
            return this._receiptDao;
        }
    }
}

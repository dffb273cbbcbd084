/*
 * Defines the Room database for receipt_table at schema version 9, with type converters for the
 * customer and purchased-product fields, and gives out one shared instance through getDatabase.
 * Opening a file at version 4 to 8 runs the listed migrations in order up to 9. Each step after
 * 4→5 adds one column, and 4→5 changes nothing.
 */
package com.britetia.quickreceipt.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.britetia.quickreceipt.model.Receipt

/**
 * This version must equal the end of the last migration passed to the builder; raising it needs a
 * matching Migration added there too.
 */
@Database(entities = [Receipt::class], version = 9)
@TypeConverters(CustomerConverter::class, ProductPurchasedConverter::class)
abstract class ReceiptsDB : RoomDatabase() {
    abstract fun receiptDao(): ReceiptDao

    companion object {
        /**
         * Volatile makes the built instance visible to other threads as soon as it is assigned.
         */
        @Volatile
        private var instance: ReceiptsDB? = null
        fun getDatabase(context: Context): ReceiptsDB {
            // This first check skips the lock once the database exists.
            if (instance == null) {
                synchronized(ReceiptsDB::class.java) {
                    // The second check inside the lock stops a thread that waited on the lock from
                    // building a second instance.
                    if (instance == null) instance = Room
                        .databaseBuilder(
                            context,
                            ReceiptsDB::class.java,
                            "Receipt.db"
                        )
                        .addMigrations(
                            MIGRATION_4_5,
                            MIGRATION_5_6,
                            MIGRATION_6_7,
                            MIGRATION_7_8,
                            MIGRATION_8_9
                        )
                        .build()
                }
            }
            // Not null here, because instance is assigned inside the lock before any caller gets
            // this far.
            return instance!!
        }

        val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No schema change between these versions.
            }
        }

        val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // A column added without NOT NULL or a default holds NULL in every existing row.
                database.execSQL("ALTER TABLE receipt_table ADD COLUMN showFooter INTEGER")
            }
        }

        val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite gives a declared type containing CHAR text affinity.
                database.execSQL("ALTER TABLE receipt_table ADD COLUMN unit CHAR")
            }
        }

        val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE receipt_table ADD COLUMN additionalComments CHAR")
            }
        }

        val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE receipt_table ADD COLUMN discountedAmount CHAR")
            }
        }
    }
}

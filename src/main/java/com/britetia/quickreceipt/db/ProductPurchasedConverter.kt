package com.britetia.quickreceipt.db

import androidx.room.TypeConverter

import com.britetia.quickreceipt.model.ProductPurchased
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the list of purchased products in one column as a JSON array.
 */
class ProductPurchasedConverter {
    @TypeConverter
    fun fromProductPurchasedType(productsPurchased: List<ProductPurchased>): String {
        return Gson().toJson(productsPurchased)
    }

    @TypeConverter
    fun toProductPurchasedType(value: String): List<ProductPurchased> {
        return Gson().fromJson(value, object : TypeToken<List<ProductPurchased>>() {}.type)
    }
}

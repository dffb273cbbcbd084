package com.britetia.quickreceipt.db

import androidx.room.TypeConverter

import com.britetia.quickreceipt.model.ProductPurchased
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the list of purchased products in one column as a JSON array.
 */
class ProductPurchasedConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromProductPurchasedType(productsPurchased: List<ProductPurchased>): String {
        return gson.toJson(productsPurchased)
    }

    @TypeConverter
    fun toProductPurchasedType(value: String): List<ProductPurchased> {
        return gson.fromJson(value, object : TypeToken<List<ProductPurchased>>() {}.type)
    }
}

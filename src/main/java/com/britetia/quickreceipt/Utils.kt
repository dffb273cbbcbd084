/*
 * Stateless helpers used across the app: money formatting, keyboard hiding, saving and sharing
 * receipt images, month and date conversion, image path lookup and color pairing. saveTempBitmap
 * is the entry point for images. It checks storage, writes a timestamped JPEG into a receipts
 * folder and opens a share chooser for it through a FileProvider. It then asks the media scanner
 * to index the file. Most helpers catch exceptions and fall back to their input or a toast instead
 * of throwing.
 */
package com.britetia.quickreceipt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Utils {
    companion object {
        /**
         * Truncates rather than rounds to two decimals and adds locale grouping: "1234.567" gives
         * "1,234.56" and "-1.999" gives "-1.99". Null or empty gives "0.00", and text that does
         * not parse comes back unchanged.
         */
        fun commarize(money: String?): String {
            return try {
                if (money != null && money.isNotEmpty()) {
                    val moneyBD = BigDecimal.valueOf(money.toDouble())
                    String.format(Locale.getDefault(), "%,.2f", moneyBD.setScale(2, RoundingMode.DOWN))

                } else "0.00"
            } catch (e: Exception) {
                e.printStackTrace()
                money ?: "0.00"
            }
        }

        fun hideKeyboard(activity: Activity) {
            try {
                val inputManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // check if no view has focus:
                val v = activity.currentFocus ?: View(activity)
                inputManager.hideSoftInputFromWindow(v.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Writes nothing and shows "Download failed" when external storage is not mounted.
         */
        fun saveTempBitmap(context: Context, bitmap: Bitmap) {
            if (isExternalStorageWritable()) {
                saveImage(context, bitmap)
            } else {
                Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show()
            }
        }

        private fun saveImage(context: Context, finalBitmap: Bitmap) {
            val root = Environment.getExternalStorageDirectory().toString()
            val myDir = File("$root/receipts")
            myDir.mkdirs()

            // Names have the form "Receipt" + yyyyMMdd_HHmmss + ".jpg"; two saves within the same
            // second reuse the name, so the earlier file is deleted first.
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

            val fname = "Receipt" + timeStamp + ".jpg"
            val file = File(myDir, fname)
            if (file.exists()) file.delete()
            try {
                val out = FileOutputStream(file)
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
                out.close()
                // The success toast and share chooser come before the scan requests; an exception
                // in any later step still shows "Download failed" even though the file was
                // written.
                Toast.makeText(context, "Download completed", Toast.LENGTH_LONG).show()
                shareImage(context, file)
                context.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)
                    )
                )
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(file.toString()),
                    arrayOf("image/jpeg"), null
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show()
            }
        }

        @Suppress("UNCHECKED_CAST")
        private inline fun <reified T> toArray(list: List<*>): Array<T> {
            return (list as List<T>).toTypedArray()
        }

        fun shareImage(context: Context, file: File) {
            val sharingIntent =
                Intent(Intent.ACTION_SEND).apply {
                    // NEW_TASK lets a non-Activity context start the activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                            context,
                            "${context.applicationContext.packageName}.provider",
                            file
                        )
                    )
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    type = "image/jpeg"
                }
            context.startActivity(Intent.createChooser(sharingIntent, "Share image via"))
        }

        /**
         * Accepts three-letter English abbreviations in any case; full names such as "January" or
         * any other text give 0.
         */
        fun monthEquivalent(month: String): Int {
            return when (month.lowercase()) {
                "jan" -> 1
                "feb" -> 2
                "mar" -> 3
                "apr" -> 4
                "may" -> 5
                "jun" -> 6
                "jul" -> 7
                "aug" -> 8
                "sep" -> 9
                "oct" -> 10
                "nov" -> 11
                "dec" -> 12
                else  -> 0
            }
        }

        fun isExternalStorageWritable(): Boolean {
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == state
        }

        /**
         * Parses with fromFormat and reformats with toFormat, both in the default locale; on any
         * parse failure the input string is returned unchanged.
         */
        fun formatDateFromTo(dateFrom: String, fromFormat: String, toFormat: String): String {
            val from = SimpleDateFormat(fromFormat, Locale.getDefault())
            val to =  SimpleDateFormat(toFormat, Locale.getDefault())

            return try {
                to.format(from.parse(dateFrom))

            } catch (e: Exception) {
                e.printStackTrace()
                dateFrom
            }
        }

        /**
         * Returns the DATA column of the first row, or null when the query gives no cursor or no
         * rows; managedQuery ties the cursor to the activity's lifecycle.
         */
        fun getRealPathFromURI(contentURI: Uri, context: Activity): String? {
            val result: String?
            val cursor = context.managedQuery(contentURI, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
            if (cursor == null) {
                result = null
            } else {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                result = if (cursor.moveToFirst()) cursor.getString(columnIndex) else null
            }
            return result
        }

        /**
         * Maps a base color resource to its lighter partner; any unlisted color, including the
         * lighter ones themselves, gives lightblack.
         */
        fun getLighterColor(resColor: Int) = when(resColor) {
            R.color.darkblue -> R.color.blue
            R.color.green -> R.color.lightgreen
            R.color.pink -> R.color.lightpink
            R.color.red -> R.color.lightred
            R.color.yellow -> R.color.light_yellow
            else -> R.color.lightblack
        }
    }
}

/*
 * Stand-in for the Kotlin Android Extensions' synthetic view properties of layout activity_main
 * (the compiler plugin that made them is not served by Maven Central): each view that
 * MainActivity uses, found by id on every call.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.britetia.quickreceipt.R

val Activity.pdfView1: ImageView get() = findViewById(R.id.pdfView1)
val Activity.pdfView2: ImageView get() = findViewById(R.id.pdfView2)
val Activity.pdfView3: ImageView get() = findViewById(R.id.pdfView3)
val Activity.pdfView4: ImageView get() = findViewById(R.id.pdfView4)

val Activity.shareLayout1: View get() = findViewById(R.id.shareLayout1)
val Activity.shareLayout2: View get() = findViewById(R.id.shareLayout2)
val Activity.shareLayout3: View get() = findViewById(R.id.shareLayout3)
val Activity.shareLayout4: View get() = findViewById(R.id.shareLayout4)

val Activity.downloadLayout1: View get() = findViewById(R.id.downloadLayout1)
val Activity.downloadLayout2: View get() = findViewById(R.id.downloadLayout2)
val Activity.downloadLayout3: View get() = findViewById(R.id.downloadLayout3)
val Activity.downloadLayout4: View get() = findViewById(R.id.downloadLayout4)

val Activity.groupView3: Group get() = findViewById(R.id.groupView3)
val Activity.groupView4: Group get() = findViewById(R.id.groupView4)

val Activity.fiveStarTV: TextView get() = findViewById(R.id.fiveStarTV)

/*
 * Robolectric tests for MainActivity, the receipt preview. It draws four templates as bitmaps,
 * hides the premium ones from non-premium users, and binds receipt and company fields into each
 * template layout while hiding what is absent. The tests also cover enlarging a template into
 * ImageActivity, sharing it as a JPEG through a content uri, and downloading a PDF. They check the
 * rate and premium links in the footer text and the Utils number and colour helpers as well. Each
 * test saves a company, and usually a receipt, to prefs before building the activity.
 */
package com.britetia.quickreceipt

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britetia.quickreceipt.model.Company
import com.britetia.quickreceipt.model.Customer
import com.britetia.quickreceipt.model.ProductPurchased
import com.britetia.quickreceipt.model.Receipt
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

class ReceiptPreviewTest : AppTest() {
    /**
     * Blank items sit first and last in the product list. In the drawn tables row 0 is the header
     * and row 3 the total, with the two real items between them.
     */
    private val blank = ProductPurchased("", "", "", "")
    private val company = Company("Ann's Bakery", "1 Main St", "555-0100", "ann@bakery.test", null, "Thanks!")
    /**
     * The positional fields after the currency are date, reference, isPaid false, showFooter true,
     * unit kg, comments Fragile and discount 1.
     */
    private val receipt = Receipt(
        listOf(blank, ProductPurchased("Laces", "3", "1.20"), ProductPurchased("Jam", "1", "4.00"), blank),
        Customer("Bob", "bob@mail.test", "2 High St", "555-0199", "3 Low St"), R.color.darkblue, "$",
        "01 Jan, 2024", "R-7", false, true, "kg", "Fragile", "1"
    )
    private val templates = intArrayOf(R.layout.template1, R.layout.template2, R.layout.template3, R.layout.template4)

    /**
     * Passing null saves no receipt, which leaves the activity with nothing to draw.
     */
    private fun preview(r: Receipt? = receipt): MainActivity {
        prefs.saveCompany(company)
        r?.let { prefs.saveReceipt(it) }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Inflates a template with no parent, binds the receipt and company into it, and runs
     * createBitmapFromView on it before returning the view for inspection.
     */
    private fun draw(a: MainActivity, layout: Int, r: Receipt, c: Company): View {
        val view = LayoutInflater.from(a).inflate(layout, null)
        a.inflateView(false, layout, Pair(r, c), view)
        a.createBitmapFromView(view)
        return view
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility
    /**
     * Assumes the ImageView holds a BitmapDrawable; any other drawable makes the cast throw.
     */
    private fun bitmapOf(v: ImageView) = (v.drawable as BitmapDrawable).bitmap

    @Test
    fun previewDrawsAllTemplatesAndShowsPremiumOnesToPremiumUsers() {
        val a = preview()
        for (id in intArrayOf(R.id.pdfView1, R.id.pdfView2, R.id.pdfView3, R.id.pdfView4)) {
            val bmp = bitmapOf(a.findViewById(id))
            assertTrue(bmp.width > 0 && bmp.height > 0)
        }
        // For a non-premium user, templates 3 and 4 and their controls are gone.
        for (id in intArrayOf(R.id.groupView3, R.id.groupView4, R.id.pdfView3, R.id.shareLayout4))
            assertEquals(View.GONE, a.findViewById<View>(id).visibility)

        prefs.setPremiumUser()
        val p = preview()
        for (id in intArrayOf(R.id.groupView3, R.id.groupView4, R.id.pdfView3, R.id.downloadLayout4))
            assertEquals(View.VISIBLE, p.findViewById<View>(id).visibility)
        // Premium users get the footer text without the upgrade offer.
        assertEquals("Hello there, Are you satisfied? Rate us 5-star", p.findViewById<TextView>(R.id.fiveStarTV).text.toString())
    }

    @Test
    fun templatesCarryTheReceiptAndCompany() {
        val a = preview()
        val logo = File(a.cacheDir, "logo.png")
        logo.outputStream().use { Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        for (layout in templates) {
            val v = draw(a, layout, receipt, company.copy(logoPath = logo.path))
            assertEquals(listOf("Ann's Bakery", "1 Main St", "555-0100", "ann@bakery.test", "Bob", "2 High St",
                "bob@mail.test", "555-0199", "3 Low St", "Date: 01 Jan, 2024", "Ref ID: R-7", "Thanks!", "Fragile"),
                listOf(R.id.nameTV, R.id.addressTV, R.id.phoneTV, R.id.emailTV, R.id.billToNameTV, R.id.billToAddressTV,
                    R.id.billToEmailTV, R.id.billToPhoneTV, R.id.shippingAddressTV, R.id.dateTV, R.id.refNoTV,
                    R.id.footerTV, R.id.additionalCommentsTV).map { v.text(it) })
            // The 7 x 5 logo written above keeps its width of 7 in every template.
            assertEquals(7, bitmapOf(v.findViewById(R.id.companyLogoIV)).width)
            assertEquals(View.VISIBLE, v.shown(R.id.paidStampIV))
            assertEquals(View.VISIBLE, v.shown(R.id.commentsLabelTV))
            val rows = v.findViewById<RecyclerView>(R.id.recycler)
            assertEquals(4, rows.childCount)
            // The unit is added to the quantity header on a new line. With an empty unit the
            // header is just QTY.
            assertEquals("QTY\n(kg)", rows.getChildAt(0).text(R.id.qtyTitleTV))
            assertEquals("3.60", rows.getChildAt(1).text(R.id.totalTV))
            assertEquals("4.00", rows.getChildAt(2).text(R.id.totalTV))
            // Laces give 3 x 1.20 = 3.60 and Jam gives 1 x 4.00 = 4.00, for 7.60 in all. Minus the
            // discount of 1, the total row reads $6.60.
            assertEquals("$6.60", rows.getChildAt(3).text(R.id.totalTV))
            assertEquals(View.VISIBLE, rows.getChildAt(3).shown(R.id.discountLay))
        }
    }

    @Test
    fun templatesHideWhatIsAbsent() {
        val a = preview()
        val bare = Receipt(receipt.productPurchased, Customer("Bob", null, null, null, "Same as billing address"),
            R.color.black, "€", isPaid = true, showFooter = true, unit = "", additionalComments = "", discountedAmount = "0")
        for (layout in templates) {
            // The company has an empty address and email, no phone or logo, and a footer of one
            // space, which counts as no footer.
            val v = draw(a, layout, bare, Company("Ann's Bakery", "", null, "", null, " "))
            for (id in intArrayOf(R.id.addressTV, R.id.addressIconIMG, R.id.phoneTV, R.id.phoneIconIMG, R.id.emailTV,
                    R.id.emailIconIMG, R.id.billToAddressTV, R.id.billToEmailTV, R.id.billToPhoneTV, R.id.dateTV,
                    R.id.refNoTV, R.id.paidStampIV, R.id.commentsLabelTV, R.id.additionalCommentsTV))
                assertEquals(View.GONE, v.shown(id))
            // A missing logo collapses in template2 but keeps its space in the other templates.
            assertEquals(if (layout == R.layout.template2) View.GONE else View.INVISIBLE, v.shown(R.id.companyLogoIV))
            assertEquals("No footer set yet. Set it in Company's info or disable footer for this receipt", v.text(R.id.footerTV))
            val rows = v.findViewById<RecyclerView>(R.id.recycler)
            assertEquals("QTY", rows.getChildAt(0).text(R.id.qtyTitleTV))
            // With no discount, 3.60 + 4.00 gives €7.60 and the discount line is hidden.
            assertEquals("€7.60", rows.getChildAt(3).text(R.id.totalTV))
            assertEquals(View.GONE, rows.getChildAt(3).shown(R.id.discountLay))
        }
        // With showFooter off the footer is empty, even though the company has footer text.
        assertEquals("", draw(a, R.layout.template1, bare.copy(showFooter = false), company).text(R.id.footerTV))
    }

    @Test
    fun enlargeOpensImageThatCanBeShared() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val a = preview()
        a.findViewById<View>(R.id.pdfView1).performClick()
        val image = follow(a, ImageActivity::class.java).get()
        val shown = bitmapOf(image.findViewById(R.id.imageView))
        // The enlarged image is the first template's bitmap held by the activity's view model.
        assertEquals(a.vm.bitmap1.width, shown.width)
        image.findViewById<View>(R.id.fabButton).performClick()
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast())
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(image).nextStartedActivity.action)
    }

    @Test
    fun enlargeOrShareBeforeTemplatesAreDrawnShowsError() {
        // No receipt was saved, so no template bitmap exists, and both enlarge and share report an
        // error.
        val a = preview(null)
        a.findViewById<View>(R.id.pdfView1).performClick()
        assertEquals("Something went wrong. Please try again", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        a.findViewById<View>(R.id.shareLayout1).performClick()
        assertEquals("Something went wrong. Please try again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareSavesJpegAndOffersIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val a = preview()
        a.findViewById<View>(R.id.shareLayout1).performClick()
        // Sharing writes exactly one JPEG into the receipts folder of external storage, named
        // Receipt plus an 8-digit and a 6-digit group.
        val file = File(Environment.getExternalStorageDirectory(), "receipts").listFiles()!!.single()
        assertTrue(file.name, file.name.matches(Regex("Receipt\\d{8}_\\d{6}\\.jpg")))
        // The first two bytes are the JPEG start-of-image marker, FF D8.
        assertArrayEquals(byteArrayOf(-1, -40), file.readBytes().copyOf(2))
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast())
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, whose stream is a content uri under the app's
        // provider authority, not a file path.
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.britetia.quickreceipt.provider", uri.authority)

        // With storage unmounted the save fails and the user is told so.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        a.findViewById<View>(R.id.shareLayout1).performClick()
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadWritesPdfAndOpensIt() {
        val a = preview()
        a.findViewById<View>(R.id.downloadLayout1).performClick()
        // The PDF goes to the app's external files directory and starts with the %PDF header.
        val pdf = a.getExternalFilesDir(null)!!.listFiles()!!.single { it.name.endsWith(".pdf") }
        assertEquals("%PDF", String(pdf.readBytes().copyOf(4)))
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("com.britetia.quickreceipt.provider", view.data!!.authority)
        // The viewer gets read permission on the provider uri.
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun footerLinksRateAppAndShowPremiumBenefits() {
        val a = preview()
        val text = a.findViewById<TextView>(R.id.fiveStarTV).text as Spanned
        assertEquals("Hello there, Are you satisfied? Rate us 5-star, you can also get more templates by upgrading" +
            " to premium. See more premium benefits.", text.toString())
        // Sorting by start position puts the rate link first and the premium link second.
        val (rate, premium) = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals("Rate us 5-star", text.substring(text.getSpanStart(rate), text.getSpanEnd(rate)))
        assertEquals("See more premium benefits.", text.substring(text.getSpanStart(premium), text.getSpanEnd(premium)))
        val tv = a.findViewById<TextView>(R.id.fiveStarTV)

        rate.onClick(tv)
        // While activity checks are off, the market uri is started directly.
        assertEquals(Uri.parse("market://details?id=com.britetia.quickreceipt"), shadowOf(a).nextStartedActivity.data)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.britetia.quickreceipt"))
        shadowOf(a.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        // With checkActivities on, starting an intent that nothing resolves throws. The rate link
        // then falls back to the web store uri registered just above.
        shadowOf(app).checkActivities(true)
        rate.onClick(tv)
        assertEquals(web.data, shadowOf(a).nextStartedActivity.data)

        premium.onClick(tv)
        assertEquals(UpgradeToPremiumActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun moneyRules() {
        // Amounts get two decimals and thousands separators. 2.999 becomes 2.99, so extra digits
        // are cut off rather than rounded. An empty string gives 0.00, and text that is not a
        // number comes back unchanged.
        assertEquals("1,234.50", Utils.commarize("1234.5"))
        assertEquals("2.99", Utils.commarize("2.999"))
        assertEquals("0.00", Utils.commarize(""))
        assertEquals("abc", Utils.commarize("abc"))
        // Each colour maps to its lighter counterpart, for example darkblue to blue and black to
        // lightblack.
        assertEquals(listOf(R.color.blue, R.color.lightgreen, R.color.lightpink, R.color.lightred, R.color.light_yellow, R.color.lightblack),
            listOf(R.color.darkblue, R.color.green, R.color.pink, R.color.red, R.color.yellow, R.color.black).map { Utils.getLighterColor(it) })
    }
}

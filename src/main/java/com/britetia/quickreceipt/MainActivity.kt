/*
 * Shows one receipt rendered into four template layouts as preview images, and lets the user
 * enlarge, share or export each one as a PDF. The view model's proceedLd delivers a receipt and
 * company pair. setUpObservers then inflates every template off-screen, inflateView fills it and
 * createBitmapFromView draws it to a bitmap. That bitmap is shown, stored in the view model and
 * wired to a download button, and the enlarge and share listeners read those stored bitmaps, so
 * they work only after rendering has filled them. generateReceiptPdf reuses inflateView with
 * forImage false to fill the page the PDF library inflates, while a premium flag hides templates
 * three and four and changes the footer text.
 */
package com.britetia.quickreceipt

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.britetia.quickreceipt.data.SharedPrefsRepository
import com.britetia.quickreceipt.model.Company
import com.britetia.quickreceipt.model.Receipt
import com.britetia.quickreceipt.viewmodel.MainViewModel
import com.hendrix.pdfmyxml.PdfDocument
import com.hendrix.pdfmyxml.viewRenderer.AbstractViewRenderer

import kotlinx.android.synthetic.main.activity_main.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : AppCompatActivity() {

    var color: Int = R.color.black

    /**
     * Created on first use, so the premium flag handed to the logger is read from shared
     * preferences once and is not refreshed if it changes later in this activity's life.
     */
    val eventlogger: EventLogger by lazy {
        EventLogger(this, SharedPrefsRepository(this).isPremiumUser())
    }

    /**
     * Obtained from the activity-scoped provider, so the same view model instance, and the bitmaps
     * it holds, survive configuration changes such as rotation.
     */
    val vm: MainViewModel by lazy {
        ViewModelProviders.of(this).get(MainViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        vm.init()
        // Observers are attached after init; LiveData hands an active observer its latest value,
        // so anything init has already posted still reaches them once the activity starts.
        setUpObservers()

        // Each preview click checks that its template has been rendered, writes the bitmap to the
        // cache and opens ImageActivity with the file path; all four listeners use the same file
        // name, so each click overwrites the previous picture.
        pdfView1.setOnClickListener {
            eventlogger.clickedOnEnlargeImageForTemplate1()
            if(vm.isBitmap1Initialized()) {
                showAd()
                val bs = ByteArrayOutputStream()
                // Quality 100 keeps the enlarged image as close to the preview as JPEG allows. The
                // encoded image is written to the cache and only its path travels as an extra.
                vm.bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bs)
                val i = Intent(this, ImageActivity::class.java)
                i.putExtra("picture", File(cacheDir, "picture.jpg").apply { writeBytes(bs.toByteArray()) }.path)
                // Scene transitions need API 21, and the image animates into place only if the
                // target view carries the same transition name; older devices get a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val options = ActivityOptions.makeSceneTransitionAnimation(this, pdfView1, "receiptImage")
                    startActivity(i, options.toBundle())
                } else {
                    startActivity(i)
                }
            } else{
                // Reached when the click arrives before rendering has stored this template's
                // bitmap, for example while the observer has not yet received a receipt.
                Toast.makeText(this,"Something went wrong. Please try again",Toast.LENGTH_LONG).show()
            }
        }

        pdfView2.setOnClickListener {
            eventlogger.clickedOnEnlargeImageForTemplate2()
            if(vm.isBitmap2Initialized()) {
                showAd()
                val bs = ByteArrayOutputStream()
                vm.bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, bs)
                val i = Intent(this, ImageActivity::class.java)
                i.putExtra("picture", File(cacheDir, "picture.jpg").apply { writeBytes(bs.toByteArray()) }.path)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val options = ActivityOptions.makeSceneTransitionAnimation(this, pdfView2, "receiptImage")
                    startActivity(i, options.toBundle())
                } else {
                    startActivity(i)
                }
            }else{
                Toast.makeText(this,"Something went wrong. Please try again",Toast.LENGTH_LONG).show()
            }
        }

        pdfView3.setOnClickListener {
            eventlogger.clickedOnEnlargeImageForTemplate3()
            if(vm.isBitmap3Initialized()) {
                showAd()
                val bs = ByteArrayOutputStream()
                vm.bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, bs)
                val i = Intent(this, ImageActivity::class.java)
                i.putExtra("picture", File(cacheDir, "picture.jpg").apply { writeBytes(bs.toByteArray()) }.path)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val options = ActivityOptions.makeSceneTransitionAnimation(this, pdfView3, "receiptImage")
                    startActivity(i, options.toBundle())
                } else {
                    startActivity(i)
                }
            }else{
                Toast.makeText(this,"Something went wrong. Please try again",Toast.LENGTH_LONG).show()
            }
        }

        pdfView4.setOnClickListener {
            eventlogger.clickedOnEnlargeImageForTemplate4()
            if(vm.isBitmap4Initialized()) {
                showAd()
                val bs = ByteArrayOutputStream()
                vm.bitmap4.compress(Bitmap.CompressFormat.JPEG, 100, bs)
                val i = Intent(this, ImageActivity::class.java)
                i.putExtra("picture", File(cacheDir, "picture.jpg").apply { writeBytes(bs.toByteArray()) }.path)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val options = ActivityOptions.makeSceneTransitionAnimation(this, pdfView4, "receiptImage")
                    startActivity(i, options.toBundle())
                } else {
                    startActivity(i)
                }
            }else{
                Toast.makeText(this,"Something went wrong. Please try again",Toast.LENGTH_LONG).show()
            }
        }

        // Share buttons rely on the same rendered bitmaps and the same guard as the previews, and
        // showAd runs only after the bitmap has been handed on.
        shareLayout1.setOnClickListener {
            eventlogger.clickedOnShareForTemplate1()
            if (vm.isBitmap1Initialized()) {
                Utils.saveTempBitmap(this, vm.bitmap1)
                showAd()
            } else {
                Toast.makeText(this, "Something went wrong. Please try again", Toast.LENGTH_LONG).show()
            }
        }
        shareLayout2.setOnClickListener {
            eventlogger.clickedOnShareForTemplate2()
            if (vm.isBitmap2Initialized()) {
                Utils.saveTempBitmap(this, vm.bitmap2)
                showAd()
            } else {
                Toast.makeText(this, "Something went wrong. Please try again", Toast.LENGTH_LONG).show()
            }
        }
        shareLayout3.setOnClickListener {
            eventlogger.clickedOnShareForTemplate3()
            if (vm.isBitmap3Initialized()) {
                Utils.saveTempBitmap(this, vm.bitmap3)
                showAd()
            } else {
                Toast.makeText(this, "Something went wrong. Please try again", Toast.LENGTH_LONG).show()
            }
        }
        shareLayout4.setOnClickListener {
            eventlogger.clickedOnShareForTemplate4()
            if (vm.isBitmap4Initialized()) {
                Utils.saveTempBitmap(this, vm.bitmap4)
                showAd()
            } else {
                Toast.makeText(this, "Something went wrong. Please try again", Toast.LENGTH_LONG).show()
            }
        }
    }


    fun setUpObservers() {
        // Every non-null receipt and company pair re-renders all four templates, including three
        // and four even while their groups are hidden.
        vm.proceedLd.observe(this, Observer {
            if (it != null)
                for (i in intArrayOf(R.layout.template1,
                    R.layout.template2,
                    R.layout.template3,
                    R.layout.template4)
                ) {
                    getViewAndConvertToBitmap(i, it)
                }
        })

        // Null values are ignored; true shows templates three and four with the short footer,
        // false hides them with GONE so the layout closes the gap and appends the upgrade link.
        vm.isAPremiumUserLd.observe(this, Observer {
            it?.let { isPremiumUser ->

                if (isPremiumUser) {
                    groupView4.visibility = View.VISIBLE
                    groupView3.visibility = View.VISIBLE
                } else {
                    groupView4.visibility = View.GONE
                    groupView3.visibility = View.GONE
                }
                setUpFooterText(isPremiumUser)
            }
        })
    }


    private fun setUpFooterText(isPremiumUser: Boolean) {

        // The suffix is appended after the rate text, so both span ranges depend on the greeting
        // staying exactly as written: 13 characters for "Hello there, " plus 19 for the question
        // put "Rate us 5-star" at 32, and the suffix puts the upgrade sentence at 105.
        val text = if (!isPremiumUser) ", you can also get more templates by upgrading to premium. See more premium benefits."
        else ""

        val ssBuilder = SpannableStringBuilder("Hello there, Are you satisfied? Rate us 5-star$text")

        // Opens the store app page for this package; if no app handles the market scheme,
        // startActivity throws ActivityNotFoundException and the web store page is opened instead.
        val rate5Span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                eventlogger.clickedOnRate5star()
                val appPackageName = packageName
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            }

            // Keeps the default link styling from super but drops the underline, so the link reads
            // as coloured bold text.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        val fiveStarColorSpan = ForegroundColorSpan(Color.parseColor("#EE4266"))

        val fiveStarTextStyleSpan = StyleSpan(Typeface.BOLD)
        // 32..46 is the "Rate us 5-star" part of the text
        ssBuilder.setSpan(
            fiveStarColorSpan,
            32,
            46,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        ssBuilder.setSpan(
            fiveStarTextStyleSpan,
            32,
            46,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // Without the movement method set at the end of this method, the span is drawn but taps on
        // it are not delivered to onClick.
        ssBuilder.setSpan(rate5Span, 32, 46, Spannable.SPAN_INCLUSIVE_INCLUSIVE)




        // Offsets 105..131 exist only in the longer text; setSpan past the end of the short
        // premium string throws IndexOutOfBoundsException, so this block must stay behind the same
        // flag as the suffix.
        if (!isPremiumUser) {
            val premiumBenefitSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    eventlogger.clickedOnSeePremiumBenefit()
                    startActivity(
                        Intent(
                            this@MainActivity,
                            UpgradeToPremiumActivity::class.java
                        )
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }

            val premiumTextStyleSpan = StyleSpan(Typeface.BOLD)

            // 105..131 is the "See more premium benefits." part of the text
            ssBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#EE4266")),
                105,
                131,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            ssBuilder.setSpan(
                premiumTextStyleSpan,
                105,
                131,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            ssBuilder.setSpan(
                premiumBenefitSpan,
                105,
                131,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        fiveStarTV.movementMethod = LinkMovementMethod.getInstance()

        fiveStarTV.text = ssBuilder
    }


    /**
     * Inflates with a null parent, so the root has no layout params until createBitmapFromView
     * assigns them; forImage true makes the result feed the on-screen preview.
     */
    private fun getViewAndConvertToBitmap(@LayoutRes layout: Int, receiptAndCompany: Pair<Receipt, Company>) {
        val layoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(layout, null)
        inflateView(true, layout, receiptAndCompany, view)
    }

    /**
     * Fills a template from the receipt (first) and company (second), then draws it; the same code
     * serves previews and, with forImage false, PDF pages, so a field added to a template must be
     * filled here for both outputs to match.
     */
    fun inflateView(
        forImage: Boolean,
        @LayoutRes layout: Int,
        receiptAndCompany: Pair<Receipt, Company>,
        view: View
    ) {
        view.findViewById<View>(R.id.headerView).setBackgroundColor(
            ContextCompat.getColor(
                this,
                receiptAndCompany.first.color
            )
        )
        // template2 is left without a coloured bottom view, so only its header takes the receipt
        // colour.
        if (layout != R.layout.template2)
            view.findViewById<View>(R.id.bottomView).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    receiptAndCompany.first.color
                )
            )
        val companyNameTV = view.findViewById<TextView>(R.id.nameTV)
        val companyAddressTV = view.findViewById<TextView>(R.id.addressTV)
        val addressIconIMG = view.findViewById<ImageView>(R.id.addressIconIMG)
        val companyPhoneNoTV = view.findViewById<TextView>(R.id.phoneTV)
        val phoneIconIMG = view.findViewById<ImageView>(R.id.phoneIconIMG)
        val companyEmailTV = view.findViewById<TextView>(R.id.emailTV)
        val emailIconIMG = view.findViewById<ImageView>(R.id.emailIconIMG)

        val companyLogoIV = view.findViewById<ImageView>(R.id.companyLogoIV)
        val customerNameTV = view.findViewById<TextView>(R.id.billToNameTV)
        val customerAddressTV = view.findViewById<TextView>(R.id.billToAddressTV)
        val customerEmailTV = view.findViewById<TextView>(R.id.billToEmailTV)
        val customerPhoneNoTV = view.findViewById<TextView>(R.id.billToPhoneTV)
        val shippingAddressTV = view.findViewById<TextView>(R.id.shippingAddressTV)
        val dateTV = view.findViewById<TextView>(R.id.dateTV)
        val refNoTV = view.findViewById<TextView>(R.id.refNoTV)
        val paidIconIV = view.findViewById<ImageView>(R.id.paidStampIV)

        val additionalCommentsGroup = view.findViewById<Group>(R.id.additionalCommentsGroup)
        val additionalCommentsTV = view.findViewById<TextView>(R.id.additionalCommentsTV)

        val footerTV = view.findViewById<TextView>(R.id.footerTV)

        // A missing path and a path to a deleted file are treated alike: template2 collapses the
        // logo slot with GONE, while the others keep its space with INVISIBLE so the header does
        // not shift.
        if (receiptAndCompany.second.logoPath != null) {
            val imgFile = File(receiptAndCompany.second.logoPath!!)
            if (imgFile.exists()) {
                val myBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                companyLogoIV.setImageBitmap(myBitmap)
            } else {
                companyLogoIV.visibility = if (layout == R.layout.template2) View.GONE else View.INVISIBLE
            }
        } else {
            companyLogoIV.visibility = if (layout == R.layout.template2) View.GONE else View.INVISIBLE
        }
        companyNameTV.text = receiptAndCompany.second.name

        if (receiptAndCompany.second.address.isNullOrEmpty()) {
            companyAddressTV.visibility = View.GONE
            // Icons are reached with safe calls because findViewById returns null for an id the
            // inflated layout lacks, and the text views beside them are hidden too.
            addressIconIMG?.visibility = View.GONE
        } else {
            companyAddressTV.text = receiptAndCompany.second.address
        }

        if (!receiptAndCompany.second.phoneNo.isNullOrEmpty()) {
            companyPhoneNoTV.text = receiptAndCompany.second.phoneNo
        } else {
            phoneIconIMG?.visibility = View.GONE
            companyPhoneNoTV.visibility = View.GONE
        }

        if (!receiptAndCompany.second.email.isNullOrEmpty()) {
            companyEmailTV.text = receiptAndCompany.second.email
        } else {
            emailIconIMG?.visibility = View.GONE
            companyEmailTV.visibility = View.GONE
        }


        paidIconIV.visibility = if(receiptAndCompany.first.isPaid) View.GONE else View.VISIBLE

        // showFooter is compared with true so a null flag counts as off; with the flag on, a blank
        // company footer such as "  " gets the prompt instead, and a null or false flag gives an
        // empty footer.
        val footerText = if (receiptAndCompany.first.showFooter == true) {
            if (receiptAndCompany.second.footerText.isNullOrBlank()) {
                "No footer set yet. Set it in Company's info or disable footer for this receipt"
            } else {
                receiptAndCompany.second.footerText!!
            }
        } else {
            ""
        }


        footerTV.text = footerText

        // Every receipt is required to have a customer.
        customerNameTV.text = receiptAndCompany.first.customer.name

        // Customer fields are checked for null only, unlike the company fields above, so an empty
        // string keeps its view visible but blank.
        if (receiptAndCompany.first.customer.address != null) {
            customerAddressTV.text = receiptAndCompany.first.customer.address
        } else {
            customerAddressTV.visibility = View.GONE
        }

        if (receiptAndCompany.first.customer.email != null) {
            customerEmailTV.text = receiptAndCompany.first.customer.email
        } else {
            customerEmailTV.visibility = View.GONE
        }

        if (receiptAndCompany.first.date != null) {
            dateTV.text = "Date: ${receiptAndCompany.first.date}"
        } else {
            dateTV.visibility = View.GONE
        }

        if (receiptAndCompany.first.reference != null) {
            refNoTV.text = "Ref ID: ${receiptAndCompany.first.reference}"
        } else {
            refNoTV.visibility = View.GONE
        }

        if (receiptAndCompany.first.customer.phoneNo != null) {
            customerPhoneNoTV.text = receiptAndCompany.first.customer.phoneNo
        } else {
            customerPhoneNoTV.visibility = View.GONE
        }


        // Assigned without a check, so a null shipping address leaves the view visible and empty.
        shippingAddressTV.text = receiptAndCompany.first.customer.shippingAddress

        if (receiptAndCompany.first.additionalComments.isNullOrBlank()) {
            additionalCommentsGroup.visibility = View.GONE
        } else {
            additionalCommentsGroup.visibility = View.VISIBLE
            additionalCommentsTV.text = receiptAndCompany.first.additionalComments
        }

        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Item rows get a lighter shade of the receipt colour, and the adapter also receives the
        // currency, unit and discounted amount.
        recycler.adapter = ReceiptItemAdapter(
            applicationContext,
            receiptAndCompany.first.productPurchased,
            Utils.getLighterColor(receiptAndCompany.first.color),
            receiptAndCompany.first.currency,
            receiptAndCompany.first.unit,
            receiptAndCompany.first.discountedAmount
        )
        // The bitmap is drawn in both modes, but only the preview path keeps it.
        val bitmap = createBitmapFromView(view)
        // Each case stores the bitmap the enlarge and share listeners read, and binds the download
        // button to a PDF of the same template and data, replacing any listener set for an earlier
        // receipt.
        if (forImage) {
            when (layout) {
                R.layout.template1 -> {
                    pdfView1.setImageBitmap(bitmap)
                    vm.setBitmapOne(bitmap)
                    downloadLayout1.setOnClickListener {
                        eventlogger.clickedOnGeneratePDFForTemplate1()
                        generateReceiptPdf(layout, receiptAndCompany)
                        showAd()
                    }
                }
                R.layout.template2 -> {
                    pdfView2.setImageBitmap(bitmap)
                    vm.setBitmapTwo(bitmap)
                    downloadLayout2.setOnClickListener {
                        eventlogger.clickedOnGeneratePDFForTemplate2()
                        generateReceiptPdf(layout, receiptAndCompany)
                        showAd()
                    }
                }
                R.layout.template3 -> {
                    pdfView3.setImageBitmap(bitmap)
                    vm.setBitmapThree(bitmap)
                    downloadLayout3.setOnClickListener {
                        generateReceiptPdf(layout, receiptAndCompany)
                    }
                }
                R.layout.template4 -> {
                    pdfView4.setImageBitmap(bitmap)
                    vm.setBitmapFour(bitmap)
                    downloadLayout4.setOnClickListener {
                        generateReceiptPdf(layout, receiptAndCompany)
                    }
                }
            }
        }
    }


    fun generateReceiptPdf(templateLayout: Int, receiptAndCompany: Pair<Receipt, Company>) {

        val context = this
        // The library inflates templateLayout itself and passes that view to initView, which fills
        // it exactly as a preview is filled, without changing the previews.
        val renderer = object : AbstractViewRenderer(context, templateLayout) {
            private var receipt: Receipt? = null
            private var resColor = R.color.blue
            private var textValue: String? = null

            override fun initView(view: View) {
                inflateView(false, templateLayout, receiptAndCompany, view)
            }

            fun setReceipt(receipt: Receipt) {
                this.receipt = receipt
            }

            fun setColor(res: Int) {
                resColor = res
            }
        }
        // setReceipt and setColor only store values in the renderer's private fields; the page
        // content comes from initView.
        renderer.setReuseBitmap(true)
        renderer.setReceipt(receiptAndCompany.first)
        renderer.setColor(receiptAndCompany.first.color)
        // The name is "Receipt" followed by month-day-year, a colon, then hour-minute-second, so
        // two exports within the same second get the same name.
        val title = "Receipt" + SimpleDateFormat("MM-dd-yy:HH-mm-ss").format(Date())
        val pdfDocument = PdfDocument(this)

        pdfDocument.addPage(renderer)

        pdfDocument.setRenderWidth(2115)
        pdfDocument.setRenderHeight(1500)
        pdfDocument.setOrientation(PdfDocument.A4_MODE.PORTRAIT)
        pdfDocument.setProgressTitle(R.string.gen_please_wait)
        pdfDocument.setProgressMessage(R.string.gen_pdf_file)
        pdfDocument.setFileName(title)
        pdfDocument.setRenderHeight(3508)
        // getExternalFilesDir(null) is the app's own external folder, which needs no storage
        // permission and is removed along with the app.
        pdfDocument.setSaveDirectory(getExternalFilesDir(null))
        pdfDocument.setInflateOnMainThread(false)
        pdfDocument.setListener(object : PdfDocument.Callback {
            override fun onComplete(file: File) {
                Log.i("PDF_MY_XML", "Complete")
                if (file.exists()) {

                    val intent = Intent(Intent.ACTION_VIEW)
                    // The authority must match the one declared for the FileProvider in the
                    // manifest, or getUriForFile throws IllegalArgumentException; the content URI
                    // gives the viewer access that a raw file path would not.
                    intent.setDataAndType(
                        FileProvider.getUriForFile(
                            this@MainActivity,
                            applicationContext.packageName + ".provider",
                            file
                        ), "application/pdf"
                    )
                    // The read grant lets the external PDF viewer open the content URI, and
                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                    intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)
                } else {
                    Toast.makeText(this@MainActivity, "Does not exist", Toast.LENGTH_LONG).show()
                }

            }

            override fun onError(e: Exception) {
                Log.i("PDF_MY_XML", "Error", e)
                Toast.makeText(this@MainActivity, "Download failed", Toast.LENGTH_LONG).show()
            }
        })
        pdfDocument.createPdf(context)

    }


    /**
     * Measures the detached view with no size limits so it takes its natural width and height,
     * lays it out at those bounds, then draws it into an ARGB_8888 bitmap of that size; a view
     * measuring zero in either dimension makes createBitmap throw.
     */
    fun createBitmapFromView(v: View): Bitmap {
        // MATCH_PARENT params give the parentless root something to read during measure, while the
        // UNSPECIFIED specs below let its content decide the size.
        v.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        v.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        val bitmap =
            Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)

        val c = Canvas(bitmap)
        v.layout(v.left, v.top, v.right, v.bottom)
        v.draw(c)
        return bitmap
    }

    private fun showAd() = Unit

}

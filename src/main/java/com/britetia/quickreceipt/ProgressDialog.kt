/*
 * Progress dialog in the device-default light theme showing progress_dialog_lay, with no dimming
 * and a transparent window background.
 */
package com.britetia.quickreceipt

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager

class ProgressDialog(context: Context, private val cancellable: Boolean = true) : AlertDialog(context, android.R.style.Theme_DeviceDefault_Light) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.progress_dialog_lay)

        window?.run {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // cancellable, true by default, controls both cancelling by outside touch and cancelling
        // by back press.
        setCanceledOnTouchOutside(cancellable)
        setCancelable(cancellable)

    }
}

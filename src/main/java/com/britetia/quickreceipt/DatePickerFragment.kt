package com.britetia.quickreceipt

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import java.text.DecimalFormat
import java.util.Calendar

class DatePickerFragment() : DialogFragment(),
    DatePickerDialog.OnDateSetListener {
    lateinit var editText: EditText


    /**
     * Must run before the fragment is shown. The field's id is kept in the arguments, so a
     * fragment recreated without init (as on rotation) finds the field again in onDateSet.
     */
    fun init(view: View) {
        editText = view as EditText
        arguments = (arguments ?: Bundle()).apply { putInt("edit_text_id", view.id) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var day: Int
        var month: Int
        var year: Int

        val c = Calendar.getInstance()
        year = c[Calendar.YEAR]
        month = c[Calendar.MONTH]
        day = c[Calendar.DAY_OF_MONTH]



        arguments?.let {
            val date = it.getStringArrayList(GENERATE_RECEIPT_ACTIVITY_DATE_ARRAY_KEY)

            date?.let {
                // Stored as [day, month, year] with a 1-based month
                year = date[2].toInt()
                // Calendar months are 0-based, so a stored "03" becomes 2.
                month = date[1].toInt() - 1
                day = date[0].toInt()
            }
        }


        // Falls back to today when no date array is given.
        return DatePickerDialog(activity as Context, this, year, month, day)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // The month goes back to 1-based and is zero-padded, so month 0 with day 5 gives
        // "05/01/year".
        val paddedMonth = DecimalFormat("00").format(month + 1)
        val paddedDay = DecimalFormat("00").format(day)


        val dateString = "$paddedDay/$paddedMonth/$year"

        if (!::editText.isInitialized) editText = activity!!.findViewById(arguments!!.getInt("edit_text_id"))
        editText.setText(Utils.formatDateFromTo(dateString, "dd/MM/yyyy", "dd MMM, yyyy"))
    }
}

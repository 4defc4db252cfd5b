/*
 * Shows one row of tariff information text from an inflated layout. Links in the text are
 * clickable through LinkMovementMethod, and the row itself is focusable.
 */
package de.talnolor.irishrail

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import android.text.method.LinkMovementMethod

class IRTariffInfoRowView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet, 0) {

    private val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_ir_info_row, this, true)
        textView = findViewById(R.id.ir_info_text)
        textView.movementMethod = LinkMovementMethod.getInstance()

        // isScreenReaderFocusable exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isScreenReaderFocusable = true
        }

        isFocusable = true
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }
}

/*
 * Sets a bottom sheet dialog's content, then sets the sheet's collapsed peek height to the
 * content's natural measured height.
 */
@file:JvmName("BottomSheetUtils")

package de.talnolor.utils.material

import android.annotation.SuppressLint
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

@SuppressLint("RestrictedApi")
fun BottomSheetDialog.setContentViewAndAdjustHeight(contentView : View) {
	setContentView(contentView)
	BottomSheetBehavior.from(contentView.parent as View).apply {
		// UNSPECIFIED in both axes measures the content free of any parent limit.
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
		peekHeight = contentView.measuredHeight
	}
}

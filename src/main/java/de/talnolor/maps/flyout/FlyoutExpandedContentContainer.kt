package de.talnolor.maps.flyout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.children

/**
 * Simple layout which displays the flyout content in the wanted and measured size.
 * Will try to size depending on the content, this means the content will not be twice as big as needed if small enough.
 *
 */
internal class FlyoutExpandedContentContainer @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?
) : ViewGroup(context, attributeSet) {

    /**
     * Return correctly sized measure specification.
     *
     * @param parentMeasureSpec measure specification with allowed size of parent
     * @param childLength child layout size
     * @param reservedSpace reserved space
     * @return searched measure specification
     */
    @JvmName("childMeasureSpec")
    private fun getChildMeasureSpec(parentMeasureSpec: Int, childLength: Int, reservedSpace: Int): Int {

        // the available space in this viewGroup
        val availableSpace = MeasureSpec.getSize(parentMeasureSpec) - reservedSpace

        // WRAP_CONTENT may shrink below the remaining space and MATCH_PARENT fills it. An explicit
        // size is passed through even if it exceeds the space left after padding.
        return when (childLength) {
            LayoutParams.WRAP_CONTENT -> MeasureSpec.makeMeasureSpec(availableSpace, MeasureSpec.AT_MOST)
            LayoutParams.MATCH_PARENT -> MeasureSpec.makeMeasureSpec(availableSpace, MeasureSpec.EXACTLY)
            else -> MeasureSpec.makeMeasureSpec(childLength, MeasureSpec.EXACTLY)
        }
    }

    /**
     * Every child is placed at the top-left padding corner and sized only by its measurement, so
     * children overlap. The l/t/r/b bounds are not used.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        this.children.forEach { child ->
            child.layout(
                paddingLeft,
                paddingTop,
                paddingLeft + child.measuredWidth,
                paddingTop + child.measuredHeight
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // padding along horizontal line of container
        val horizontalPadding = paddingLeft + paddingRight

        // padding along vertical line of container
        val verticalPadding = paddingTop + paddingBottom

        // Children are measured first so the AT_MOST branches below can read their measured sizes.
        this.children.forEach { child ->

            val childWidthSpec = getChildMeasureSpec(
                widthMeasureSpec, child.layoutParams.width, horizontalPadding)

            val childHeightSpec = getChildMeasureSpec(
                heightMeasureSpec, child.layoutParams.height, verticalPadding)

            child.measure(childWidthSpec, childHeightSpec)
        }

        // calculate measuredWidth

        val measuredWidth = when (MeasureSpec.getMode(widthMeasureSpec)) {
            // Under AT_MOST the container wraps its widest child: a 200px child with 16px padding
            // each side gives 232. With no children, only the padding remains. EXACTLY and
            // UNSPECIFIED take the spec size unchanged.
            MeasureSpec.AT_MOST -> {
                val longestWidth = this.children.maxOfOrNull { it.measuredWidth } ?: 0
                horizontalPadding + longestWidth
            }
            else -> MeasureSpec.getSize(widthMeasureSpec)
        }

        // calculate measuredHeight

        val measuredHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            // Same wrapping rule as the width: tallest child plus top and bottom padding.
            MeasureSpec.AT_MOST -> {
                val longestHeight = this.children.maxOfOrNull { it.measuredHeight } ?: 0
                verticalPadding + longestHeight
            }
            else -> MeasureSpec.getSize(heightMeasureSpec)
        }

        setMeasuredDimension(measuredWidth, measuredHeight)
    }
}

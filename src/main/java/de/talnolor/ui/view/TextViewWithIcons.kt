/*
 * Shows a text together with a row of icons, inside an inflated layout that holds one TextView.
 * Icons arrive as messages, resource ids or drawables; each route ends in setIconsByDrawables,
 * which sizes them and calls updateText. updateText chooses the rendering from the TextView's
 * maxLines. Below two lines, only the first icon is shown, as a compound drawable at the end of
 * the text. Otherwise, all icons are appended inline as IconImageSpan characters. The raw text and
 * icon list are kept in fields so that every setter can redraw from them.
 */
package de.talnolor.ui.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ImageUtils
import de.talnolor.utils.MessagingUtils
import talnolor.FilteredLoader
import talnolor.MessageIconSpan
import talnolor.InfoHeaderItem
import talnolor.MessageMapping

class TextViewWithIcons(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Null when the inflated layout has no text_message view; methods that need it then leave the
     * display unchanged.
     */
    val textView: TextView?
    private var icons: List<Drawable>? = null
    /**
     * The caller's plain text, kept apart from what the TextView shows so that updateText can
     * rebuild the span version from scratch each time.
     */
    private var text: CharSequence? = null
    /**
     * Both spacings count characters, not pixels: non-breaking spaces between icons, and plain
     * spaces between the text and the first icon in the inline form. textIconSpacing also scales
     * the compound drawable padding.
     */
    private var iconSpacing = DEFAULT_ICON_SPACING
    private var textIconSpacing = DEFAULT_TEXT_ICON_SPACING

    override fun setContentDescription(contentDescription: CharSequence?) {
        // Forwarded to the inner TextView without calling super, so the frame itself keeps no
        // description.
        textView?.contentDescription = contentDescription
    }

    fun setIconsByMessages(container: String, messageHolderWithIcons: InfoHeaderItem) {
        val context = context
        // Messages are looked up by container key and filtered against the holder. Each remaining
        // message adds one icon resource id, in list order, and only those ids reach the view,
        // through setIconsByResIds.
        val messageSet = MessageMapping.getInstance(getContext()).messageMap[container]
        val messages = FilteredLoader.FilteringList(messageSet).filter(messageHolderWithIcons)
        val icons = ArrayList<Int>()
        val iconText = SpannableStringBuilder()
        val iconDescription = SpannableStringBuilder()
        icons.clear()
        for (i in messages.indices) {
            val message = messages[i]
            iconText.append(" ")
            val iconResId = ImageUtils.getMessageIconResIdByType(context, message)
            iconText.append(" ", MessageIconSpan(context, iconResId), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            icons.add(iconResId)
            val contentDescriptionString = MessagingUtils.getMessageContentDescription(
                context, message.messageStyleType,
                MessagingUtils.getMessageLongText(message), false
            )
            if (!contentDescriptionString.isNullOrEmpty()) {
                iconDescription.append(contentDescriptionString)
                iconDescription.append(";")
            }
        }
        setIconsByResIds(icons)
    }

    fun setIconsByResIds(icons: List<Int>?) {
        val drawableIcons: MutableList<Drawable> = ArrayList<Drawable>()
        // A null list is treated as empty, which clears the icons. Drawables that resolve to null
        // are skipped.
        for (icon in icons ?: arrayListOf()) {
            val ico = getResources().getDrawable(icon, getContext().getTheme())
            if (ico != null) {
                drawableIcons.add(ico)
            }
        }
        setIconsByDrawables(drawableIcons)
    }

    fun setIconsByDrawables(icons: List<Drawable>?) {
        if (icons != null) {
            for (icon in icons) {
                // Bounds start at 0,0 with the intrinsic size. IconImageSpan takes its width from
                // bounds.right, and setCompoundDrawables uses the bounds as they are.
                icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
            }
        }
        this.icons = icons
        updateText()
    }

    fun setMaxLines(maxLines: Int) {
        textView?.apply {
            // When switching from single-line to multi-line, the compound drawable is cleared,
            // because the multi-line form draws icons as spans instead.
            if (this.maxLines < 2 && maxLines > 1) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            this.maxLines = maxLines
        }
        updateText()
    }

    fun setText(text: CharSequence?) {
        this.text = text
        updateText()
    }

    fun updateText() {
        val text = this.text
        val txt = textView ?: return
        txt.text = text
        if (icons != null && icons!!.isNotEmpty()) {
            if (txt.maxLines < 2) {
                // Padding in pixels is textIconSpacing times 4 dp, rounded. Example: spacing 1 at
                // density 2.0 gives 1*4*2+0.5 = 8.5, truncated to 8.
                txt.compoundDrawablePadding =
                    (textIconSpacing * 4 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

                val context = txt.context
                // The single icon shown sits at the end of the text: on the left in right-to-left
                // layouts, on the right otherwise.
                if (AppUtils.isRtl(context)) {
                    txt.setCompoundDrawables(icons!!.first(), null, null, null)
                } else {
                    txt.setCompoundDrawables(null, null, icons!!.first(), null)
                }
            } else {
                txt.text = buildIconText(text, icons)
            }
        } else {
            if (txt.maxLines < 2) {
                txt.setCompoundDrawables(null, null, null, null)
            } else {
                // Without icons, the multi-line path still runs buildIconText, which then returns
                // just the text.
                txt.text = buildIconText(text, icons)
            }
        }
    }

    private fun buildIconText(
        text: CharSequence?,
        icons: List<Drawable>?
    ): SpannableStringBuilder {
        // Example: text "Bus", textIconSpacing 2, iconSpacing 1 and two icons give "Bus  a", a
        // non-breaking space, then "a", with each a carrying an IconImageSpan. With null text, no
        // leading spaces are added.
        val result = SpannableStringBuilder()
        if (text != null) {
            result.append(text)
        }
        if (icons != null && icons.isNotEmpty()) {
            if (text != null) {
                val textIconSpace = SpannableStringBuilder()
                for (i in 0 until this.textIconSpacing) {
                    textIconSpace.append(" ")
                }
                result.append(textIconSpace)
            }
            val iconSpacing = SpannableStringBuilder()
            for (i in 0 until this.iconSpacing) {
                // Non-breaking spaces keep neighbouring icons from being split across lines.
                iconSpacing.append("\u00A0")
            }
            for (i in icons.indices) {
                val icon = icons[i]
                val span = IconImageSpan(icon)
                if (i > 0) {
                    result.append(iconSpacing)
                }
                // in order to set a span we need at least one char
                result.append("a")
                // The span covers exactly the placeholder just appended. SPAN_EXCLUSIVE_EXCLUSIVE
                // keeps it from growing over text inserted at either side.
                result.setSpan(span, result.length - 1, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return result
    }

    fun setTextAppearance(textAppearance: Int?) {
        // Null leaves the current appearance; the init block uses -1 as its unset marker instead.
        if (textAppearance != null) {
            textView?.setTextAppearance(textAppearance)
        }
    }

    open class IconImageSpan(d: Drawable) : ImageSpan(d) {
        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val b = drawable
            canvas.save()
            val fm: Paint.FontMetricsInt = paint.fontMetricsInt
            // Centres the drawable on the font box rather than resting it on the baseline.
            // Example: baseline y=100, ascent -20, descent 5 and a 16-pixel drawable give transY =
            // 100+5-12-8 = 85, so the icon spans 85 to 101 around the font centre at 93.
            val transY: Int =
                y + fm.descent - (fm.descent - fm.ascent) / 2 - (b.bounds.bottom - b.bounds.top) / 2
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }

        override fun getSize(
            paint: Paint, text: CharSequence, start: Int, end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val d = drawable
            val rect = d.bounds
            // When metrics are requested, the line's ascent and descent are set to the drawable's
            // height centred on the font, so the line height follows the icon. The returned width
            // is bounds.right, which equals the intrinsic width because the bounds start at 0.
            if (fm != null) {
                val fmPaint: Paint.FontMetricsInt = paint.fontMetricsInt
                val fontHeight = fmPaint.descent - fmPaint.ascent
                val drHeight = rect.bottom - rect.top
                val centerY = fmPaint.ascent + fontHeight / 2
                val top = centerY - drHeight / 2
                fm.ascent = top
                fm.top = fm.ascent
                fm.descent = centerY + drHeight / 2
                fm.bottom = fm.descent
            }
            return rect.right
        }
    }

    companion object {
        private const val DEFAULT_ICON_SPACING = 1
        private const val DEFAULT_TEXT_ICON_SPACING = 1
    }

    init {
        val layoutInflater = LayoutInflater.from(getContext())
        // Inflated with attachToRoot true, so the layout becomes this frame's child and
        // findViewById searches it.
        textView =
            layoutInflater.inflate(R.layout.haf_message_view_content, this, true).findViewById(
                R.id.text_message
            )

        if (attrs != null) {
            val a =
                context.theme.obtainStyledAttributes(attrs, R.styleable.TextViewWithIcons, 0, 0)
            try {
                // Each attribute defaults to -1 or 0 as an unset marker, and only values past that
                // marker override the current values. A spacing of 0 from XML is therefore
                // applied, but a text colour of 0 is not.
                val textAppearance =
                    a.getResourceId(R.styleable.TextViewWithIcons_haf_style, -1)
                if (textAppearance > -1) {
                    textView?.setTextAppearance(textAppearance)
                }
                val textIconSpacing = a.getInt(
                    R.styleable.TextViewWithIcons_haf_horizontal_space_between_text_and_first_icon,
                    -1
                )
                val iconSpacing =
                    a.getInt(R.styleable.TextViewWithIcons_haf_horizontal_space_between_icons, -1)
                val maxLines = a.getInt(R.styleable.TextViewWithIcons_haf_maxLines, -1)
                val textColor = a.getColor(R.styleable.TextViewWithIcons_haf_textColor, 0)
                val textSize =
                    a.getDimensionPixelSize(R.styleable.TextViewWithIcons_haf_textSize, 0)
                val text = a.getText(R.styleable.TextViewWithIcons_haf_text)
                val setFocusable =
                    a.getBoolean(R.styleable.TextViewWithIcons_haf_focusable, false)
                val setFocusableDef =
                    a.getBoolean(R.styleable.TextViewWithIcons_haf_focusable, true)
                if (textIconSpacing > -1) {
                    this.textIconSpacing = textIconSpacing
                }
                if (iconSpacing > -1) {
                    this.iconSpacing = iconSpacing
                }
                if (textView != null) {
                    if (maxLines > -1) {
                        textView.maxLines = maxLines
                    }
                    if (textColor != 0) {
                        textView.setTextColor(textColor)
                    }
                    if (textSize > 0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                    }
                    if (text != null) {
                        // Also stored in the text field, so that later icon updates keep the XML
                        // text.
                        this.text = text
                        textView.text = text
                    }
                    // The same attribute is read with defaults false and true. The two reads only
                    // agree when the attribute is set in XML, so focusability changes only when it
                    // is given explicitly.
                    if (setFocusable == setFocusableDef) {
                        textView.isFocusable = setFocusable
                        textView.isFocusable = setFocusable
                    }
                }
            } finally {
                // Recycled in finally, so the typed array is released even when a read throws.
                a.recycle()
            }
        }
    }
}

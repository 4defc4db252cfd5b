package de.talnolor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** Bitmap, drawable and color helpers. */
object GraphicUtils {

    /** The id of the drawable resource of this name in the app's package, or 0 when there is none. */
    @JvmStatic
    @SuppressLint("DiscouragedApi")
    fun getDrawableResByName(context: Context, name: String?): Int {
        if (name.isNullOrEmpty()) return 0
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    /** As [getDrawableResByName], with [defaultResId] when there is no drawable of this name. */
    @JvmStatic
    fun getIconResIdByName(context: Context, name: String?, @DrawableRes defaultResId: Int): Int =
        getDrawableResByName(context, name).takeIf { it != 0 } ?: defaultResId

    /** The drawable resource of this name, or null when there is none. */
    @JvmStatic
    fun getDrawableByName(context: Context, name: String?): Drawable? =
        getDrawableResByName(context, name).takeIf { it != 0 }?.let { ContextCompat.getDrawable(context, it) }

    /**
     * Vector drawables of one resource share their state and their rendered bitmap; a mutated copy
     * gets its own, so a tint or size set on it is drawn anew.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <D : Drawable?> invalidateVectorCache(drawable: D): D =
        drawable?.mutate()?.also { it.invalidateSelf() } as D

    @JvmStatic
    fun invalidateVectorCache(imageView: ImageView?) {
        imageView ?: return
        imageView.setImageDrawable(invalidateVectorCache(imageView.drawable))
    }

    /** Draws the drawable into a bitmap of its intrinsic size (1 px where it has none). */
    @JvmStatic
    fun toBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        return toBitmap(drawable, max(drawable.intrinsicWidth, 1), max(drawable.intrinsicHeight, 1))
    }

    @JvmStatic
    fun toBitmapOrNull(drawable: Drawable?): Bitmap? = drawable?.let { toBitmap(it) }

    private fun toBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val oldBounds = Rect(drawable.bounds)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        drawable.bounds = oldBounds
        return bitmap
    }

    /** The drawable as bitmap whose larger side is [size] px, keeping its aspect ratio. */
    @JvmStatic
    fun toScaledBitmap(drawable: Drawable, size: Int): Bitmap {
        val width = max(drawable.intrinsicWidth, 1)
        val height = max(drawable.intrinsicHeight, 1)
        val factor = size.toFloat() / max(width, height)
        return toBitmap(drawable, max((width * factor).roundToInt(), 1), max((height * factor).roundToInt(), 1))
    }

    /** The drawable resource as bitmap of its intrinsic size, or null when it cannot be loaded. */
    @JvmStatic
    fun getBitmapOrNull(context: Context, @DrawableRes resId: Int): Bitmap? =
        try {
            ContextCompat.getDrawable(context, resId)?.let { toBitmap(it) }
        } catch (e: Exception) {
            null
        }

    /** The drawable resource as bitmap whose larger side is [size] px, or null when it cannot be loaded. */
    @JvmStatic
    fun getScaledBitmapOrNull(context: Context, @DrawableRes resId: Int, size: Int): Bitmap? =
        try {
            ContextCompat.getDrawable(context, resId)?.let { toScaledBitmap(it, size) }
        } catch (e: Exception) {
            null
        }

    /** The bitmap scaled so that its larger side is [size] px, keeping its aspect ratio. */
    @JvmStatic
    fun scale(bitmap: Bitmap?, size: Int): Bitmap? {
        bitmap ?: return null
        val factor = size.toFloat() / max(max(bitmap.width, bitmap.height), 1)
        return Bitmap.createScaledBitmap(
            bitmap,
            max((bitmap.width * factor).roundToInt(), 1),
            max((bitmap.height * factor).roundToInt(), 1),
            true
        )
    }

    /** PNG bytes of the bitmap. */
    @JvmStatic
    fun toByteArray(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.toByteArray()
        }

    /** The RGB of [color] with the alpha of [opacity] (0 to 1). */
    @JvmStatic
    fun rgbSetAlpha(color: Int, opacity: Double): Int {
        val alpha = (opacity.coerceIn(0.0, 1.0) * 255).roundToInt()
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    @JvmStatic
    fun intersects(a: Rect?, b: Rect?): Boolean = a != null && b != null && Rect.intersects(a, b)

    /** The bitmap cut to the shape of [mask]: only pixels where the mask is opaque remain. */
    @JvmStatic
    fun mask(bitmap: Bitmap, mask: Drawable?): Bitmap {
        mask ?: return bitmap
        val width = max(mask.intrinsicWidth, 1)
        val height = max(mask.intrinsicHeight, 1)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        mask.setBounds(0, 0, width, height)
        mask.draw(canvas)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        // Centre-crop the bitmap onto the mask
        val factor = max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val scaledWidth = (bitmap.width * factor).roundToInt()
        val scaledHeight = (bitmap.height * factor).roundToInt()
        val left = (width - scaledWidth) / 2
        val top = (height - scaledHeight) / 2
        canvas.drawBitmap(bitmap, null, Rect(left, top, left + scaledWidth, top + scaledHeight), paint)
        return result
    }

    /**
     * A round bitmap of [width] x [height] px in the theme's accent color with [text] (e.g. a
     * person's initials) centred in white, inside a border of [borderWidth] px.
     */
    @JvmStatic
    fun makeBitmapFromText(context: Context, text: String?, width: Int, height: Int, borderWidth: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(max(width, 1), max(height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val radius = min(width, height) / 2f
        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint)
        val accent = android.util.TypedValue().let {
            if (context.theme.resolveAttribute(android.R.attr.colorAccent, it, true)) it.data else Color.DKGRAY
        }
        circlePaint.color = accent
        canvas.drawCircle(width / 2f, height / 2f, max(radius - borderWidth, 0f), circlePaint)
        if (!text.isNullOrEmpty()) {
            val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                textAlign = Paint.Align.CENTER
                textSize = radius * 0.8f
            }
            val y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(text, width / 2f, y, textPaint)
        }
        return bitmap
    }

    /**
     * The [icon] with [label] below it, the label at most [maxWidth] px wide (ellipsized) and
     * [margin] px below the icon. [anchorX] is the fraction of the width where the icon's centre
     * stands.
     */
    @JvmStatic
    fun createScaledLabeledBitmap(icon: Drawable?, label: String?, maxWidth: Int, paint: TextPaint, margin: Float, anchorX: Float): Bitmap {
        val iconWidth = icon?.intrinsicWidth?.coerceAtLeast(0) ?: 0
        val iconHeight = icon?.intrinsicHeight?.coerceAtLeast(0) ?: 0
        val text = if (label.isNullOrEmpty()) "" else TextUtils.ellipsize(label, paint, maxWidth.toFloat(), TextUtils.TruncateAt.END).toString()
        val textWidth = paint.measureText(text).roundToInt()
        val fontMetrics = paint.fontMetrics
        val textHeight = if (text.isEmpty()) 0 else (fontMetrics.descent - fontMetrics.ascent).roundToInt()
        val width = max(max(iconWidth, textWidth), 1)
        val height = max(iconHeight + (if (text.isEmpty()) 0 else margin.roundToInt() + textHeight), 1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val centerX = width * anchorX
        icon?.let {
            val left = (centerX - iconWidth / 2f).roundToInt()
            val oldBounds = Rect(it.bounds)
            it.setBounds(left, 0, left + iconWidth, iconHeight)
            it.draw(canvas)
            it.bounds = oldBounds
        }
        if (text.isNotEmpty()) {
            val x = when (paint.textAlign) {
                Paint.Align.LEFT -> centerX - textWidth / 2f
                Paint.Align.RIGHT -> centerX + textWidth / 2f
                else -> centerX
            }
            canvas.drawText(text, x, iconHeight + margin - fontMetrics.ascent, paint)
        }
        return bitmap
    }

    /**
     * The [background] drawn [size] px high with [badge] over it. The badge's anchor point
     * ([badgeAnchorX], [badgeAnchorY] px inside the badge) is put on the background's anchor point
     * ([anchorX], [anchorY] in percent of the background's size). With [badgeOnTop] the badge is
     * drawn over the background, else under it; [badgeFilter] colors the badge.
     */
    @JvmStatic
    fun createScaledBadgedBitmap(
        background: Drawable?,
        badge: Drawable?,
        size: Int,
        badgeAnchorX: Int,
        badgeAnchorY: Int,
        anchorX: Int,
        anchorY: Int,
        badgeOnTop: Boolean,
        badgeFilter: ColorFilter?
    ): Bitmap {
        val backgroundBitmap = background?.let { toScaledBitmap(it, size) }
        val bgWidth = backgroundBitmap?.width ?: 0
        val bgHeight = backgroundBitmap?.height ?: 0
        val badgeWidth = badge?.intrinsicWidth?.coerceAtLeast(0) ?: 0
        val badgeHeight = badge?.intrinsicHeight?.coerceAtLeast(0) ?: 0
        // Background anchor in px, and the badge's position relative to the background
        val bgAnchorX = bgWidth * anchorX / 100
        val bgAnchorY = bgHeight * anchorY / 100
        val badgeLeft = bgAnchorX - badgeAnchorX
        val badgeTop = bgAnchorY - badgeAnchorY
        // The result holds both
        val minX = min(0, badgeLeft)
        val minY = min(0, badgeTop)
        val width = max(max(bgWidth, badgeLeft + badgeWidth) - minX, 1)
        val height = max(max(bgHeight, badgeTop + badgeHeight) - minY, 1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val drawBadge = {
            badge?.let {
                val oldBounds = Rect(it.bounds)
                it.setBounds(badgeLeft - minX, badgeTop - minY, badgeLeft - minX + badgeWidth, badgeTop - minY + badgeHeight)
                val mutated = it.mutate()
                mutated.colorFilter = badgeFilter
                mutated.draw(canvas)
                it.bounds = oldBounds
            }
        }
        if (!badgeOnTop) drawBadge()
        backgroundBitmap?.let { canvas.drawBitmap(it, -minX.toFloat(), -minY.toFloat(), null) }
        if (badgeOnTop) drawBadge()
        return bitmap
    }
}

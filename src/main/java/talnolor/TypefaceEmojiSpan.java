/*
 * Span that draws an emoji by briefly switching the paint to the emoji font and drawing the
 * glyph's two characters from the shared emoji character data.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Objects;

/**
 * Span which replaces characters with emoji character.
 */
public final class TypefaceEmojiSpan extends EmojiReplacementSpan {
    public TypefaceEmojiSpan(EmojiGlyphInfo metadata) {
        super(metadata);
    }

    @Override
    public void draw(Canvas canvas, @SuppressLint("UnknownNullness") CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Objects.requireNonNull(androidx.emoji2.text.b.a());

        Typeface emojiFont = this.metadata.source.typeface;
        Typeface prevTypeface = paint.getTypeface();
        paint.setTypeface(emojiFont);
        // Each glyph takes two chars, so index 3 draws chars 6 and 7; text, start and end are not
        // used.
        canvas.drawText(this.metadata.source.emojiChars, this.metadata.index * 2, 2, x, y, paint);
        // Restores the previous typeface so the shared paint is unchanged for other text.
        paint.setTypeface(prevTypeface);
    }
}

/*
 * Reads the AppCompatSeekBar attributes for a SeekBar's thumb and tick mark, keeps the tick mark
 * drawable with its optional tint list and tint mode, and draws it evenly across the bar.
 * loadFromAttributes must run first to set tickMark and the tint flags. applyTickMarkTint then
 * applies whichever tint parts were given, and drawTickMarks draws the resulting drawable on each
 * draw pass.
 */
package talnolor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.R;

import java.util.WeakHashMap;

/**
 * Loads, tints and draws the tick mark drawable of a {@link SeekBar}.
 */
public class SeekBarTintHelper extends AppCompatSeekBarHelper {

    public final SeekBar seekBar;

    public Drawable tickMark;
    public ColorStateList tickMarkTintList = null;
    public PorterDuff.Mode tickMarkTintMode = null;
    public boolean hasTickMarkTint = false;
    public boolean hasTickMarkTintMode = false;

    public SeekBarTintHelper(SeekBar view) {
        super(view);
        this.seekBar = view;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);

        Context context = seekBar.getContext();
        int[] attrsArray = R.styleable.AppCompatSeekBar;
        TypedArrayWrapper a =
                TypedArrayWrapper.obtainStyledAttributes(context, attrs, attrsArray, defStyleAttr, 0);
        SeekBar seekBarView = this.seekBar;
        ViewCompatHelper.saveAttributeDataForStyleable(seekBarView, seekBarView.getContext(), attrsArray,
                attrs, a.typedArray, defStyleAttr, 0);

        // The thumb is replaced only when the attribute yields a drawable; otherwise the SeekBar
        // keeps its current thumb.
        Drawable seekBarDrawable = a.getDrawableIfKnown(R.styleable.AppCompatSeekBar_android_thumb);
        if (seekBarDrawable != null) {
            seekBar.setThumb(seekBarDrawable);
        }
        Drawable tickMark = a.getDrawable(R.styleable.AppCompatSeekBar_tickMark);
        // The old tick mark's callback is detached before the replacement, so the old drawable can
        // no longer invalidate this view.
        if (this.tickMark != null) {
            this.tickMark.setCallback(null);
        }
        this.tickMark = tickMark;
        if (tickMark != null) {
            // The new tick mark takes the SeekBar as its callback, plus its layout direction and
            // current drawable state, so it matches the view before the first draw.
            tickMark.setCallback(seekBar);
            WeakHashMap<View, PropertyAnimator> animatorMap = ViewCompatHelper.animatorMap;
            tickMark.setLayoutDirection(ViewCompatHelper.LayoutDirectionImpl.getLayoutDirection(seekBar));
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
            applyTickMarkTint();
        }
        seekBar.invalidate();

        // The tint attributes are read only after the first applyTickMarkTint call, so that call
        // still uses whatever tint fields held before.
        if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            tickMarkTintMode = DrawableUtils.parseTintMode(a.getInt(
                    R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), tickMarkTintMode);
            hasTickMarkTintMode = true;
        }

        if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
            tickMarkTintList = a.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
            hasTickMarkTint = true;
        }

        // The typed array is recycled only after every attribute has been read; nothing may read
        // from a after this point.
        a.typedArray.recycle();

        // This second call is the one that applies the tint values just loaded.
        applyTickMarkTint();
    }

    public final void applyTickMarkTint() {
        if (tickMark != null && (hasTickMarkTint || hasTickMarkTintMode)) {
            // mutate gives the drawable its own state, so tinting does not alter other users of
            // the same drawable resource.
            tickMark = tickMark.mutate();

            if (hasTickMarkTint) {
                tickMark.setTintList(tickMarkTintList);
            }

            if (hasTickMarkTintMode) {
                tickMark.setTintMode(tickMarkTintMode);
            }

            // The drawable (or one of its children) may not have been
            // stateful before applying the tint, so let's try again.
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
        }
    }

    public void drawTickMarks(Canvas canvas) {
        if (tickMark != null) {
            final int count = seekBar.getMax();
            // Ticks are drawn only when max is above 1; a max of 0 or 1 draws nothing.
            if (count > 1) {
                final int w = tickMark.getIntrinsicWidth();
                final int h = tickMark.getIntrinsicHeight();
                // A negative intrinsic size becomes a half-extent of 1, giving 2-pixel bounds; a
                // width of 20 gives bounds from -10 to 10.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                tickMark.setBounds(-halfW, -halfH, halfW, halfH);

                // Example: a width of 220 with 10 pixels of padding on each side and max 4 gives a
                // spacing of 50 pixels.
                final float spacing = ((float) seekBar.getWidth() - seekBar.getPaddingLeft()
                        - seekBar.getPaddingRight()) / count;
                // The save and restore undo the translations, so later drawing on the canvas is
                // not shifted.
                final int saveCount = canvas.save();
                canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);
                // The loop runs max + 1 times, placing ticks at both ends: max 4 draws 5 ticks at
                // 0, 50, 100, 150 and 200 pixels from the left padding, centred at half the view
                // height.
                for (int i = 0; i <= count; i++) {
                    tickMark.draw(canvas);
                    canvas.translate(spacing, 0);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }
}

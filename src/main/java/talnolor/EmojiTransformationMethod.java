/*
 * Wraps another transformation method and runs its output, or the source when nothing is wrapped,
 * through EmojiCompat once emoji data has loaded; focus changes are forwarded to the wrapped
 * method.
 */
package talnolor;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public class EmojiTransformationMethod implements TransformationMethod {
  
  public final TransformationMethod wrapped;
  
  public EmojiTransformationMethod(TransformationMethod wrapped) {
    this.wrapped = wrapped;
  }
  
  @Override
  public CharSequence getTransformation(CharSequence source, View view) {
    // In the layout editor preview the source is returned untouched, which skips the wrapped
    // transformation too.
    if (view.isInEditMode()) {
      return source;
    }
    else {
      CharSequence text = wrapped != null
          ? wrapped.getTransformation(source, view)
          : source;
      // Until loading has succeeded, text is returned without emoji processing.
      if (text != null
        && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
        text = EmojiCompat.get().process(text);
      }
      return text;
    }
  }
  
  @Override
  public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    if (wrapped != null) {
      wrapped.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
    }
  }
}

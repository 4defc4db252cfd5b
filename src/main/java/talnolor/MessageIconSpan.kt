package talnolor

import android.content.Context
import androidx.core.content.ContextCompat
import de.talnolor.ui.view.TextViewWithIcons

/**
 * A message's icon within a text, at the size of its drawable and centred like the icons of
 * [TextViewWithIcons].
 */
class MessageIconSpan(context: Context, iconResId: Int) :
    TextViewWithIcons.IconImageSpan(ContextCompat.getDrawable(context, iconResId)!!.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) })

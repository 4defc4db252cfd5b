/*
 * Builds a location content template from a fixed layout. The layout holds charge level, pricing,
 * address and image modules, plus an external-content button and a divider.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import de.talnolor.common.R
import talnolor.ContentModule

class ContentTemplateBookeeView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ContentTemplateView(context, null) {
  // Inflation must come first, because the property initializers below run afterwards in
  // declaration order. Each one casts a found view, so a missing module id would throw.
  init {
    LayoutInflater.from(context).inflate(R.layout.haf_view_content_template_bookee, this, true)
  }

  override val modules: List<ContentModule> =
      listOf(
          findViewById<View>(R.id.content_module_charge_level) as ContentModule,
          findViewById<View>(R.id.content_module_pricing) as ContentModule,
          findViewById<View>(R.id.content_module_address) as ContentModule,
          findViewById<View>(R.id.content_module_image) as ContentModule,
      )

  override val externalButton: Button? = findViewById(R.id.button_external_content)

  override val divider: View? = findViewById(R.id.divider)
}

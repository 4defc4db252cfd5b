/*
 * Shows a station location as a content template. Its address module sits on top, followed by a
 * list of its child locations. Each child row has charge level, pricing and image modules and a
 * link icon. setLocation lets the base class fill the top module and the external button, then
 * gives the list a fresh adapter built from the children and the same tariff handler.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.utils.setVisible
import talnolor.ContentModule
import talnolor.LocationClickListener
import talnolor.RequestFactory
import talnolor.SpacingItemDecoration

class ContentTemplateStationView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ContentTemplateView(context, null) {

  // Inflates the layout and keeps its list, which may be null. The spacing decoration is added
  // once here, not on each setLocation.
  private val recyclerView =
      LayoutInflater.from(context).inflate(R.layout.haf_view_content_template_station, this, true).run {
        findViewById<RecyclerView?>(R.id.list_content_template_views)?.apply {
          addItemDecoration(SpacingItemDecoration(context))
        }
      }

  // This runs after the inflation above, so the address module is found. The cast fails if the
  // module is missing.
  override val modules: List<ContentModule> =
      listOf(findViewById<View>(R.id.content_module_address) as ContentModule)

  override val divider: View? = findViewById(R.id.divider_bottom)

  override val externalButton: Button? = findViewById(R.id.button_external_content)

  override fun setLocation(location: Location, tariffHandler: RequestFactory) {
    super.setLocation(location, tariffHandler)

    if (recyclerView != null) {
      // A new adapter replaces the old one on every call, so earlier child rows are dropped.
      recyclerView.adapter = LocationListAdapter(location.getChildLocations(), tariffHandler)
    }
  }

  class LocationListAdapter(
      private val locations: List<Location>,
      private val tariffHandler: RequestFactory,
  ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
      return locations.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // Holders of any other type are left unbound.
      val locationViewHolder = holder as? LocationViewHolder ?: return
      val location = locations[position]
      locationViewHolder.vehicleNumberView.text = location.name
      // The link icon shows only for children that have external content.
      locationViewHolder.mspLinkIcon.setVisible(location.extCont != null)
      locationViewHolder.modules.forEach { it.setLocation(location) }
      // Each row handles clicks through a listener tied to this adapter and its child location.
      locationViewHolder.rootView.setOnClickListener(LocationClickListener(this, location, 8))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val view =
          LayoutInflater.from(parent.context)
              .inflate(R.layout.haf_content_template_station_list_item, parent, false)
      return LocationViewHolder(view)
    }

    inner class LocationViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

      val vehicleNumberView: TextView = rootView.findViewById(R.id.text_header_vehicle_number)
      val mspLinkIcon: ImageView = rootView.findViewById(R.id.image_msp_link)
      /**
       * Child rows carry no address module, unlike the top of the template.
       */
      val modules: List<ContentModule> =
          listOf(
              rootView.findViewById<View>(R.id.content_module_charge_level) as ContentModule,
              rootView.findViewById<View>(R.id.content_module_pricing) as ContentModule,
              rootView.findViewById<View>(R.id.content_module_image) as ContentModule,
          )
    }
  }
}

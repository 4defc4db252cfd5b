/*
 * Builds a list screen of grouped buttons from a configuration resource named in the fragment
 * arguments. The groups are read lazily on first use; onCreateView then inflates one container per
 * group, an optional title and one button per item, and wires each button to a
 * LocationClickListener. The arguments must carry the configuration resource id and a title
 * resource id before the view is created, because both are read with requireArguments.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.more.MoreScreenGroup
import de.talnolor.ui.view.SettingsButton
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.getMoreScreenGroups

public class MoreScreenFragment : HostFragment() {

    /**
     * Parsed once, on first access from onCreateView; a missing configuration id reads as the -1
     * default and throws rather than yielding an empty screen.
     */
    private val groups: List<MoreScreenGroup>? by lazy {
        val res = resources
        val configResId = requireArguments().getInt("EXTRA_CONFIG_RES_ID", -1)
        if (configResId == -1) {
            throw IllegalArgumentException("MoreScreen requires a valid configuration file")
        }
        res.getMoreScreenGroups(configResId)
    }

    init {
        // enable the default menu actions
        defaultMenuActions = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // Bundle.getInt yields 0 when the title id is absent, and getString then fails.
        setTitle(
            requireContext().resources.getString(
                requireArguments().getInt("EXTRA_TITLE_RES_ID")
            )
        )

        // Inflated without attaching, since the framework attaches the returned view.
        val view = inflater.inflate(R.layout.haf_screen_more, container, false) as ViewGroup

        val containerMore = view.findViewById<ViewGroup>(R.id.container_more_screen)

        groups?.forEach { group ->
            val containerGroup =
                inflater.inflate(
                    R.layout.haf_group_container_more,
                    containerMore,
                    false
                ) as LinearLayout

            if (group.title.isNotEmpty()) {
                val titleView =
                    inflater.inflate(R.layout.haf_group_title_more, containerGroup, false) as TextView
                // Group titles are resource names looked up at runtime, not resource ids.
                titleView.text =
                    TalnolorTextUtils.getResourceStringByName(titleView.context, group.title, "")
                containerGroup.addView(titleView)
            }

            group.itemList.forEach { item ->
                val settingsButton =
                    inflater.inflate(
                        R.layout.haf_settings_button_more,
                        containerGroup,
                        false
                    ) as SettingsButton
                settingsButton.setDescription(
                    TalnolorTextUtils.getResourceStringByName(
                        settingsButton.context,
                        item.desc,
                        ""
                    ))
                settingsButton.setTitle(
                    TalnolorTextUtils.getResourceStringByName(settingsButton.context, item.title, ""))
                settingsButton.setIcon(
                    GraphicUtils.getDrawableByName(settingsButton.context, item.icon))
                settingsButton.setOnClickListener(LocationClickListener(this, item, 7))

                containerGroup.addView(settingsButton)

                // Compared by equality rather than position, so the final button, and any item
                // equal to the last one, drops its divider.
                if(item == group.itemList.lastOrNull()) {
                    settingsButton.setDividerVisible(false)
                }
            }
            containerMore?.addView(containerGroup)
        }
        return view
    }

    companion object {

    }
}

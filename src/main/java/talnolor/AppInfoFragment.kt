package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.utils.AppInfoFormatter
import de.talnolor.utils.ViewUtils

/**
 * Screen to show important information about the current app.
 */
class AppInfoFragment : TalnolorScreen() {

    /**
     * Set in init so the flag already holds before any lifecycle callback runs.
     */
    init {
        hasFixedTitle = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(requireContext().resources.getString(R.string.haf_settings_about))
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_app_info, container, false) as ViewGroup
        val appInfoHelper = AppInfoHelper(activity)
        view.findViewById<TextView?>(R.id.text_title)?.apply {
            text = appInfoHelper.context.getString(de.talnolor.R.string.haf_app_name)
        }
        view.findViewById<TextView?>(R.id.text_app_info_copyright)?.apply {
            text = AppInfoFormatter.getCopyrightString(appInfoHelper.context)
        }
        view.findViewById<View?>(R.id.text_app_info_legal)?.apply {
            setOnClickListener(InfoClickListener(appInfoHelper, 17))
        }
        view.findViewById<TableLayout?>(R.id.table_app_info)?.apply {
            // The config flag only shows or hides the table, with true as the default; the rows
            // below are built either way.
            ViewUtils.setVisible(this, TalnolorAppConfig.instance.getBoolean("SETTINGS_SHOW_SYSTEM_INFO", true))

            appInfoHelper.infoItems.forEach { item ->
                (inflater.inflate(de.talnolor.android.R.layout.haf_row_app_info, this, false) as TableRow).apply {
                    findViewById<TextView?>(R.id.text_app_info_label).apply { this?.text = item.label }
                    val valueText = findViewById<TextView>(R.id.text_app_info_value).apply { this?.text = item.value }
                    // Only items with a click action make their value text clickable; the label
                    // never gets a listener.
                    item.clickAction?.apply {
                        valueText?.setOnClickListener(this)
                    }
                }.also {
                    addView(it)
                }
            }
        }
        return view
    }
}

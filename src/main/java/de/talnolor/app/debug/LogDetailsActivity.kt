/*
 * Shows one logged request in a request tab and a response tab over a two-page ViewPager, and
 * offers sharing the log from the options menu. When the starting intent carries
 * logEntryTimestamp, the matching request is fetched from RequestLogger and observed with
 * SourceObserver. The view model is obtained lazily from the activity's own viewModelStore and
 * default factory. Tabs and pages are linked both ways, and transition animations are switched off
 * on pause and resume.
 */
package de.talnolor.app.debug

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import de.talnolor.utils.logger.RequestLogger
import talnolor.DialogActivityRef
import talnolor.LazyViewModel
import talnolor.LogDetailsTabListener
import talnolor.RequestLogViewModel
import talnolor.SourceObserver
import talnolor.TwoPageFragmentAdapter

class LogDetailsActivity : DialogActivityRef() {
    private val tabLayoutLazy: Lazy<TabLayout?> = lazy { findViewById(de.talnolor.spf.R.id.tabs_log_details) }
    private val viewPagerLazy: Lazy<ViewPager?> = lazy { findViewById(de.talnolor.spf.R.id.pager_log_details_view) }

    public val viewPager: ViewPager? by viewPagerLazy

    private val viewModelLazy = LazyViewModel(RequestLogViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory })
    public val viewModel: RequestLogViewModel by viewModelLazy

    public val tabLayout: TabLayout? by tabLayoutLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(de.talnolor.android.R.layout.haf_activity_log_details)

        if (intent.hasExtra("logEntryTimestamp")) {
            // A present but null extra is passed on as an empty string.
            RequestLogger.getInstance().getRequest(this, intent.getStringExtra("logEntryTimestamp") ?: "").observe(this, SourceObserver(this, 1))
        }
        tabLayout?.apply {
            newTab().apply {
                setText(de.talnolor.spf.R.string.haf_log_request_title)
                addTab(this, tabCount == 0)
            }
            newTab().apply {
                setText(de.talnolor.spf.R.string.haf_log_response_title)
                addTab(this, tabCount == 0)
            }
            tabGravity = TabLayout.GRAVITY_FILL
        }
        // Unlike the debug info screen, the adapter is set whether or not the tab layout was
        // found.
        viewPager?.adapter = TwoPageFragmentAdapter(supportFragmentManager)

        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout?.addOnTabSelectedListener(LogDetailsTabListener(this))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        MenuInflater(this).inflate(de.talnolor.android.R.menu.haf_logs_details, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var returnValue: Boolean
        // The two share entries differ only in the flag passed to shareLog, false for menu_share
        // and true for menu_logs_share_compact, and shareLog's result is returned as whether the
        // item was handled; all other items go to the superclass.
        when (item.itemId) {
            de.talnolor.spf.R.id.menu_share -> {
                returnValue = viewModel.shareLog(this, false)
            }

            de.talnolor.spf.R.id.menu_logs_share_compact -> {
                returnValue = viewModel.shareLog(this, true)
            }

            else -> {
                returnValue = super.onOptionsItemSelected(item)
            }
        }
        return returnValue
    }

    override fun onPause() {
        super.onPause()
        // Zero for both animation resources turns off the transition; doing it in onPause and
        // onResume covers leaving and returning to this screen.
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(0, 0)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

/*
 * Shows debug information in four tabs (logging, runtime, build info, library versions) over a
 * ViewPager whose pages come from TabPagerAdapter. Tab layout and pager are looked up lazily, and
 * tab and page selection are linked both ways: swiping moves the tab indicator, and tab selections
 * go to DebugInfoTabListener.
 */
package de.talnolor.app.debug

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import talnolor.DebugInfoTabListener
import talnolor.DialogActivityRef
import talnolor.TabPagerAdapter

class DebugInfoActivity : DialogActivityRef() {
    /**
     * Kotlin's lazy also caches a null result, so reading this before setContentView would keep it
     * null for good.
     */
    private val tabLayoutLazy = lazy { findViewById<TabLayout?>(de.talnolor.spf.R.id.tabs_debug_info) }
    public val tabLayout by tabLayoutLazy
    private val viewPagerLazy: Lazy<ViewPager?> = lazy { findViewById(de.talnolor.spf.R.id.pager_debug_info) }
    public val viewPager: ViewPager? by viewPagerLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(de.talnolor.android.R.layout.haf_activity_debuginfo)

        tabLayout?.apply {
            newTab().apply {
                setText(de.talnolor.spf.R.string.haf_debuginfo_logging)
                // tabCount == 0 is true only for the first tab, so the first tab added becomes
                // the selected one.
                addTab(this, tabCount == 0)
            }
            newTab().apply {
                setText(de.talnolor.spf.R.string.haf_debuginfo_runtime)
                addTab(this, tabCount == 0)
            }
            newTab().apply {
                setText(de.talnolor.spf.R.string.haf_debuginfo_build_info)
                addTab(this, tabCount == 0)
            }
            newTab().apply {
                setText(de.talnolor.spf.R.string.haf_debuginfo_lib_versions)
                addTab(this, tabCount == 0)
            }
            // GRAVITY_FILL spreads the tabs across the full width.
            tabGravity = TabLayout.GRAVITY_FILL
            // The pager only gets its adapter when the tab layout was found, since this sits
            // inside the tabLayout block.
            viewPager?.adapter = TabPagerAdapter(supportFragmentManager)
        }
        // Page swipes update the selected tab.
        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout?.addOnTabSelectedListener(DebugInfoTabListener(this))

    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

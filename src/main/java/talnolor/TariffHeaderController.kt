/*
 * Builds a tariff info header from a view stub and keeps the chosen tariff in LiveData. Without a
 * tariff group, one content view shows the initial box. With a group, a ViewPager with a circle
 * indicator shows every box. The content view is then filled with the longest texts only to be
 * measured, and the pager takes its height. Page changes update the selection and track the swipe
 * direction.
 */
package talnolor

import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import de.talnolor.android.R
import de.talnolor.tariff.TariffInfoBoxContentView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CirclePageIndicator
import de.talnolor.utils.ViewUtils

class TariffHeaderController(
    initInfoBox: TariffInfo,
    private val tariffs: TariffInfoGroup?
) : HeaderAdapter() {
    /**
     * Starts with the constructor's box; page changes post new boxes here, so observers receive
     * them later on the main thread.
     */
    val selectedInfoBox: MutableLiveData<TariffInfo?> = MutableLiveData(initInfoBox)

    override fun onInflateHeader(headerStub: ViewStub) {
        headerStub.layoutResource = R.layout.haf_tariff_header_infobox
        val realHeader = headerStub.inflate()
        val infoContentView =
            realHeader.findViewById<TariffInfoBoxContentView?>(de.talnolor.spf.R.id.tariff_info_content)
        val pager = realHeader.findViewById<ViewPager?>(de.talnolor.spf.R.id.content_tariff_infobox_pager)
        val pagerIndicator =
            realHeader.findViewById<CirclePageIndicator?>(de.talnolor.spf.R.id.content_tariff_infobox_pager_indicator)

        val showScrollInfoBox = tariffs != null
        val selectedInfoBox: TariffInfo = this.selectedInfoBox.value!!
        if (infoContentView != null) {
            if (showScrollInfoBox) {
                // Fill the view with the longest texts of all info boxes so its height fits every page
                val infoBox: TariffInfoGroup = tariffs!!
                infoContentView.setTariffInfoBox(
                    TariffInfo(
                        null,
                        infoBox.infoBoxes.longestString { it.headerText },
                        infoBox.infoBoxes.longestString { it.description },
                        infoBox.infoBoxes.longestString { it.price },
                        infoBox.infoBoxes.longestString { it.pricePrefix },
                        infoBox.infoBoxes.longestString { it.priceSuffix }
                    ), "TariffDetailsHeaderInfo", true
                )
                // INVISIBLE keeps the view in layout so it can still be measured, unlike GONE.
                infoContentView.visibility = View.INVISIBLE
            } else {
                infoContentView.setTariffInfoBox(
                    selectedInfoBox,
                    "TariffDetailsHeaderInfo",
                    true
                )
                infoContentView.visibility = View.VISIBLE
            }
        }

        ViewUtils.setVisible(pager, showScrollInfoBox)
        ViewUtils.setVisible(pagerIndicator, showScrollInfoBox)
        if (pager != null && showScrollInfoBox && pagerIndicator != null) {
            val infoBoxes: TariffInfoGroup = tariffs!!
            val adapter = TariffDetailsPagerAdapter(infoBoxes)

            pager.adapter = adapter
            // Falls back to the first page when the selection is not in the group: a box equal to
            // the third entry gives 2, an unknown one gives 0.
            val defaultIndex: Int = if (infoBoxes.infoBoxes.contains(selectedInfoBox)) {
                infoBoxes.infoBoxes.indexOf(selectedInfoBox)
            } else 0
            pager.currentItem = defaultIndex
            pagerIndicator.setViewPager(pager)
            // The listener starts from the same index, so the first swipe's direction is judged
            // against the initially shown page.
            pager.addOnPageChangeListener(TariffPagerChangeListener(defaultIndex))
            // Once laid out, give the pager the measured height of the info content view
            if (infoContentView != null) {
                infoContentView.viewTreeObserver?.addOnGlobalLayoutListener(
                    TariffLayoutListener(
                        infoContentView,
                        pager
                    )
                )
            }
        }
    }

    /**
     * Selects the info box of the shown page and tracks the swipe direction
     */
    inner class TariffPagerChangeListener(private var position: Int) :
        ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            val availableBoxes = tariffs?.infoBoxes
            if (availableBoxes != null) {
                // The page position indexes the group's list directly; only a non-null entry
                // replaces the selection.
                val newInfoBox: TariffInfo? = availableBoxes[position]
                if (newInfoBox != null) selectedInfoBox.postValue(newInfoBox)
            }

            // Compared with the last selected page: going from page 2 to 1 tracks backward, 1 to 2
            // forward, and an equal position counts as forward.
            val type: String =
                if (position < this.position) "backward" else "forward"
            Webbug.trackEvent(
                "tariff-overview-header-swiped",
                Webbug.Param("type", type)
            )

            this.position = position
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    private class TariffLayoutListener(
        private val view: TariffInfoBoxContentView,
        private val pager: ViewPager
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first, so the height is copied only once, on the first layout pass.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val pagerParams = pager.layoutParams
            pagerParams.height = view.height
            pager.layoutParams = pagerParams
            // Once the pager has its height, the measuring view leaves the layout, so only the
            // pager shows.
            view.visibility = View.GONE
            pager.requestLayout()
        }
    }

    /**
     * Picks the getter value with the most characters, with null counting as length 0; on ties the
     * first wins, and an empty list gives null.
     */
    fun <T> List<T>.longestString(getter: (T) -> String?): String? =
        map { getter(it) }.maxByOrNull { it?.length ?: 0 }
}

/*
 * Two-page pager for a logged request: page 0 shows the request, any other index the response.
 */
package talnolor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter as FragmentPagerBase

/**
 * Behavior 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the visible page
 * reaches the resumed state.
 */
class TwoPageFragmentAdapter(fm: FragmentManager) : FragmentPagerBase(fm, 1) {
    override fun getItem(i: Int): Fragment = if (i == 0) LogDetailsRequestFragment() else LogResponseFragment()

    override fun getCount() = 2
}

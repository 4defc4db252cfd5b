package talnolor

import androidx.viewpager.widget.PagerAdapter

/**
 * Base of the app's view pager adapters: AndroidX's [PagerAdapter], under the name the adapters
 * extend.
 */
abstract class PagerAdapterBase : PagerAdapter()

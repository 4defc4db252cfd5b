/*
 * Handles clicks on the tariff search screen, with kind choosing the action. Kind 0 opens a pushed
 * location search for the start location, prefilled from the owner's current start location name
 * and search source. Any other kind resets the requested time.
 */
package talnolor

import android.view.View
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.spf.R

class TariffSearchClickListener(val owner:TariffSearchFragment, val kind:Int): View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val searchConfig = owner.searchConfig
                searchConfig.initialName =
                    owner.dataHolder.startLocation.value?.name
                searchConfig.hint = owner.requireContext().getString(R.string.haf_hint_start)
                // searchSource.source must be a String or null, otherwise this cast throws
                // ClassCastException.
                searchConfig.initialInput = owner.searchSource.source as String?
                val searchFragment = LocationSearchFragment()
                searchFragment.setTitle(owner.requireContext().getString(R.string.haf_hint_start))
                searchFragment.putLocationSearchArgs(
                    searchConfig,
                    "tariffSearchInput",
                    0
                )
                (owner.viewNavigator as ScreenNavigation).navigateTo(
                    searchFragment,
                    ScreenNavigation.FLAG_PUSH
                )
            }
            else -> {
                // With this flag on, which is the default when unset, null is posted as the
                // request time; otherwise a newly constructed TalnolorDateTime is posted.
                if (TalnolorAppConfig.instance.getBoolean(
                        "REQUEST_NOW_SETS_NOW_MODE", true
                    )
                ) {
                    owner.dataHolder.requestTime.postValue(null)
                } else {
                    owner.dataHolder.requestTime.postValue(TalnolorDateTime())
                }
            }

        }

    }
}

package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils

/**
 * View model for the tariff overview.
 */
class TariffOverviewViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Pairs of tariff list and its entries.
     *
     * All other live data here are derived from it.
     */
    val filterStateLiveData = MutableLiveData<PairValue<TariffList?, List<TariffEntry>?>>()

    /**
     * The tariff list of the current pair.
     */
    val tariffFilterStateLiveData: LiveData<TariffList?> = LiveDataTransformations.map(filterStateLiveData) { ifsData -> ifsData.first }

    /**
     * The tariff entries of the current pair.
     */
    val filterState = LiveDataTransformations.map(filterStateLiveData) { ifsData -> ifsData.second }

    /**
     * True if there is a tariffSelection available.
     */
    val hasTariffSelectionLiveData: LiveData<Boolean> =
        LiveDataTransformations.map(filterStateLiveData) { (first, second): PairValue<TariffList?, List<TariffEntry>?> ->
        val tariffList: TariffList? = first
        // Needs at least one entry; below HCI version 1.5 it also needs the list's external link
        // to be not valid.
        val filter: List<TariffEntry>? = second
        filter != null && !filter.isEmpty() && (AppUtils.getHciVersionCode() >= 1.5 || !hasValidFeature(
                tariffList?.externalLink
            ))
    }


    /**
     * External link of the tariff list.
     */
    val tariffLiveData: LiveData<ExternalLink?> = LiveDataTransformations.map(
        tariffFilterStateLiveData
    ) { tariffList -> tariffList?.externalLink }


    /**
     * Overview action link of the tariff list.
     */
    val overviewActionLinkLiveData: LiveData<ExternalLink?> = LiveDataTransformations.map(
        tariffFilterStateLiveData
    ) { tariffList -> tariffList?.overviewActionExternalLink }


    /**
     * The link chosen by [selectVersionedField].
     *
     * Will be null if there is no tariff list.
     */
    val selectedTariffLiveData: LiveData<ExternalLink?> = LiveDataTransformations.map(
        tariffFilterStateLiveData
    ) { tariffList -> tariffList?.selectVersionedField() }


    /**
     * True if the link chosen by [selectVersionedField] is valid.
     */
    val tariffLinkLiveData: LiveData<Boolean> = LiveDataTransformations.map(
        tariffFilterStateLiveData
    ) { tariffList -> hasValidFeature(tariffList?.selectVersionedField()) }

    /**
     * Empty string when there is no list or the chosen link has no text.
     */
    val tariffNameLiveData: LiveData<String> = LiveDataTransformations.map(
        tariffFilterStateLiveData
    ) { tariffList ->  tariffList?.selectVersionedField()?.text ?: "" }

    /**
     * If true, then the entry button has to be shown.
     */
    val showEntryButtonLiveData: LiveData<Boolean> =
        if(AppUtils.getHciVersionCode() >= 1.5) {
            // The version is checked once at construction, so the chosen mapping never changes for
            // this instance.
            LiveDataTransformations.map(
                tariffFilterStateLiveData
            ) { tariffList ->hasValidFeature(tariffList?.overviewActionExternalLink )}
        } else {
            // Below 1.5 the button shows only with no entries, a list that allows the button, and
            // list mode not OFF.
            LiveDataTransformations.map(
                filterStateLiveData
            ) { (tariffList, entries) ->
                entries.isNullOrEmpty()
                        && tariffList != null
                        && tariffList.showTariffListButton
                        && tariffList.listMode != MainConfig.TariffListMode.OFF
            }
        }

    /**
     * Text of the footer button.
     */
    val footerButtonText: LiveData<String> =
        if(AppUtils.getHciVersionCode() >= 1.5) {
            LiveDataTransformations.map(
                tariffFilterStateLiveData
            ) { tariffFilterState ->  tariffFilterState?.overviewActionExternalLink?.text ?: "" }
        } else {
            // Below 1.5 the text is a fixed string resource, not the link text.
            MutableLiveData(getApplication<Application>().getString(R.string.haf_tariff_show_overview))
        }


    /**
     * Whether the footer link is valid; null if the button is sticky or there is no link.
     */
    val footerVisibleLiveData: LiveData<Boolean?> = LiveDataTransformations.map(
        tariffFilterStateLiveData
    ) { tariffList: TariffList? ->
        if (FOOTER_IS_STICKY) {
            // A sticky footer yields null whatever the list holds.
            null
        } else {
            // No list or no external link gives null, not false.
            val externalLink = tariffList?.externalLink ?: return@map null
            hasValidFeature(externalLink)
        }
    }


    val footerTextLiveData: LiveData<String> = LiveDataTransformations.map(
        tariffFilterStateLiveData
    ) { tariffList ->  tariffList?.externalLink?.text ?: "" }


    /**
     * Both arguments are ignored; the pair is always cleared to (null, null), so the mapped values
     * fall back to null, false or an empty string. postValue allows calls off the main thread, but
     * the value arrives later.
     */
    fun resetFilterState(
        tariffListVersion: TariffList?, tariffListInfo: List<TariffEntry>?
    ) {
        filterStateLiveData.postValue(PairValue(null, null))
    }

    /**
     * Null before any pair is set or after a reset.
     */
    fun getQuickActionExternalLink(): ExternalLink? = tariffFilterStateLiveData.value?.quickActionExternalLink

    companion object {
        /**
         * Read once from the config when the companion is initialized.
         */
        val FOOTER_IS_STICKY =
            TalnolorAppConfig.instance2.getBoolean("TARIFF_EXTERNAL_CONTENT_BUTTON_STICKY", false)
    }

    /**
     * True if there is a quick action link.
     */
    val hasExternalContent: LiveData<Boolean> = LiveDataTransformations.map(tariffFilterStateLiveData) { it?.quickActionExternalLink != null }

    /**
     * True if the entry button has to be shown even if there is no tariff selected.
     */
    val showEntryButtonInReferenceMode: LiveData<Boolean> = LiveDataTransformations.map(
        filterStateLiveData
    ) { (first, second): PairValue<TariffList?, List<TariffEntry>?> ->
        first != null && first.hasOverviewTariff && first.listMode != MainConfig.TariffListMode.OFF && (second != null && second.isEmpty())
    }
}

/**
 * Whether the link leads somewhere TariffLauncher can open (a tariff or url content type).
 */
private fun hasValidFeature(link: ExternalLink?): Boolean = link?.type?.let { TariffLauncher.isTariffOrUrl(it) } ?: false

/**
 * The link of the tariff button: from HCI version 1.5 on the list's quick action, before that its
 * external link.
 */
private fun TariffList.selectVersionedField(): ExternalLink? =
    if (AppUtils.getHciVersionCode() >= 1.5) quickActionExternalLink else externalLink

/*
 * Holds the home screen's module setup for the UI. The repository's flows are cached as state
 * flows in the view model scope, and the module flow is split into visible and invisible lists
 * exposed as LiveData. The invisible count drives an optional edit hint. Edits go back through the
 * repository, whose flows then emit again, while a refresh only notifies the registered listeners.
 */
package talnolor

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.spf.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    interface HomeChangeListener {
        fun onHomeChanged()
    }

    private val repository = HomeSettingsRepository(application)

    /**
     * Listeners are held until removed, in the order they were added.
     */
    private val listeners = ArrayList<HomeChangeListener>()

    /**
     * Each upstream collection is emitted again as the modules whose state is VISIBLE, in source
     * order; intents in any other state are dropped.
     */
    private class VisibleModulesFlow(
            private val source: Flow<Collection<HomeModuleIntent>>,
    ) : Flow<List<HomeModule>> {

        override suspend fun collect(collector: FlowCollector<List<HomeModule>>) {
            source.collect(VisibleModulesCollector(collector))
        }

        private class VisibleModulesCollector(
                private val downstream: FlowCollector<List<HomeModule>>,
        ) : FlowCollector<Collection<HomeModuleIntent>> {

            override suspend fun emit(value: Collection<HomeModuleIntent>) {
                downstream.emit(value.filter {
                    it.state === HomeModule.HomeModuleState.VISIBLE
                }.map { it.module })
            }

        }

    }

    /**
     * Keeps only INVISIBLE modules, so a state that is neither VISIBLE nor INVISIBLE appears in
     * neither list.
     */
    private class InvisibleModulesFlow(
            private val source: Flow<Collection<HomeModuleIntent>>,
    ) : Flow<List<HomeModule>> {

        override suspend fun collect(collector: FlowCollector<List<HomeModule>>) {
            source.collect(InvisibleModulesCollector(collector))
        }

        private class InvisibleModulesCollector(
                private val downstream: FlowCollector<List<HomeModule>>,
        ) : FlowCollector<Collection<HomeModuleIntent>> {

            override suspend fun emit(value: Collection<HomeModuleIntent>) {
                downstream.emit(value.filter {
                    it.state === HomeModule.HomeModuleState.INVISIBLE
                }.map { it.module })
            }

        }

    }

    /**
     * Collection starts with the first subscriber and then keeps the latest value; until the
     * repository emits, readers see the empty list.
     */
    private val allModules = repository.homeModulesFlow.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * These two values serve only hasChangedModules, which compares against them.
     */
    private val homeModules = repository.homeModulesListFlow.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    private val moduleStates = repository.moduleStatesFlow.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val visibleModules = VisibleModulesFlow(allModules).asLiveData()

    val invisibleModules = InvisibleModulesFlow(allModules).asLiveData()

    /**
     * Example: with an editable home screen and 3 invisible modules, the plural text for quantity
     * 3 is returned; with none, or with a screen that cannot be edited, the result is null.
     */
    private val editDescriptionMapper = Function<List<HomeModule>, String?> { invisibleModules ->
        if (TalnolorAppConfig.getInstance().isHomeScreenEditable && invisibleModules.isNotEmpty()) {
            val invisibleModulesCount = invisibleModules.size
            application.resources.getQuantityString(
                    R.plurals.haf_action_edit_home_screen_description,
                    invisibleModulesCount,
                    invisibleModulesCount,
            )
        } else {
            null
        }
    }

    val editDescription = invisibleModules.map(editDescriptionMapper::apply)

    fun addListener(listener: HomeChangeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: HomeChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Pull to refresh: every home screen rebinds its modules and asks for the position again.
     */
    fun onRefresh() {
        // A copy is iterated, so a listener may add or remove listeners during its callback
        // without breaking the loop.
        listeners.toList().forEach { it.onHomeChanged() }
    }

    /**
     * Stores the edited module order and states; the module flows then emit the new lists.
     */
    fun setModules(modules: List<HomeModule>, states: List<HomeModule.HomeModuleState>) {
        repository.saveHomeModules(modules, states)
    }

    /**
     * Each input is compared by equals with the last cached value, which stays the empty list
     * until that state flow has received data.
     */
    fun hasChangedModules(newHomeModuleList: Iterable<HomeModule>, newHomeModuleStateList: Iterable<HomeModule.HomeModuleState>): Boolean = homeModules.value != newHomeModuleList || moduleStates.value != newHomeModuleStateList

}

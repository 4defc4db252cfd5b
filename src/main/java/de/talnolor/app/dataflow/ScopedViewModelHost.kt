/*
 * Hands out one ViewModelStore per scope key, shared by every LifecycleOwner registered under that
 * key, and clears the store once its last owner has left. Owners leave either at ON_DESTROY
 * through LifecycleScopedSubscriber or when removeDeadListeners finds them detached from the
 * living screens. Both paths and getScopeStore lock on the host instance, so the scope map and
 * owner sets only change under that one monitor. Clearing the host itself clears every remaining
 * store.
 */
package de.talnolor.app.dataflow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import talnolor.TalnolorScreen
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import talnolor.LiveDataUtils
import talnolor.LivingObserversCleaner

class ScopedViewModelHost : ViewModel(), LivingObserversCleaner {

    private val scopes = mutableMapOf<String, Scope>()

    @Synchronized
    override fun removeDeadListeners(livingObservers: Collection<TalnolorScreen>) {
        // Each detached owner is dropped first; the whole scope entry goes only once its owner set
        // is empty.
        scopes.entries.removeAll { (_, scope) ->
            scope.owners.removeAll {
                LiveDataUtils.isDetachedFromLivingViews(it, livingObservers).also { removing ->
                    if (removing) it.toString()
                }
            }
            // For example, with owners A and B where only A is detached, B keeps the store alive
            // and the entry stays.
            if (scope.owners.isEmpty()) scope.store.clear()
            scope.owners.isEmpty()
        }
    }

    @Synchronized
    fun getScopeStore(owner: LifecycleOwner, scopeKey: String): ViewModelStore {
        owner.toString()
        // The first caller for a key creates an empty Scope, and later callers with the same key
        // get that same store.
        val scope = scopes.getOrPut(scopeKey) { Scope() }
        // add() is false for an owner already in the scope, so each owner gets one observer.
        // TalnolorScreens not shown as dialogs get none and only leave through removeDeadListeners.
        if (scope.owners.add(owner) && (owner !is TalnolorScreen || owner.showsDialog)) {
            owner.lifecycle.addObserver(LifecycleScopedSubscriber(owner, scopeKey))
        }
        return scope.store
    }

    override fun onCleared() {
        super.onCleared()
        // Each store is cleared so its ViewModels receive onCleared before the map forgets them.
        scopes.values.forEach { it.store.clear() }
        scopes.clear()
    }

    inner class LifecycleScopedSubscriber(
        private val owner: LifecycleOwner,
        private val scopeKey: String,
    ) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Locks the outer host, the same monitor the @Synchronized methods use.
            synchronized(this@ScopedViewModelHost) {
                owner.toString()
                // The scope may already be gone if removeDeadListeners removed it first, and then
                // nothing happens.
                scopes[scopeKey]?.let {
                    it.owners.remove(owner)
                    if (it.owners.isEmpty()) {
                        it.store.clear()
                        scopes.remove(scopeKey)
                    }
                }
            }
        }
    }

    data class Scope(val owners: MutableSet<LifecycleOwner> = mutableSetOf(), val store: ViewModelStore = ViewModelStore())
}

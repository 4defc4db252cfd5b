/*
 * Creates view models on the ViewModelProvider path. A BundledAndroidViewModel, or any subclass of
 * it, is built reflectively with the stored Application and Bundle. Every other class goes to the
 * standard Android factory.
 */
package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.lang.reflect.InvocationTargetException

/**
 * Factory that passes the given [Bundle] to subclasses of [BundledAndroidViewModel].
 */
class BundledAndroidViewModelFactory(
    private val application: Application, private val bundle: Bundle
) : ViewModelProvider.AndroidViewModelFactory(application) {
    /**
     * The matched class must have a public (Application, Bundle) constructor, because
     * getConstructor finds only public ones.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = if (BundledAndroidViewModel::class.java.isAssignableFrom(modelClass)) {
        try {
            modelClass.getConstructor(
                Application::class.java, Bundle::class.java
            ).newInstance(application, bundle)
        } catch (e: NoSuchMethodException
        ) {
            // Each reflective failure is rethrown unchecked, with the class named in the message
            // and the cause attached.
            throw RuntimeException(
                "Cannot create an instance of $modelClass", e
            )
        } catch (e: IllegalAccessException) {
            throw RuntimeException(
                "Cannot create an instance of $modelClass", e
            )
        } catch (e: InstantiationException) {
            throw RuntimeException(
                "Cannot create an instance of $modelClass", e
            )
        } catch (e: InvocationTargetException) {
            throw RuntimeException(
                "Cannot create an instance of $modelClass", e
            )
        }
    }
    else {
        super.create(modelClass)
    }
}

package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A [ViewModelProvider.Factory] which passes the service to the created view model's constructor,
 * together with the application for [AppViewModel] subclasses.
 */
class ServiceViewModelFactory(private val application: Application, private val service: SpfService) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
       return if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            // getConstructor only finds public constructors; a missing (Application, SpfService)
            // signature throws NoSuchMethodException.
            modelClass.getConstructor(Application::class.java, SpfService::class.java)
                .newInstance(application, service)
        } else {
            // Non-AppViewModel classes must expose a public constructor taking only SpfService.
            modelClass.getConstructor(SpfService::class.java)
                .newInstance(service)
        }
    }

}

package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel

/**
 * View model that is constructed with an additional [Bundle] by [BundledAndroidViewModelFactory].
 */
open class BundledAndroidViewModel(application: Application, bundle: Bundle) :
    AndroidViewModel(application)

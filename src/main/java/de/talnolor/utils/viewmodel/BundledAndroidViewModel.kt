package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle

import talnolor.AppViewModel

/**
 * View model that is constructed with an additional [Bundle] by [BundledAndroidViewModelFactory].
 */
open class BundledAndroidViewModel(application: Application, bundle: Bundle) :
    AppViewModel(application)

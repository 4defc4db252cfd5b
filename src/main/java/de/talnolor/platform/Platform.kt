package de.talnolor.platform

/**
 * The kind of device platform the app runs on, with its store and location services.
 */
enum class Platform {
    GOOGLE,
    HUAWEI
}

package talnolor

/**
 * What the stop rows of connection lists and details are drawn with (stop times, delays and their
 * icons); [StopDelayFormatter] is the provider the adapters use, the rows take it as given.
 */
interface IconProvider

package talnolor

/*
 * Other names under which the files of this tree use the RSS repository [RssRepository].
 */
typealias RssAboManager = RssRepository
typealias RssManager = RssRepository

package talnolor

/*
 * Other names under which the files of this tree use the RSS repository [RssRepository].
 */
typealias RssRepository2 = RssRepository
typealias RssAboManager = RssRepository
typealias RssManager = RssRepository

package talnolor

/**
 * Holds the date and time chosen in a search form; null means no time was chosen.
 */
interface DateTimeData {
    var dateTime: TalnolorDateTime?
}

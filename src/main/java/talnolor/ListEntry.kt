package talnolor

/**
 * One entry of an [EntriesFragment]'s list.
 */
interface ListEntry

package de.talnolor.utils.extension

/** The entries as lines "key: value", e.g. of HTTP headers; read back by [toMap]. */
fun Map<String, String>.flatten(): String = entries.joinToString("\n") { "${it.key}: ${it.value}" }

/** Reads lines "key: value" as written by [flatten]; lines without ": " are skipped. */
fun List<String>.toMap(): Map<String, String> =
    mapNotNull { line ->
        val index = line.indexOf(": ")
        if (index < 0) null else line.substring(0, index) to line.substring(index + 2)
    }.toMap()

/** Runs each runnable of the collection and removes them all from it (where it can be changed). */
fun Collection<Runnable>.runAndRemoveAll() {
    val runnables = toList()
    (this as? MutableCollection<Runnable>)?.removeAll(runnables)
    runnables.forEach { it.run() }
}

/*
 * Named marker whose string form quotes its name, as in Phase('x').
 */
package talnolor

class Phase(
	val name: String,
) {
	override fun toString() = "Phase('$name')"
}

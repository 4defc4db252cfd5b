/*
 * Lambda that returns a HasStateHolder's state property as it is.
 */
package talnolor

val stateValueSelector = { holder: HasStateHolder ->
    holder.state
}

package talnolor

/**
 * Screen of a ticket; its views are held in a [Binding] while the view exists.
 */
open class TicketScreen : TalnolorScreen() {

    var binding: Binding? = null

    /** Throws IllegalStateException when the screen has no view. */
    fun requireBinding(): Binding = binding ?: throw IllegalStateException("TicketScreen has no view")

    class Binding(val progressButton: ProgressButton)
}

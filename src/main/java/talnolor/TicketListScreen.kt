/*
 * Builds the ticket list screen in code: a RecyclerView over the tickets of
 * TicketOverviewViewModel with a footer text below it, stacked in a vertical LinearLayout. The
 * view model's tickets and footerText LiveData drive both views. Each tickets change replaces the
 * adapter's list and redraws every row, and a null footer text hides the footer.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R

/**
 * The ticket list: the tickets of the ticket wallet (TicketStorage), each as a web tariff entry,
 * with a footer counting the valid ones. Taps open a ticket through its ticket fetcher.
 */
class TicketListScreen : TalnolorScreen() {

    /**
     * Lazy, so the provider is first asked when onCreateView reads it; the model is scoped to this
     * screen and outlives configuration changes.
     */
    private val viewModel: TicketOverviewViewModel by lazy {
        ViewModelProvider(this).get(TicketOverviewViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_nav_title_tickets)
        val context = requireContext()
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        val adapter = TicketAdapter(requireActivity(), viewNavigator, viewModel)
        list.adapter = adapter
        val footer = TextView(context)

        // Observers bound to viewLifecycleOwner stop with the view, so a rebuilt view does not
        // stack up duplicate observers.
        viewModel.tickets.observe(viewLifecycleOwner) { tickets ->
            adapter.tickets = tickets
            adapter.notifyDataSetChanged()
        }
        viewModel.footerText.observe(viewLifecycleOwner) { text ->
            footer.text = text?.get(context)
            footer.visibility = if (text == null) View.GONE else View.VISIBLE
        }

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Height 0 with weight 1 lets the list take the space the footer's wrapped height
            // leaves, which keeps the footer at the bottom.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(footer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}

/*
 * Coroutine body that removes one ticket, by its id, from the TicketOverviewViewModel's ticket
 * storage. create makes a fresh instance holding the same view model and ticket, and invokeSuspend
 * performs the removal after rethrowing any failure passed in as the result.
 */
package talnolor;

import de.talnolor.ticketing.Ticket;

@DebugMetadata(c = "de.talnolor.ticketing.web.ui.TicketOverviewViewModel$removeTicket$1", f = "TicketOverviewViewModel.kt", l = {}, m = "invokeSuspend")
public final class RemoveTicketCoroutine extends SuspendLambda implements Function2 {
    public final TicketOverviewViewModel viewModel;
    public final Ticket ticket;

    public RemoveTicketCoroutine(TicketOverviewViewModel viewModel, Ticket ticket, Continuation<? super RemoveTicketCoroutine> completion) {
        // The arity 2 matches Function2, whose invoke takes the scope and the continuation.
        super(2, (Continuation) completion);
        this.viewModel = viewModel;
        this.ticket = ticket;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        TicketOverviewViewModel viewModel;
        Ticket ticket;
        new RemoveTicketCoroutine(viewModel = this.viewModel, ticket = this.ticket, continuation);
        Unit result = Unit.INSTANCE;
        CoroutineResults.throwOnFailure(result);
        TicketOverviewViewModel.getTicketStorage(viewModel).removeTicketById(ticket.getId());
        return result;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new RemoveTicketCoroutine(viewModel, ticket, (Continuation) completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before anything is removed.
        CoroutineResults.throwOnFailure(result);
        // Nothing suspends here, so the removal completes in one step and Unit is returned.
        TicketOverviewViewModel.getTicketStorage(viewModel).removeTicketById(ticket.getId());
        return Unit.INSTANCE;
    }
}

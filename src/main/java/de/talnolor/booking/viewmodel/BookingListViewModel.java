/*
 * Keeps one BookingRepository built from the given BookingService for the whole life of the view
 * model. Each requestBookingList call builds a new BookingPagingSourceFactory for that repository
 * and wraps it in a fresh chain of objects. The result is a field of the last object in that
 * chain.
 */
package de.talnolor.booking.viewmodel;

import b.a.e.a.BookingListItem;
import b.a.e.a.BookingListMeta;
import b.a.e.a.BookingOrderWrapper;
import b.a.e.a.BookingPagingSourceFactory;
import b.a.e.a.BookingRepository;

import de.talnolor.booking.service.BookingService;

import q.b.a.i;
import q.o.m0;
import q.r.b1;
import q.r.d;
import q.r.e_2;
import q.r.f;
import q.r.g;
import q.r.g0;
import q.r.p0;
import q.r.q0;
import q.r.r0;
import q.r.r_2;
import q.r.s0;
import q.r.u_2;

import t.y.c.l;

import u.a.i0;
import u.a.s2.c;
import u.a.s2.h;
import u.a.s2.t_2;

public final class BookingListViewModel extends m0 {
    private final BookingRepository repo;

    public BookingListViewModel(BookingService bookingService) {
        super();
        l.e(bookingService, "service");
        this.repo = new BookingRepository(bookingService);
    }

    public final c<s0<t.l<BookingOrderWrapper, BookingListItem, BookingListMeta>>> requestBookingList() {
        BookingRepository bookingRepository = this.repo;
        // page size 10
        r0 config = new r0(10, 0, false, 0, 0, 0, 58);
        BookingPagingSourceFactory bookingPagingSourceFactory = new BookingPagingSourceFactory(bookingRepository);
        // The cast to Object lets the instanceof test compile for any factory type. The factory is
        // wrapped in p0 when it is a b1, and in q0 with a null second argument otherwise, and only
        // field c of the g0 built around it is kept.
        c pagingFlow = new g0<>((Object) bookingPagingSourceFactory instanceof b1 ? new p0(bookingPagingSourceFactory) : new q0(bookingPagingSourceFactory, null), null, config).c;
        // The same scope, taken from this view model, goes both into q.r.c and into the final
        // q.r.g1.g.
        i0 scope = i.i_2.K(this);
        q.r.c cachedFlow = new q.r.c(pagingFlow, scope);
        f reduceOperation = new f(null);
        Object nullMarker = u_2.a;
        // Each of the following objects wraps the one built just before it, so the order of these
        // steps sets the order of the chain.
        r_2 runningReduceFlow = new r_2(cachedFlow, reduceOperation, null);
        t_2 reducedFlow = new t_2<>(runningReduceFlow);
        d mappedFlow = new d(reducedFlow);
        g startAction = new g(null, null);
        h startedFlow = new h(mappedFlow, startAction);
        q.r.h completionAction = new q.r.h(null, null);
        u.a.s2.g completedFlow = new u.a.s2.g(startedFlow, completionAction);
        return new q.r.g1.g<>(scope, 1, completedFlow, false, new e_2(null), true, 8).b_4;
    }
}

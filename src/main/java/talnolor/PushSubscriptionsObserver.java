/*
 * Observes a changed value and routes it to the fragment according to type. Type 0 reads the value
 * as a Boolean and posts a view update on the fragment's handler. Any other type reads it as a
 * list of subscriptions and updates the journey alarm section directly.
 */
package talnolor;

import java.util.List;

public final class PushSubscriptionsObserver implements ValueChangedListener
{
  public final int type;
  public final PushSubscriptionsFragment owner;

  public PushSubscriptionsObserver( PushSubscriptionsFragment owner, int type )
  {
    this.type = type;
    this.owner = owner;
  }

  @Override
  public final void onChanged( Object t )
  {
    switch ( type )
    {
      case 0:
        PushSubscriptionsFragment owner = this.owner;
        // The identity comparison with Boolean.TRUE makes a null value count as false instead of
        // throwing.
        boolean value = (Boolean) t == Boolean.TRUE;

        owner.getHandler().post( new ViewUpdateRunnable( owner, value, 2 ) );
        break;

      default:
        owner = this.owner;
        List<AboWithEvents> list = (List<AboWithEvents>) t;

        owner.updateSection( owner.journeyAlarmSection, list );
        break;
    }
  }
}

package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Swipe-able view pager.
 * <p>
 * ViewPager that allows the user to disable the swipe gesture.
 * Swipe gestures are enabled by default. If you set swipe gestures to false, {@link #setCurrentItem(int, boolean)}
 * is not able to set the itemIndex.
 * You can use {@link #setCurrentItemIgnoreDisabled(int, boolean)} to disable the swipe gesture AND navigate to
 * the destinated itemIndex.
 */
public class DisableableViewPager extends ViewPager {

   public boolean pagingEnabled;

   /**
    * @param context parent context
    * @param attrs   layout attributes
    */
   public DisableableViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Paging starts enabled, so swipes and setCurrentItem work until setPagingEnabled(false).
      this.pagingEnabled = true;
   }

   /**
    * Intercepts the touch event.
    *
    * @param event to check for allowed operations
    * @return false if paging is disabled, otherwise the result of the default handling
    */
   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      // While disabled the pager never intercepts, so touches go to the page's children.
      return this.pagingEnabled && super.onInterceptTouchEvent(event);
   }

   /**
    * Executes the touch action
    *
    * @param event to check for allowed operations
    * @return true if paging is disabled, otherwise the result of the default handling
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Returning true while disabled consumes the event without any paging movement.
      return (!this.pagingEnabled || super.onTouchEvent(event));
   }

   /**
    * Sets the itemIndex if paging is enabled
    *
    * @param itemIndex index of item in pager
    */
   @Override
   public void setCurrentItem(int itemIndex) {
      // Programmatic page changes are silently ignored while disabled, not only swipes.
      if (this.pagingEnabled)
         super.setCurrentItem(itemIndex);
   }

   /**
    * Sets the itemIndex without caring about allowed operations
    *
    * @param itemIndex index of item in pager
    */
   public void setCurrentItemIgnoreDisabled(int itemIndex) {
      super.setCurrentItem(itemIndex);
   }

   /**
    * Sets the configuration an operation is allowed or not
    *
    * @param paging if true, view pager is touchable, otherwise false
    */
   public void setPagingEnabled(boolean paging) {
      // Affects the next touch or setCurrentItem call only; the current page is left as it is.
      this.pagingEnabled = paging;
   }

   /**
    * Sets the itemIndex without caring about allowed operations
    *
    * @param itemIndex index of item in pager
    * @param smooth    shows process of scrolling animation
    */
   public void setCurrentItemIgnoreDisabled(int itemIndex, boolean smooth) {
      super.setCurrentItem(itemIndex, smooth);
   }

   /**
    * Sets the itemIndex if scrolling enabled
    *
    * @param itemIndex index of item in pager
    * @param smooth    shows process of scrolling animation
    */
   @Override
   public void setCurrentItem(int itemIndex, boolean smooth) {
      if (this.pagingEnabled)
         super.setCurrentItem(itemIndex, smooth);
   }
}

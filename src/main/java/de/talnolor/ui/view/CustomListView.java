/*
 * A LinearLayout, vertical or horizontal, that rebuilds all of its children from an ItemAdapter
 * instead of recycling them. setAdapter registers an observer on the adapter. Adapter changes and
 * setter calls both go through scheduleUpdate, which uses an atomic flag to merge requests and
 * runs an ItemsUpdater on the main thread. The updater clears the layout and then adds either the
 * adapter's empty view or each item view. It applies the dividers, margins, spacing and elevation
 * read from the styled attributes, and attaches per-position click and long-click listeners that
 * forward to the registered item listeners.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import de.talnolor.common.R;

import talnolor.ItemAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A simple LinearLayout extension backed by an {@link talnolor.ItemAdapter}.
 */
public class CustomListView extends LinearLayout {
   /**
    * hasLongClickListener and itemClickDisabled are read only while views are built, so changing
    * them affects views only after the next update. The click listener fields are read when a
    * click happens.
    */
   public boolean addDividers, topDivider, lastDivider, hasLongClickListener;
   /**
    * Pixel sizes taken from the styled attributes; zero when an attribute is absent.
    */
   public int itemSpacing, itemMarginLeftRight, itemElevation;
   public Drawable dividerDrawable;
   /**
    * Bound to the main looper, so updates requested from other threads are posted to the UI
    * thread.
    */
   public final Handler handler = new Handler(Looper.getMainLooper());
   /**
    * True from the moment an update is scheduled until the ItemsUpdater starts running.
    */
   public final AtomicBoolean updatePending = new AtomicBoolean(false);
   public ItemAdapter adapter = null;
   public boolean itemClickDisabled = false;
   public OnItemClickListener onItemClickListener = null;
   public OnItemLongClickListener onItemLongClickListener = null;

   public CustomListView(Context context) {
      super(context);
      readAttributes(null);
   }

   public CustomListView(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      readAttributes(attrs);
   }

   /**
    * The divider is inflated with the list as parent only to get matching layout params; the
    * caller adds it. A configured dividerDrawable replaces the layout's background.
    */
   public static View createDivider(CustomListView customListView) {
      View view = LayoutInflater.from(customListView.getContext()).inflate(R.layout.haf_divider_horizontal, customListView, false);
      if (customListView.dividerDrawable != null) {
         view.setBackground(customListView.dividerDrawable);
      }
      return view;
   }

   public final void readAttributes(@Nullable AttributeSet attrs) {
      // With null attrs, as from the one-argument constructor, every lookup below falls back to
      // its default.
      TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomListView, 0, 0);
      try {
         addDividers = a.getBoolean(R.styleable.CustomListView_add_dividers, false);
         topDivider = a.getBoolean(R.styleable.CustomListView_top_divider, false);
         lastDivider = a.getBoolean(R.styleable.CustomListView_last_divider, false);
         dividerDrawable = a.getDrawable(R.styleable.CustomListView_haf_dividerDrawable);
         itemSpacing = a.getDimensionPixelSize(R.styleable.CustomListView_item_spacing, 0);
         itemMarginLeftRight = a.getDimensionPixelSize(R.styleable.CustomListView_item_margin_left_right, 0);
         itemElevation = a.getDimensionPixelSize(R.styleable.CustomListView_item_elevation, 0);
      } finally {
         a.recycle();
      }

      // A second lookup reads android:orientation. If it is absent, the list is vertical.
      a = getContext().getTheme().obtainStyledAttributes(attrs, new int[]{
         android.R.attr.orientation
      }, 0, 0);
      try {
         setOrientation(a.getInt(0, LinearLayout.VERTICAL));
      } finally {
         a.recycle();
      }
   }

   /**
    * Only the call that flips the flag from false to true schedules work; later calls do nothing
    * until the updater clears it. For example, three calls from a worker thread before the posted
    * runnable executes lead to a single rebuild. On the main thread the rebuild runs at once.
    */
   public final synchronized void scheduleUpdate() {
      if (updatePending.compareAndSet(false, true)) {
         if (Looper.myLooper() == Looper.getMainLooper()) {
            new ItemsUpdater().run();
         } else {
            handler.post(new ItemsUpdater());
         }
      }
   }

   /**
    * A null adapter is allowed and leaves the list empty after the update. Setting the observer
    * replaces any dataObserver the adapter already had.
    */
   public void setAdapter(ItemAdapter adapter) {
      this.adapter = adapter;

      if (adapter != null) {
         this.adapter.dataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
               scheduleUpdate();
            }
         };
      }

      scheduleUpdate();
   }

   /**
    * Changing dividers needs a rebuild, because dividers are created only while items are added.
    */
   public final void setAddDividers(boolean addDividers) {
      this.addDividers = addDividers;
      scheduleUpdate();
   }

   public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
      this.onItemClickListener = onItemClickListener;
   }

   public final void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
      this.onItemLongClickListener = onItemLongClickListener;
      // The updater checks this flag, not the listener, when it decides whether to attach
      // long-click handlers.
      this.hasLongClickListener = (onItemLongClickListener != null);
   }

   public interface AdapterDataObserver {
      void onChanged();
   }

   public static final int NO_FLAGS = 0;

   /**
    * Update action.
    */
   public class ItemsUpdater implements Runnable {

      @Override
      public void run() {
         // The flag is cleared before building, so a change that arrives during the rebuild
         // schedules a new pass.
         updatePending.set(false);

         // Every update discards all children, including old dividers and spacer views, before
         // adding new ones.
         removeAllViews();

         if (CustomListView.this.adapter == null) {
            return;
         }

         if (CustomListView.this.adapter.getItemCount() == 0) {
            View emptyView = CustomListView.this.adapter.getEmptyView(CustomListView.this);
            if (emptyView != null) {
               // A view that still has a parent must be detached first, because addView throws
               // IllegalStateException for a view that has a parent.
               if (emptyView.getParent() != null) {
                  ((ViewGroup) emptyView.getParent()).removeView(emptyView);
               }
               addView(emptyView);
            }
         } else {
            for (int i = 0; i < CustomListView.this.adapter.getItemCount(); i++) {
               View view = CustomListView.this.adapter.getView(i, CustomListView.this);

               if (view != null) {
                  // Only views that report themselves clickable get a listener. The listener
                  // records position i at build time.
                  if(!itemClickDisabled && view.isClickable()) {
                     view.setOnClickListener(new ItemClickListener(i));
                  }

                  if (hasLongClickListener && view.isLongClickable()) {
                     view.setOnLongClickListener(new ItemLongClickListener(i));
                  }

                  if (view.getParent() != null) {
                     ((ViewGroup) view.getParent()).removeView(view);
                  }

                  // Remembers whether a divider was added after this item, so a spacer view can be
                  // placed in front of it.
                  boolean divider = false;
                  if (i == 0) {
                     // A divider above the first item needs both addDividers and topDivider.
                     if (addDividers && topDivider) {
                        addView(createDivider(CustomListView.this));
                     }
                  }

                  addView(view);

                  // Dividers follow every item except the last, unless lastDivider is set. With
                  // three items and lastDivider false, dividers follow items 0 and 1.
                  if (addDividers && (i < CustomListView.this.adapter.getItemCount() - 1 || lastDivider)) {
                     divider = true;
                     addView(createDivider(CustomListView.this));
                  }

                  // The larger of spacing and elevation is used as the gap. For example,
                  // itemSpacing 8 and itemElevation 12 give a gap of 12.
                  int spacing = Math.max(itemSpacing, itemElevation);

                  if (spacing > 0 || itemMarginLeftRight > 0) {
                     MarginLayoutParams lp = null;

                     // A view without layout params gets full width and wrap-content height, so
                     // margins can be applied.
                     if (view.getLayoutParams() == null) {
                        lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                     } else if (view.getLayoutParams() instanceof MarginLayoutParams) {
                        lp = (MarginLayoutParams) view.getLayoutParams();
                     }

                     if (lp != null) {
                        int startMargin = itemMarginLeftRight;
                        int endMargin = itemMarginLeftRight;

                        // In horizontal lists the outer edges get no side margin. With three items
                        // and a margin of 16, the starts and ends are 0/16, 16/16 and 16/0.
                        if (getOrientation() == LinearLayout.HORIZONTAL) {
                           if (i == 0) {
                              startMargin = 0;
                           }

                           if (i == CustomListView.this.adapter.getItemCount() - 1) {
                              endMargin = 0;
                           }
                        }

                        // Spacing always becomes the bottom margin, whatever the orientation.
                        lp.setMargins(startMargin, 0, endMargin, spacing);

                        view.setLayoutParams(lp);
                     } else {
                        View space = new View(CustomListView.this.getContext());
                        // When a divider was just added, the spacer goes one position before it,
                        // between the item and its divider. Otherwise it is appended.
                        addView(space, CustomListView.this.getChildCount() - (divider ? 1 : 0), new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, spacing));
                     }
                  }

                  if (itemElevation > 0) {
                     view.setElevation(itemElevation);
                  }
               }
            }
         }

         invalidate();

         // forceLayout and requestLayout are posted, so they run in a later message on the UI
         // thread, after the rebuild has finished.
         post(new Runnable() {
            @Override
            public void run() {
               forceLayout();
               requestLayout();
            }
         });
      }
   }

   /**
    * Full control on clicked views and their dedicated list positions.
    */
   public interface OnItemClickListener {
      void onItemClick(ViewGroup parent, View child, int position);
   }

   /**
    * Custom long click listener.
    *
    * If the long click action handled the event, return true, otherwise return false.
    */
   public interface OnItemLongClickListener {
      boolean onItemLongClick(ViewGroup parent, View child, int position);
   }

   /**
    * Listen to click action.
    */
   public final class ItemClickListener implements View.OnClickListener {
      public int position;

      public ItemClickListener(int position) {
         this.position = position;
      }

      @Override
      public void onClick(View v) {
         // Checked at click time, so a listener set or cleared after the build takes effect
         // immediately.
         if(onItemClickListener != null) {
            onItemClickListener.onItemClick(CustomListView.this, v, position);
         }
      }
   }

   /**
    * Listen to long click action
    */
   public final class ItemLongClickListener implements View.OnLongClickListener {
      public int position;

      public ItemLongClickListener(int position) {
         this.position = position;
      }

      @Override
      public boolean onLongClick(View v) {
         // Returns false when the listener has been cleared, so the long click is reported as not
         // handled.
         return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(CustomListView.this, v, position);
      }
   }
}

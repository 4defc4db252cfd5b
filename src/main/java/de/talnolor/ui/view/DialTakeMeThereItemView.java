/*
 * A dial slot that shows one TakeMeThere item's icon and name. It is a drag-and-drop target with
 * the same highlight handling as DialCenterView. setItem fills the name, icon and content
 * description from the item, or shows a placeholder image and a blank name when the item is null.
 * The icon comes from the TakeMeThereResourceProvider created with the view, with an add icon as
 * fallback.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TakeMeThereResourceProvider;
import de.talnolor.utils.ViewUtils;

import talnolor.AppResources;
import talnolor.DragAndDropTarget;
import talnolor.HashCodeHelper;
import talnolor.HighlightingState;

/**
 * View, which displays a TakeMeThere item in a dial.
 */
public class DialTakeMeThereItemView extends LinearLayout implements DragAndDropTarget {

   public TextView nameView;
   public ImageView iconView;
   public TakeMeThereItem item;
   /**
    * Field initializers run after the superclass constructor, so getContext already returns the
    * constructor's context here.
    */
   public final TakeMeThereResourceProvider resourceProvider = new TakeMeThereResourceProvider(getContext());

   public DialTakeMeThereItemView(Context context) {
      super(context);
      LayoutInflater.from(getContext()).inflate(R.layout.haf_takemethere_dial_item, this, true);
      setOrientation(LinearLayout.VERTICAL);
      setGravity(Gravity.CENTER);

      this.nameView = findViewById(de.talnolor.spf.R.id.text_takemethere_name);
      this.iconView = findViewById(de.talnolor.spf.R.id.dial_image_takemethere_icon);
      // Marks the icon with an empty-string tag, in the same way as the dial center view.
      this.iconView.setTag(de.talnolor.spf.R.id.tag_drag_and_drop_snap_to_view, "");
   }

   @Override
   public void onDragEnd() {
      setHighlighting(HighlightingState.HIGHLIGHTING_OFF);
   }

   @Override
   public void onDragCancel() {
      setHighlighting(HighlightingState.HIGHLIGHTING_OFF);
   }

   @Override
   public void onTargetHover() {
      setHighlighting(HighlightingState.HIGHLIGHTING_TARGET);
   }

   @Override
   public void onDragStart() {
      setHighlighting(HighlightingState.HIGHLIGHTING_START);
   }

   @Override
   public boolean onDrop() {
      setHighlighting(HighlightingState.HIGHLIGHTING_OFF);
      return true;
   }

   /**
    * Sets the highlight state for this view
    */
   public void setHighlighting(HighlightingState state) {
      ImageView iconView = findViewById(de.talnolor.spf.R.id.dial_image_takemethere_icon);
      // The ordinal switch relies on HighlightingState's declaration order, in the same way as
      // DialCenterView.
      switch (state.ordinal()) {
         case 0:
            iconView.setBackgroundResource(0);
            break;
         case 1:
            iconView.setBackgroundResource(R.drawable.haf_circle_highlight_start);
            break;
         case 2:
            iconView.setBackgroundResource(R.drawable.haf_circle_highlight_target);
            break;
         case 3:
            iconView.setBackgroundResource(R.drawable.haf_circle_highlight_edit);
            break;
      }
   }

   public void setItem(TakeMeThereItem item) {
      this.item = item;

      if (item != null) {
         // A null name is shown as empty text rather than passed on as null.
         ViewUtils.setText(this.nameView, (item.getName() == null ? "" : item.getName()));

         if (this.iconView != null) {
            // When the provider returns no drawable after invalidateVectorCache, the generic add
            // icon is used instead.
            Drawable icon = GraphicUtils.invalidateVectorCache(resourceProvider.getDrawable(item));
            if (icon == null) {
               Object lock = AppResources.lock;
               icon = AppResources.getDrawable(getContext(), de.talnolor.spf.R.drawable.haf_ic_takemethere_add);
            }
            this.iconView.setImageDrawable(icon);
         }
      } else {
         ViewUtils.setText(this.nameView, "");
         // A null item means an empty slot: blank name and the dial placeholder image.
         ViewUtils.setImageResource(this.iconView, R.drawable.haf_waehlscheibe_placeholder);
      }

      // A null item leaves the description null. An item without a name gets the add-item
      // description. A named item gets its name and a space, then its location's string form or
      // the empty-text string when it has no location.
      String contentDescription = null;
      if (item != null) {
         if (item.getName() == null) {
            contentDescription = getContext().getString(de.talnolor.spf.R.string.haf_descr_takemethere_add_item);
         } else {
            StringBuilder buffer;
            buffer = HashCodeHelper.buildText(item.getName(), " ");
            if (item.getLocation() != null) {
               buffer = buffer.append(item.getLocation());
            } else {
               buffer = buffer.append(getContext().getString(de.talnolor.spf.R.string.haf_descr_takemethere_empty_text));
            }
            contentDescription = buffer.toString();
         }
      }
      // The description is set on the whole slot, not only the icon, so the slot is announced as
      // one element.
      this.setContentDescription(contentDescription);
   }


}

/*
 * Click handler for a sub-topic list row that forwards the row's position to the row's interaction
 * callback, choosing the callback method by mode.
 */
package app.practice.ui;

import android.view.View;

import com.dralaro.practice.activities.SubTopicSelectionListAdapter;
import com.dralaro.practice.activities.SubTopicSelectionListItemView;

/**
 * Mode 0 sends the item's position to onSubTopicSelected, and any other mode sends it to
 * onAllOrClearSelected.
 */
public final class ItemClickListener implements View.OnClickListener {
   public final int mode;
   public final SubTopicSelectionListItemView itemView;

   public ItemClickListener(SubTopicSelectionListItemView itemView, int mode) {
      this.mode = mode;
      this.itemView = itemView;
   }

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
      case 0: {
         SubTopicSelectionListItemView itemView = this.itemView;
         // The callback and the position are read when the click happens, not at construction, so
         // later changes to the row are picked up.
         SubTopicSelectionListAdapter.InteractionCallback callback = itemView.getItemInteractionCallback();
         // With no callback set, the click is ignored.
         if (callback != null) {
            callback.onSubTopicSelected(itemView.getPosition());
         }
         return;
      }
      default: {
         SubTopicSelectionListItemView itemView = this.itemView;
         SubTopicSelectionListAdapter.InteractionCallback callback = itemView.getItemInteractionCallback();
         if (callback != null) {
            callback.onAllOrClearSelected(itemView.getPosition());
         }
         return;
      }
      }

   }
}

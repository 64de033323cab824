package app.practice.ui;

import android.view.View;

import com.dralaro.practice.activities.SubTopicSelectionListAdapter$InteractionCallback;
import com.dralaro.practice.activities.SubTopicSelectionListItemView;

/**
 * Mode 0 sends the item's subTopic to onPrimaryAction, and any other mode sends it to
 * onSecondaryAction.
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
         // The callback is read at click time, so one set after construction still takes effect.
         // When it is null, the click is ignored.
         SubTopicSelectionListAdapter$InteractionCallback callback = itemView.interactionCallback;
         if (callback != null) {
            callback.onPrimaryAction(itemView.subTopic);
         }
         return;
      }
      default: {
         SubTopicSelectionListItemView itemView = this.itemView;
         SubTopicSelectionListAdapter$InteractionCallback callback = itemView.interactionCallback;
         if (callback != null) {
            callback.onSecondaryAction(itemView.subTopic);
         }
         return;
      }
      }

   }
}

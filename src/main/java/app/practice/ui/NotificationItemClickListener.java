/*
 * Item click handler for one of the activity's two notification lists: kind 0 reads the new items
 * and any other kind reads the earlier items. The clicked position selects the notification, which
 * is handed to the activity to open.
 */
package app.practice.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dralaro.practice.activities.NotificationActivity;
import com.dralaro.symbolablibrary.models.userdata.UserNotification;

import java.util.List;

public final class NotificationItemClickListener implements AdapterView.OnItemClickListener {

    public final NotificationActivity activity;
    public final int listKind;

    public NotificationItemClickListener(NotificationActivity activity, int listKind) {
        this.activity = activity;
        this.listKind = listKind;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        UserNotification item = null;
        NotificationActivity activity = this.activity;
        switch (listKind) {
            case 0: {
                List<UserNotification> list = activity.getNewNotificationItems();
                // If the list is null, openNotification is still called, with null as the item.
                if (list != null) {
                    // position must fall within the list, or get throws.
                    item = list.get(position);
                }
                activity.openNotification(item);
                break;
            }
            default: {
                List<UserNotification> list = activity.getEarlierNotificationItems();
                if (list != null) {
                    item = list.get(position);
                }
                activity.openNotification(item);
                break;
            }
        }
    }
}

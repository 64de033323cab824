// Stand-in for datatransport's AlarmManagerSchedulerBroadcastReceiver: woken by an alarm to upload
// pending events. There is no backend here, so it has nothing to upload.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerSchedulerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

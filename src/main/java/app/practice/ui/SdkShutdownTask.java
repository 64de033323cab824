package app.practice.ui;

import com.appsflyer.internal.AFj1uSDK;
import com.facebook.appevents.AnalyticsUserIDStore;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.aam.MetadataIndexer;
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2;
import com.facebook.appevents.iap.InAppPurchaseAutoLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.appevents.suggestedevents.SuggestedEventsManager;
import com.facebook.internal.instrument.anrreport.ANRDetector;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.dralaro.practice.PracticeApp;

import app.practice.config.ConfigHolder;

/**
 * Runs one fixed static call chosen by taskId. Only id 0 changes app state, by logging the current
 * user out. Ids 1 to 18 each make exactly one library call.
 */
public final class SdkShutdownTask implements Runnable {
   public final int taskId;

   public SdkShutdownTask(int taskId) {
      this.taskId = taskId;
   }

   private void noOp() {
   }

   @Override
   public final void run() {
      switch(this.taskId) {
      case 0:
         PracticeApp.Companion.getAppInstance().getUserAccountModel().logOut();
         return;
      case 1:
         AFj1uSDK.a();
         return;
      case 2:
         AnalyticsUserIDStore.a();
         return;
      case 3:
         AppEventQueue.f();
         return;
      case 4:
         AppEventQueue.e();
         return;
      case 5:
         AppEventsLoggerImpl.Companion.b();
         return;
      case 6:
         UserDataStore.c();
         return;
      case 7:
         InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2.b();
         return;
      case 8:
         InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2.a();
         return;
      case 9:
         InAppPurchaseAutoLogger.b();
         return;
      case 10:
         InAppPurchaseAutoLogger.a();
         return;
      case 11:
         ActivityLifecycleTracker.c();
         return;
      case 12: {
         // Only reads the static field, and the value is discarded.
         int receiverState = AlarmManagerSchedulerBroadcastReceiver.a;
         return;
      }
      case 13:
         MetadataIndexer.a();
         return;
      case 14:
         ModelManager.c();
         return;
      case 15:
         ModelManager.b();
         return;
      case 16:
         ModelManager.a();
         return;
      case 17:
         SuggestedEventsManager.a();
         return;
      case 18:
         ANRDetector.a();
         return;
      // Id 19, ids above it and negative ids make no call.
      case 19:
         break;
      default: {
         int configValue = ConfigHolder.DEFAULT_VALUE;
         break;
      }
      }

   }
}

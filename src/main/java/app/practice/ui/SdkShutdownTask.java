/*
 * Runnable that makes one static call chosen by taskId, mostly on the Facebook app-events SDK.
 * These calls log the user out, fetch the AppsFlyer instance, initialise the ID and user-data
 * stores, persist or flush the event queue, start purchase logging, enable feature managers, or
 * start the ANR detector. Some ids share a call: 7 and 8, 9 and 10, and 14 to 16. Ids 12 and 19,
 * and any value outside 0 to 19, make no SDK call.
 */
package app.practice.ui;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AnalyticsUserIDStore;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.FlushReason;
import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.aam.MetadataIndexer;
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker;
import com.facebook.appevents.iap.InAppPurchaseAutoLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.appevents.suggestedevents.SuggestedEventsManager;
import com.facebook.internal.instrument.anrreport.ANRDetector;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.dralaro.practice.PracticeApp;

import com.dralaro.practice.activities.PracticeActivity;

public final class SdkShutdownTask implements Runnable {
   /**
    * Fixed at construction, so one instance always runs the same branch.
    */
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
         // The returned instance is discarded, so only the side effects of getInstance remain.
         AppsFlyerLib.getInstance();
         return;
      case 2:
         AnalyticsUserIDStore.initStore();
         return;
      case 3:
         AppEventQueue.persistToDisk();
         return;
      case 4:
         // Passes TIMER as the flush reason, whatever caused this run.
         AppEventQueue.flushAndWait(FlushReason.TIMER);
         return;
      case 5:
         AppEventsLoggerImpl.Companion.initializeTimersIfNeeded();
         return;
      case 6:
         UserDataStore.initStore();
         return;
      case 7:
         InAppPurchaseActivityLifecycleTracker.startIapLogging();
         return;
      case 8:
         InAppPurchaseActivityLifecycleTracker.startIapLogging();
         return;
      case 9:
         // Ids 9 and 10 both pass the Facebook SDK's application context, read at the moment the
         // task runs.
         InAppPurchaseAutoLogger.startIapLogging(FacebookSdk.getApplicationContext());
         return;
      case 10:
         InAppPurchaseAutoLogger.startIapLogging(FacebookSdk.getApplicationContext());
         return;
      case 11:
         ActivityLifecycleTracker.getCurrentSessionGuid();
         return;
      case 12: {
         // Only names the receiver class; the callback it stands for does nothing.
         Class<?> receiverClass = AlarmManagerSchedulerBroadcastReceiver.class;
         return;
      }
      case 13:
         MetadataIndexer.enable();
         return;
      case 14:
         ModelManager.enable();
         return;
      case 15:
         ModelManager.enable();
         return;
      case 16:
         ModelManager.enable();
         return;
      case 17:
         SuggestedEventsManager.enable();
         return;
      case 18:
         ANRDetector.start();
         return;
      case 19:
         // Id 19 leaves the switch without making any call.
         break;
      default: {
         int configValue = PracticeActivity.DEFAULT_VALUE;
         break;
      }
      }

   }
}

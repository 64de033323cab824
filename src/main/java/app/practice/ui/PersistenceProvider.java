/*
 * Supplies the Persistence object from Koin for one of six Android components. invoke casts arg to
 * the type named by kind, takes that component's Koin scope, and asks it for Persistence with no
 * qualifier and no parameters.
 */
package app.practice.ui;

import com.dralaro.practice.activities.MainActivity;
import com.dralaro.practice.activities.PracticeActivity;
import com.dralaro.practice.activities.SummaryActivity;
import com.dralaro.practice.fragments.browsing.HomeFragment;
import com.dralaro.symbolablibrary.models.Persistence;

import app.camera.CameraCaptureFragment;
import app.practice.fragments.PracticeSubjectFragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import org.koin.android.ext.android.ComponentCallbackExtKt;

/**
 * Resolves Persistence from the Koin scope of arg. kind fixes arg's expected type: 0 to 4
 * follow the listed cases, and any other value expects a PracticeSubjectFragment. A mismatch
 * throws ClassCastException.
 */
public final class PersistenceProvider implements Function0<Persistence> {
   public final int kind;
   public final Object arg;

   /**
    * arg is stored as given; its type is checked only when invoke casts it.
    */
   public PersistenceProvider(int kind, Object arg) {
      this.kind = kind;
      this.arg = arg;
   }

   @Override
   public final Persistence invoke() {
      // Each invoke does a fresh lookup; whether the same instance comes back each time depends on
      // how Persistence is declared to Koin.
      switch(this.kind) {
      case 0:
         // The two nulls are the qualifier and the parameter supplier, so the default Persistence
         // definition is the one resolved.
         return ComponentCallbackExtKt.getKoinScope((MainActivity)this.arg).get(Reflection.getOrCreateKotlinClass(Persistence.class), null, null);
      case 1:
         return ComponentCallbackExtKt.getKoinScope((PracticeActivity)this.arg).get(Reflection.getOrCreateKotlinClass(Persistence.class), null, null);
      case 2:
         return ComponentCallbackExtKt.getKoinScope((SummaryActivity)this.arg)
            .get(Reflection.getOrCreateKotlinClass(Persistence.class), null, null);
      case 3:
         return ComponentCallbackExtKt.getKoinScope((CameraCaptureFragment)this.arg)
            .get(Reflection.getOrCreateKotlinClass(Persistence.class), null, null);
      case 4:
         return ComponentCallbackExtKt.getKoinScope((HomeFragment)this.arg)
            .get(Reflection.getOrCreateKotlinClass(Persistence.class), null, null);
      default:
         return ComponentCallbackExtKt.getKoinScope((PracticeSubjectFragment)this.arg)
            .get(Reflection.getOrCreateKotlinClass(Persistence.class), null, null);
      }
   }
}

package app.practice.ui;

import com.dralaro.practice.activities.MainActivity;
import com.dralaro.practice.activities.PracticeActivity;
import com.dralaro.practice.activities.SummaryActivity;
import com.dralaro.practice.fragments.browsing.HomeFragment;
import com.dralaro.symbolablibrary.models.Persistence;

import app.camera.CameraCaptureFragment;
import app.di.KoinComponentResolver;
import app.practice.fragments.PracticeSubjectFragment;
import app.reflection.JvmClassReference;
import kotlin.jvm.functions.Function0;

/**
 * Resolves Persistence from the Koin scope of arg. switchField fixes arg's expected type: 0 to 4
 * follow the listed cases, and any other value expects a PracticeSubjectFragment. A mismatch
 * throws ClassCastException.
 */
public final class PersistenceProvider implements Function0 {
   public final int switchField;
   public final Object arg;

   public PersistenceProvider(int switchField, Object arg) {
      this.switchField = switchField;
      this.arg = arg;
   }

   @Override
   public final Object invoke() {
      switch(this.switchField) {
      case 0:
         // A null qualifier and null parameters request the default binding.
         return KoinComponentResolver.getScope((MainActivity)this.arg).get(JvmClassReference.of(Persistence.class), null, null);
      case 1:
         return KoinComponentResolver.getScope((PracticeActivity)this.arg).get(JvmClassReference.of(Persistence.class), null, null);
      case 2:
         return KoinComponentResolver.getScope((SummaryActivity)this.arg)
            .get(JvmClassReference.of(Persistence.class), null, null);
      case 3:
         return KoinComponentResolver.getScope((CameraCaptureFragment)this.arg)
            .get(JvmClassReference.of(Persistence.class), null, null);
      case 4:
         return KoinComponentResolver.getScope((HomeFragment)this.arg)
            .get(JvmClassReference.of(Persistence.class), null, null);
      default:
         return KoinComponentResolver.getScope((PracticeSubjectFragment)this.arg)
            .get(JvmClassReference.of(Persistence.class), null, null);
      }
   }
}

/*
 * Holds lookup tables that turn an enum constant's ordinal into a small case number for switch
 * statements, with 0 meaning no case. Each table is sized to its enum's constant count and filled
 * once in the static initializer.
 */
package app.practice.ui;

import com.dralaro.practice.activities.FullScreenPromptResultType;
import com.dralaro.practice.activities.PromptType;
import com.dralaro.practice.helpers.ScoreDisplayDecision;
import com.dralaro.symbolablibrary.models.userdata.QuizType;

public abstract class EnumSwitchMaps {
   public static final int[] $SwitchMap$com$dralaro$practice$activities$PromptType;
   public static final int[] $SwitchMap$com$dralaro$practice$activities$FullScreenPromptResultType;
   public static final int[] $SwitchMap$com$dralaro$symbolablibrary$models$userdata$QuizType;

   static {
      // Literal index 2 requires PromptType to have at least three constants, or class
      // initialization fails.
      int[] promptTypes = new int[PromptType.values().length];
      try {
         promptTypes[2] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      $SwitchMap$com$dralaro$practice$activities$PromptType = promptTypes;
      int[] resultTypes = new int[FullScreenPromptResultType.values().length];
      try {
         resultTypes[0] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      $SwitchMap$com$dralaro$practice$activities$FullScreenPromptResultType = resultTypes;
      int[] quizTypes = new int[QuizType.values().length];
      // Here the ordinal is looked up per constant, so a constant missing at runtime raises
      // NoSuchFieldError, which is caught and leaves that slot at 0.
      try {
         quizTypes[QuizType.Regular.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         quizTypes[QuizType.PopQuiz.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         quizTypes[QuizType.Custom.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }
      $SwitchMap$com$dralaro$symbolablibrary$models$userdata$QuizType = quizTypes;
      // ScoreDisplayDecision ordinals 0 to 3 map to cases 1 to 4, so ordinal 2 gives 3.
      int[] scoreDecisions = new int[ScoreDisplayDecision.values().length];
      try {
         scoreDecisions[0] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         scoreDecisions[1] = 2;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         scoreDecisions[2] = 3;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         scoreDecisions[3] = 4;
      } catch (NoSuchFieldError ignored) {
      }
   }
}

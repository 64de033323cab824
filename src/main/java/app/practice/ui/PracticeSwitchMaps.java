/*
 * Builds switch tables for quiz types and user notification types once, when the class
 * initializes. PopQuiz, Regular and Custom map to 1, 2 and 3. Among notification types only
 * Assignment gets a case (1), so every other type falls to the default 0. A constant missing at
 * run time leaves its slot 0.
 */
package app.practice.ui;

import com.dralaro.symbolablibrary.models.userdata.QuizType;
import com.dralaro.symbolablibrary.models.userdata.UserNotificationType;

public abstract class PracticeSwitchMaps {
    public static final int[] $SwitchMap$com$dralaro$symbolablibrary$models$userdata$QuizType;
    public static final int[] $SwitchMap$com$dralaro$symbolablibrary$models$userdata$UserNotificationType;

    static {
        int[] quizTypeMap = new int[QuizType.values().length];
        try {
            quizTypeMap[QuizType.PopQuiz.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            quizTypeMap[QuizType.Regular.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            quizTypeMap[QuizType.Custom.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$dralaro$symbolablibrary$models$userdata$QuizType = quizTypeMap;
        int[] notificationTypeMap = new int[UserNotificationType.values().length];
        try {
            notificationTypeMap[UserNotificationType.Assignment.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$dralaro$symbolablibrary$models$userdata$UserNotificationType = notificationTypeMap;
    }
}

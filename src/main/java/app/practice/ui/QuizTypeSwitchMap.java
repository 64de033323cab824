/*
 * Quiz-type switch table with the same numbering as ActivitySwitchMaps and QuizTypeMapHolder:
 * Custom 1, PopQuiz 2, Regular 3, others 0. A constant removed at run time only zeroes its own
 * slot.
 */
package app.practice.ui;

import com.dralaro.symbolablibrary.models.userdata.QuizType;

public abstract class QuizTypeSwitchMap {
    public static final int[] $SwitchMap$com$dralaro$symbolablibrary$models$userdata$QuizType;

    static {
        int[] quizTypeMap = new int[QuizType.values().length];
        try {
            quizTypeMap[QuizType.Custom.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            quizTypeMap[QuizType.PopQuiz.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            quizTypeMap[QuizType.Regular.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$dralaro$symbolablibrary$models$userdata$QuizType = quizTypeMap;
    }
}

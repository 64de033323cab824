/*
 * Quiz-type switch table mapping Custom, PopQuiz and Regular to 1, 2 and 3, and any other constant
 * to 0. This numbering differs from PracticeSwitchMaps' quiz table, so the two tables cannot be
 * swapped.
 */
package app.practice.ui;

import com.dralaro.symbolablibrary.models.userdata.QuizType;

public abstract class QuizTypeMapHolder {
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

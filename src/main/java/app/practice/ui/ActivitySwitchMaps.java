/*
 * Builds lookup tables that turn enum constants into small consecutive case numbers for switches
 * over quiz, toast and practice types. Each table is sized to its enum's current constant count,
 * so any unlisted constant keeps the default 0. Each entry is written in its own try block that
 * absorbs NoSuchFieldError, so a constant missing at run time zeroes only that slot. The static
 * initializer fills every table once, when the class is first used.
 */
package app.practice.ui;

import com.dralaro.practice.activities.FullScreenPromptResultType;
import com.dralaro.practice.activities.PracticeType;
import com.dralaro.practice.activities.PromptType;
import com.dralaro.practice.activities.ToastType;
import com.dralaro.symbolablibrary.models.userdata.QuizType;
import com.dralaro.symbolablibrary.networking.INetworkClient;

public abstract class ActivitySwitchMaps {
    public static final int[] $SwitchMap$com$dralaro$symbolablibrary$models$userdata$QuizType;
    public static final int[] $SwitchMap$com$dralaro$practice$activities$ToastType;
    public static final int[] $SwitchMap$com$dralaro$practice$activities$PracticeType;

    static {
        // Example: looking up PopQuiz.ordinal() yields 2, while any fourth QuizType constant would
        // yield 0.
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
        int[] toastTypeMap = new int[ToastType.values().length];
        // These writes use fixed slots 0, 1 and 2 instead of ordinal() lookups. Cases 1 to 3
        // therefore line up with the first three declared ToastType constants only while that
        // declaration order holds.
        try {
            toastTypeMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // If the Correct field is absent at run time, the error is absorbed and only this slot
            // stays 0.
            ToastType type = ToastType.Correct;
            toastTypeMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ToastType type = ToastType.Correct;
            toastTypeMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        // The save-note outcomes UpgradeRequired, Failed and Succeeded map to 1, 2 and 3 in this
        // table.
        int[] saveNoteResultMap = new int[INetworkClient.SaveNoteResult.values().length];
        try {
            saveNoteResultMap[INetworkClient.SaveNoteResult.UpgradeRequired.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            saveNoteResultMap[INetworkClient.SaveNoteResult.Failed.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            saveNoteResultMap[INetworkClient.SaveNoteResult.Succeeded.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$dralaro$practice$activities$ToastType = toastTypeMap;
        // Practice slots are written out of order: slot 1 gets case 1, then slots 3, 4 and 2 get
        // cases 2 to 4, and slot 0 gets case 5. PracticeType must declare at least five constants,
        // because a shorter enum makes these writes throw ArrayIndexOutOfBoundsException, which
        // the NoSuchFieldError catches do not absorb.
        int[] practiceTypeMap = new int[PracticeType.values().length];
        try {
            practiceTypeMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // If the Companion field is missing at run time, the NoSuchFieldError is caught here
            // and only this slot stays 0.
            PracticeTypeCompanion companion = PracticeType.Companion;
            practiceTypeMap[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PracticeTypeCompanion companion = PracticeType.Companion;
            practiceTypeMap[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PracticeTypeCompanion companion = PracticeType.Companion;
            practiceTypeMap[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            PracticeTypeCompanion companion = PracticeType.Companion;
            practiceTypeMap[0] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$dralaro$practice$activities$PracticeType = practiceTypeMap;
        // Full-screen prompt results use fixed slots 0 to 2 for cases 1 to 3, in the same way as
        // the toast table.
        int[] resultTypeMap = new int[FullScreenPromptResultType.values().length];
        try {
            resultTypeMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FullScreenPromptResultType type = FullScreenPromptResultType.Destructive;
            resultTypeMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FullScreenPromptResultType type = FullScreenPromptResultType.Destructive;
            resultTypeMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Prompt slots 3, 5, 0, 7, 8, 6, 1, 4 and 2 receive cases 1 through 9 in that order.
        // PromptType therefore needs at least nine constants, or a write throws an out-of-bounds
        // error that escapes the catch and fails class initialization.
        int[] promptTypeMap = new int[PromptType.values().length];
        try {
            promptTypeMap[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PromptType type = PromptType.LeaveQuiz;
            promptTypeMap[5] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PromptType type = PromptType.LeaveQuiz;
            promptTypeMap[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PromptType type = PromptType.LeaveQuiz;
            promptTypeMap[7] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            PromptType type = PromptType.LeaveQuiz;
            promptTypeMap[8] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            PromptType type = PromptType.LeaveQuiz;
            promptTypeMap[6] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            PromptType type = PromptType.LeaveQuiz;
            promptTypeMap[1] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            PromptType type = PromptType.LeaveQuiz;
            promptTypeMap[4] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            PromptType type = PromptType.LeaveQuiz;
            promptTypeMap[2] = 9;
        } catch (NoSuchFieldError e) {}
    }
}

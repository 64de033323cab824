package com.dralaro.practice.activities

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dralaro.practice.R

/**
 * Each type encodes the following:
 * <ul>
 *     <li>[titleRes] (non-red) Dialog title text resource ID</li>
 *     <li>[messageRes] Dialog message text resource ID</li>
 *     <li>[confirmButtonRes] (non-gray) Confirm button text resource ID</li>
 *     <li>[secondaryButtonRes] (gray) Cancel button text resource ID</li>
 *     <li>[tertiaryButtonRes] (blue) optional third button text resource ID</li>
 * </ul>
 */
enum class PromptType constructor(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
    @StringRes val confirmButtonRes: Int,
    @StringRes val secondaryButtonRes: Int = R.string.cancel,
    @StringRes val tertiaryButtonRes: Int = 0) {
    /**
     * The secondary button defaults to the cancel label. The tertiary default of 0 is not a valid
     * resource ID, so it means no third button.
     */
    LeaveQuiz(R.drawable.leave_quiz,
        R.string.exit_quiz_title,
        R.string.progress_will_not_be_saved,
        R.string.exit_quiz),
    ClearTopic(R.drawable.ic_clear_topic_transition,
        R.string.clear_topic_q,
        R.string.clear_topic_text,
        R.string.clear),
    StartOver(R.drawable.ic_clear_topic_transition, R.string.start_over_q, R.string.clear_topic_text, R.string.clear),
    /**
     * The fifth positional argument is secondaryButtonRes, so view_summary replaces the cancel
     * label here, not the tertiary button.
     */
    FinishAssignment(R.drawable.ic_crown_green,
        R.string.you_earned_the_crown,
        R.string.you_finished_the_assignment,
        R.string.submit,
        R.string.view_summary),
    SubmitUnfinishedAssignment(R.drawable.ic_not_finished_assignment,
        R.string.prompt_submit_assignment,
        R.string.questions_remaining,
        R.string.finish_and_submit,
        R.string.back),
    /**
     * This is the only prompt that supplies a tertiaryButtonRes (exit).
     */
    FinishSubTopic(R.drawable.ic_crown_green,
        R.string.you_earned_the_crown,
        R.string.you_finished_the_subtopic,
        R.string.next_topic,
        R.string.start_over,
        R.string.exit),
    LeaveAssignment(R.drawable.leave_quiz,
        R.string.exit_assignment_title,
        R.string.progress_will_be_saved,
        R.string.save_and_exit),
    LeaveSubTopic(R.drawable.leave_practice,
        R.string.exit_practice_title,
        R.string.progress_will_be_saved,
        R.string.save_and_exit),
    /**
     * This is the same as LeaveSubTopic except for the confirm label, exit instead of
     * save_and_exit.
     */
    LeaveEmptySubTopic(R.drawable.leave_practice, R.string.exit_practice_title, R.string.progress_will_be_saved, R.string.exit);
}

package com.dralaro.practice.helpers

import com.dralaro.practice.R

/**
 * Encapsulation of logic around whether we should display scores.
 *
 * @property headerRes The resource for the message for this score (or N/A decision).
 */
enum class ScoreDisplayDecision(val headerRes: Int = 0) {
    Awesome(R.string.encourage_summary_header),
    Good(R.string.really_encourage_summary_header),
    TryAgain(R.string.extremely_encourage_summary_header),
    NotApplicable;

    companion object {
        fun fromScore(score: Double, applicability: Int): ScoreDisplayDecision {
            // An applicability of 0 gives NotApplicable whatever the score, and NotApplicable
            // keeps the default headerRes of 0.
            if (applicability == 0) return NotApplicable
            when {
                // Both bounds are inclusive: 80 gives Awesome, 79.9 and 55 give Good, and 54.9
                // gives TryAgain.
                score >= 80 -> return Awesome
                score >= 55 -> return Good
                else -> return TryAgain
            }
        }
    }
}

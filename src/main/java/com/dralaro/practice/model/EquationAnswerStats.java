/*
 * Holds an answer type fixed at construction, plus a mutable answered flag that starts as false.
 */
package com.dralaro.practice.model;

import com.dralaro.practice.helpers.AnswerType;

public class EquationAnswerStats {

    public EquationAnswerStats(AnswerType answerType) {
        this.answerType = answerType;
    }

    public final AnswerType answerType;

    public Boolean answered = false;
}

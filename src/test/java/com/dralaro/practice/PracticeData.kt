package com.dralaro.practice

import com.dralaro.symbolablibrary.models.userdata.UserQuizData

/**
 * Gives the signed-in user practice history through the app's own client: answers to problems
 * (the practice screen's verify call) and finished quizzes.
 */
fun AppTest.answer(topic: String, subTopic: String, index: Int, right: Boolean = true) {
    val place = AppTest.server.practice.place(topic, subTopic)!!
    val problem = place.subTopic.problems[index]
    val task = app.networkClient.verifyPracticeProblem(problem.problem, if (right) problem.answer else "0", 10,
        place.subject.key, topic, subTopic)
    waitUntil { task.isCompleted }
    check(!task.isFaulted) { task.error }
}

/** Takes the level quiz of [topic] and answers its first [rightAnswers] problems right; returns the finished quiz. */
fun AppTest.takeQuiz(topic: String, level: String, rightAnswers: Int): UserQuizData {
    val subject = AppTest.server.practice.topic(topic).let { t -> AppTest.server.practice.places.first { it.topic === t }.subject.key }
    val created = app.networkClient.getQuizData(subject, topic, level)
    waitUntil { created.isCompleted }
    return finish(created.result as UserQuizData, rightAnswers)
}

/** Answers the first [rightAnswers] problems of [quiz] right and the rest wrong; returns the finished quiz. */
fun AppTest.finish(quiz: UserQuizData, rightAnswers: Int): UserQuizData {
    quiz.problems.forEachIndexed { i, p ->
        p.solution = if (i < rightAnswers) AppTest.server.practice.find(p.problem)!!.second.answer else "0"
    }
    val finished = app.networkClient.finishQuiz(quiz, null)
    waitUntil { finished.isCompleted }
    check(!finished.isFaulted) { finished.error }
    return finished.result as UserQuizData
}

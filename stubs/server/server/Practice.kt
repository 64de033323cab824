// Stand-in of the app's backend: practice problems, progress, dashboard and quizzes. Problems come
// from problems.json (stubs/server/data); each answer is checked against its problem's answer.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.util.Date

class Practice(val catalogue: Catalogue) {

    class Place(val subject: SubjectDef, val topic: TopicDef, val subTopic: SubTopicDef) {
        val url get() = "/practice/${topic.page}?subTopic=${subTopic.key}"
    }

    val places = catalogue.subjects.flatMap { s -> s.topics.flatMap { t -> t.subTopics.map { Place(s, t, it) } } }

    fun place(topic: String?, subTopic: String?): Place? =
        places.firstOrNull { it.topic.key == topic && it.subTopic.key == subTopic }

    fun topic(key: String?): TopicDef? = catalogue.subjects.flatMap { it.topics }.firstOrNull { it.key == key }

    /** The place and problem whose text is [text]. */
    fun find(text: String?): Pair<Place, Problem>? = places.firstNotNullOfOrNull { p ->
        p.subTopic.problems.firstOrNull { it.problem == text }?.let { p to it }
    }

    fun progress(user: User, p: Place): SubTopicData =
        user.progress.firstOrNull { it.topic == p.topic.key && it.subTopic == p.subTopic.key }
            ?: SubTopicData(Ids.next(), p.subject.key, p.topic.key, p.subTopic.key, p.url, p.subTopic.level,
                user._id, p.subTopic.problems.size).also { user.progress += it }

    private fun problemData(p: Place, index: Int) = p.subTopic.problems[index].let {
        ProblemData(it.problem, it.problem).apply { answer = it.answer; subTopic = p.subTopic.key }
    }

    /** /api/practice/problem/get: the problem at index, or the first not yet answered right. */
    fun problem(call: Call, user: User): Reply {
        val p = place(call["topic"], call["subTopic"]) ?: return status(404)
        val st = progress(user, p)
        st.lastAccess = Date()
        val count = p.subTopic.problems.size
        val open = (0 until count).firstOrNull { st.work[it]?.correct != true }
        val asked = call["index"]?.toIntOrNull()
        val index = when {
            asked == null || asked < 0 -> open ?: 0
            asked >= count -> open ?: (count - 1)
            else -> asked
        }
        val pd = st.work[index] ?: problemData(p, index)
        pd.isFav = user.notes.any { it.problem == pd.problem }
        return json(mapOf(
            "problem" to pd, "totalProblems" to count, "requiredCorrect" to st.requiredCorrect,
            "isAdaptive" to false, "isPartialAnswer" to false, "correctCount" to st.currentCorrect,
            "attempts" to pd.attempts.size, "isFav" to pd.isFav, "index" to index,
            "isWorkedOn" to st.work.containsKey(index), "allowed" to true, "_id" to st._id,
            "hintSteps" to p.subTopic.problems[index].hints))
    }

    /** Finds the problem named by a request and the user's record of it. */
    private fun worked(call: Call, user: User): Pair<SubTopicData, ProblemData>? {
        val p = place(call["topic"], call["subTopic"]) ?: return null
        val index = p.subTopic.problems.indexOfFirst { it.problem == call["problem"] }
        if (index < 0) return null
        val st = progress(user, p)
        return st to st.work.getOrPut(index) { problemData(p, index).apply { date = Date() } }
    }

    fun verify(call: Call, user: User): Reply {
        val (st, pd) = worked(call, user) ?: return status(404)
        val given = call["solution"] ?: ""
        val correct = matches(pd.answer, given)
        if (!correct) pd.attempts += given
        pd.solution = given
        pd.seconds += call["seconds"]?.toIntOrNull() ?: 0
        pd.lastModified = Date()
        if (correct) pd.correct = true
        st.recount()
        return json(mapOf("correct" to correct, "partiallyCorrect" to false))
    }

    fun hint(call: Call, user: User): Reply {
        val (st, pd) = worked(call, user) ?: return status(404)
        pd.hints++
        st.recount()
        return json(emptyMap<String, Any>())
    }

    fun skip(call: Call, user: User): Reply {
        val (st, pd) = worked(call, user) ?: return status(404)
        pd.skips++
        st.recount()
        return json(emptyMap<String, Any>())
    }

    fun subTopic(call: Call, user: User): Reply =
        user.progress.firstOrNull { it._id == call["_id"] }?.let { json(it) } ?: status(404)

    fun clearSubTopic(call: Call, user: User): Reply {
        user.progress.removeAll { it.topic == call["topic"] && it.subTopic == call["subTopic"] }
        return json(mapOf("success" to true))
    }

    /** PracticeDashboardData for all topics, or for one; userGroups is added by the caller. */
    fun dashboard(user: User, topicKey: String?): MutableMap<String, Any?> {
        val inScope = places.filter { topicKey == null || it.topic.key == topicKey }
        val records = inScope.mapNotNull { p -> user.progress.firstOrNull { it.topic == p.topic.key && it.subTopic == p.subTopic.key } }
        val quizzes = user.quizzes.filter { it.completed && (topicKey == null || it.topic == topicKey) }
        val tree = linkedMapOf<String, Any>()
        for (s in catalogue.subjects) {
            val topics = linkedMapOf<String, Map<String, Any?>>()
            for (t in s.topics.filter { topicKey == null || it.key == topicKey }) {
                val subs = t.subTopics.associate { sub ->
                    val r = records.firstOrNull { it.topic == t.key && it.subTopic == sub.key }
                    sub.key to mapOf("id" to sub.key, "isAttempted" to (r?.isAttempted ?: false),
                        "isFinished" to (r?.isFinished ?: false),
                        "progressPercentage" to (r?.let { it.currentCorrect * 100 / maxOf(1, it.requiredCorrect) } ?: 0))
                }
                // Only subtopics the user has worked on are listed; the app locks those for a free user.
                topics[t.key] = mapOf("id" to t.key, "display" to t.name,
                    "subTopics" to subs.filterKeys { k -> records.any { it.topic == t.key && it.subTopic == k } },
                    "isAttempted" to subs.values.any { it["isAttempted"] == true },
                    "isFinished" to subs.values.all { it["isFinished"] == true })
            }
            if (topics.isNotEmpty()) tree[s.key] = mapOf("id" to s.key, "display" to s.name, "topics" to topics,
                "isSubjectAttempted" to topics.values.any { it["isAttempted"] == true })
        }
        val topic = topic(topicKey)
        return linkedMapOf(
            "totalProblems" to records.sumOf { it.answeredTotal },
            "totalCompletedProblems" to records.sumOf { it.correctTotal },
            "quizzes" to quizzes, "subTopics" to records.associateBy { it._id },
            "actualCrowns" to records.count { it.isFinished }, "possibleCrowns" to inScope.size,
            "aveQuizScore" to (if (quizzes.isEmpty()) 0 else quizzes.sumOf { it.score }.toInt() / quizzes.size),
            "topicName" to topic?.name, "page" to topic?.page,
            "totalQuizzes" to user.quizzes.count { topicKey == null || it.topic == topicKey },
            "totalCompletedQuizzes" to quizzes.size,
            "seconds" to records.sumOf { r -> r.problems.sumOf { it.seconds } } + quizzes.sumOf { q -> q.problems.sumOf { it.seconds } },
            "subjectTree" to tree)
    }

    /** A new quiz over the problems of [chosen] subtopics of one topic. */
    fun newQuiz(user: User, type: String, chosen: List<Place>, level: String?, name: String): QuizData {
        val first = chosen.first()
        return QuizData(Ids.next(), type, first.subject.key, first.topic.key, level, name, user._id).apply {
            topicTranslation = first.topic.name
            if (level != null) {
                display = "${first.topic.name}: $level"
                shortDisplay = level
            }
            tally(chosen.flatMap { p -> p.subTopic.problems.indices.map { problemData(p, it) } }, 0) { false }
            problemsCount = problems.size
            user.quizzes += this
        }
    }

    /** /api/practice/quiz/data: a level quiz over the topic's subtopics of that level. */
    fun levelQuiz(call: Call, user: User): Reply {
        val chosen = places.filter { it.topic.key == call["topic"] && it.subTopic.level == call["level"] }
        if (chosen.isEmpty()) return status(404)
        return json(newQuiz(user, "Regular", chosen, call["level"], "${chosen[0].topic.name} ${call["level"]} quiz"))
    }

    /** /api/practice/popquiz/data: subTopic names a subtopic, or a level of the topic. */
    fun popQuiz(call: Call, user: User): Reply {
        val chosen = places.filter { it.topic.key == call["topic"] }
            .let { all -> all.filter { it.subTopic.key == call["subTopic"] }.ifEmpty { all.filter { it.subTopic.level == call["subTopic"] } } }
        if (chosen.isEmpty()) return status(404)
        return json(newQuiz(user, "PopQuiz", chosen, chosen[0].subTopic.level, chosen.joinToString(", ") { it.subTopic.name }))
    }

    fun customQuiz(call: Call, user: User): Reply {
        val keys = call["subTopics"].orEmpty().split(" | ")
        val chosen = places.filter { it.topic.key == call["topic"] && it.subTopic.key in keys }
        if (chosen.isEmpty()) return status(404)
        return json(newQuiz(user, "Custom", chosen, null, "${chosen[0].topic.name} custom quiz"))
    }

    /** /api/practice/quiz/finishMobile: scores the answers the app sends in jsonUserQuizData. */
    fun finish(call: Call, user: User): Reply {
        val sent = JsonParser.parseString(call["jsonUserQuizData"] ?: return status(400)).asJsonObject
        val quiz = user.quizzes.firstOrNull { it._id == sent.text("_id") } ?: return status(404)
        val answers = sent.getAsJsonArray("problems")
        quiz.problems.forEachIndexed { i, pd ->
            val a = answers?.takeIf { i < it.size() }?.get(i)?.asJsonObject
            pd.solution = a?.text("solution")?.takeIf { it.isNotBlank() }
            pd.seconds = a?.get("seconds")?.asInt ?: 0
            pd.correct = pd.solution?.let { matches(pd.answer, it) } ?: false
            pd.attempts = listOfNotNull(pd.solution?.takeIf { !pd.correct }).toMutableList()
        }
        quiz.tally(quiz.problems, quiz.problems.size) { it.solution != null }
        quiz.completed = true
        quiz.end = Date()
        quiz.endLong = quiz.end!!.time
        val weakest = quiz.problems.filter { !it.correct }.groupingBy { it.subTopic }.eachCount().maxByOrNull { it.value }
        quiz.analysis = weakest?.let { w -> place(quiz.topic, w.key) }?.let {
            mapOf("fst" to it.subTopic.name, "snd" to it.url, "trd" to it.subTopic.key)
        }
        return json(quiz)
    }

    fun quiz(call: Call, user: User): Reply =
        user.quizzes.firstOrNull { it._id == call["_id"] }?.let { json(it) } ?: status(404)

    /** QuizStats over finished quizzes; the correct and partly correct averages are percentages. */
    fun stats(quizzes: List<QuizData>): Map<String, Any> {
        val n = quizzes.size
        val time = quizzes.sumOf { q -> q.problems.sumOf { it.seconds } }
        val correct = quizzes.sumOf { it.correctTotal }
        return mapOf("count" to n, "submitted" to n, "noData" to (n == 0), "totalTime" to time,
            "timeAve" to (if (n == 0) 0 else time / n), "scoreAve" to (if (n == 0) 0.0 else quizzes.sumOf { it.score } / n),
            "correctCount" to correct, "correctAve" to share(quizzes) { it.correctTotal },
            "partiallyCorrectCount" to 0, "partiallyCorrectAve" to share(quizzes) { it.partiallyCorrectTotal },
            "problemsCount" to quizzes.sumOf { it.problemsCount })
    }

    /** The average, over [quizzes], of the percentage of each quiz's problems that [part] counts. */
    private fun share(quizzes: List<QuizData>, part: (QuizData) -> Int): Int =
        if (quizzes.isEmpty()) 0 else (quizzes.sumOf { part(it) * 100.0 / maxOf(1, it.problemsCount) } / quizzes.size).toInt()

    companion object {
        fun load(): Practice = Practice(Gson().fromJson(
            InputStreamReader(Practice::class.java.getResourceAsStream("/problems.json")!!, Charsets.UTF_8),
            Catalogue::class.java))

        /** An answer matches when it equals the expected one, whitespace aside. */
        fun matches(answer: String, given: String) =
            answer.replace(Regex("\\s+"), "") == given.replace(Regex("\\s+"), "")

        private fun JsonObject.text(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString
    }
}

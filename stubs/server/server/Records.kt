// Stand-in of the app's backend: the records it keeps in memory. Field names are the JSON keys the
// app parses (models/userdata, models/NoteWeb), so records are written out as they are.
package server

import com.google.gson.JsonObject
import java.util.Date
import java.util.TreeMap

object Ids {
    private var last = 0x5f00000000L

    @Synchronized
    fun next(): String = "%024x".format(++last)
}

class Session(val userId: String, val anonymous: Boolean, var expiresAt: Long) {
    var ended = false
}

/** An account of a sign-in provider. */
class Identity(val email: String, val firstName: String, val lastName: String)

class User(val _id: String, var email: String?, var password: String?) {
    var firstName: String? = null
    var lastName: String? = null
    val registrationDate = Date()
    var avatarStockChoice = -1
    var avatarBase64: String? = null
    var numDecimalDisplay = 5
    var disabled = false
    var subscription: Subscription? = null
    val dismissedNotifications = linkedSetOf<String>()
    val notes = mutableListOf<Note>()
    val progress = mutableListOf<SubTopicData>()
    val quizzes = mutableListOf<QuizData>()
    val notifications = mutableListOf<Notification>()
}

/** SubscriptionData: a web subscription, given only by a test's own call. */
class Subscription(val type: String, val through: Date, val source: String) {
    val throughWithGrace = through
    val date = Date()
    val nextBilling = through
    val paused = false
}

/** NoteWeb. */
class Note(val _id: String, var problem: String?, var dralaro_question: String?, var display: String?) {
    var topic: String? = null
    var url: String? = null
    var savedFrom: String? = null
    val date = Date()
    var lastChange = date
    var isFavorite = false
    var notes: String? = null
    var tags: List<String> = emptyList()
}

/** UserProblemData; answer and subTopic stay on the server. Attempts are the wrong answers given. */
class ProblemData(val problem: String, val problemDisplay: String) {
    val problemTranslation = problem
    var solution: String? = null
    var hints = 0
    var skips = 0
    var graphViews = 0
    var isFav = false
    var correct = false
    var attempts = mutableListOf<String>()
    var seconds = 0
    var date: Date? = null
    var lastModified: Date? = null
    @Transient var answer = ""
    @Transient var subTopic = ""
}

/** UserSummaryData: the totals both summaries share. */
open class Summary {
    var score = 0.0
    var correctTotal = 0
    var incorrectTotal = 0
    var attemptsTotal = 0
    var answeredTotal = 0
    var hintsTotal = 0
    var graphViewsTotal = 0
    var partiallyCorrectTotal = 0
    var skippedTotal = 0
    var problems: List<ProblemData> = emptyList()

    fun tally(list: List<ProblemData>, count: Int, answered: (ProblemData) -> Boolean) {
        problems = list
        correctTotal = list.count { it.correct }
        answeredTotal = list.count(answered)
        incorrectTotal = answeredTotal - correctTotal
        attemptsTotal = list.sumOf { it.attempts.size }
        hintsTotal = list.sumOf { it.hints }
        skippedTotal = list.sumOf { it.skips }
        score = if (count == 0) 0.0 else correctTotal * 100.0 / count
    }
}

/** UserSubTopicData: one user's progress in one subtopic. */
class SubTopicData(val _id: String, val subject: String, val topic: String, val subTopic: String,
                   val url: String, val level: String, val udid: String, val requiredCorrect: Int) : Summary() {
    var lastAccess = Date()
    var groupId: String? = null
    var currentCorrect = 0
    val problemsTotal = requiredCorrect
    var isFinished = false
    var isAttempted = false
    val cancelled = false
    val isAdaptive = false
    @Transient val work = TreeMap<Int, ProblemData>()

    fun recount() {
        tally(work.values.toList(), problemsTotal) { it.solution != null }
        currentCorrect = correctTotal
        isAttempted = answeredTotal > 0
        isFinished = currentCorrect >= requiredCorrect
    }
}

/** UserQuizData. */
class QuizData(val _id: String, val quizType: String, val subject: String, val topic: String,
               val level: String?, val name: String, val udid: String) : Summary() {
    val nameTranslation = name
    val quizName = name
    var display = name
    var shortDisplay = name
    val levelTranslation = level
    var topicTranslation: String? = null
    val start = Date()
    val startLong = start.time
    var end: Date? = null
    var endLong = 0L
    var completed = false
    var problemsCount = 0
    var analysis: Map<String, String>? = null
    var groupId: String? = null
    var groupName: String? = null
    var originalQuizId: String? = null
    var assigned = false
    val cancelled = false
}

/** UserNotification. */
class Notification(val _id: String, val type: String, val template: String, val url: String?,
                   val str1: String?, val str2: String?, val groupId: String?, val date: Date, val udid: String) {
    var seen = false
    var dismissed = false
}

class Group(val groupId: String, val name: String) {
    val admin = Ids.next()
    val adminName = "Teacher"
    val organizer = adminName
    val code = groupId.takeLast(6)
    val created = Date()
    val description = name
    @Transient val members = mutableListOf<String>()
}

/** A quiz a group assigns; each member's own quiz is made from it by /api/practice/quiz/create. */
class QuizTemplate(val id: String, val groupId: String, val topic: String, val subTopics: List<String>)

/** An assignment handed in through /api/groups/topic/submit, with the user's progress then. */
class Submission(val userId: String, val groupId: String, val notificationId: String,
                 val subject: String, val topic: String, val subTopic: String, val record: JsonObject) {
    val date = Date()
}

/** problems.json: subjects, topics and subtopics with their problems, keyed as practice_topics.json. */
class Catalogue {
    var subjects: List<SubjectDef> = emptyList()
}

class SubjectDef {
    var key = ""
    var name = ""
    var topics: List<TopicDef> = emptyList()
}

class TopicDef {
    var key = ""
    var name = ""
    var page = ""
    var subTopics: List<SubTopicDef> = emptyList()
}

class SubTopicDef {
    var key = ""
    var name = ""
    var level = ""
    var problems: List<Problem> = emptyList()
}

/** A problem in LaTeX, which is also how it is shown. */
class Problem {
    var problem = ""
    var answer = ""
    var hints: List<String> = emptyList()
}

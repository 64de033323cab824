// Stand-in of the app's backend: a small HTTP server on loopback serving the endpoints NetworkClient
// calls, keeping users, tokens, notes, progress, quizzes, notifications and groups in memory and
// computing each answer from the requests. The caller is the jwt in the sy.token cookie. Purchase
// validation always refuses; OCR and step-by-step solutions are plain stand-ins. Tests start it
// with BackendServer.start(), seed it and read its state through the members under "For tests".
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.imageio.ImageIO
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs

class Call(val method: String, val path: String, val query: Map<String, String>, val form: Map<String, String>,
           val cookies: Map<String, String>, val body: ByteArray) {
    operator fun get(name: String): String? = form[name] ?: query[name]

    companion object {
        fun read(ex: HttpExchange): Call {
            val body = ex.requestBody.readBytes()
            val isForm = ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")
            val cookies = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }
                .filter { '=' in it }.associate { decode(it.substringBefore('=').trim()) to decode(it.substringAfter('=')) }
            return Call(ex.requestMethod, ex.requestURI.path, pairs(ex.requestURI.rawQuery),
                if (isForm) pairs(String(body, Charsets.UTF_8)) else emptyMap(), cookies, body)
        }

        private fun pairs(text: String?) = text.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }

        private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
    }
}

class Reply(val code: Int, val body: String)

private fun gsonWithDates(pattern: String): Gson = GsonBuilder().disableHtmlEscaping().registerTypeAdapter(Date::class.java,
    JsonSerializer<Date> { date, _, _ ->
        JsonPrimitive(SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date))
    }).create()

/** Dates as plain Gson() reads them, and as GsonUTCDateAdapter reads them (user, notes, notifications). */
private val isoGson = gsonWithDates("yyyy-MM-dd'T'HH:mm:ss'Z'")
private val utcGson = gsonWithDates("MMM dd, yyyy hh:mm:ss a")

/** Notes a free notebook holds (the app shows as many: AdvancedNotebookListAdapter.NoteCountAllowed). */
const val FREE_NOTES = 10

fun json(obj: Any?, utcDates: Boolean = false) = Reply(200, (if (utcDates) utcGson else isoGson).toJson(obj))
fun status(code: Int) = Reply(code, "{}")
private fun alert(text: String) = json(mapOf("alert" to text))
private val success = json(mapOf("success" to true))
private val failure = json(mapOf("success" to false))

class BackendServer private constructor(private val http: HttpServer) {

    companion object {
        @JvmStatic
        fun start(): BackendServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            return BackendServer(http).also { server ->
                http.createContext("/") { server.serve(it) }
                http.start()
            }
        }
    }

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    fun stop() = http.stop(0)

    val practice = Practice.load()
    private val users = linkedMapOf<String, User>()
    private val sessions = hashMapOf<String, Session>()
    private val identities = hashMapOf<Pair<String, String>, Identity>()
    private val groups = linkedMapOf<String, Group>()
    private val templates = hashMapOf<String, QuizTemplate>()
    private val secret = SecretKeySpec(Ids.next().toByteArray(), "HmacSHA256")
    private val log = mutableListOf<Map<String, String>>()
    private val camera = mutableListOf<Map<String, String>>()
    private val readings = linkedMapOf<Int, String>()
    private val handedIn = mutableListOf<Submission>()
    private val calls = mutableListOf<String>()
    private var lastStamp = 0L

    /** How long an access token lasts. */
    var tokenLifetimeMillis = 60 * 60 * 1000L

    // ---- For tests -------------------------------------------------------------------------------

    @Synchronized
    fun addUser(email: String, password: String, firstName: String = "", lastName: String = ""): User =
        User(Ids.next(), email, password).also {
            it.firstName = firstName
            it.lastName = lastName
            users[it._id] = it
        }

    @Synchronized
    fun user(email: String): User? = users.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    /**
     * An account of a sign-in provider ("google", "microsoft", "facebook") that the provider vouches
     * for: a Google ID token, a Microsoft authorization code, or a Facebook user id, and its email.
     */
    @Synchronized
    fun addIdentity(provider: String, credential: String, email: String, firstName: String = "", lastName: String = "") {
        identities[provider to credential] = Identity(email, firstName, lastName)
    }

    @Synchronized
    fun giveWebSubscription(email: String, days: Int = 30, type: String = "PracticeMonthly", source: String = "PayPal") {
        user(email)!!.subscription = Subscription(type, Date(System.currentTimeMillis() + days * 86_400_000L), source)
    }

    /** The user's sessions, one a token issued. */
    @Synchronized
    fun sessions(email: String): List<Session> = sessionsOf(email)

    /** The user's tokens expire: the next call is answered 403 and /refresh issues a new one. */
    @Synchronized
    fun expireTokens(email: String) = sessionsOf(email).forEach { it.expiresAt = 0 }

    /** The user's tokens end: calls are answered 403 and /refresh fails, so the app logs out. */
    @Synchronized
    fun endSessions(email: String) = sessionsOf(email).forEach { it.ended = true }

    @Synchronized
    fun addNotification(email: String, type: String, template: String, url: String?, str1: String? = null,
                        str2: String? = null, groupId: String? = null, date: Date = Date()): Notification {
        val user = user(email)!!
        return Notification(Ids.next(), type, template, url, str1, str2, groupId, date, user._id).also { user.notifications += it }
    }

    @Synchronized
    fun addGroup(name: String, vararg memberEmails: String): String = Group(Ids.next(), name).also { g ->
        g.members += memberEmails.map { user(it)!!._id }
        groups[g.groupId] = g
    }.groupId

    /** Each member gets a notification to practise a subtopic as an assignment. */
    @Synchronized
    fun assignSubtopic(groupId: String, topic: String, subTopic: String, type: String = "Assignment") {
        val p = practice.place(topic, subTopic)!!
        for (member in groups[groupId]!!.members) addNotification(users[member]!!.email!!, type,
            "AssignedTaskNotification", p.url, p.subTopic.name, p.topic.name, groupId)
    }

    /** Each member gets a notification of a quiz over the subtopics; returns the quiz id in its url. */
    @Synchronized
    fun assignQuiz(groupId: String, topic: String, subTopics: List<String>): String {
        val t = practice.topic(topic)!!
        val template = QuizTemplate(Ids.next(), groupId, topic, subTopics).also { templates[it.id] = it }
        for (member in groups[groupId]!!.members) addNotification(users[member]!!.email!!, "Quiz",
            "AssignedQuizNotification", "/practice/${t.page}?q=${template.id}", groups[groupId]!!.name, t.name, groupId)
        return template.id
    }

    /** Entries posted to /detailedLog and /logCached*: the form fields plus "path". */
    val logEntries: List<Map<String, String>> @Synchronized get() = log.toList()

    /** A picture whose mean colour is [rgb] (0xRRGGBB, give or take a little) reads as [latex] by OCR. */
    @Synchronized
    fun readAs(rgb: Int, latex: String) {
        readings[rgb and 0xFFFFFF] = latex
    }

    /** Entries posted to /logCamera. */
    val cameraLog: List<Map<String, String>> @Synchronized get() = camera.toList()

    val submissions: List<Submission> @Synchronized get() = handedIn.toList()

    /** Every request served, as "METHOD /path". */
    val requests: List<String> @Synchronized get() = calls.toList()

    // ---- Serving ---------------------------------------------------------------------------------

    private fun serve(ex: HttpExchange) {
        val reply = try {
            val call = Call.read(ex)
            synchronized(this) {
                calls += "${call.method} ${call.path}"
                route(call)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, "{}")
        }
        val bytes = reply.body.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(call: Call): Reply {
        open[call.path]?.let { return it(call) }
        val handler = signedIn[call.path] ?: return status(404)
        return handler(call, caller(call) ?: return status(403))
    }

    private fun caller(call: Call): User? {
        val s = sessions[call.cookies["sy.token"]] ?: return null
        return if (s.ended || s.expiresAt <= System.currentTimeMillis()) null else users[s.userId]
    }

    private val open: Map<String, (Call) -> Reply> = mapOf(
        "/mobileLogin" to ::signIn,
        "/mobileSignup" to ::signUp,
        "/googleMobileAuth" to { c -> socialSignIn(c, "google", c["idRequestToken"]) },
        "/microsoftMobileAuth2" to { c -> socialSignIn(c, "microsoft", c["code"]?.takeIf { c["code_verifier"].orEmpty().isNotEmpty() }) },
        "/mobileFacebookAuth" to { c -> socialSignIn(c, "facebook", c["facebookObj"]?.let { JsonParser.parseString(it).asJsonObject.get("id")?.asString }) },
        "/resetRequest" to ::resetRequest,
        "/refresh" to ::refresh,
        "/api/mobile/token" to ::anonymousToken,
        "/logout" to ::logOut,
        "/detailedLog" to ::record,
        "/logCachedPlotDataMobile" to ::record,
        "/logCachedStepsMobile" to ::record,
        "/logCamera" to { c -> camera += c.form; status(200) },
        "/api/getLatex" to ::ocr,
        "/androidPracticeSubscriptionValidate" to ::refuse,
        "/androidSubscriptionValidate" to ::refuse,
        "/mobileVerification" to ::refuse,
        "/pub_api/bridge/steps" to ::steps,
        "/pub_api/bridge/solution" to ::steps,
        "/pub_api/solution" to ::steps,
        "/pub_api/graph/plottingInfo" to { _ -> json(emptyMap<String, Any>()) },
        "/pub_api/bridge/verify" to ::bridgeVerify,
        "/api/verifySolution" to ::verifySolution,
    )

    private val signedIn: Map<String, (Call, User) -> Reply> = mapOf(
        "/api/user/info" to { _, u -> json(userData(u), utcDates = true) },
        "/api/user/changePassword" to ::changePassword,
        "/api/user/updateEmail" to ::updateEmail,
        "/api/user/updateUserField" to ::updateField,
        "/api/user/updateUserAvatar" to ::updateAvatar,
        "/api/user/clearPractice" to { _, u -> u.progress.clear(); u.quizzes.clear(); status(200) },
        "/api/user/disableAccount" to { _, u -> u.disabled = true; status(200) },
        "/api/user/dismissNotification" to ::dismiss,
        "/api/user/unsubscribe" to ::unsubscribe,
        "/api/notebook/addNote" to ::addNote,
        "/api/notebook/deleteNotes" to ::deleteNotes,
        "/api/notebook/clearNotes" to { _, u -> u.notes.clear(); status(200) },
        "/api/notebook/updateNoteFavorite" to { c, u -> changeNote(c, u) { it.isFavorite = c["val"] == "1" } },
        "/api/notebook/setNoteTags" to { c, u -> changeNote(c, u) { n -> n.tags = c["tags"].orEmpty().split(',').filter { it.isNotBlank() } } },
        "/api/notebook/updateNoteNotes" to { c, u -> changeNote(c, u) { it.notes = c["val"] } },
        "/api/notebookEntriesForMobileAll" to { _, u -> json(u.notes, utcDates = true) },
        "/api/notification/notifications" to ::notifications,
        "/api/notification/seen" to { _, u -> u.notifications.forEach { it.seen = true }; status(200) },
        "/api/dashboard/getData" to { _, u -> json(practice.dashboard(u, null).also { it["userGroups"] = groupsOf(u) }) },
        "/api/dashboard/topicData" to { c, u -> json(practice.dashboard(u, c["topicId"]).also { it["userGroups"] = groupsOf(u) }) },
        "/api/dashboard/groupOverview" to ::groupOverview,
        "/api/groups/topic/submit" to ::submit,
        "/api/practice/problem/get" to practice::problem,
        "/api/practice/problem/verify" to practice::verify,
        "/api/practice/problem/hint" to practice::hint,
        "/api/practice/problem/skip" to practice::skip,
        "/api/practice/subtopic/get" to practice::subTopic,
        "/api/currentSummaryStats/remove" to practice::clearSubTopic,
        "/api/practice/quiz/data" to practice::levelQuiz,
        "/api/practice/popquiz/data" to practice::popQuiz,
        "/api/practice/customQuiz/create" to practice::customQuiz,
        "/api/practice/quiz/create" to ::quizFromTemplate,
        "/api/practice/quiz/finishMobile" to practice::finish,
        "/api/practice/quiz/get" to practice::quiz,
        "/api/practice/quiz/stats" to { c, _ ->
            json(listOf(practice.stats(users.values.flatMap { it.quizzes }.filter {
                it.completed && it.subject == c["subject"] && it.topic == c["topic"] && it.level == c["level"]
            })))
        },
    )

    // ---- Accounts and tokens ---------------------------------------------------------------------

    private fun sessionsOf(email: String) = user(email)!!._id.let { id -> sessions.values.filter { it.userId == id } }

    private fun issueToken(user: User, anonymous: Boolean): String {
        val now = System.currentTimeMillis()
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val head = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = encoder.encodeToString(
            """{"sub":"${user._id}","anon":$anonymous,"iat":${now / 1000},"exp":${(now + tokenLifetimeMillis) / 1000},"jti":"${Ids.next()}"}""".toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(secret) }
        val token = "$head.$body." + encoder.encodeToString(mac.doFinal("$head.$body".toByteArray()))
        sessions[token] = Session(user._id, anonymous, now + tokenLifetimeMillis)
        return token
    }

    private fun signedInAs(user: User) = json(mapOf("connected" to user._id, "jwt" to issueToken(user, false)))

    private fun signIn(call: Call): Reply {
        val user = user(call["email"].orEmpty())
        return when {
            user?.password == null || user.password != call["password"] -> alert("The email or password is incorrect.")
            user.disabled -> alert("This account has been closed.")
            else -> signedInAs(user)
        }
    }

    private fun signUp(call: Call): Reply {
        val email = call["email"].orEmpty().trim()
        val password = call["password"].orEmpty()
        return when {
            !email.contains('@') -> alert("Please enter a valid email address.")
            password.isEmpty() -> alert("Please enter a password.")
            user(email) != null -> alert("An account with this email already exists.")
            else -> signedInAs(addUser(email, password, call["firstName"].orEmpty(), call["lastName"].orEmpty()))
        }
    }

    /**
     * Google, Microsoft and Facebook sign-in: only an identity that a test registered (addIdentity)
     * is vouched for. Its user signs in; a new one is signed up unless signInOnly=1.
     */
    private fun socialSignIn(call: Call, provider: String, credential: String?): Reply {
        val identity = identities[provider to credential.orEmpty()] ?: return alert("This sign-in could not be verified.")
        val user = user(identity.email)
        return when {
            user == null && call["signInOnly"] == "1" -> alert("No account uses this email address.")
            user == null -> signedInAs(addUser(identity.email, "", identity.firstName, identity.lastName).also { it.password = null })
            user.disabled -> alert("This account has been closed.")
            else -> signedInAs(user)
        }
    }

    private fun resetRequest(call: Call) =
        if (user(call["email"].orEmpty()) == null) alert("No account uses this email address.") else success

    private fun refresh(call: Call): Reply {
        val s = sessions[call.cookies["sy.token"]]
        if (s == null || s.ended || s.anonymous || users[s.userId]?.disabled != false) return status(403)
        return json(mapOf("jwt" to issueToken(users[s.userId]!!, false)))
    }

    private fun anonymousToken(call: Call): Reply {
        val s = sessions[call.cookies["sy.token"]]
        val guest = s?.takeIf { it.anonymous && !it.ended }?.let { users[it.userId] }
            ?: User(Ids.next(), null, null).also { users[it._id] = it }
        return json(mapOf("jwt" to issueToken(guest, true)))
    }

    private fun logOut(call: Call): Reply {
        sessions[call.cookies["sy.token"]]?.ended = true
        return status(200)
    }

    private fun userData(u: User) = mapOf(
        "registrationDate" to u.registrationDate, "firstName" to u.firstName, "lastName" to u.lastName,
        "email" to u.email, "hasPassword" to (u.password != null), "subscription" to u.subscription,
        "settings" to mapOf("numDecimalDisplay" to u.numDecimalDisplay, "steps" to "showSteps"),
        "dismissedNotifications" to u.dismissedNotifications,
        "avatarStockChoice" to u.avatarStockChoice, "avatarBase64" to u.avatarBase64)

    private fun changePassword(call: Call, u: User): Reply {
        val new = call["newpass"].orEmpty()
        if (u.password == null || u.password != call["oldpass"] || new.isEmpty() || new != call["confnew"]) return failure
        u.password = new
        return success
    }

    private fun updateEmail(call: Call, u: User): Reply {
        val email = call["newEmail"].orEmpty().trim()
        val password = call["password"].orEmpty()
        when {
            !email.contains('@') -> return alert("Please enter a valid email address.")
            user(email).let { it != null && it !== u } -> return alert("This email address is already in use.")
            u.password != null && u.password != password -> return alert("The password is incorrect.")
            u.password == null && (password.isEmpty() || (call["password2"] ?: password) != password) ->
                return alert("The passwords do not match.")
        }
        u.email = email
        u.password = password
        return json(emptyMap<String, Any>())
    }

    private fun updateField(call: Call, u: User): Reply {
        val value = call["value"].orEmpty()
        when (call["field"]) {
            "firstName" -> u.firstName = value.ifBlank { return failure }
            "lastName" -> u.lastName = value.ifBlank { return failure }
            "settings.numDecimalDisplay" -> u.numDecimalDisplay = value.toIntOrNull() ?: return failure
            else -> return failure
        }
        return success
    }

    private fun updateAvatar(call: Call, u: User): Reply {
        u.avatarBase64 = call["base64"]
        u.avatarStockChoice = if (u.avatarBase64 != null) -1 else call["selectedStock"]?.toIntOrNull() ?: return failure
        return success
    }

    private fun dismiss(call: Call, u: User): Reply {
        val key = call["notificationKey"] ?: return status(400)
        u.dismissedNotifications += key
        u.notifications.filter { it._id == key }.forEach { it.dismissed = true }
        return status(200)
    }

    private fun unsubscribe(call: Call, u: User): Reply {
        if (u.subscription == null) return alert("There is no subscription to cancel.")
        u.subscription = null
        return json(emptyMap<String, Any>())
    }

    // ---- Notebook --------------------------------------------------------------------------------

    /** A change time later than the last one by at least a second, as the app compares seconds. */
    private fun stamp(): Date {
        lastStamp = maxOf(System.currentTimeMillis() / 1000 * 1000, lastStamp + 1000)
        return Date(lastStamp)
    }

    private fun noteOf(call: Call, u: User): Note? = u.notes.firstOrNull {
        (call["problem"] != null && it.problem == call["problem"]) ||
            (call["dralaro_question"] != null && it.dralaro_question == call["dralaro_question"])
    }

    private fun addNote(call: Call, u: User): Reply {
        val known = noteOf(call, u)
        // A free notebook holds FREE_NOTES notes; a saved note more asks the user to upgrade.
        if (known == null && call["license"] != "Unlimited" && u.subscription == null && u.notes.size >= FREE_NOTES) {
            return json(mapOf("response" to "Your free notebook is full.<br>Upgrade to save more problems.", "extra" to "upgrade"))
        }
        val note = known ?: Note(Ids.next(), call["problem"], call["dralaro_question"], call["display"]).also { u.notes += it }
        note.topic = call["topic"]
        note.url = call["url"] ?: note.url
        note.savedFrom = call["savedFrom"]
        note.lastChange = stamp()
        return json(mapOf("response" to if (known == null) "Saved to your notebook" else "Already in your notebook", "extra" to ""))
    }

    private fun deleteNotes(call: Call, u: User): Reply {
        val problems = call["problems"].orEmpty().split('\t').filter { it.isNotEmpty() }
        val questions = call["dralaro_questions"].orEmpty().split('\t').filter { it.isNotEmpty() }
        // A note is named by its text, which the app sends in either list.
        u.notes.removeAll { n -> listOf(n.problem, n.dralaro_question).any { it != null && (it in problems || it in questions) } }
        return status(200)
    }

    private fun changeNote(call: Call, u: User, change: (Note) -> Unit): Reply {
        val note = noteOf(call, u) ?: return status(404)
        change(note)
        note.lastChange = stamp()
        return status(200)
    }

    // ---- Notifications and groups ----------------------------------------------------------------

    private fun notifications(call: Call, u: User): Reply {
        val weekAgo = System.currentTimeMillis() - 7 * 86_400_000L
        val (recent, earlier) = u.notifications.filter { !it.dismissed }.sortedByDescending { it.date }
            .partition { it.date.time >= weekAgo }
        return json(mapOf("notifications" to recent, "earlierNotifications" to earlier), utcDates = true)
    }

    private fun groupsOf(u: User) = groups.values.filter { u._id in it.members }.map { g ->
        isoGson.toJsonTree(g).asJsonObject.apply {
            addProperty("size", g.members.size)
            addProperty("notifications", u.notifications.count { it.groupId == g.groupId && !it.seen })
        }
    }

    private fun groupOverview(call: Call, u: User): Reply {
        val g = groups[call["groupId"]]?.takeIf { u._id in it.members } ?: return status(404)
        val groupQuizzes = g.members.flatMap { users[it]!!.quizzes }.filter { it.completed && it.groupId == g.groupId }
        val handed = handedIn.filter { it.userId == u._id && it.groupId == g.groupId }.map { it.record }
        return json(mapOf("quizStats" to practice.stats(groupQuizzes), "submittedSubtopics" to handed,
            "submittedQuizzes" to groupQuizzes.filter { it.udid == u._id },
            "notifications" to u.notifications.filter { it.groupId == g.groupId }))
    }

    private fun submit(call: Call, u: User): Reply {
        val n = u.notifications.firstOrNull { it._id == call["n"] && it.groupId != null } ?: return status(404)
        val p = practice.place(call["topic"], call["subTopic"]) ?: return status(404)
        val record = isoGson.toJsonTree(practice.progress(u, p)).asJsonObject.apply { addProperty("groupId", n.groupId) }
        handedIn += Submission(u._id, n.groupId!!, n._id, p.subject.key, p.topic.key, p.subTopic.key, record)
        return success
    }

    /** /api/practice/quiz/create: the user's quiz made from a group's quiz, made on first use. */
    private fun quizFromTemplate(call: Call, u: User): Reply {
        val t = templates[call["_id"]] ?: return status(404)
        u.quizzes.firstOrNull { it.originalQuizId == t.id }?.let { return json(it) }
        val chosen = practice.places.filter { it.topic.key == t.topic && it.subTopic.key in t.subTopics }
        return json(practice.newQuiz(u, "Custom", chosen, null, "${groups[t.groupId]!!.name}: ${chosen[0].topic.name}").apply {
            groupId = t.groupId
            groupName = groups[t.groupId]!!.name
            originalQuizId = t.id
            assigned = true
        })
    }

    // ---- Logging, purchases, OCR and solutions ---------------------------------------------------

    private fun record(call: Call): Reply {
        log += call.form + ("path" to call.path)
        return status(200)
    }

    /** A licence check: purchases are never validated here. */
    private fun refuse(call: Call) = json(mapOf("valid" to false))

    /**
     * OCRResult without recognition: the LaTeX a test gave for the picture's mean colour (see
     * [readAs]), which survives the app's decoding, cropping and re-encoding; otherwise a failure.
     */
    private fun ocr(call: Call): Reply {
        val latex = meanColour(call.body)?.let { c -> readings.entries.firstOrNull { near(it.key, c) }?.value }
            ?: return json(mapOf("success" to false, "error" to "no_math",
                "user_message" to "We couldn't find math in this picture.", "user_message_count" to 1))
        return json(mapOf("success" to true, "latex" to latex, "location" to ""))
    }

    /** The mean RGB of the JPEG that the (multipart) body carries, or null if it carries none. */
    private fun meanColour(body: ByteArray): Int? {
        fun at(i: Int) = body[i].toInt() and 0xFF
        val start = (0 until body.size - 2).firstOrNull { at(it) == 0xFF && at(it + 1) == 0xD8 && at(it + 2) == 0xFF } ?: return null
        val image = runCatching { ImageIO.read(ByteArrayInputStream(body, start, body.size - start)) }.getOrNull() ?: return null
        val sums = LongArray(3)
        for (y in 0 until image.height) for (x in 0 until image.width) {
            val rgb = image.getRGB(x, y)
            for (k in 0..2) sums[k] += (rgb shr (16 - 8 * k)) and 0xFF
        }
        val n = image.width.toLong() * image.height
        return sums.fold(0) { rgb, sum -> (rgb shl 8) or (sum / n).toInt() }
    }

    private fun near(a: Int, b: Int) = (0..2).all { k -> abs(((a shr (8 * k)) and 0xFF) - ((b shr (8 * k)) and 0xFF)) <= 12 }

    /** APIResponseMetadata for a known practice problem: its answer as the solution. */
    private fun steps(call: Call): Reply {
        val query = call["dralaroQuestion"] ?: call["query"]
        val (p, problem) = practice.find(query) ?: return json(mapOf("error" to mapOf("id" to "no_solution",
            "message" to "No solution", "user_message" to "We couldn't solve this problem.")))
        return json(mapOf("solution" to mapOf(
            "query" to mapOf("display" to problem.problem, "dralaro_question" to problem.problem),
            "solution" to mapOf("subject" to p.subject.key, "topic" to p.topic.key, "subTopic" to p.subTopic.key, "default" to problem.answer),
            "steps" to mapOf("title" to problem.answer, "type" to "interim"),
            "meta" to mapOf("showVerify" to true))))
    }

    private fun bridgeVerify(call: Call): Reply {
        val problem = practice.find(call["dralaroQuestion"])?.second
        return json(mapOf("request_id" to Ids.next(),
            "correct" to (problem != null && Practice.matches(problem.answer, call["answer"].orEmpty()))))
    }

    private fun verifySolution(call: Call): Reply {
        val problem = practice.find(call["problem"])?.second
        return json(mapOf("correct" to (problem != null && Practice.matches(problem.answer, call["solution"].orEmpty())),
            "partiallyCorrect" to false))
    }
}

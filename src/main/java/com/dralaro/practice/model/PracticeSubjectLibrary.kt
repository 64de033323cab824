/*
 * Builds an in-memory catalog from two bundled JSON assets, read with Gson inside load: subjects
 * (minus excluded keys), every topic flattened across subjects, each subtopic wrapped with its
 * topic's metadata, and a button map keyed by string. The lookup methods scan these arrays
 * linearly, and parseUrl turns a site URL into a topic plus raw query values through the app-wide
 * library instance. Load must run first, because the arrays and map are lateinit and throw when
 * read uninitialized. If an asset fails to open, the properties it would fill stay uninitialized.
 */
package com.dralaro.practice.model

import android.net.Uri
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dralaro.practice.PracticeApp
import com.dralaro.symbolablibrary.interfaces.IApplication
import java.io.IOException
import java.io.InputStreamReader

/**
 * De-serialized object model of the practice subjects, topics and pad buttons
 * loaded from the bundled JSON files.
 */
class PracticeSubjectLibrary {

    companion object {
        // subjects hidden from the UI
        val excludedSubjectKeys = listOf("Word Problems")

        /**
         * Assigned only at the end of load, on both the success path and the path where the
         * buttons asset is missing.
         */
        lateinit var application: IApplication

        /**
         * @return the topic named by the URL path together with its `subTopic`, `q` and `n` query
         * parameters, or null if the URL names no known topic.
         */
        fun parseUrl(url: String): ParsedUrl? {
            // A path-only URL gets a fixed host prepended so Uri can split it, and the prefix
            // check also lets "https" URLs through unchanged.
            val fullUrl = url.let {
                if (!it.startsWith("http")) "http://www.practice-site.example" + it
                else it
            }
            val parsedUrl = Uri.parse(fullUrl)
            // The topic page is the second path segment, so a URL with fewer than two segments
            // names no topic; for example, "/practice/derivatives?q=3" gives segments [practice,
            // derivatives] and page "derivatives".
            if (parsedUrl.pathSegments.size > 1) {
                val urlTopicId = parsedUrl.pathSegments[1]
                val topic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicByPage(urlTopicId) ?: return null
                val presetId = parsedUrl.getQueryParameter("subTopic")
                val questionId = parsedUrl.getQueryParameter("q")
                val problemNum = parsedUrl.getQueryParameter("n")
                return ParsedUrl(topic, presetId, questionId, problemNum)
            }
            return null
        }
    }

    lateinit var allSubjects: Array<PracticeSubject>
    lateinit var allTopics: Array<PracticeTopic>
    lateinit var allSubTopics: Array<PracticeSubTopicWithMetadata>
    lateinit var buttons: HashMap<String, PracticeButton>

    fun load(application: IApplication) {
        val context = application.thisApplicationContext
        val inputStream = try {
            // load topics/subtopics data
            context.getAssets().open("practice_topics.json")
        } catch (e: IOException) {
            // The failure is reported and turned into null so that load still continues to the
            // buttons asset.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }

        // load topics
        inputStream?.let {
            val subjectListType = object : TypeToken<List<PracticeSubject>>() {}.type
            val subjects: List<PracticeSubject> = InputStreamReader(it).use { reader ->
                Gson().fromJson<List<PracticeSubject>>(reader, subjectListType)
            }
            // Excluded subjects are dropped before ordering, so the order values count only the
            // visible subjects.
            allSubjects = subjects.filterNot { s -> excludedSubjectKeys.contains(s.key) }.toTypedArray()

            // client-side ordering
            allSubjects.forEachIndexed { i, subject ->
                subject.order = i
                // Topic order restarts at 0 within each subject, so it records a topic's position
                // inside its own subject.
                subject.topics.forEachIndexed { j, topic -> topic.order = j }
            }

            // join subject keys to topics
            allTopics = allSubjects
                .flatMap { s ->
                    s.topics.map { t ->
                        t.subjectIdForTopicList = s.key
                        // Each topic object is stamped with its subject key and returned as the
                        // same object, so allSubjects and allTopics share instances.
                        t
                    }
                }
                // sort by English topic name
                .sortedBy { t -> t.translations["en"] }
                .toTypedArray()
            // Subtopics follow the alphabetical topic order, and sortedBy places topics with no
            // English name first. Each wrapper copies the English topic and level labels, which
            // may be null.
            allSubTopics = allTopics.flatMap { t ->
                t.subTopics.map { st ->
                    PracticeSubTopicWithMetadata(
                        t.subjectIdForTopicList,
                        t.key,
                        t.translations["en"],
                        st.level,
                        st.levelTranslations["en"],
                        st
                    )
                }
            }.toTypedArray()
        }

        // Load practice_buttons.json.
        val buttonsStream = try {
            context.getAssets().open("practice_buttons.json")
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
        // When the buttons asset is missing, buttons stays uninitialized, but the application is
        // still recorded.
        if (buttonsStream == null) {
            Companion.application = application
            return
        }
        val buttonsType = object : TypeToken<HashMap<String, PracticeButton>>() {}.type
        buttons = InputStreamReader(buttonsStream).use { reader ->
            Gson().fromJson<HashMap<String, PracticeButton>>(reader, buttonsType)
        }
        Companion.application = application
    }

    /**
     * Unlike the other lookups, this throws NoSuchElementException when no subject matches.
     */
    fun getSubjectByKey(subjectKey: String?): PracticeSubject = allSubjects.first { it.key == subjectKey }

    fun getTopicById(topicId: String): PracticeTopic? = allTopics.firstOrNull { it.key == topicId }

    fun getTopicByPage(page: String): PracticeTopic? = allTopics.firstOrNull { it.page == page }

    /**
     * Returns the first topic, in alphabetical order, whose subtopics include the key.
     */
    fun getTopicBySubTopicId(subTopicId: String): PracticeTopic? =
        allTopics.firstOrNull { topic -> topic.subTopics.any { it.key == subTopicId } }

    /**
     * The subTopic, question and problemNumber fields hold the raw query strings, or null when a
     * parameter is absent.
     */
    class ParsedUrl(val topic: PracticeTopic, val subTopic: String?, val question: String?, val problemNumber: String?)
}

/*
 * Bundles unrelated helpers into one class. An instance acts as a menu presenter callback, a
 * preference summary provider, a transport transformer and a value mapper, and the constructor's
 * kind picks the branch taken in map, provideSummary and toString. The companion holds static
 * helpers that build stroke paints, start SummaryActivity with intent extras, turn a score into a
 * ScoreDisplayDecision, and delete text around a collapsed cursor so that any EmojiSpan it touches
 * is removed whole. initRegistry works on the shared registry slot that map reads through
 * getEntry.
 */
package app.practice.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Paint
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.core.text.PrecomputedTextCompat
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.google.android.datatransport.Transformer
import com.google.protobuf.MessageLite
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.practice.helpers.ScoreDisplayDecision
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.practice.model.HasDisplayName
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import envelope.Envelope
import android.view.inputmethod.InputConnection
import mapping.ValueMapper
import payload.Payload
import registry.Registry
import registry.RegistryEntry
import androidx.preference.R
import androidx.emoji2.text.EmojiSpan

/** Shared implementation of several callbacks; [kind] selects the behaviour. */
class AppUtils2(@JvmField val kind: Int) : MenuPresenter.Callback, Preference.SummaryProvider<Preference>, Transformer<Any?, Any?>, ValueMapper {

    /**
     * Kind 22 casts the input to Payload and any other kind casts it to Envelope, so a non-null
     * value of the wrong type throws ClassCastException while null passes through. In both
     * branches getEntry is called, then the input is returned unchanged.
     */
    override fun map(o: Any?): Any? {
        when (kind) {
            22 -> {
                val payload = o as Payload?
                Registry.shared.getEntry()
                return payload
            }
            else -> {
                val envelope = o as Envelope?
                Registry.shared.getEntry()
                return envelope
            }
        }
    }

    /**
     * Serialises the protobuf message to its wire bytes with toByteArray.
     */
    override fun apply(input: Any?): Any? {
        // Input must be a non-null MessageLite; null or any other type throws.
        return (input as MessageLite).toByteArray()
    }

    /**
     * Fills the shared registry slot if it is empty. An entry is loaded through the default
     * loader, and DEFAULT_ENTRY is stored when load returns null.
     */
    fun initRegistry(o: Any?) {
        val entryRef = Registry.shared.entryRef
        // This check only skips loading when the slot is already filled. Two threads can both
        // load, and the compare-and-set loops below settle which value stays.
        if (entryRef.get() == null) {
            val loaded = Registry.load(RegistryEntry::class.java, Registry.defaultLoader())
            if (loaded == null) {
                // Spins until this thread's compareAndSet wins or another thread has stored a
                // value. Either way the slot ends non-null, and the first value stored is the one
                // kept.
                while (!entryRef.compareAndSet(null, Registry.DEFAULT_ENTRY) && entryRef.get() == null) {
                }
            } else {
                // The cast throws if load returned something other than a RegistryEntry.
                val entry = loaded as RegistryEntry
                while (!entryRef.compareAndSet(null, entry) && entryRef.get() == null) {
                }
            }
        }
        // Fails if no entry could be set.
        entryRef.get() as RegistryEntry
    }

    /**
     * Returns the signatures from the named package's PackageInfo. An unknown package name throws
     * NameNotFoundException, and the returned array itself may be null.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        return manager.getPackageInfo(packageName, 64).signatures
    }

    fun isPrecomputedText(sequence: CharSequence?): Boolean {
        return sequence is PrecomputedTextCompat
    }

    /**
     * Kind 27 summarises an EditTextPreference by its text; any other kind summarises a
     * ListPreference by the label of its selected entry. A null or empty value shows the library's
     * not_set string instead of a blank summary. A preference of the other class throws
     * ClassCastException.
     */
    override fun provideSummary(preference: Preference): CharSequence? {
        when (kind) {
            27 -> {
                val editTextPreference: Preference = preference as EditTextPreference
                var summary: String? = null
                val text = (editTextPreference as EditTextPreference).text
                if (TextUtils.isEmpty(text)) {
                    val notSet = R.string.not_set
                    summary = editTextPreference.context.getString(notSet)
                } else {
                    summary = text
                }
                return summary
            }
            else -> {
                val listPreference: Preference = preference as ListPreference
                var summary: String? = null
                val entry = (listPreference as ListPreference).entry
                if (TextUtils.isEmpty(entry)) {
                    val notSet = R.string.not_set
                    summary = listPreference.context.getString(notSet)
                } else {
                    // The entry is known to be non-empty here; toString turns the CharSequence
                    // label into a plain String.
                    summary = entry?.toString()
                }
                return summary
            }
        }
    }

    /**
     * Closing a menu needs no action. onOpenSubMenu returns false, so opening a submenu is never
     * reported as handled here.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
    }

    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        return false
    }

    /**
     * Kind 29 instances print as EmptyAction; every other kind keeps Object's default
     * class-name-and-hash text.
     */
    override fun toString(): String {
        return when (kind) {
            29 -> "EmptyAction"
            else -> super.toString()
        }
    }

    companion object {
        /**
         * These extra keys are shared by the start functions, and each value begins with a space.
         * Code that reads the extras must use these constants rather than retyped strings.
         */
        val KEY_LEVEL = " LEVEL"
        val KEY_SUBTOPIC_KEY = " SUBTOPIC_KEY"
        val KEY_TOPIC_ID = " TOPIC_ID"

        @JvmField
        var sharedInstance: AppUtils2? = null

        @JvmField
        var cachedInstance: AppUtils2? = null

        @JvmField
        var reserveInstance: AppUtils2? = null

        /** Returns a stroke paint, or null when the thickness is not positive. */
        @JvmStatic
        fun createStrokePaint(color: Int, thickness: Float): Paint? {
            val paint: Paint?
            if (thickness > 0.0f) {
                // A new Paint is built on every call, so a caller can change it without affecting
                // other callers. For example, thickness 2.5 gives an anti-aliased 2.5-pixel stroke
                // in the given color.
                paint = Paint()
                paint.color = color
                paint.strokeWidth = thickness
                paint.style = Paint.Style.STROKE
                paint.isAntiAlias = true
            } else {
                paint = null
            }
            return paint
        }

        /**
         * Opens the assignment summary of one subtopic. HAS_SUBMITTED is always true, and
         * hasSubmittedNow tells whether the submission just happened.
         */
        @JvmStatic
        fun startSubtopicSummary(
            activity: Activity,
            id: String,
            topicId: String,
            subTopicKey: String,
            subjectKey: String,
            hasSubmittedNow: Boolean
        ) {
            val type = SummaryType.ASSIGNMENT
            // The name is looked up through the app's subject library. An unknown topic id or
            // subtopic key leaves subTopicName empty instead of failing.
            val subtopicObject: HasDisplayName? =
                PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicId)?.subTopicByKey(subTopicKey)
            val subTopicName = subtopicObject?.displayName(activity) ?: ""

            var intent = Intent(activity, SummaryActivity::class.java)
            intent.putExtra("subtopicId", id)
            intent.putExtra(AppUtils2.KEY_SUBTOPIC_KEY, subTopicKey)
            intent.putExtra(AppUtils2.KEY_TOPIC_ID, topicId)
            intent.putExtra("subTopicName", subTopicName)
            intent.putExtra("summaryType", type)
            intent.putExtra("HAS_SUBMITTED", true)
            intent.putExtra("HAS_SUBMITTED_NOW", hasSubmittedNow)
            intent.putExtra("SUBJECT_KEY", subjectKey)
            activity.startActivity(intent)
        }

        /**
         * Puts the same extras as startSubtopicSummary minus the two submission flags. The summary
         * type comes from the caller and may be null, and a notification id and the
         * obsolete-archive flag are added.
         */
        @JvmStatic
        fun startSummaryWithType(
            activity: Activity,
            id: String,
            topicId: String,
            subTopicKey: String,
            type: SummaryType?,
            subjectKey: String,
            notificationId: String?,
            obsoleteArchive: Boolean
        ) {
            val subtopicObject: HasDisplayName? =
                PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicId)?.subTopicByKey(subTopicKey)
            val subTopicName = subtopicObject?.displayName(activity) ?: ""

            var intent = Intent(activity, SummaryActivity::class.java)
            intent.putExtra("subtopicId", id)
            intent.putExtra(AppUtils2.KEY_SUBTOPIC_KEY, subTopicKey)
            intent.putExtra(AppUtils2.KEY_TOPIC_ID, topicId)
            intent.putExtra("subTopicName", subTopicName)
            intent.putExtra("summaryType", type)
            intent.putExtra("SUBJECT_KEY", subjectKey)

            intent.putExtra("NOTIFICATION_ID", notificationId)
            intent.putExtra("OBSOLETE_ARCHIVE", obsoleteArchive)

            activity.startActivity(intent)
        }

        /**
         * Opens a quiz summary instead of a subtopic one: topic, subject and level come from data,
         * quizId identifies the quiz, and no subtopic extras are set.
         */
        @JvmStatic
        fun startQuizSummary(activity: Activity, summaryType: SummaryType, data: UserQuizData, hasSubmittedNow: Boolean = false, obsoleteArchive: Boolean? = false, userRequestedQuiz: Boolean? = false) {
            var intent = Intent(activity, SummaryActivity::class.java)
            intent.putExtra(AppUtils2.KEY_TOPIC_ID, data.topic)
            intent.putExtra("USER_REQUESTED_QUIZ", userRequestedQuiz)
            intent.putExtra("HAS_SUBMITTED_NOW", hasSubmittedNow)
            intent.putExtra("SUBJECT_KEY", data.subject)
            intent.putExtra(AppUtils2.KEY_LEVEL, data.level)
            intent.putExtra("summaryType", summaryType)
            intent.putExtra("quizId", data.id)
            intent.putExtra("OBSOLETE_ARCHIVE", obsoleteArchive)

            activity.startActivity(intent)
        }

        /**
         * Zero attempts beats any score. Otherwise 80 and above is Awesome, 55 up to just under 80
         * is Good, and anything lower is TryAgain; for example 79.9 gives Good and 54.9 gives
         * TryAgain.
         */
        @JvmStatic
        fun getScoreDecision(score: Double, attempts: Int): ScoreDisplayDecision {
            if (attempts == 0) return ScoreDisplayDecision.NotApplicable

            if (score >= 80.0) {
                return ScoreDisplayDecision.Awesome
            } else if (score >= 55.0) {
                return ScoreDisplayDecision.Good
            } else {
                return ScoreDisplayDecision.TryAgain
            }
        }

        /**
         * Deletes around a collapsed cursor, widening the range to cover every EmojiSpan it
         * overlaps so such a span goes whole. Returns true only when something was deleted; with
         * no overlapping span, nothing is removed.
         */
        @JvmStatic
        fun deleteSpansAtCursor(connection: InputConnection?, text: Editable?, originalBefore: Int, originalAfter: Int, assumeSurrogatePairs: Boolean): Boolean {
            // Missing text or a negative length deletes nothing.
            if (text == null || originalBefore < 0 || originalAfter < 0) return false
            var selectionStart = Selection.getSelectionStart(text)
            var selectionEnd = Selection.getSelectionEnd(text)
            // Only a collapsed cursor is handled. A missing selection or a selected range returns
            // false.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd)
                return false

            // Account for surrogate pairs at the current cursor position.
            if (assumeSurrogatePairs) {
                // Walk back over code points; a broken surrogate pair yields -1.
                var before = Math.max(originalBefore, 0)
                val textLength = text.length
                var newStart = -1
                // The cursor must lie within the text; otherwise newStart stays -1 and the method
                // returns false further down.
                if (selectionStart >= 0 && textLength >= selectionStart && before >= 0) {
                    var index = selectionStart
                    var hasSurrogate = false
                    while (true) {
                        // before counts the code points still to step over, and at 0 the current
                        // index becomes the new start.
                        if (before == 0) {
                            newStart = index
                            break
                        }
                        // Running off the front stops the walk at 0. It gives -1 instead when a
                        // low surrogate was just seen without its high half.
                        if (--index < 0) {
                            newStart = if (hasSurrogate) -1 else 0
                            break
                        }
                        val currentChar = text[index]
                        // A pending low surrogate counts as one code point only together with the
                        // high surrogate before it. For example, with before 1 and a two-char
                        // emoji just left of cursor 6, the walk passes index 5 then 4 and ends at
                        // 4. Any other char breaks out with -1.
                        if (hasSurrogate) {
                            if (!Character.isHighSurrogate(currentChar))
                                break
                            --before
                            hasSurrogate = false
                        } else if (!Character.isSurrogate(currentChar)) {
                            --before
                        } else if (Character.isHighSurrogate(currentChar)) {
                            // A high surrogate met here has no low half after it, so the pair is
                            // broken and the walk leaves -1.
                            break
                        } else {
                            hasSurrogate = true
                        }
                    }
                }
                selectionStart = newStart

                // Walk forward over code points; a broken surrogate pair yields -1.
                var after = Math.max(originalAfter, 0)
                val textLength2 = text.length
                var newEnd = -1
                if (selectionEnd >= 0 && textLength2 >= selectionEnd && after >= 0) {
                    var index = selectionEnd
                    var hasSurrogate = false
                    while (true) {
                        if (after == 0) {
                            newEnd = index
                            break
                        }
                        // Reaching the end stops the walk at the text length, or at -1 if a high
                        // surrogate is still waiting for its low half.
                        if (index >= textLength2) {
                            newEnd = if (hasSurrogate) -1 else textLength2
                            break
                        }
                        val currentChar = text[index]
                        // After a high surrogate, the next char must be its low half; the two
                        // chars then count as one code point.
                        if (hasSurrogate) {
                            if (!Character.isLowSurrogate(currentChar))
                                break
                            --after
                            ++index
                            hasSurrogate = false
                        } else if (!Character.isSurrogate(currentChar)) {
                            --after
                            ++index
                        } else if (Character.isLowSurrogate(currentChar)) {
                            // A low surrogate with no high half before it is broken, so the walk
                            // stops with -1.
                            break
                        } else {
                            ++index
                            hasSurrogate = true
                        }
                    }
                }
                selectionEnd = newEnd
                // If either walk fails, for example when the cursor sits inside a surrogate pair,
                // nothing is deleted.
                if (selectionStart == -1 || selectionEnd == -1) {
                    return false
                }
            } else {
                // Without surrogate handling the counts are UTF-16 chars, clamped to the text. For
                // example, cursor 3 with before 5 and after 2 in a 4-char text gives the range 0
                // to 4.
                selectionStart = Math.max(selectionStart - originalBefore, 0)
                selectionEnd = Math.min(selectionEnd + originalAfter, text.length)
            }
            val spans = text.getSpans(selectionStart, selectionEnd, EmojiSpan::class.java)
            if (spans != null && spans.size > 0) {
                for (span in spans) {
                    val spanStart = text.getSpanStart(span)
                    val spanEnd = text.getSpanEnd(span)
                    // Each span's bounds widen the range, so a span reaching past it is deleted
                    // whole. For example, range 5 to 6 with a span from 3 to 7 becomes 3 to 7.
                    selectionStart = Math.min(spanStart, selectionStart)
                    selectionEnd = Math.max(spanEnd, selectionEnd)
                }
                // Keeps the widened range inside the text before deleting.
                selectionStart = Math.max(selectionStart, 0)
                selectionEnd = Math.min(selectionEnd, text.length)
                // Once a span is found, connection must be non-null or the non-null assertion
                // throws. The batch edit wraps the deletion.
                connection!!.beginBatchEdit()
                text.delete(selectionStart, selectionEnd)
                connection.endBatchEdit()

                return true
            }

            return false
        }
    }
}

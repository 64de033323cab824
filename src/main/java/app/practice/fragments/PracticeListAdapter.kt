/*
 * Feeds a ListView with practice rows in one of two fixed modes. In search mode it lists topics,
 * then subtopics, whose display names contain the query. In single-topic mode it lists one topic's
 * subtopics with level headers and quiz buttons. The constructor used fixes the mode and what the
 * three untyped fields hold, and every read casts them back to those types. applySearch rebuilds
 * the search lists and posts DispatchRunnable refreshes, after which getCount, getItem and getView
 * index those same lists. Rows reuse inflated views through a holder kept in each view's tag, and
 * progress, crowns and quiz state come from dashboardData when it is set.
 */
package app.practice.fragments

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeSubTopic
import com.dralaro.practice.model.PracticeSubTopicWithMetadata
import com.dralaro.practice.model.PracticeSubject
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import crown.CC_CrownUtility

class PracticeListAdapter : BaseAdapter {
    val activity: Activity
    val listView: ListView

    /**
     * Modes
     * 0. Search - show 2 groups of results - topics, all subtopics
     *    shared data: case insensitive search displayName
     * 1. Viewing the subtopics of a single topic
     */
    val mode : Int

    /*
       Mode 0 (search)
          selectedItem: empty string "" if empty, or string for which we're searching
          items: matching topics
          results: matching subtopics
       Mode 1 (viewing single topic):
          selectedItem: the topic being viewed
          items: the subject of the topic
          results: callback
     */
    var selectedItem: Any
    var items: Any
    var results: Any
    /**
     * Null until assigned from outside. While it is null, every row shows 0 progress, gets the
     * crown drawable computed for null data, is marked not locked and holds no quiz data.
     */
    var dashboardData: PracticeDashboardData? = null

    // Search constructor
    constructor(activity: Activity, searchResults: ListView) {
        this.mode = 0
        this.activity = activity
        this.listView = searchResults
        this.selectedItem = ""
        this.items = listOf<Any>()
        this.results = listOf<Any>()
    }

    // Single topic constructor
    constructor(activity: Activity, listView: ListView, topic: PracticeTopic, subject: PracticeSubject,
                callback: ProblemSource) {
        // In this mode results holds the ProblemSource callback, which is handed to each inflated
        // row holder rather than read as a list.
        this.mode = 1
        this.activity = activity
        this.listView = listView
        this.selectedItem = topic
        this.items = subject
        this.results = callback
    }

    /**
     * Callable only in search mode, where selectedItem is a String; in single-topic mode it holds
     * a PracticeTopic and the cast throws. Repeating the current query returns without filtering
     * or refreshing.
     */
    fun applySearch(search:String) {
        val prev = selectedItem
        selectedItem = search
        if (prev as String != search) {
            if (search.isEmpty()) {
                // Clearing search
                items = listOf<Any>()
                results = listOf<Any>()
            } else {
                // Doing new search
                /// Individual topics
                val library = PracticeApp.appInstance.practiceSubjectLibrary
                // Matching is a case-insensitive substring test on the localized display name,
                // keeping library order; for example, query "alg" keeps a topic shown as
                // "Algebra".
                items = library.allTopics.filter { topic -> topic.displayName(activity).contains(other = search,
                    ignoreCase = true)}

                // SubTopics
                results = library.allSubTopics.filter { subTopic -> subTopic.subTopic.displayName(activity)
                        .contains(other = search, ignoreCase = true)}
            }
            // Update UI
            activity.runOnUiThread(DispatchRunnable(0, this))
            // handler is null while the list is not attached to a window; the post is then skipped
            // and only the runOnUiThread refresh runs.
            listView.handler?.post(DispatchRunnable(0, this))
        }
    }

    /**
     * In search mode topics and subtopics form one list: with 2 matching topics and 3 matching
     * subtopics the count is 5.
     */
    override fun getCount(): Int {
        return when(mode) {
            0 -> {
                (items as List<*>).size + (results as List<*>).size
            } else -> {
            (selectedItem as PracticeTopic).subTopics.size
        }
        }
    }

    override fun getItem(i: Int): Any? {
        return when(mode) {
            0 -> {
                // Positions below the topic count index items, and later positions are shifted
                // down by that count; with 2 topics, position 3 returns results[1].
                if (i < (items as List<*>).size) (items as List<*>)[i] else (results as List<*>)[i - (items as List<*>).size]
            } else -> {
            (selectedItem as PracticeTopic).subTopics[i]
        }
        }
    }

    /**
     * The position doubles as the id, so an id names a different row after each new search.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        return when(mode) {
            0 -> {
                var view = view
                val activity = activity
                // A null view leaves nothing to recycle: a row is inflated and its child views are
                // cached in a holder on the tag, so later binds skip findViewById.
                if (view == null)  {
                    val rowView = activity.layoutInflater.inflate(R.layout.layout_subtopic_search_row, viewGroup, false)
                    val subTopicViewHolder = rowView.let {
                        SubTopicViewHolder(
                            it.findViewById(R.id.topicOnlyText),
                            it.findViewById(R.id.subTopicContainer),
                            it.findViewById(R.id.topicText),
                            it.findViewById(R.id.levelText),
                            it.findViewById(R.id.crownImage),
                            it.findViewById(R.id.subTopicText),
                            it.findViewById(R.id.subTopicProgress),
                            it.findViewById(R.id.topBorder)
                        )
                    }
                    view = rowView
                    view.tag = subTopicViewHolder
                }
                // A recycled view whose tag is not this holder type is returned as it is, without
                // binding.
                val holder = view.tag as? SubTopicViewHolder
                if (holder != null) {
                    val itemCount = (items as List<*>).size
                    val borderView = holder.topBorder
                    // Matching topics come first, then matching subtopics grouped by topic and level:
                    // <P_1> Topic A              (only displayName)
                    // <P_2> Topic B              (only displayName)
                    // <S_1A> SubTopic A
                    // <S_1B> SubTopic B
                    if (i < itemCount) {
                        // This position is part of items. Individual topics
                        val topic = (items as List<PracticeTopic>)[i]
                        holder.topicOnlyText.setVisibility(View.VISIBLE)
                        holder.subTopicContainer.setVisibility(View.GONE)

                        // First section. Topic only. No level or subtopic
                        holder.topicOnlyText.setText(topic.displayName(activity))
                        // Topic rows always show the top border, which sets them apart from the
                        // subtopic rows that follow.
                        borderView.setVisibility(View.VISIBLE)
                    } else {
                        // This position is part of results. All subtopics
                        val subTopic = (results as List<PracticeSubTopicWithMetadata>)[i - itemCount]

                        // Second section. Has subtopics, levels, topic showing
                        holder.topicOnlyText.setVisibility(View.GONE)
                        holder.subTopicContainer.setVisibility(View.VISIBLE)

                        // The language is resolved once per bind and is used only to choose level
                        // translations.
                        val preferences = activity.application as IApplication
                        val selectedLanguage = preferences.language.selectedLanguageFallingBackToSupportedLanguage(activity)

                        // Is first row of results or last row was not same topic?
                        // Then show the topic and the level
                        val topicText = holder.topicText
                        val levelText = holder.levelText
                        // Headers depend on the previous result row, so subtopics must be grouped
                        // by topic and level for each header to appear once. For example, rows
                        // with topic/level A1, A2, B1 show topic and level, then level only, then
                        // topic and level.
                        if (i - itemCount == 0
                            || (results as List<PracticeSubTopicWithMetadata>)[i - itemCount - 1].topicId != subTopic.topicId) {
                            // New topic. Show it
                            topicText.setText(
                                PracticeApp.appInstance
                                    .practiceSubjectLibrary.getTopicById(subTopic.topicId)?.displayName(activity) ?: subTopic.topicDisplayName
                            )
                            // The topic name comes from the library's current topic when it is
                            // found, and otherwise from the name stored with the subtopic.
                            topicText.setVisibility(View.VISIBLE)

                            // New topic means new level too. Show levelDisplayName
                            levelText.setText(subTopic.subTopic.levelTranslations[selectedLanguage] ?: subTopic.levelDisplayName)
                            // Level text prefers the translation for the selected language and
                            // falls back to the stored level name; the same rule applies to the
                            // level-only case below.
                            levelText.setVisibility(View.VISIBLE)

                            borderView.setVisibility(View.VISIBLE)
                        } else if ((results as List<PracticeSubTopicWithMetadata>)[i - itemCount - 1].levelId != subTopic.levelId) {
                            // Same topic but new level
                            topicText.setVisibility(View.GONE)    /// Same topic - don't show

                            levelText.setText(subTopic.subTopic.levelTranslations[selectedLanguage] ?: subTopic.levelDisplayName)
                            levelText.setVisibility(View.VISIBLE)

                            // Within one topic the border stays hidden even at a level change;
                            // only a new topic gets it.
                            borderView.setVisibility(View.GONE)
                        } else {
                            // Same topic and level. Don't show it
                            topicText.setVisibility(View.GONE)    /// Same topic - don't show
                            levelText.setVisibility(View.GONE)     /// Same topic and level - don't show
                            borderView.setVisibility(View.GONE)
                        }

                        // Progress is looked up by subject id, then topic id, then subtopic key; a
                        // missing link at any step, or no dashboardData, gives null.
                        val progressData = dashboardData
                            ?.subjectTree?.get(subTopic.subjectId)
                            ?.topics?.get(subTopic.topicId)
                            ?.subTopics?.get(subTopic.subTopic.key)

                        // Progress percentage
                        val subTopicProgressBar = holder.subTopicProgress
                        // No progress data shows as 0 rather than leaving the recycled bar's old
                        // value.
                        if (progressData != null) {
                            subTopicProgressBar.setProgress(progressData.progressPercentage)
                        } else {
                            subTopicProgressBar.setProgress(0)
                        }

                        // Crown color
                        val crownImage = holder.crownImage
                        crownImage.setImageResource(CC_CrownUtility.crownDrawableId(progressData))

                        // isLocked is set to whether progress data exists for this subtopic.
                        subTopic.isLocked = progressData != null
                        holder.subTopicText.setText(subTopic.subTopic.displayName(activity))
                    }
                }
                view
            }
            else -> {
                // Viewing single topic
                var view = view
                val activity = activity
                if (view == null) {
                    // Single-topic rows use their own layout and holder type, so views from search
                    // mode are not reused here.
                    val rowView = activity.layoutInflater.inflate(R.layout.layout_subtopic_row, viewGroup,
                        false)
                    val subTopicViewHolder = rowView
                        .let {
                            return@let SubtopicViewHolder(
                                it.findViewById(R.id.subTopicText),
                                it.findViewById(R.id.crownImage),
                                it.findViewById(R.id.subTopicProgress),
                                it.findViewById(R.id.topicTitleHeader),
                                it.findViewById(R.id.topicTitle),
                                it.findViewById(R.id.topBorder),
                                it.findViewById(R.id.takeAQuiz),
                                it.findViewById(R.id.showLevelSummary),
                                it.findViewById(R.id.freeVersionFakeShowLevelSummary),
                                results as ProblemSource
                            )
                        }
                    view = rowView
                    view.tag = subTopicViewHolder
                }
                // Rows map one-to-one to the viewed topic's subtopics, the same list getCount and
                // getItem use.
                val holder = view.tag as? SubtopicViewHolder
                if (holder != null) {
                    // Every row is a subtopic
                    val subTopic = (selectedItem as PracticeTopic).subTopics[i]

                    // Lookup practice data for this subtopic
                    val progressData = dashboardData
                        ?.subjectTree?.get((items as PracticeSubject).key)
                        ?.topics?.get((selectedItem as PracticeTopic).key)
                        ?.subTopics?.get(subTopic.key)

                    // Crown color
                    val crownImage = holder.crownImage
                    crownImage.setImageResource(CC_CrownUtility.crownDrawableId(progressData))

                    // Progress percentage
                    val subTopicProgressBar = holder.progress
                    // With max fixed at 100 the percentage maps directly; for example, 40 fills 40
                    // percent of the bar.
                    subTopicProgressBar.setMax(100)
                    subTopicProgressBar.setProgress(if (progressData != null) progressData.progressPercentage else 0)

                    // Is first row or last row was not same level? Then show the level header
                    if (i == 0) {
                        // The first row, and each row whose level differs from the row before it,
                        // gets the header and quiz buttons; levels 1, 1, 2 put headers on rows 0
                        // and 2.
                        bindSubTopicRow(holder, subTopic)
                    } else if ((selectedItem as PracticeTopic).subTopics[i - 1].level != subTopic.level) {
                        bindSubTopicRow(holder, subTopic)
                    } else {
                        // Same level. Don't show it
                        holder.subtopicLevelHeader.setVisibility(View.GONE)
                        // Rows without a header show the top border instead, the reverse of the
                        // settings bindSubTopicRow applies.
                        holder.topBorder.setVisibility(View.VISIBLE)
                    }

                    // Position and locked flag are written on every bind, because the holder moves
                    // between positions as views are recycled.
                    holder.position = i
                    holder.locked = progressData != null
                    holder.title.setText(subTopic.displayName(activity))
                }
                view
            }
        }
    }

    /**
     * Shows the level header for a subtopic, then sets the quiz buttons from the dashboard quiz
     * matching this topic key and level. A match switches Take a Quiz to its retake text, shows
     * the summary button and stores the quiz on the holder; no match resets all three. A null
     * level returns once the header text is set, so the buttons and quizData keep whatever the
     * holder already had.
     */
    fun bindSubTopicRow(holder: SubtopicViewHolder, subTopic: PracticeSubTopic) {
        holder.subtopicLevelHeader.setVisibility(View.VISIBLE)
        holder.topBorder.setVisibility(View.GONE)
        holder.subtopicLevelText.setText(subTopic.levelDisplayName(activity))

        // Check if we have quiz data - to decide what Take A Quiz and Show Level Summary buttons should look like
        val quizzesForLevel = subTopic.level ?: return
        val selectedItem = selectedItem as PracticeTopic
        // firstOrNull takes the first matching quiz, so when several quizzes share this topic and
        // level only the earliest in the list drives the buttons.
        val levelData = dashboardData?.quizzes?.firstOrNull {
            it.topic == selectedItem.key && it.level == quizzesForLevel
        }
        val showLevelSummaryButton = holder.showLevelSummaryButton
        val takeAQuizButton = holder.takeAQuizButton
        if (levelData != null) {
            takeAQuizButton.setText(R.string.take_a_quiz_again)
            showLevelSummaryButton.setVisibility(View.VISIBLE)
            holder.quizData = levelData
        } else {
            takeAQuizButton.setText(R.string.take_a_quiz)
            showLevelSummaryButton.setVisibility(View.GONE)
            holder.quizData = null
        }

        // With ads displayed the quiz button gets a start-side icon with 10 px padding; otherwise
        // all compound drawables are removed, so a recycled row drops the icon.
        if (PracticeApp.appInstance.interfaceDisplayConfiguration.shouldDisplayAds) {
            takeAQuizButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_vip_android, 0,0,0)
            takeAQuizButton.setCompoundDrawablePadding(10) // 10px
        } else {
            takeAQuizButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,0,0)
        }
    }
}

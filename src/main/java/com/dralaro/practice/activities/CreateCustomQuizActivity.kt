/*
 * Lets the user pick subtopics of one practice topic for a custom quiz. The topic comes from the
 * "TOPIC_ID" extra through practiceSubjectLibrary, and a missing or unknown id throws, so the
 * screen never starts without a topic. A SubTopicAdapter fills a multiple-choice ListView. The
 * start button stays enabled only while at least one row is checked, which updateStartButtonState
 * recomputes from the list. Closing logs "CustomQuizClose" with the topic id and then finishes.
 */
package com.dralaro.practice.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.practice.items.ItemInteractionCallback
import app.practice.ui.BackPressedCallback
import app.practice.ui.CreateQuizClickListener
import app.practice.ui.SubTopicAdapter
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.activities.applySystemWindowInsetsToMargin
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.getSafeActivity

class CreateCustomQuizActivity : LanguageSensitiveActivity() {

    companion object {
        const val NO_SELECTION = 0
    }

    lateinit var topicId: String
    lateinit var topic: PracticeTopic
    lateinit var topicAdapter: SubTopicAdapter
    lateinit var selectionListView: ListView
    lateinit var startQuizButton: Button

    /**
     * Needs topicId from onCreate; calling it before that throws
     * UninitializedPropertyAccessException.
     */
    fun closeQuiz() {
        PracticeApp.appInstance.networkClient.detailedLog(
            LogActivityTypes.Practice,
            "CustomQuizClose",
            topicId
        )
        finish()
    }

    fun updateStartButtonState() {
        // checkedItemCount counts the checked rows. For example, 0 checked leaves the button
        // disabled and 2 checked enables it.
        startQuizButton.isEnabled = selectionListView.checkedItemCount > NO_SELECTION
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_custom_quiz)

        val root = findViewById<View>(R.id.containerView)
        val color = getColor(R.color.white)
        root.applySystemWindowInsetsToMargin(window, color)

        topicId = intent.getStringExtra("TOPIC_ID")
            ?: throw IllegalArgumentException("Topic identifier missing")
        topic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicId)
            ?: throw IllegalArgumentException("Topic identifier invalid")

        findViewById<TextView>(R.id.textViewTopic).text = topic.displayName(this)
        findViewById<ImageView>(R.id.imageViewClose).setOnClickListener(
            CreateQuizClickListener(this, 0)
        )

        selectionListView = findViewById(R.id.listViewSelection)
        // If getSafeActivity returns null, the list gets no adapter and topicAdapter stays
        // uninitialised.
        getSafeActivity()?.let { activity ->
            topicAdapter = SubTopicAdapter(
                activity,
                topic,
                ItemInteractionCallback(this@CreateCustomQuizActivity)
            )
            selectionListView.adapter = topicAdapter
        }
        // Multiple-choice mode lets checkedItemCount count more than one row, which the
        // start-button rule relies on.
        selectionListView.choiceMode = ListView.CHOICE_MODE_MULTIPLE

        startQuizButton = findViewById(R.id.buttonStartQuiz)
        startQuizButton.setOnClickListener(
            CreateQuizClickListener(
                this@CreateCustomQuizActivity,
                1
            )
        )
        // Nothing is checked yet at this point, so the button starts disabled.
        updateStartButtonState()
        // Back presses go to BackPressedCallback tied to this activity's lifecycle instead of the
        // default finish.
        onBackPressedDispatcher.addCallback(this, BackPressedCallback(this, 0))
    }
}

/*
 * Sets up the practice summary screen: it reads subject, topic and group values from the intent,
 * titles the screen by group or by subject and topic, and attaches a tabbed ViewPager backed by
 * PracticeSummaryPagerAdapter. Topic, subject and group values are stored in the companion, so
 * they are shared process-wide and hold whatever the most recently created instance wrote. Each
 * tab gets a custom label view. The last tab's selection indicator is hidden.
 */
package com.dralaro.practice.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.practice.ui.ClickActionListener
import app.practice.ui.PracticeSummaryPagerAdapter
import app.practice.ui.SummaryTabListener
import com.google.android.material.tabs.TabLayout
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.ui.activities.applySystemWindowInsetsToMargin
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity

class PracticeSummaryActivity : LanguageSensitiveActivity() {
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager
    var subjectIdTranslation: String = ""

     lateinit var titleText: TextView
     var hasGroup: Boolean = false
    /**
     * These lateinit values throw if read before any instance of this activity has run onCreate.
     */
    companion object {
        lateinit var topicName: String
        lateinit var topicId: String
        var groupName : String = ""
        var groupId : String? = null
        lateinit var subjectId: String
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_summary)

        applySystemWindowInsetsToMargin(findViewById<View>(R.id.mainLayout), window, getColor(R.color.app_background))
        // Missing string extras fall back to an empty string, except groupId, whose null marks the
        // absence of a group.
        subjectId = intent.getStringExtra("subjectId") ?: ""
        subjectIdTranslation = intent.getStringExtra("subjectIdTranslation") ?: ""
        topicId = intent.getStringExtra("topicId") ?: ""
        groupId = intent.getStringExtra("groupId")
        topicName = intent.getStringExtra("topicName") ?: ""
        groupName = intent.getStringExtra("groupName") ?: ""

        titleText  = findViewById(R.id.titleText)
        // A null groupId sets hasGroup to false and is then replaced by an empty string, so later
        // readers see "" rather than null.
        if(groupId == null){
            hasGroup = false
            groupId = ""
        }else{
            hasGroup = true
        }


        // set up back button
        findViewById<ImageView>(R.id.backButton).setOnClickListener(ClickActionListener(1, this))
        // set the title
        if(hasGroup){
            // The group title is the localized "groups" label and the group name on two lines.
            // Otherwise the title is the subject translation and the topic name.
            titleText.text = getString(R.string.groups) + "\n" + groupName
        }else{
            titleText.text = subjectIdTranslation + "\n" + topicName
        }

        // set up tabLayout
        tabLayout = findViewById(R.id.summaryTabLayout)
        viewPager = findViewById(R.id.summaryViewPager)
        val fragmentManager = supportFragmentManager
        val adapter = PracticeSummaryPagerAdapter(this, fragmentManager)
        viewPager.setAdapter(adapter)

        tabLayout.setupWithViewPager(viewPager)
        // The listener is added before the loop below, so the tab selections made there also reach
        // SummaryTabListener.
        tabLayout.addOnTabSelectedListener(SummaryTabListener(this))
        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            val tab : TabLayout.Tab? = tabLayout.getTabAt(i)
            val inflater = LayoutInflater.from(this)
            val layout : View = inflater.inflate(R.layout.tab_layout, tabLayout, false)
            val tabTextView = layout.findViewById<TextView>(R.id.tv_tab_label)
            tabTextView.setText(tab?.text)
            tab?.customView = layout
            // Every tab except the last is selected in turn. The loop therefore ends with the
            // second-to-last tab selected, and only the last tab has its indicator hidden.
            if (i == tabLayout.tabCount - 1) {
                layout.findViewById<View>(R.id.tab_selection_indicator).setVisibility(View.GONE)
            }else{
                tab?.select()
            }
        }


    }
}

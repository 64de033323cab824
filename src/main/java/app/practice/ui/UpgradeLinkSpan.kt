/*
 * Span that opens the upgrade screen with reason SummaryTopLink and closes the summary.
 */
package app.practice.ui

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.symbolablibrary.ui.activities.UpgradeActivity2021

class UpgradeLinkSpan(
  private val activity: SummaryActivity
) : ClickableSpan() {
  override fun onClick(widget: View) {
    activity.apply {
      Intent(this, UpgradeActivity2021::class.java).apply {
        putExtra("UPGRADE_REASON", "SummaryTopLink")
      }.also {
        startActivity(it)
        finish()
      }
    }
  }

  override fun updateDrawState(ds: TextPaint) {
    super.updateDrawState(ds)
    // This replaces the link color set by super with one from the activity's resources and keeps
    // the rest of its style.
    ds.color = activity.getColor(2131035027)
  }
}

/*
 * Binds inbox messages to rows of push_inbox_message_row and turns each message's age into a shown
 * text and a spoken text. Both texts go through timeText, which picks the largest unit that fits
 * and reads the wording through ResourceTextProvider. Tapping a row navigates to
 * "/richpushmessage", the path DefaultPushMessageScreenComponent serves. Rows are matched across
 * list updates by message id.
 */
package push.messages.view

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import app.push.inbox.UnreadIndicatorColor
import com.pritelor.mvi.view.MviListPresenter
import com.pritelor.mvi.view.MviListViewHolder
import com.selbero.azimov.R
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.util.Navigator
import push.messages.view.model.MessageViewModel
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Shows the inbox messages: title, text, how long ago each was sent (read again on [refresh])
 * and a dot in [unreadIndicatorColor] while unread. A tapped message opens on its own screen.
 */
open class PushInboxPresenter(
    protected val textProvider: ResourceTextProvider,
    protected val unreadIndicatorColor: UnreadIndicatorColor
) : MviListPresenter<MessageViewModel>() {

    /**
     * The row is inflated with attachToRoot false because the list attaches it itself.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): MviListViewHolder<MessageViewModel> =
        MessageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.push_inbox_message_row, parent, false)
        )

    /**
     * Two rows are the same item when their ids are equal, so two messages with null ids also
     * count as the same.
     */
    override fun areItemsTheSame(oldItem: MessageViewModel, newItem: MessageViewModel): Boolean =
        oldItem.id == newItem.id

    /**
     * The age of a message as its row shows it: now, minutes, hours, days, weeks, then more than
     * a year.
     */
    open fun getDisplayTime(sent: Date, now: Long = System.currentTimeMillis()): String =
        timeText(sent, now, R.string.push_inbox_time_display_lt_minute, R.plurals.push_inbox_time_display_minutes,
            R.plurals.push_inbox_time_display_hours, R.plurals.push_inbox_time_display_days,
            R.plurals.push_inbox_time_display_weeks, R.string.push_inbox_time_display_gt_year)

    /**
     * The age of a message as it is read out.
     */
    open fun getAudibleTime(sent: Date, now: Long = System.currentTimeMillis()): String =
        timeText(sent, now, R.string.push_inbox_time_audible_lt_minute, R.plurals.push_inbox_time_audible_minutes,
            R.plurals.push_inbox_time_audible_hours, R.plurals.push_inbox_time_audible_days,
            R.plurals.push_inbox_time_audible_weeks, R.string.push_inbox_time_audible_gt_year)

    private fun timeText(sent: Date, now: Long, ltMinute: Int, minutes: Int, hours: Int, days: Int,
                         weeks: Int, gtYear: Int): String {
        // Counts elapsed whole minutes, truncated. A sent time in the future gives a negative
        // difference, which is clamped to 0 and so shows as less than a minute.
        val minutesAgo = TimeUnit.MILLISECONDS.toMinutes(now - sent.time).coerceAtLeast(0)
        // Each branch divides down to the largest unit that fits and truncates. For example, 90
        // minutes is under a day, so 90 / 60 gives 1 hour; 3000 minutes is under a week, so 3000 /
        // 1440 gives 2 days.
        return when {
            minutesAgo < 1 -> textProvider.getString(ltMinute)
            // The count picks the plural form and is also passed as its format argument (see
            // ResourceTextProvider).
            minutesAgo < MINUTES_PER_HOUR -> textProvider.getQuantityString(minutes, minutesAgo.toInt())
            minutesAgo < MINUTES_PER_DAY -> textProvider.getQuantityString(hours, (minutesAgo / MINUTES_PER_HOUR).toInt())
            minutesAgo < MINUTES_PER_WEEK -> textProvider.getQuantityString(days, (minutesAgo / MINUTES_PER_DAY).toInt())
            // Weeks are counted up to 525600 minutes (365 days); from then on a fixed text without
            // a number is shown.
            minutesAgo < MINUTES_PER_YEAR -> textProvider.getQuantityString(weeks, (minutesAgo / MINUTES_PER_WEEK).toInt())
            else -> textProvider.getString(gtYear)
        }
    }

    /**
     * Opens the message's own screen.
     */
    protected open fun openMessage(message: MessageViewModel) {
        val nav = Nav("/richpushmessage")
        // The message id travels as the Nav's serial to the message screen.
        nav.setSerial(message.id)
        Navigator.navigate(nav)
    }

    /**
     * The holder is an inner class so that bind can call the presenter's open time and openMessage
     * methods.
     */
    protected open inner class MessageViewHolder(itemView: View) : MviListViewHolder<MessageViewModel>(itemView) {
        private val unread: ImageView = itemView.findViewById(R.id.iv_message_unread)
        private val title: TextView = itemView.findViewById(R.id.message_subject)
        private val body: TextView = itemView.findViewById(R.id.message_body)
        private val time: TextView = itemView.findViewById(R.id.date)

        override fun bind(item: MessageViewModel) {
            title.text = item.title
            body.text = item.description
            // A missing or empty description is hidden with GONE, so the empty view takes no
            // space.
            body.visibility = if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            time.text = getDisplayTime(item.timeSent)
            // The spoken age is set as the content description, so screen readers announce it
            // instead of the short shown text.
            time.contentDescription = getAudibleTime(item.timeSent)
            ImageViewCompat.setImageTintList(unread, ColorStateList.valueOf(unreadIndicatorColor.color))
            // INVISIBLE rather than GONE keeps the dot's space, so read rows keep the same layout
            // as unread ones.
            unread.visibility = if (item.read) View.INVISIBLE else View.VISIBLE
            // Each bind sets a new listener that replaces the old one, so a reused row opens the
            // message it now shows.
            itemView.setOnClickListener { openMessage(item) }
        }
    }

    companion object {
        /**
         * These are minutes per unit; a year is taken as 365 days, so leap days are not counted.
         */
        private const val MINUTES_PER_HOUR = 60L
        private const val MINUTES_PER_DAY = 24 * MINUTES_PER_HOUR
        private const val MINUTES_PER_WEEK = 7 * MINUTES_PER_DAY
        private const val MINUTES_PER_YEAR = 365 * MINUTES_PER_DAY
    }
}

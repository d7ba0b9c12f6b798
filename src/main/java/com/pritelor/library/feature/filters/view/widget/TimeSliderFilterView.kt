/*
 * A filter widget for picking a time-of-day window on a two-thumb slider, where every value is a
 * count of minutes from the start of the day. initView must run first, with an IntRange as
 * sourceData. It inflates the layout, sets the slider bounds and styling, and wires thumb moves
 * into a BehaviorSubject exposed as selectionOutput. updateValue moves the thumbs to an incoming
 * range clamped to those bounds. formatDisplay renders both ends as local clock times inside a
 * string template.
 */
package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pritelor.library.feature.R
import app.filters.mvi.FilterView
import filter.strings.FilterStrings
import app.filters.mvi.style.FilterStyle
import io.apptik.widget.MultiSlider
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import kotlin.math.max
import kotlin.math.min
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

open class TimeSliderFilterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FilterView {
    override val view: View
        get() = this
    override val selectionOutput: Observable<Any>
        get() = selectionSubject

    /**
     * A BehaviorSubject replays the latest selection to each new subscriber.
     */
    protected open val selectionSubject = BehaviorSubject.create<Any>()
    /**
     * Captured once when the view is built; minute counts are added to it only to produce display
     * text.
     */
    protected open val today = ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS)

    protected open lateinit var slider: MultiSlider
    protected open lateinit var valueText: TextView
    protected lateinit var semantics: FilterStrings
    protected open lateinit var sliderRange: IntRange

    override fun initView(
            title: String,
            semantics: FilterStrings,
            theme: FilterStyle,
            sourceData: Any,
            state: Any?
    ) {
        // Any other type returns before inflation, leaving every lateinit field unset, so
        // updateValue and formatDisplay would then fail.
        if (sourceData !is IntRange) return
        sliderRange = sourceData
        this.semantics = semantics

        // A view set up again drops the slider of its last setup.
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.filters_slider_filter, this, true)
        slider = findViewById(R.id.ms_filter)
        valueText = findViewById(R.id.tv_filter_value)

        findViewById<TextView>(R.id.tv_title)?.apply {
            text = title
            setTextColor(theme.getSectionHeaderTextColor())
        }

        slider = findViewById<MultiSlider>(R.id.ms_filter).apply {
            max = sliderRange.last
            min = sliderRange.first
            this@TimeSliderFilterView.visibility = View.VISIBLE

            setOnThumbValueChangeListener(object : MultiSlider.OnThumbValueChangeListener {
                override fun onValueChanged(multiSlider: MultiSlider, thumb: MultiSlider.Thumb, thumbIndex: Int, value: Int) {
                    // Thumb 0 is the start of the window and thumb 1 the end.
                    val range = IntRange(multiSlider.getThumb(0).value, multiSlider.getThumb(1).value)
                    // The text shows the raw thumb values, but the emitted range is widened at the
                    // slider ends. With sliderRange 360..1320, thumbs at 360 and 900 emit 0..900,
                    // and thumbs at 600 and 1320 emit 600..1440.
                    valueText.setText(formatDisplay(range.first, range.last))
                    // Thumbs resting at the slider's ends select the start or the end of the day
                    selectionSubject.onNext(IntRange(
                            if (range.first != slider.min) range.first else 0,
                            if (range.last == slider.max) 1440 else range.last
                    ))
                }
            })
        }
        valueText.setTextColor(theme.getTimeSliderFontColor())
        slider.getThumb(0).setThumb(theme.getTimeSliderThumbDrawable(context))
        slider.getThumb(1).setThumb(theme.getTimeSliderThumbDrawable(context))
        slider.setTrackDrawable(theme.getTimeSliderTrackDrawable(context))
        // Thumb 1's range gets the highlight drawable, while thumb 0's range reuses the plain
        // track drawable.
        slider.getThumb(1).setRange(theme.getTimeSliderRangeDrawable(context))
        slider.getThumb(0).setRange(theme.getTimeSliderTrackDrawable(context))
        slider.background = null
    }

    override fun updateValue(newValue: Any) {
        if (newValue !is IntRange) return
        // The incoming range is clamped into the slider's bounds. With sliderRange 360..1320, an
        // emitted 0..1440 puts the thumbs back at 360 and 1320.
        val newMin = max(sliderRange.first, newValue.first)
        val newMax = min(sliderRange.last, newValue.last)
        slider.getThumb(1).setValue(newMax)
        slider.getThumb(0).setValue(newMin)
        valueText.setText(formatDisplay(newMin, newMax))
    }

    protected open fun formatDisplay(min: Int, max: Int): Spanned {
        val minText = minutesToString(min)
        val maxText = minutesToString(max)
        // The template takes the start and end strings as its two arguments, in that order.
        val text = String.format(semantics.temporalFilterSubtitle, minText, maxText)
        // Worked example: with template "%s - %s" and times "9:00" and "17:00", formatting with
        // empty arguments gives " - " (length 3). The span then covers indices 4..7, which is the
        // separator between the two times.
        val spannable = SpannableString(text)
        // Colours the template text that follows the start time
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.filters_dark_gray)),
                minText.length, minText.length +
                String.format(semantics.temporalFilterSubtitle, "", "").length,
                0)
        return spannable
    }

    /**
     * Uses the device's short time pattern, so the result follows its 12 or 24 hour setting. A
     * value of 1440 lands on the next midnight and prints the same clock time as 0.
     */
    protected open fun minutesToString(minutes: Int): String =
            today.plusMinutes(minutes.toLong()).format(
                    DateTimeFormatter.ofPattern((android.text.format.DateFormat.getTimeFormat(context) as SimpleDateFormat).toPattern())
            )

    companion object
}

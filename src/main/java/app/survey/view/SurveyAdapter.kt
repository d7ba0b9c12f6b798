/*
 * Shows a survey as a RecyclerView list of a title row, five kinds of question rows and a submit
 * row. updateSurveyItems diffs the new list against the current one on an io thread, then swaps
 * the list in and dispatches the changes on the main thread. When a question or submit row is
 * bound, the adapter subscribes to the holder's onBind stream and forwards each emission into
 * answerRelay or submitRelay, which callers observe through answersIntent and submitIntent. Each
 * subscription is kept both in the row view's tag and in compositeDisposable, so it can be ended
 * when that row is recycled or all at once through clearDisposables.
 */
package app.survey.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.surveys.SurveysLayouts
import app.survey.model.AnswerViewModel
import app.survey.model.SurveyMultiSelectQuestionViewModel
import app.survey.model.SurveyRatingQuestionViewModel
import app.survey.model.SurveySingleSelectQuestionViewModel
import app.survey.model.SurveyItemViewModel
import app.survey.model.SurveyQuestion
import app.survey.model.SurveySubmitViewModel
import app.survey.model.SurveyTitleViewModel
import app.survey.model.SurveyTextQuestionViewModel
import app.survey.model.SurveyTrueFalseQuestionViewModel
import com.pritelor.library.feature.surveys.view.viewholder.SurveyMultiSelectQuestionViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveyRatingQuestionViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveySingleSelectQuestionViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveySubmitViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveyTextQuestionViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveyTitleViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveyTrueFalseQuestionViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveyQuestionViewHolder
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SurveyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced only inside the diff subscriber on the main thread, just before the diff is
     * dispatched, so positions in the dispatched changes match this list.
     */
    private var surveyItems: List<SurveyItemViewModel> = ArrayList()
    /**
     * A PublishRelay replays nothing, so answers emitted before a caller subscribes to
     * answersIntent are not delivered to that caller.
     */
    private val answerRelay: PublishRelay<AnswerViewModel<*>> =
        PublishRelay.create<AnswerViewModel<*>>()
    private val submitRelay: PublishRelay<SurveySubmitViewModel> = PublishRelay.create<SurveySubmitViewModel>()
    /**
     * Holds every row subscription made by bindQuestion and bindSubmit; disposeViewHolder removes
     * single entries when their row is recycled.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Only the latest diff job is kept, so a slower earlier diff cannot apply its result after a
     * newer list has been requested.
     */
    private var diffDisposable: Disposable? = null

    companion object {
        private const val TITLE = 0
        private const val TEXT_QUESTION = 2
        private const val SINGLE_SELECT_QUESTION = 3
        private const val MULTI_SELECT_QUESTION = 4
        private const val RATING_QUESTION = 5
        private const val TRUE_FALSE_QUESTION = 6
        private const val SUBMIT = 7
    }

    /**
     * Ending the row's subscription here stops a recycled holder from forwarding answers for the
     * item it showed before.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        disposeViewHolder(holder)
    }

    /**
     * The tag is treated as a subscription only when it is a Disposable; a null tag or any other
     * object is left alone.
     */
    private fun disposeViewHolder(holder: RecyclerView.ViewHolder?) {
        holder?.itemView?.let { itemView ->
            itemView.tag.takeIf { it as? Disposable != null }?.let {
                val disposable = it as Disposable
                disposable.dispose()
                compositeDisposable.remove(disposable)
            }
        }
    }

    val answersIntent: Observable<AnswerViewModel<*>>
        get() = answerRelay

    val submitIntent: Observable<SurveySubmitViewModel>
        get() = submitRelay

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any viewType without a branch, such as the -1 that getItemViewType returns for an
        // unknown item, yields null, and casting null to the non-null ViewHolder type throws.
        return when (viewType) {
            TITLE -> SurveyTitleViewHolder(
                inflater.inflate(
                    SurveysLayouts.survey_title_row, parent, false
                )
            )
            TEXT_QUESTION -> SurveyTextQuestionViewHolder(
                inflater.inflate(
                    SurveysLayouts.survey_text_question_row, parent, false
                )
            )
            SINGLE_SELECT_QUESTION -> SurveySingleSelectQuestionViewHolder(
                inflater.inflate(
                    SurveysLayouts.survey_single_select_question_row, parent, false
                )
            )
            MULTI_SELECT_QUESTION -> SurveyMultiSelectQuestionViewHolder(
                inflater.inflate(
                    SurveysLayouts.survey_multi_select_question_row, parent, false
                )
            )
            RATING_QUESTION -> SurveyRatingQuestionViewHolder(
                inflater.inflate(
                    SurveysLayouts.survey_rating_question_row, parent, false
                )
            )
            TRUE_FALSE_QUESTION -> SurveyTrueFalseQuestionViewHolder(
                inflater.inflate(
                    SurveysLayouts.survey_true_false_question_row, parent, false
                )
            )
            SUBMIT -> SurveySubmitViewHolder(
                inflater.inflate(
                    SurveysLayouts.survey_submit_row, parent, false
                )
            )
            else -> null
        } as RecyclerView.ViewHolder
    }

    /**
     * DiffCallback supplies the new item as the change payload, so a question whose id is
     * unchanged but whose contents differ arrives here with that item. The holder's onChanged is
     * called without rebinding, so the existing answer subscription stays in place. An empty
     * payload list, more than one merged payload, or a non-question payload falls through to
     * super, which runs the full bind below.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // A single question payload updates the bound view in place
        if (payloads.size == 1) {
            val payload = payloads[0]
            if (payload as? SurveyQuestion<*, *> != null) {
                // The cast for each holder type relies on getItemViewType. Item and holder kinds
                // must stay paired, for example SurveyTextQuestionViewModel with SurveyTextQuestionViewHolder.
                when (holder) {
                    is SurveyTextQuestionViewHolder -> holder.onChanged(payload as SurveyTextQuestionViewModel)
                    is SurveySingleSelectQuestionViewHolder -> holder.onChanged(payload as SurveySingleSelectQuestionViewModel)
                    is SurveyMultiSelectQuestionViewHolder -> holder.onChanged(payload as SurveyMultiSelectQuestionViewModel)
                    is SurveyRatingQuestionViewHolder -> holder.onChanged(payload as SurveyRatingQuestionViewModel)
                    is SurveyTrueFalseQuestionViewHolder -> holder.onChanged(payload as SurveyTrueFalseQuestionViewModel)
                    else -> super.onBindViewHolder(holder, position, payloads)
                }
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Each cast assumes the item at this position has the kind that getItemViewType reported
        // when the holder was created.
        when (holder) {
            is SurveyTitleViewHolder -> holder.bindTitle(surveyItems[position] as SurveyTitleViewModel)
            is SurveyTextQuestionViewHolder -> bindQuestion(holder, surveyItems[position] as SurveyTextQuestionViewModel)
            is SurveySingleSelectQuestionViewHolder -> bindQuestion(holder, surveyItems[position] as SurveySingleSelectQuestionViewModel)
            is SurveyMultiSelectQuestionViewHolder -> bindQuestion(holder, surveyItems[position] as SurveyMultiSelectQuestionViewModel)
            is SurveyRatingQuestionViewHolder -> bindQuestion(holder, surveyItems[position] as SurveyRatingQuestionViewModel)
            is SurveyTrueFalseQuestionViewHolder -> bindQuestion(holder, surveyItems[position] as SurveyTrueFalseQuestionViewModel)
            is SurveySubmitViewHolder -> bindSubmit(holder, surveyItems[position] as SurveySubmitViewModel)
        }
    }

    /**
     * For example, if this is called twice in quick succession, the first job is disposed and only
     * the second result is applied. DiffCallback captures the current surveyItems at call time,
     * and the list is replaced only once the diff is ready.
     */
    fun updateSurveyItems(newItems: List<SurveyItemViewModel>) {
        diffDisposable?.dispose()
        diffDisposable = Single.just(DiffCallback(surveyItems, newItems))
            .map { DiffUtil.calculateDiff(it) } // diff is calculated off the main thread
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result, _ ->
                surveyItems = newItems
                // Runs after surveyItems is assigned, so getItemCount and onBindViewHolder already
                // see the new list while the insert, remove, move and change events are applied.
                result.dispatchUpdatesTo(this)
            }
    }

    /**
     * The holder's onBind stream carries the answers the user gives in that row, and each answer
     * is pushed to answerRelay. The subscription is stored in the view's tag so that
     * disposeViewHolder can find it when the row is recycled.
     */
    private fun <T : SurveyQuestion<*, *>> bindQuestion(
        viewHolder: SurveyQuestionViewHolder<in T>,
        viewModel: T,
    ) {
        val disposable =
            viewHolder.onBind(viewModel)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe { answerRelay.accept(it) }
        viewHolder.itemView.tag = disposable
        compositeDisposable.add(disposable)
    }

    /**
     * Works like bindQuestion, but each emission from the submit row is sent to submitRelay
     * instead.
     */
    private fun bindSubmit(
        viewHolder: SurveySubmitViewHolder,
        viewModel: SurveySubmitViewModel,
    ) {
        val disposable =
            viewHolder.onBind(viewModel)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe { submitRelay.accept(it) }
        viewHolder.itemView.tag = disposable
        compositeDisposable.add(disposable)
    }

    /**
     * Ends every row subscription while leaving the adapter usable. diffDisposable is not part of
     * this set, so a pending diff still applies after this call.
     */
    fun clearDisposables() {
        compositeDisposable.clear()
    }

    override fun getItemCount(): Int = surveyItems.size

    /**
     * Maps each item to the type that onCreateViewHolder uses to pick the layout and holder; an
     * item of any other kind gets -1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (surveyItems[position]) {
            is SurveyTitleViewModel -> TITLE
            is SurveyTextQuestionViewModel -> TEXT_QUESTION
            is SurveySubmitViewModel -> SUBMIT
            is SurveySingleSelectQuestionViewModel -> SINGLE_SELECT_QUESTION
            is SurveyMultiSelectQuestionViewModel -> MULTI_SELECT_QUESTION
            is SurveyRatingQuestionViewModel -> RATING_QUESTION
            is SurveyTrueFalseQuestionViewModel -> TRUE_FALSE_QUESTION
            else -> -1
        }
    }

    /**
     * Compares the old and new item lists so that DiffUtil can turn the differences into precise
     * change events.
     */
    private class DiffCallback(
        private val oldList: List<SurveyItemViewModel>,
        private val newList: List<SurveyItemViewModel>,
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int,
        ): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            // Questions match by id, so a question whose answer changed counts as the same item,
            // is reported as a change and receives a payload. Other items match only if they are
            // equal, so an edited title counts as a removal plus an insertion.
            return if (oldItem is SurveyQuestion<*, *> && newItem is SurveyQuestion<*, *>) {
                oldItem.id == newItem.id
            } else {
                oldItem == newItem
            }
        }

        /**
         * DiffUtil asks for this only when areItemsTheSame is true and areContentsTheSame is
         * false, which for question items means same id with different contents.
         */
        override fun getChangePayload(
            oldItemPosition: Int,
            newItemPosition: Int,
        ): Any? {
            // The new item is passed on as the change payload
            return newList[newItemPosition]
        }

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int,
        ): Boolean {
            // Relies on equals of the item classes; any difference it reports triggers
            // getChangePayload and the in-place update path in onBindViewHolder.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size
    }
}

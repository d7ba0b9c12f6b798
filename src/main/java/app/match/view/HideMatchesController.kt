/*
 * Runs a multi-select mode over match views and a per-match rating dialog. A long press starts the
 * support action mode through the weakly held activity. While that mode is active, clicks and
 * rating clicks toggle a view's activated state and its place in the selected set instead of doing
 * their normal action. The delete item maps the selected tiles to models, passes them to the
 * repository's saveRecommendations on the IO scheduler, and then emits true on onMatchesDeleted.
 * Rating buttons send feedback and show a snackbar on the main thread. onStop ends the mode and
 * clears subscriptions, and onDestroy disposes them for good.
 */
package app.match.view

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import app.recommendations.data.IdResources
import app.recommendations.data.MenuRes
import app.recommendations.api.EmptyApiException
import app.recommendations.domain.RecommendationDTO
import recommendations.screen.RecommendationsScreenComponent
import recommendations.model.Tile
import recommendations.model.MatchMapper
import com.selbero.azimov.util.MessageFactory
import com.selbero.azimov.util.SnackbarBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference

internal class HideMatchesController(
    private val component: RecommendationsScreenComponent,
    private val matchViewModelFactory: MatchMapper,
    private val apiSource: String?,
    activity: Activity?
) {

    /**
     * The safe cast yields null for any activity that is not an AppCompatActivity, so every later
     * weakActivity.get() call then returns early.
     */
    private val weakActivity = WeakReference(activity as? AppCompatActivity)
    private val disposables = CompositeDisposable()
    /**
     * A BehaviorSubject replays its latest value, so a subscriber that attaches after a deletion
     * still receives true.
     */
    private val _onMatchesDeleted = BehaviorSubject.create<Boolean>()

    /**
     * This is non-null exactly while selection mode is active, and the three listeners branch on
     * it.
     */
    private var actionMode: ActionMode? = null
    private val selectedMatchViews = HashSet<MatchView>()
    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(MenuRes.menu_delete, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework that the menu was not changed.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {

            if (item.itemId == IdResources.menu_item_delete) {
                // map builds a new list of tiles before finish() triggers onDestroyActionMode,
                // which clears selectedMatchViews.
                deleteMatches(selectedMatchViews.map { it.match })
                actionMode?.finish()
                return true
            }
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Nulling this lets the next long press start a fresh mode.
            actionMode = null
            // Deselect all views
            for (matchView in selectedMatchViews) {
                matchView.isActivated = false
            }
            selectedMatchViews.clear()
        }
    }

    val onMatchViewLongPress = View.OnLongClickListener { view ->
        if (actionMode == null) {
            // Returning true consumes the long press. Once the mode is active, further long
            // presses are not consumed.
            actionMode = weakActivity.get()?.startSupportActionMode(actionModeCallback)
            toggleViewActivated(view)
            true
        } else {
            false
        }
    }

    val onMatchClickListener = View.OnClickListener { view ->
        if (actionMode != null) {
            toggleViewActivated(view)
        } else {
            (view as MatchView).onClick(view)
        }
    }

    val onMatchRatingClickListener = MatchView.RatingClickListener { matchView ->
        if (actionMode != null) {
            // If in 'selection mode', clicking the rating button should
            // select this item instead of showing the rating dialog.
            toggleViewActivated(matchView)
        } else {
            showRatingDialog(matchView.match)
        }
    }

    val onMatchesDeleted: Observable<Boolean>
        get() = _onMatchesDeleted


    fun onStop() {
        actionMode?.let {
            it.finish()
            // finish() normally reaches onDestroyActionMode, which also nulls the field. Setting
            // it here keeps the state consistent regardless.
            actionMode = null
        }
        // clear() cancels the subscriptions but leaves the container usable after a restart.
        // dispose() in onDestroy does not.
        disposables.clear()
    }

    fun onDestroy() {
        weakActivity.clear()
        selectedMatchViews.clear()
        disposables.dispose()
    }

    private fun toggleViewActivated(view: View) {
        view.isActivated = !view.isActivated
        val matchView = view as MatchView
        // add returns false when the view is already present, so a second tap removes it. For
        // example, two taps select and then deselect, in step with isActivated.
        if (!selectedMatchViews.add(matchView)) {
            selectedMatchViews.remove(matchView)
        }
    }

    private fun deleteMatches(selectedToDelete: List<Tile>) {
        // There is no observeOn here, so true is emitted on an IO scheduler thread.
        disposables.add(component.appComponent.getRecommendationsRepository().saveRecommendations(matchViewModelFactory.toMatchModels(selectedToDelete))
            .subscribeOn(Schedulers.io())
            .subscribe(Action {
                _onMatchesDeleted.onNext(true)
            }))
    }

    private fun showRatingDialog(matchViewModel: Tile) {
        // No dialog is shown if the tile maps to no model or if the activity is gone.
        val recommendation = matchViewModelFactory.toMatchModel(matchViewModel) ?: return
        val activity = weakActivity.get() ?: return
        val strings = component.semantics
        AlertDialog.Builder(activity)
            .setTitle(strings.getRatingAlertTitle())
            .setMessage(strings.getRatingAlertMessage())
            .setPositiveButton(strings.getRatingPositiveButton(), PositiveClickListener(recommendation, this))
            .setNegativeButton(strings.getRatingNegativeButton(), NegativeClickListener(recommendation, this))
            .setNeutralButton(strings.getCancelButtonLabel(), null)
            .show()
    }

    private fun submitRating(recommendation: RecommendationDTO, positive: Boolean) {
        // observeOn the main thread lets the success and error handlers show snackbars on the UI
        // thread.
        disposables.add(component.appComponent
            .getRecommendationsApi()
            .sendFeedback(apiSource, recommendation, positive)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action { onRatingSuccess(positive) }, Consumer { throwable ->
                // Whoops, no rating API for this api source
                if (throwable is EmptyApiException) run {
                    // This case gets a fixed message. Every other error falls back to the default
                    // message from semantics.
                    onRatingError("The ratings feature is not supported by this source")
                } else run {
                    onRatingError()
                }


            })
        )
    }

    private fun onRatingSuccess(positive: Boolean) {
        val context = weakActivity.get() ?: return
        val text = if (positive) {
            component.semantics.getRatingPositiveConfirmation()
        } else {
            component.semantics.getRatingNegativeConfirmation()
        }
        MessageFactory.create(context)
            ?.setMessage(text)
            ?.setDuration(SnackbarBuilder.SnackbarDuration.SHORT)
            ?.show()
    }

    /**
     * The default argument is evaluated on each call that omits message.
     */
    private fun onRatingError(message: String = component.semantics.getRatingNotSuccessfulMessage()) {
        val context = weakActivity.get() ?: return
        MessageFactory.create(context)
            ?.setMessage(message)
            ?.setDuration(SnackbarBuilder.SnackbarDuration.LONG)
            ?.show()
    }

    /**
     * The listener holds the controller strongly for as long as the dialog keeps it. Both buttons
     * differ only in the positive flag they pass to submitRating.
     */
    private class PositiveClickListener(
        private val recommendation: RecommendationDTO, private val controller: HideMatchesController
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            controller.submitRating(recommendation, true)
        }
    }

    private class NegativeClickListener(
        private val recommendation: RecommendationDTO, private val controller: HideMatchesController
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            controller.submitRating(recommendation, false)
        }
    }

}

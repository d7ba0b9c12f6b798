/*
 * Shows a details section for one action type. When the registry has a provider for that type, it
 * loads the data object's action on the IO scheduler and binds it into an ActionView; otherwise it
 * shows an empty View. Clicks run the invocation use case, and each emitted model is bound again.
 * One CompositeDisposable holds all subscriptions until onDestroy.
 */
package com.pritelor.actions.integration.view

import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.actions.ActionComponent
import actions.api.ActionModel
import actions.api.ActionProvider
import actions.api.ActionRegistry
import actions.api.ActionType
import actions.api.ActionViewStyle
import com.pritelor.actions.createViewDefinition
import com.pritelor.actions.takeOverIfPossible
import app.info.ObjectIdentifier
import app.info.ObjectType
import app.core.model.Product
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.interfaces.LifeCycleObserver
import com.selbero.azimov.callbacks.LifecycleUtils
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.canonicalType
import com.selbero.azimov.pojo.sections.DetailsSectionImpl
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Logger
import io.reactivex.Maybe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

open class ActionDetailSection(
  actionType: ActionType,
  sectionInfo: Cursor,
  view: DetailsView,
  dataObject: DataObject,
) : DetailsSectionImpl(sectionInfo, view, dataObject), LifeCycleObserver {
  /**
   * Holds the load and invocation subscriptions; once onDestroy disposes it, any subscription
   * added later is disposed immediately.
   */
  private val disposables = CompositeDisposable()

  protected val tag = "ActionDetailSection::${actionType.name}"

  protected val actionComponent: ActionComponent = Product.getInstance()
    .getModule(ActionComponent::class.java)

  protected val registry: ActionRegistry =
    actionComponent.registry

  /**
   * Null when no provider is registered for the type; initView then skips loading and returns a
   * blank View.
   */
  protected val provider: ActionProvider<*>? =
    registry.getProvider(actionType)

  protected open fun load() {
    disposables.add(
      Maybe.create<ActionModel> { emitter ->
        val action = provider?.getExecutor()?.executeSync(dataObject.asObjectIdentifier())
        // A null result completes the Maybe empty, so neither bind nor the logger runs; onComplete
        // after onSuccess has no effect.
        if (null != action) {
          emitter.onSuccess(action)
        }
        emitter.onComplete()
      }.subscribeOn(Schedulers.io())
        .subscribe(
          { bind(it) },
          { Logger.log(tag, it?.message) },
        ),
    )
  }

  override fun initView(parent: ViewGroup): View {
    return if (provider != null) {
      // Loading starts before the view is returned; bind skips the view update whenever
      // contentView is not an ActionView.
      load()
      ActionView(parent.context)
        .also { result ->
          result.actionOnClickListener = { invokeAction(it) }
        }
    } else {
      return View(parent.context)
    }
  }

  protected open fun invokeAction(action: ActionModel) {
    // Every state the invocation emits is bound, so the view reflects the updated action.
    disposables.add(
      actionComponent.getActionInvocationUseCase().execute(action)
        .subscribeOn(Schedulers.io())
        .subscribe(
          { bind(it) },
          { e -> Logger.log(tag, e.message) },
        ),
    )
  }

  protected open fun bind(action: ActionModel) {
    // Results arrive on the IO scheduler, so UI work is posted to the main thread;
    // takeOverIfPossible runs only while an activity is present.
    AppUtils.runOnMainThread {
      activity?.let { activity ->
        takeOverIfPossible(
          registry,
          activity,
          action
        ) { invokeAction(it) }
      }
      val view = contentView as? ActionView
      view?.setViewDefinition(
        createViewDefinition(registry, ActionViewStyle.Large, action)
      )
    }
  }

  override fun onCreate(savedState: Bundle?) {

  }

  override fun onRestore(savedState: Bundle?) {

  }

  override fun onStart() {

  }

  override fun onResume() {

  }

  override fun onPause() {

  }

  override fun onBackPress(): Boolean {

    return false
  }

  override fun onRestart() {

  }

  override fun onStop() {
    LifecycleUtils.onStop(this)
  }

  override fun onSave(stateToSave: Bundle?) {

  }

  override fun onDestroy() {
    disposables.dispose()
  }

  /**
   * Builds the executor's key from the object's canonical type, subtype and id as a string.
   */
  private fun DataObject.asObjectIdentifier(): ObjectIdentifier =
    ObjectIdentifier(ObjectType(this.canonicalType, subType), id.toString())
}

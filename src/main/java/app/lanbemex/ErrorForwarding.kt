/*
 * Error helpers for the map's Single emitters, each passing the throwable to onErrorIfNotDisposed.
 */
package app.lanbemex

import app.lanbemex.data.MapRegion
import app.lanbemex.data.TelroLinResult
import io.reactivex.SingleEmitter

/**
 * Ends a map load with an error unless its subscriber is already gone.
 */
fun SingleEmitter<TelroLinResult>.forwardErrorToDisposable(throwable: Throwable) =
    onErrorIfNotDisposed(throwable)

/**
 * JvmName gives Java callers a static forwardErrorTo(emitter, throwable) that wraps the extension
 * above.
 */
@JvmName("forwardErrorTo")
fun forwardErrorToDisposable(source: SingleEmitter<TelroLinResult>, throwable: Throwable) =
    source.forwardErrorToDisposable(throwable)

/**
 * Ends a region lookup with an error unless its subscriber is already gone.
 */
fun SingleEmitter<MapRegion>.forwardErrorToStateSubject(throwable: Throwable) =
    onErrorIfNotDisposed(throwable)

/*
 * Error helpers for RxJava SingleEmitter that drop the error once the subscriber has disposed.
 * Each helper needs its own JvmName because the overloads differ only by generic type, which
 * erases to identical JVM signatures.
 */
package app.lanbemex

import app.lanbemex.data.TelroLinResult
import app.lanbemex.data.MapRegion
import io.reactivex.SingleEmitter

@JvmName("onTelroLinResultErrorIfNotDisposed")
fun SingleEmitter<TelroLinResult>.onErrorIfNotDisposed(throwable: Throwable) {
    if (!this.isDisposed) {
        onError(throwable)
    }
}

@JvmName("onMapRegionErrorIfNotDisposed")
fun SingleEmitter<MapRegion>.onErrorIfNotDisposed(throwable: Throwable) {
    if (!this.isDisposed) {
        onError(throwable)
    }
}

@JvmName("onLongErrorIfNotDisposed")
fun SingleEmitter<Long>.onErrorIfNotDisposed(throwable: Throwable) {
    if (!this.isDisposed) {
        onError(throwable)
    }
}

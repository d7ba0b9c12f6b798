package app.lanbemex

import app.lanbemex.data.TelroLinResult
import app.lanbemex.data.MapRegion
import k.a.a0

/**
 * Delivers the error only while the emitter is not disposed; after disposal the error is dropped.
 * Each overload has its own JvmName because all three share one erased signature.
 */
@JvmName("onTelroLinResultErrorIfNotDisposed")
fun a0<TelroLinResult>.onErrorIfNotDisposed(throwable: Throwable) {
    if (!this.isDisposed) {
        onError(throwable)
    }
}

@JvmName("onMapRegionErrorIfNotDisposed")
fun a0<MapRegion>.onErrorIfNotDisposed(throwable: Throwable) {
    if (!this.isDisposed) {
        onError(throwable)
    }
}

@JvmName("onLongErrorIfNotDisposed")
fun a0<Long>.onErrorIfNotDisposed(throwable: Throwable) {
    if (!this.isDisposed) {
        onError(throwable)
    }
}

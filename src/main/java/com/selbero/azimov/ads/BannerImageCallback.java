/*
 * Connects an image-cache callback to the Rx emitter for one banner: a loaded bitmap is emitted
 * paired with its banner unless the subscriber has already disposed, and the stream always
 * completes, so a missing image gives an empty result.
 */
package com.selbero.azimov.ads;

import android.graphics.Bitmap;

import com.selbero.azimov.content.Advertisement;
import com.selbero.azimov.util.ImageCache;

import androidx.core.util.Pair;

import io.reactivex.ObservableEmitter;

class BannerImageCallback implements ImageCache.OnImageLoadedListener {

  final Advertisement banner;
  final ObservableEmitter emitter;

	BannerImageCallback(AdController advertisingController, ObservableEmitter emitter, Advertisement banner) {
    this.emitter = emitter;
    this.banner = banner;
  }

  @Override
  public void onImageLoaded(String url, Bitmap img, boolean isCached) {
    if (!emitter.isDisposed() && img != null) {
      emitter.onNext(new Pair<>(banner, img));
    }
    emitter.onComplete();
  }
}

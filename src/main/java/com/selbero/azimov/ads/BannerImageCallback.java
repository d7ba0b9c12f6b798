package com.selbero.azimov.ads;

import android.graphics.Bitmap;

import com.selbero.azimov.content.Advertisement;
import com.selbero.azimov.util.ImageCache;

import g.h.o.d;

import k.a.s_2;

class BannerImageCallback implements ImageCache.OnImageLoadedListener {

  final Advertisement banner;
  final s_2 emitter;

	BannerImageCallback(AdController advertisingController, s_2 emitter, Advertisement banner) {
    this.emitter = emitter;
    this.banner = banner;
  }

  @Override
  public void onImageLoaded(String url, Bitmap img, boolean isCached) {
    // Nothing is emitted for a disposed emitter or a failed image, but completion is always
    // signalled so the stream does not hang.
    if (!emitter.isDisposed() && img != null) {
      emitter.onNext(new d<>(banner, img));
    }
    emitter.onComplete();
  }
}

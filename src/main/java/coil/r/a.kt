package coil.r

import android.graphics.Bitmap
import coil.bitmap.BitmapPool
import coil.size.Size

interface a {
  fun a(): String

  suspend fun a(
    pool: BitmapPool,
    input: Bitmap,
    size: Size,
  ): Bitmap
}

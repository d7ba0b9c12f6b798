/*
 * Declares a keyed, suspending bitmap transform that receives a pool and a target size.
 */
package coil.r

import android.graphics.Bitmap
import coil.bitmap.BitmapPool
import coil.size.Size

interface Transformation {
  fun key(): String

  suspend fun transform(
    pool: BitmapPool,
    input: Bitmap,
    size: Size,
  ): Bitmap
}

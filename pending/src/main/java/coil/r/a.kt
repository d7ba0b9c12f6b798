package coil.r

import android.graphics.Bitmap
import coil.h.b
import coil.q.g_2

interface a {
  fun a(): String

  suspend fun a(
    pool: b,
    input: Bitmap,
    size: g_2,
  ): Bitmap
}

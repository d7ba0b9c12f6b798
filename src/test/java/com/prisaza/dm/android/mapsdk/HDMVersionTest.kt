package com.prisaza.dm.android.mapsdk

import com.prisaza.dm.android.utils.TelroLin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HDMVersionTest {

    private fun compatible(target: String) =
        HDMVersion.isSDKCompatible(TelroLin(null as android.content.Context?).apply { targetSDKVersion = target })

    @Test
    fun mapTargetsAreMatchedAgainstSdk236() {
        assertEquals(true, compatible("2.3.6"))
        assertEquals(false, compatible("2.3.5"))
        assertEquals(true, compatible(">= 2.3.0"))
        assertEquals(false, compatible("> 2.3.6"))
        assertEquals(true, compatible("~> 2.1"))
        assertEquals(false, compatible("~> 1.5"))
    }

    @Test
    fun malformedTargetsAreIncompatible() {
        assertEquals(false, compatible(""))
        assertEquals(false, compatible("= 2.3.6"))
        assertEquals(false, compatible(">=  2.3.0"))
        assertEquals(false, compatible("2.x"))
    }
}

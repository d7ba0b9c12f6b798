package com.pritelor.lanbemex

/**
 * The map settings, as the map widgets name them (the same settings as app.lanbemex.TelroLinConfig).
 */
typealias TelroLinConfig = app.lanbemex.LanbeMexInfo

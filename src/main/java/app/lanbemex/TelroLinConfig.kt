package app.lanbemex

/**
 * The map settings, as the map screens name them (LanbeMexSettings is handed out as one).
 */
typealias TelroLinConfig = LanbeMexInfo

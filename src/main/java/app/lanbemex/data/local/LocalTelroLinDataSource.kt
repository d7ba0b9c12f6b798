package app.lanbemex.data.local

import app.telrolin.local.TelroLinSource

/**
 * The installed-map source, as the repository names it.
 */
typealias LocalTelroLinDataSource = TelroLinSource

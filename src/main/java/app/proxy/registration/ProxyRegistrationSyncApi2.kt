package app.proxy.registration

/**
 * The proxy registration sync under the name the favorites sync (app.sync.favorites.FavoriteSyncApi)
 * calls it by.
 */
open class ProxyRegistrationSyncApi2 : ProxyRegistrationSyncApi()

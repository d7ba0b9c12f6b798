package com.selbero.azimov.callbacks;

/**
 * The sync service a product hands out ({@code ProductBase.createSyncService}); a product may give
 * its own.
 */
public interface SyncCallback {
}

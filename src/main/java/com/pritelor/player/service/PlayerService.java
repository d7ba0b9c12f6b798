package com.pritelor.player.service;

/**
 * The media player service of the product, created once at startup.
 */
public interface PlayerService {
}

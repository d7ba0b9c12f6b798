package com.pritelor.core

/**
 * The lazy component initializer, under the name its callers in this package use.
 */
typealias LazyInitializer<T> = app.core.LazyInitializer<T>

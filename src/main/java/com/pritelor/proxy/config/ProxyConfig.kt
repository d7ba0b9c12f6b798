package com.pritelor.proxy.config

/** The proxy settings stand under one name: com.app.proxy.config.ProxyConfig. */
typealias ProxyConfig = com.app.proxy.config.ProxyConfig

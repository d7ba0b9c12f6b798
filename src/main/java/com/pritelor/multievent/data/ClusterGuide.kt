package com.pritelor.multievent.data

import com.squareup.moshi.JsonClass

/**
 * The backend's cluster guide: the featured events, the other events, and meta values such as
 * "cluster_group". [ClusterGuideJsonAdapter] reads it.
 */
@JsonClass(generateAdapter = true)
data class ClusterGuide(
    val featured: List<ClusterEvent>,
    val events: List<ClusterEvent>,
    val meta: Map<String, Any>
)

package com.pritelor.library.feature.today.view

/**
 * RecyclerView compatible item type rendered by [CarouselAdapter]
 */
interface CarouselCardVM {
    /**
     * Used by the diff callback for item identity, so it must be stable across list updates and
     * have proper equals.
     */
    val id: Any
}

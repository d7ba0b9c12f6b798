/*
 * bind runs the subclass's onBind with the view binding as receiver and passes the item as a plain
 * CarouselCardVM.
 */
package com.pritelor.library.feature.today.view

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class CarouselCardVH<VB : ViewBinding, T : CarouselCardVM>(
    protected val binding: VB
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: CarouselCardVM) {
        binding.onBind(item)
    }

    abstract fun VB.onBind(item: CarouselCardVM)
}

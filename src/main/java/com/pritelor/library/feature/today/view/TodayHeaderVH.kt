/*
 * Binds the header row of the today list: a greeting pushed below the system window inset, a
 * horizontal carousel of cards and a background image. The secondary constructor inflates the
 * binding. Init wires the carousel's snap helper, layout manager, adapter, divider and edge glow
 * once. Each onBind updates the padding only when the insets change, then sets the text, submits
 * the cards and enqueues the image load.
 */
package com.pritelor.library.feature.today.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EdgeEffect

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration

import coil.ImageLoader
import coil.request.ImageRequest

import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.R
import app.schedule.action.config.ActionLayoutConfig
import i.f.o.a.h.today.TodayHeaderBinding
import com.selbero.azimov.content.ThemeResources

class TodayHeaderVH(
    private val binding: TodayHeaderBinding,
    private val imageLoader: ImageLoader,

    actionViewRecycler: ActionViewRecycler,
    actionLayoutConfig: ActionLayoutConfig,
    onClick: (TodayViewIntent) -> Unit

) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup, imageLoader: ImageLoader,
                actionViewRecycler: ActionViewRecycler,
                actionLayoutConfig: ActionLayoutConfig,
                onClick: (TodayViewIntent) -> Unit)
            : this(
        TodayHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false),

        imageLoader, actionViewRecycler, actionLayoutConfig, onClick
    )

    private val carouselAdapter: CarouselAdapter = CarouselAdapter(actionViewRecycler, actionLayoutConfig, onClick)
    private val snapHelper: TodaySnapHelper = TodaySnapHelper(binding.root.context)
    /**
     * Holds the last insets applied; onBind compares against it to skip repeated padding updates.
     */
    private var insets: WindowInsetsCompat? = null

    /**
     * Captured from the inflated layout before any inset is added, so the padding never
     * accumulates. For example, 16 px plus a 24 px inset gives 40 on every bind, not 64 on the
     * next one.
     */
    private val greetingPaddingTop = binding.greeting.paddingTop

    init {
        with(binding.carousel) {
            snapHelper.attachToRecyclerView(this)
            layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
            adapter = carouselAdapter
            val divider = DividerItemDecoration(context, RecyclerView.HORIZONTAL)
            // The non-null assertion throws if the divider drawable cannot be loaded.
            divider.setDrawable(context.getDrawable(R.drawable.today_carousel_card_divider)!!)
            addItemDecoration(divider)
            val color = ThemeResources.getColor(context, R.color.schedule_v2_secondary_color)
            // The overscroll glow at the carousel's ends uses the theme's secondary color.
            edgeEffectFactory = ColorEdgeEffectFactory(color)
        }
    }

    fun onBind(header: TodayHeaderVM, insets: WindowInsetsCompat?) {
        // On a first bind with null insets, the value matches the initial null, so the update is
        // skipped and the layout padding stays.
        if (this.insets != insets) {
            this.insets = insets
            binding.greeting.updatePadding(
                top = greetingPaddingTop + (insets?.systemWindowInsetTop ?: 0)
            )
        }

        binding.run {
            greeting.text = header.greeting
            carouselAdapter.submitList(header.cards)
            // Each bind enqueues a new request that loads the header's image assets into
            // todayImage with a 400 ms crossfade.
            imageLoader.enqueue(
                ImageRequest.Builder(todayImage.context)
                    .data(header.backgroundImage)
                    .target(todayImage)
                    .crossfade(400)
                    .build()
            )
        }
    }

    /**
     * Takes the default edge effect RecyclerView creates for each direction and only changes its
     * color.
     */
    private class ColorEdgeEffectFactory(
        private val color: Int
    ) : RecyclerView.EdgeEffectFactory() {

        protected override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
            return super.createEdgeEffect(view, direction).apply {
                setColor(color)
            }
        }
    }
}

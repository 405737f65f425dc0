/*
 * Feeds menu rows to a RecyclerView. setItems replaces the adapter's own list and redraws every
 * row, and each holder fills its icon, text and click handler from one BottomMenuDataItem. Colors
 * and typeface are fixed per adapter and read through the outer instance at bind time, and every
 * click goes to the single Listener passed in.
 */
package com.synevik.library.utils.bottom_menu

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.databinding.ItemHcBottomPopupMenuBinding

internal class BottomMenuAdapter(
  private val iconsColor: Int,
  val itemTextColor: Int,
  private val itemsTypeface: Typeface?,
  private val listener: Listener
) : RecyclerView.Adapter<BottomMenuAdapter.Holder>() {

  private val items: MutableList<BottomMenuDataItem> = mutableListOf()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
    val inflater = LayoutInflater.from(parent.context)
    val binding = ItemHcBottomPopupMenuBinding.inflate(inflater, parent, false)
    return Holder(binding)
  }

  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position], listener)

  /**
   * Copies into the adapter's own list rather than keeping data, so later changes to the caller's
   * list don't reach the rows until setItems is called again.
   */
  fun setItems(data: List<BottomMenuDataItem>) {
    with(items) {
      clear()
      addAll(data)
    }
    notifyDataSetChanged()
  }

  inner class Holder constructor(
    private val binding: ItemHcBottomPopupMenuBinding
  ) : RecyclerView.ViewHolder(binding.rootLayout) {

    private inline val adapter get() = this@BottomMenuAdapter

    private fun dispatchClick(listener: Listener, item: BottomMenuDataItem, view: View) {
      listener.onItemClick(item)
    }

    fun bind(item: BottomMenuDataItem, listener: Listener) {
      val binding = this.binding
      val adapter = this.adapter

      with(binding.icon) {
        item.icon?.let { setImageResource(it) }
        setColorFilter(adapter.iconsColor)

        isVisible = item.icon != null
      }

      // titleRes takes precedence over titleString; without a titleRes, the string is used as
      // given.
      val string = item.titleRes?.let {
        binding.rootLayout.context.getString(it) ?: item.titleString
      } ?: item.titleString

      with(binding.text) {
        typeface = adapter.itemsTypeface
        text = string
        setTextColor(adapter.itemTextColor)
      }

      // Set again on every bind, so a recycled holder always reports the item it currently shows.
      binding.rootLayout.setOnClickListener { dispatchClick(listener, item, it) }
    }

  }

  interface Listener {
    fun onItemClick(item: BottomMenuDataItem)
  }

}

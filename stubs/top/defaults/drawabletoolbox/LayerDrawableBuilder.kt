// Stands in for LayerDrawableBuilder of the drawabletoolbox library (top.defaults), which no Maven
// registry serves: stacks the added drawables in a LayerDrawable, the first added at the bottom.
package top.defaults.drawabletoolbox

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

class LayerDrawableBuilder {
    private val layers = mutableListOf<Drawable>()

    fun add(drawable: Drawable) = apply { layers += drawable }

    fun build(): LayerDrawable = LayerDrawable(layers.toTypedArray())
}

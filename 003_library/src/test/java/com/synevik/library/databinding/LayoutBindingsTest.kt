package com.synevik.library.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutBindingsTest {

    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun toastLayoutInflatesWithTheViewsItBinds() {
        val binding = LayoutHcToastBinding.inflate(inflater, null, false)

        assertTrue(binding.root is FrameLayout)
        assertSame(binding.root, binding.containerLayout)
        assertTrue(binding.toastText is AppCompatTextView)
        assertTrue(binding.root.background != null)
    }
}

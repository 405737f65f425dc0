/*
 * Inflates the library's generated view binding classes under Robolectric and checks that each
 * bound view is found. The sweep test lists every Binding class next to LayoutHcToastBinding and
 * inflates each through the inflate helper. It then reads every public instance field and sorts
 * errors by their innermost cause into skipped or failed entries.
 */
package com.synevik.library.databinding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
class LayoutBindingsTest {

    /**
     * Layouts inflate under the library's SynevikChatsTheme rather than the bare application
     * theme.
     */
    private val context: Context =
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SynevikChatsTheme)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun toastLayoutInflatesWithTheViewsItBinds() {
        val binding = LayoutHcToastBinding.inflate(inflater, null, false)

        assertTrue(binding.root is FrameLayout)
        assertSame(binding.root, binding.containerLayout)
        assertTrue(binding.toastText is AppCompatTextView)
        assertTrue(binding.root.background != null)
    }

    /**
     * Every compiled binding inflates its layout (through inflate, or bind on the inflated layout
     * when it only has bind) and finds each view it binds. A layout whose view class is not
     * compiled yet (its source still left out of the build) is counted as skipped.
     */
    @Test
    fun everyCompiledBindingInflatesItsLayoutAndFindsItsViews() {
        // The directory is found from one known class file. File(URI) accepts only file URIs, so
        // this needs the test classes to be plain files on disk.
        val dir = File(javaClass.classLoader!!.getResource("com/synevik/library/databinding/LayoutHcToastBinding.class")!!.toURI())
            .parentFile
        val names = dir.list()!!.filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }
        val failures = mutableListOf<String>()
        val skipped = mutableListOf<String>()
        for (name in names.sorted()) {
            val cls = Class.forName("com.synevik.library.databinding.$name")
            try {
                val binding = inflate(cls)
                // A null field throws an AssertionError, which the catch below records as a
                // failure named name.field.
                for (field in cls.fields) {
                    if (!Modifier.isStatic(field.modifiers)) {
                        assertTrue("$name.${field.name}", field.get(binding) != null)
                    }
                }
            } catch (e: Throwable) {
                // The innermost cause decides: a ClassNotFoundException means the binding is
                // skipped, and anything else is a failure.
                val cause = generateSequence(e) { it.cause }.last()
                if (cause is ClassNotFoundException) {
                    skipped += "$name (${cause.message})"
                } else {
                    failures += "$name: $cause"
                }
            }
        }
        println("bindings checked: ${names.size - skipped.size}, skipped (view class not compiled): $skipped")
        assertEquals(emptyList<String>(), failures)
        // Keeps a run in which every binding was skipped from passing.
        assertTrue(names.size > skipped.size)
    }

    /**
     * Tries inflate(inflater, parent, false) first, then the two-argument merge inflate, then bind
     * on a layout inflated by hand. It rethrows what the invoked method threw instead of the
     * reflection wrapper.
     */
    private fun inflate(cls: Class<*>): Any {
        val three = cls.methods.find { it.name == "inflate" && it.parameterTypes.size == 3 }
        val two = cls.methods.find { it.name == "inflate" && it.parameterTypes.size == 2 }
        return try {
            when {
                three != null -> three.invoke(null, inflater, FrameLayout(context), false)
                two != null -> {
                    // A merge layout: the parent becomes the root, so it has the root's type.
                    val rootType = cls.getMethod("getRoot").returnType
                    // ViewGroup itself is abstract, so only a concrete subclass is built through
                    // its Context constructor.
                    val parent = if (ViewGroup::class.java.isAssignableFrom(rootType) && rootType != ViewGroup::class.java) {
                        rootType.getConstructor(Context::class.java).newInstance(context)
                    } else {
                        FrameLayout(context)
                    }
                    two.invoke(null, inflater, parent)
                }
                else -> {
                    // For example, LayoutHcToastBinding drops Binding, gets an underscore before
                    // every capital but the first, and lowercases to layout_hc_toast.
                    val layout = cls.simpleName.removeSuffix("Binding")
                        .replace(Regex("(?<!^)([A-Z])"), "_$1").lowercase()
                    val id = R.layout::class.java.getField(layout).getInt(null)
                    val view = inflater.inflate(id, FrameLayout(context), false)
                    cls.getMethod("bind", View::class.java).invoke(null, view)
                }
            }!!
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }
}

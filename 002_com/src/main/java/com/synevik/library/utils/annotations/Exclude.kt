package com.synevik.library.utils.annotations

/**
 * Marks a model field that Gson leaves out (see ExcludeStrategy).
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude

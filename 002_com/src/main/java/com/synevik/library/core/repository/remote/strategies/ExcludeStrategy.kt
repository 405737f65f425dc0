/*
 * Gson exclusion strategy that keeps every class but skips fields annotated with Exclude and
 * fields whose names end in $delegate.
 */
package com.synevik.library.core.repository.remote.strategies

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.synevik.library.utils.annotations.Exclude

class ExcludeStrategy : ExclusionStrategy {

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false

    override fun shouldSkipField(field: FieldAttributes): Boolean {
        return field.getAnnotation(Exclude::class.java) != null
                || field.name.endsWith("\$delegate")
    }
}

/*
 * Empty class with no fields, so Gson builds an instance and ignores the JSON content.
 */
package com.synevik.library.core.repository.models.remote.application

class ShowWidgetFor

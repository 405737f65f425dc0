package com.synevik.library.core.repository.models.remote.upload

/**
 * The upload answer, declared in models.remote.
 */
typealias ResponseUpload = com.synevik.library.models.remote.ResponseUpload

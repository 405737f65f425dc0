package com.synevik.library.repository.use_cases

/**
 * Common supertype of the SDK's use cases; each one declares its own calls.
 */
interface UseCase

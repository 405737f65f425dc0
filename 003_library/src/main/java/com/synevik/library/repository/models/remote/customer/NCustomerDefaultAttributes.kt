package com.synevik.library.repository.models.remote.customer

/**
 * The customer's default attributes as a chat carries them: the same "customer.*" keys.
 */
typealias NCustomerDefaultAttributes = NCustomerExtraAttributes

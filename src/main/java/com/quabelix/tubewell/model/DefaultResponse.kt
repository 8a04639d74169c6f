/*
 * Pairs an error flag with a message, and as a data class compares by value.
 */
package com.quabelix.tubewell.model

data class DefaultResponse (
    val error: Boolean,
    val message: String
)

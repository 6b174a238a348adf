/*
 * Pairs a chat type string with an optional match id, null by default.
 */
package com.alritia.datingapp

internal data class ChatTarget(
    val type: String,
    val matchId: Long? = null,
)

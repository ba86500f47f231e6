package com.example.executivespapos.screens

/**
 * Immutable record pairing a Long id and name with a StatusAction type.
 */
internal data class PendingStatusAction(
    val id: Long,
    val name: String,
    val type: StatusAction
)

/*
 * Enumerates six named visual states for a transaction, carrying no extra data.
 */
package com.example.executivespapos.screens

internal enum class TransactionVisualState {
    READY,
    PAKET_KOSONG,
    RUNNING_GREEN,
    RUNNING_YELLOW,
    EXPIRED,
    TABLE_ONLINE
}

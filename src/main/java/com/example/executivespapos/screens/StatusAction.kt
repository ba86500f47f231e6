package com.example.executivespapos.screens

/**
 * Reordering entries changes their ordinal values and values() order.
 */
private enum class StatusAction {
    ABSEN, READY, ISTIRAHAT, OFF
}

package com.example.executivespapos.network

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Pusat pemancar event untuk sinyal sesi yang kedaluwarsa.
 */
object SessionManager {

    /**
     * No replay, so late collectors miss earlier events. The single buffer slot lets tryEmit
     * succeed without suspending.
     */
    private val _sessionExpired = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val sessionExpired: SharedFlow<Unit> = _sessionExpired

    fun notifySessionExpired() {
        // `tryEmit` tidak menunggu; event dibuang jika buffer sudah penuh.
        _sessionExpired.tryEmit(Unit)
    }
}

/*
 * Wraps the therapist map as a function from package and employee id to price by delegating each
 * call to `priceFor`.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.AvailablePaket
import com.example.executivespapos.network.penjualan.AvailableTherapist

internal class PriceForFunction(
    private val therapistsById: Map<Long, AvailableTherapist>
) : (AvailablePaket, Long) -> Double {
    override fun invoke(paket: AvailablePaket, idKaryawan: Long): Double =
        priceFor(therapistsById, paket, idKaryawan)
}

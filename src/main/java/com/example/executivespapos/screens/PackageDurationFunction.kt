/*
 * Wraps the package map as a function from package id to duration by delegating each call to
 * `packageDuration`.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.AvailablePaket

internal class PackageDurationFunction(
    private val paketsById: Map<Long, AvailablePaket>
) : (Long) -> Double {
    override fun invoke(idPaket: Long): Double = paketsById.packageDuration(idPaket)
}

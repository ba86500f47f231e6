/*
 * Wraps the package map as a function from package id to name by delegating each call to
 * `packageName`.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.AvailablePaket

internal class PackageNameFunction(
    private val paketsById: Map<Long, AvailablePaket>
) : (Long) -> String {
    override fun invoke(idPaket: Long): String = paketsById.packageName(idPaket)
}

/*
 * Mutable holder for one detail entry; accountId starts null, both text fields empty.
 */
package com.example.executivespapos.screens

internal data class DetailInput(
    var accountId: Long? = null,
    var keterangan: String = "",
    var jumlah: String = "",
)

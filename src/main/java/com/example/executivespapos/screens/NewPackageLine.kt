/*
 * Carries a string key together with a package id and a therapist id.
 */
package com.example.executivespapos.screens

internal data class NewPackageLine(
    val key: String,
    val idPaket: Long,
    val idTherapist: Long
)

/*
 * Identifies one package price slot by grade, typeRoom and waktu; two keys are equal when all
 * three match.
 */
package com.example.executivespapos.network.paket

data class PaketPriceKey(
    val grade: String,
    val typeRoom: String,
    val waktu: String
)

/*
 * One detail line with the account id and name, keterangan, and debet and kredit amounts as
 * Double.
 */
package com.example.executivespapos.network.transaksibuku

data class TransaksiBukuDetail(
    val id_account: Long,
    val nama_account: String,
    val keterangan: String,
    val debet: Double,
    val kredit: Double
)

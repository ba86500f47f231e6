/*
 * Holds company profile fields, each nullable, so callers must handle missing values.
 */
package com.example.executivespapos.network.setting

data class CompanyProfile(
    val kode_perusahaan: String?,
    val nama_perusahaan: String?,
    val logo: String?,
    val Alamat_perusahaan: String?
)

/*
 * Transaction data for one book: its header and a nullable list of records.
 */
package com.example.executivespapos.network.transaksibuku

data class TransaksiBukuData(
    val buku: TransaksiBukuBook,
    val rows: List<TransaksiBukuRecord>?
)

/*
 * Sets the relative column weights for the book report table.
 */
package com.example.executivespapos.screens

/** Lebar kolom tabel Laporan Buku. */

internal const val BUKU_COL_NO_WEIGHT = 0.5f

internal const val BUKU_COL_KODE_WEIGHT = 0.98f

internal const val BUKU_COL_JENIS_WEIGHT = 0.98f

/**
 * The name column is the widest, about six times the number column.
 */
internal const val BUKU_COL_NAMA_WEIGHT = 2.95f

internal const val BUKU_COL_AKSI_WEIGHT = 2.75f

internal const val BUKU_COL_SPACER_WEIGHT = 0.12f

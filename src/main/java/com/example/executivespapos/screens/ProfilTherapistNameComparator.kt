/*
 * Orders therapist records by name, ignoring surrounding whitespace and letter case.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.statustherapist.StatusTherapistRecord

import kotlin.comparisons.compareValues

internal class ProfilTherapistNameComparator<T>() : Comparator<T> {
    public override fun compare(a: T, b: T): Int {
        // Both arguments must be StatusTherapistRecord; any other value throws ClassCastException.
        val first = a as StatusTherapistRecord
        // Names are trimmed and lowercased first, so " Budi" equals "budi" and "ani" sorts before
        // "Budi".
        val firstName = first.nama_therapist.trim().lowercase()
        val second = b as StatusTherapistRecord
        val secondName = second.nama_therapist.trim().lowercase()
        return compareValues<String>(firstName, secondName)
    }
}

/*
 * Orders available therapists alphabetically by name, ignoring case by lowercasing both names
 * before comparing them.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.AvailableTherapist

internal class TherapistNameComparator : Comparator<AvailableTherapist> {
    override fun compare(a: AvailableTherapist, b: AvailableTherapist): Int =
        compareValues(a.nama_therapist.lowercase(), b.nama_therapist.lowercase())
}

/*
 * Orders therapist records by name, ignoring surrounding whitespace and letter case, so " bob"
 * sorts before "Carol".
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import kotlin.comparisons.compareValues

private class StatusTherapistNameComparator : Comparator<StatusTherapistRecord> {
    override fun compare(a: StatusTherapistRecord, b: StatusTherapistRecord): Int {
        return compareValues(a.nama_therapist.trim().lowercase(), b.nama_therapist.trim().lowercase())
    }
}

/*
 * Index-based key lookup: invoke fetches items[index] and returns whatever key yields for that
 * record.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.statustherapist.StatusTherapistRecord

private class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<StatusTherapistRecord>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}

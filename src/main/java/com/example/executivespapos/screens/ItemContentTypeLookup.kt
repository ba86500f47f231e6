/*
 * Turns a per-item contentType function into an index lookup that reads items[index] and returns
 * its content type.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.statustherapist.StatusTherapistRecord

private class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<StatusTherapistRecord>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

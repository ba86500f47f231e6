/*
 * One media entry from listMedia. The size defaults to 0 and the thumbnail to null.
 */
package com.example.executivespapos.network.therapistprofile

data class TherapistProfileMedia(
    val id: String,
    val name: String,
    val type: String,
    val size: Long = 0L,
    val thumbnail: String? = null
)

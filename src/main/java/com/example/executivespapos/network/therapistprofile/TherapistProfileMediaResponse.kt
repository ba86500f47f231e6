/*
 * Response of listMedia: a success flag, an optional message and a nullable media list.
 */
package com.example.executivespapos.network.therapistprofile

data class TherapistProfileMediaResponse(
    val success: Boolean,
    val message: String?,
    val data: List<TherapistProfileMedia>?
)

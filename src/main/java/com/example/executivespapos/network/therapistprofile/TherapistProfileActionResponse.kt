/*
 * Result of uploadMedia, uploadMediaChunk and deleteMedia: a success flag and an optional message.
 */
package com.example.executivespapos.network.therapistprofile

data class TherapistProfileActionResponse(
    val success: Boolean,
    val message: String?
)

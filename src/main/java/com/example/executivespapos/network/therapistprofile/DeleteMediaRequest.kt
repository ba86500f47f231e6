/*
 * Request body for deleteMedia, holding the list of media strings to remove.
 */
package com.example.executivespapos.network.therapistprofile

data class DeleteMediaRequest(
    val media: List<String>
)

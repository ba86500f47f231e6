/*
 * Exposes ApiClient.roomApi, which is read lazily on the first access of api.
 */
package com.example.executivespapos.network.room

import com.example.executivespapos.network.ApiClient

object RoomApiClient {
    val api: RoomApi by lazy {
        ApiClient.roomApi
    }
}

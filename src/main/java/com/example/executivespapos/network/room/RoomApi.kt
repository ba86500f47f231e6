/*
 * Declares Retrofit suspend calls to list, create, update and delete rooms at api/room. Each
 * returns the raw Response, so callers check the HTTP status before reading the body. A null
 * authorization leaves the Authorization header out of the request.
 */
package com.example.executivespapos.network.room

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface RoomApi {

    @GET("api/room")
    suspend fun getRooms(
        @Header("Authorization") authorization: String? = null
    ): Response<RoomListResponse>

    @POST("api/room")
    suspend fun createRoom(
        @Header("Authorization") authorization: String? = null,
        @Body request: RoomRequest
    ): Response<RoomSingleResponse>

    /**
     * Update and delete put idRoom into the path, while create and update send the same
     * RoomRequest body.
     */
    @PUT("api/room/{id_room}")
    suspend fun updateRoom(
        @Header("Authorization") authorization: String? = null,
        @Path("id_room") idRoom: Long,
        @Body request: RoomRequest
    ): Response<RoomSingleResponse>

    @DELETE("api/room/{id_room}")
    suspend fun deleteRoom(
        @Header("Authorization") authorization: String? = null,
        @Path("id_room") idRoom: Long
    ): Response<RoomSingleResponse>
}

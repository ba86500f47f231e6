/*
 * Declares the user-management endpoints under api/users as a Retrofit service for listing,
 * creating, updating and deleting users. Each call suspends and returns the raw Response, so
 * callers check the status and body themselves.
 */
package com.example.executivespapos.network.user

import com.example.executivespapos.network.UserCreateRequest
import com.example.executivespapos.network.UserListResponse
import com.example.executivespapos.network.UserSingleResponse
import com.example.executivespapos.network.UserUpdateRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface UserApi {
    @GET("api/users")
    suspend fun getUsers(
        @Header("Authorization") authorization: String? = null
    ): Response<UserListResponse>

    @POST("api/users")
    suspend fun createUser(
        @Header("Authorization") authorization: String? = null,
        @Body request: UserCreateRequest
    ): Response<UserSingleResponse>

    /**
     * idUser fills the {id_user} path segment, and the body carries the new field values.
     */
    @PUT("api/users/{id_user}")
    suspend fun updateUser(
        @Header("Authorization") authorization: String? = null,
        @Path("id_user") idUser: Long,
        @Body request: UserUpdateRequest
    ): Response<UserSingleResponse>

    /**
     * Passing null for authorization makes Retrofit leave the header out of the request entirely.
     */
    @DELETE("api/users/{id_user}")
    suspend fun deleteUser(
        @Header("Authorization") authorization: String? = null,
        @Path("id_user") idUser: Long
    ): Response<UserSingleResponse>
}

/*
 * Declares Retrofit suspend calls that read therapist statuses and a summary, change one
 * therapist's status, and fetch a therapist's photo. Every call takes the Authorization header
 * value as its first argument and returns a Retrofit Response, so callers must check isSuccessful
 * and handle a possibly null body.
 */
package com.example.executivespapos.network.statustherapist

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface StatusTherapistApi {
    @GET("api/status-therapist")
    suspend fun getStatusTherapists(
        @Header("Authorization") authorization: String,
    ): Response<StatusTherapistResponse>

    @GET("api/status-therapist/summary")
    suspend fun getSummary(
        @Header("Authorization") authorization: String,
    ): Response<StatusTherapistSummaryResponse>

    /**
     * ready, istirahat and absen are POST calls with no request body; the therapist id is placed
     * into the URL path.
     */
    @POST("api/status-therapist/{id_therapist}/ready")
    suspend fun ready(
        @Header("Authorization") authorization: String,
        @Path("id_therapist") idTherapist: Long,
    ): Response<StatusTherapistActionResponse>

    @POST("api/status-therapist/{id_therapist}/istirahat")
    suspend fun istirahat(
        @Header("Authorization") authorization: String,
        @Path("id_therapist") idTherapist: Long,
    ): Response<StatusTherapistActionResponse>

    @POST("api/status-therapist/{id_therapist}/absen")
    suspend fun absen(
        @Header("Authorization") authorization: String,
        @Path("id_therapist") idTherapist: Long,
    ): Response<StatusTherapistActionResponse>

    /**
     * off uses DELETE rather than POST, yet decodes the same action response type.
     */
    @DELETE("api/status-therapist/{id_therapist}/off")
    suspend fun off(
        @Header("Authorization") authorization: String,
        @Path("id_therapist") idTherapist: Long,
    ): Response<StatusTherapistActionResponse>

    /**
     * Returns the raw ResponseBody, so the caller reads the photo bytes itself and must close the
     * body.
     */
    @GET("api/status-therapist/{id_therapist}/foto")
    suspend fun downloadPhoto(
        @Header("Authorization") authorization: String,
        @Path("id_therapist") idTherapist: Long,
    ): Response<ResponseBody>
}

/*
 * Retrofit endpoints for therapist records: list, create, update, delete, and upload or download a
 * therapist's photo. Each call is a suspend function that returns a Retrofit Response, so an HTTP
 * error status comes back as a value to check, not as an exception. JSON calls return
 * success/message/data envelopes, while the photo download returns the raw body.
 */
package com.example.executivespapos.network.therapist

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

interface TherapistApi {
    /**
     * A null authorization leaves the Authorization header off the request, and that is the
     * default for every endpoint here.
     */
    @GET("api/therapist")
    suspend fun getTherapists(@Header("Authorization") authorization: String? = null): Response<TherapistListResponse>

    @POST("api/therapist")
    suspend fun createTherapist(@Header("Authorization") authorization: String? = null, @Body request: TherapistCreateRequest): Response<TherapistSingleResponse>

    @PUT("api/therapist/{id_therapist}")
    suspend fun updateTherapist(@Header("Authorization") authorization: String? = null, @Path("id_therapist") idTherapist: Long, @Body request: TherapistUpdateRequest): Response<TherapistSingleResponse>

    @DELETE("api/therapist/{id_therapist}")
    suspend fun deleteTherapist(@Header("Authorization") authorization: String? = null, @Path("id_therapist") idTherapist: Long): Response<TherapistSingleResponse>

    @Multipart
    @POST("api/therapist/{id_therapist}/foto")
    suspend fun uploadFoto(@Header("Authorization") authorization: String? = null, @Path("id_therapist") idTherapist: Long, @Part foto: MultipartBody.Part): Response<TherapistSingleResponse>

    /**
     * The photo comes back as an unparsed ResponseBody, which the caller must read and close.
     */
    @GET("api/therapist/{id_therapist}/foto")
    suspend fun downloadFoto(@Header("Authorization") authorization: String? = null, @Path("id_therapist") idTherapist: Long): Response<ResponseBody>
}

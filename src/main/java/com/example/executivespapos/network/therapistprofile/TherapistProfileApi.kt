/*
 * Declares the Retrofit endpoints for a therapist's profile media: listing, thumbnail and full
 * downloads, single and chunked uploads, and deletion. Every call takes the Authorization header
 * value from the caller and the therapist id as a path segment. Each returns a Retrofit Response,
 * so non-2xx replies come back as results the caller must check, not as thrown errors.
 */
package com.example.executivespapos.network.therapistprofile

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface TherapistProfileApi {
    @GET("api/therapist-profile/{id_therapist}/media")
    suspend fun listMedia(
        @Header("Authorization") authorization: String,
        @Path("id_therapist") id: Long
    ): Response<TherapistProfileMediaResponse>

    /**
     * Returns the raw ResponseBody so the bytes are not parsed, and the caller must read or close
     * it.
     */
    @GET("api/therapist-profile/{id_therapist}/media/{media}/thumbnail")
    suspend fun downloadThumbnail(
        @Header("Authorization") authorization: String,
        @Path("id_therapist") id: Long,
        @Path("media") media: String
    ): Response<ResponseBody>

    @GET("api/therapist-profile/{id_therapist}/media/{media}")
    suspend fun downloadMedia(
        @Header("Authorization") authorization: String,
        @Path("id_therapist") id: Long,
        @Path("media") media: String
    ): Response<ResponseBody>

    /**
     * Each MultipartBody.Part carries its own form name, so the caller builds both parts with the
     * names the server expects.
     */
    @Multipart
    @POST("api/therapist-profile/{id_therapist}/media")
    suspend fun uploadMedia(
        @Header("Authorization") authorization: String,
        @Path("id_therapist") id: Long,
        @Part password: MultipartBody.Part,
        @Part media: MultipartBody.Part
    ): Response<TherapistProfileActionResponse>

    /**
     * Metadata goes as separate parts next to the chunk bytes, and the caller builds each part.
     */
    @Multipart
    @POST("api/therapist-profile/{id_therapist}/media/chunk")
    suspend fun uploadMediaChunk(
        @Header("Authorization") authorization: String,
        @Path("id_therapist") id: Long,
        @Part uploadId: MultipartBody.Part,
        @Part chunkIndex: MultipartBody.Part,
        @Part totalChunks: MultipartBody.Part,
        @Part totalSize: MultipartBody.Part,
        @Part originalName: MultipartBody.Part,
        @Part mediaType: MultipartBody.Part,
        @Part width: MultipartBody.Part,
        @Part height: MultipartBody.Part,
        @Part chunk: MultipartBody.Part
    ): Response<TherapistProfileActionResponse>

    /**
     * Retrofit's DELETE annotation allows no body, so this uses the generic HTTP form with hasBody
     * so the media list can be sent.
     */
    @HTTP(method = "DELETE", path = "api/therapist-profile/{id_therapist}/media", hasBody = true)
    suspend fun deleteMedia(
        @Header("Authorization") authorization: String,
        @Path("id_therapist") id: Long,
        @Body request: DeleteMediaRequest
    ): Response<TherapistProfileActionResponse>
}

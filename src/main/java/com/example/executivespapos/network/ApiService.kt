/*
 * Declares the app's HTTP endpoints as Retrofit suspend functions, with relative paths resolved
 * against the base URL of the Retrofit instance that implements this interface. Every method
 * returns a raw Response, so callers check the status code and body themselves rather than relying
 * on exceptions for error statuses. The Authorization header is passed by the caller on each call;
 * CompanyLifecycleWorker sends it as "Bearer <token>". The calls cover company registration, login
 * and token checks, user and therapist CRUD, the company lifecycle status, subscription status and
 * options, and Google Play purchase verification.
 */
package com.example.executivespapos.network

import com.example.executivespapos.network.therapist.TherapistCreateRequest
import com.example.executivespapos.network.therapist.TherapistListResponse
import com.example.executivespapos.network.therapist.TherapistSingleResponse
import com.example.executivespapos.network.therapist.TherapistUpdateRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ApiService {

    @POST("api/register-company")
    suspend fun registerCompany(
        @Body request: CompanyRegistrationRequest
    ): Response<CompanyRegistrationResponse>

    @POST("api/login")
    suspend fun login(
        @Body request: LoginRequest
    ): Response<LoginResponse>

    /**
     * Retrofit leaves out a header whose value is null, so the nullable defaults on this and the
     * other optional-header methods send no Authorization header when the argument is omitted.
     */
    @GET("api/verify-token")
    suspend fun verifyToken(
        @Header("Authorization") authorization: String? = null
    ): Response<VerifyTokenResponse>

    /**
     * Unlike most methods here, this one takes a non-null header, so a caller must always supply
     * one.
     */
    @POST("api/verify-password")
    suspend fun verifyPassword(
        @Header("Authorization") authorization: String,
        @Body request: VerifyPasswordRequest
    ): Response<VerifyPasswordResponse>

    // ── Users CRUD ────────────────────────────────────────────────────────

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
     * The {id_user} segment is filled from idUser; for example, idUser = 42 targets api/users/42.
     */
    @PUT("api/users/{id_user}")
    suspend fun updateUser(
        @Header("Authorization") authorization: String? = null,
        @Path("id_user") idUser: Long,
        @Body request: UserUpdateRequest
    ): Response<UserSingleResponse>

    /**
     * Delete answers with the same single-user response type as create and update.
     */
    @DELETE("api/users/{id_user}")
    suspend fun deleteUser(
        @Header("Authorization") authorization: String? = null,
        @Path("id_user") idUser: Long
    ): Response<UserSingleResponse>

    // ── Therapist CRUD ────────────────────────────────────────────────────

    @GET("api/therapist")
    suspend fun getTherapists(
        @Header("Authorization") authorization: String? = null
    ): Response<TherapistListResponse>

    @POST("api/therapist")
    suspend fun createTherapist(
        @Header("Authorization") authorization: String? = null,
        @Body request: TherapistCreateRequest
    ): Response<TherapistSingleResponse>

    /**
     * The {id_therapist} segment is filled from idTherapist in the same way as the user routes.
     */
    @PUT("api/therapist/{id_therapist}")
    suspend fun updateTherapist(
        @Header("Authorization") authorization: String? = null,
        @Path("id_therapist") idTherapist: Long,
        @Body request: TherapistUpdateRequest
    ): Response<TherapistSingleResponse>

    @DELETE("api/therapist/{id_therapist}")
    suspend fun deleteTherapist(
        @Header("Authorization") authorization: String? = null,
        @Path("id_therapist") idTherapist: Long
    ): Response<TherapistSingleResponse>

    @GET("api/company-lifecycle")
    suspend fun companyLifecycle(
        @Header("Authorization") authorization: String? = null
    ): Response<CompanyLifecycleResponse>

    /**
     * The subscription calls take a non-null header, so they always send Authorization.
     */
    @GET("api/subscription/status")
    suspend fun getSubscriptionStatus(
        @Header("Authorization") authorization: String
    ): Response<SubscriptionStatusResponse>

    @GET("api/subscription/options")
    suspend fun getSubscriptionOptions(
        @Header("Authorization") authorization: String
    ): Response<SubscriptionOptionsResponse>

    /**
     * The request body carries the purchase details to the server; the Response's status and body
     * give the server's verdict.
     */
    @POST("api/subscription/google-play/verify")
    suspend fun verifyGooglePlayPurchase(
        @Header("Authorization") authorization: String,
        @Body request: VerifyGooglePlayRequest
    ): Response<VerifyGooglePlayResponse>
}

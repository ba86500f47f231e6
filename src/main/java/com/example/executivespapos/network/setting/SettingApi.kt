/*
 * Declares Retrofit suspend calls to read and update settings and to upload and download the logo.
 * Each call returns a raw Response, so callers must check the HTTP status before reading the body.
 */
package com.example.executivespapos.network.setting

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part

interface SettingApi {

    /**
     * Leaving authorization null sends no Authorization header, because Retrofit skips null header
     * values.
     */
    @GET("api/setting")
    suspend fun getSetting(
        @Header("Authorization") authorization: String? = null
    ): Response<SettingResponse>

    @PUT("api/setting")
    suspend fun updateSetting(
        @Header("Authorization") authorization: String? = null,
        @Body request: SettingUpdateRequest
    ): Response<SettingActionResponse>

    @Multipart
    @POST("api/setting/logo")
    suspend fun uploadLogo(
        @Header("Authorization") authorization: String? = null,
        @Part logo: MultipartBody.Part
    ): Response<SettingActionResponse>

    /**
     * Returns the logo as a raw ResponseBody, which the caller must read and close.
     */
    @GET("api/setting/logo")
    suspend fun downloadLogo(
        @Header("Authorization") authorization: String? = null
    ): Response<ResponseBody>
}

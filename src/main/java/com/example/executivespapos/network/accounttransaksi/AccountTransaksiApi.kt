/*
 * Declares Retrofit suspend calls that list, create, edit and change the status of
 * account-transaksi records. Each returns the raw Response, so callers check the HTTP code and the
 * body's success flag before use.
 */
package com.example.executivespapos.network.accounttransaksi

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AccountTransaksiApi {
    /**
     * A null authToken makes Retrofit leave out the Authorization header. The string is sent
     * exactly as given, so any scheme prefix must already be in it.
     */
    @GET("api/account-transaksi")
    suspend fun getAccounts(
        @Header("Authorization") authToken: String? = null,
    ): Response<AccountTransaksiListResponse>

    @POST("api/account-transaksi")
    suspend fun createAccount(
        @Header("Authorization") authToken: String? = null,
        @Body request: AccountTransaksiCreateRequest,
    ): Response<AccountTransaksiSingleResponse>

    /**
     * Edits reuse the create body, so name and source are sent together.
     */
    @PUT("api/account-transaksi/{id_account}")
    suspend fun updateAccount(
        @Header("Authorization") authToken: String? = null,
        @Path("id_account") idAccount: Long,
        @Body request: AccountTransaksiCreateRequest,
    ): Response<AccountTransaksiSingleResponse>

    @PATCH("api/account-transaksi/{id_account}/status")
    suspend fun updateStatus(
        @Header("Authorization") authToken: String? = null,
        @Path("id_account") idAccount: Long,
        @Body request: AccountTransaksiStatusRequest,
    ): Response<AccountTransaksiSingleResponse>
}

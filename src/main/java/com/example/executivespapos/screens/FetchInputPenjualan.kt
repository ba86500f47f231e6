/*
 * Fetches a room's sales-input data with a bearer token, asking for the "CLOSE" mode when
 * readOnlyClose is true and "OPEN" otherwise; transactionId may be null.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.penjualan.InputPenjualanResponse
import retrofit2.Response

internal suspend fun fetchInputPenjualan(accessToken: String, idRoom: Long, transactionId: Long?, readOnlyClose: Boolean): Response<InputPenjualanResponse> =
    ApiClient.inputPenjualanApi.getInputData(
        "Bearer $accessToken",
        idRoom,
        transactionId,
        if (readOnlyClose) "CLOSE" else "OPEN",
    )

package com.example.executivespapos.screens

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.setting.SettingResponse
import retrofit2.Response

// A failed settings request yields null instead of an exception.
private suspend fun settingDeferred(accessToken: String): Response<SettingResponse>? = runCatching {
    // Only thrown failures become null; a non-2xx reply still returns a Response.
    ApiClient.settingApi.getSetting("Bearer $accessToken")
}.getOrNull()

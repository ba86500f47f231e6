/*
 * Result of reading settings; it has the same shape as the action response.
 */
package com.example.executivespapos.network.setting

data class SettingResponse(
    val success: Boolean,
    val message: String,
    val data: SettingData?
)

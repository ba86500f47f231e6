/*
 * Result of a settings update or logo upload, with data allowed to be null.
 */
package com.example.executivespapos.network.setting

data class SettingActionResponse(
    val success: Boolean,
    val message: String,
    val data: SettingData?
)

/*
 * Pairs the profile with the setting; either may be null on its own.
 */
package com.example.executivespapos.network.setting

data class SettingData(
    val profile: CompanyProfile?,
    val setting: CompanySetting?
)

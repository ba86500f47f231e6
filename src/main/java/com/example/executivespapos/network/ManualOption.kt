/*
 * Pairs an enabled flag with a message for the manual subscription option.
 */
package com.example.executivespapos.network

data class ManualOption(val enabled: Boolean, val message: String)

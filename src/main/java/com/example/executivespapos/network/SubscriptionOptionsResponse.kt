/*
 * Wraps the subscription options in a response with a success flag and message.
 */
package com.example.executivespapos.network

data class SubscriptionOptionsResponse(val success: Boolean, val message: String, val data: SubscriptionOptionsData?)

/*
 * Groups the Google Play and manual options with the subscription, which may be null.
 */
package com.example.executivespapos.network

data class SubscriptionOptionsData(val google_play: GooglePlayOption, val manual: ManualOption, val subscription: SubscriptionData?)

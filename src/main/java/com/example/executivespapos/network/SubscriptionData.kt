/*
 * Describes one subscription's payment method, product, dates, renewal and access details.
 */
package com.example.executivespapos.network

/**
 * Dates stay raw strings. Only auto_renew is non-nullable, and six fields default to null.
 */
data class SubscriptionData(val versi: String? = null, val payment_method: String?, val subscription_status: String?, val product_id: String?, val tanggal_mulai: String?, val tanggal_selesai: String?, val auto_renew: Boolean, val status_akses: String? = null, val google_status: String? = null, val google_end_date: String? = null, val manual_status: String? = null, val manual_end_date: String? = null)

/*
 * STAND-IN server routes (see StubServer.kt): login and tokens, company registration, the
 * subscription (no paid access unless the stored subscription says so; Google Play verification
 * always refuses), the company lifecycle warning and the company logo.
 */
package com.example.executivespapos.stubs.server

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/** Days of inactivity after which a company's data is deleted, and the warning window before it. */
const val LIFECYCLE_DAYS = 90
const val LIFECYCLE_WARNING_DAYS = 14

fun userData(company: Company, user: User) = mapOf(
    "id_user" to user.idUser, "id_perusahaan" to company.id, "nama_perusahaan" to company.name,
    "username" to user.username, "role" to user.role, "status_user" to user.status
)

val authRoutes = listOf(
    route("POST", "api/login", auth = false) { call ->
        val company = StubServer.store.companies[call.json.str("id_perusahaan")]
        val user = company?.users?.firstOrNull { it.username == call.json.str("username") }
        when {
            company == null || user == null || user.password != call.json.str("password") ->
                fail(401, "ID perusahaan, username atau password salah.")
            !user.status.equals("AKTIF", true) -> fail(403, "User tidak aktif.")
            else -> ok(mapOf("token" to StubServer.newToken(company, user), "expires_in" to 86400, "user" to userData(company, user)))
        }
    },
    route("GET", "api/verify-token") { call -> ok(userData(call.company, call.user)) },
    route("POST", "api/register-company", auth = false) { call ->
        val name = call.json.str("nama_perusahaan").orEmpty().trim()
        val owner = call.json.str("nama_owner").orEmpty().trim()
        require(name.isNotEmpty() && owner.isNotEmpty(), "Nama perusahaan dan nama owner wajib diisi.")
        require(!call.json.str("google_id_token").isNullOrBlank(), "Token Google tidak valid.")
        val code = "SPA%03d".format(StubServer.store.companies.size + 1)
        val company = StubServer.addCompany(code, name, "")
        val username = owner.lowercase().filter { it.isLetterOrDigit() }.ifEmpty { "owner" }
        val password = java.util.UUID.randomUUID().toString().take(8)
        StubServer.addUser(company, username, password, "OWNER")
        ok(mapOf(
            "nama_perusahaan" to name, "nama_owner" to owner, "kode_perusahaan" to code, "username" to username,
            "password" to password, "versi" to "1.0.2", "masa_kontrak_bulan" to 0, "tanggal_mulai" to LocalDate.now().toString(),
            "tanggal_selesai" to null, "subscription_status" to company.subscription.str("subscription_status"),
            "google_email" to null, "email_terkirim" to false
        ), "Perusahaan berhasil didaftarkan.")
    },
    route("GET", "api/subscription/status") { call -> ok(call.company.subscription) },
    route("GET", "api/subscription/options") { call ->
        ok(mapOf(
            "google_play" to mapOf("configured" to false, "product_id" to null, "message" to "Google Play Developer belum dikonfigurasi."),
            "manual" to mapOf("enabled" to true, "message" to "Hubungi admin pusat untuk aktivasi manual."),
            "subscription" to call.company.subscription
        ))
    },
    route("POST", "api/subscription/google-play/verify") { _ ->
        fail(422, "Google Play Developer belum dikonfigurasi.", mapOf("code" to "GOOGLE_PLAY_NOT_CONFIGURED"))
    },
    route("GET", "api/company-lifecycle") { call ->
        val last = call.company.lastActivity
        val deletion = last.plusDays(LIFECYCLE_DAYS.toLong())
        val remaining = ChronoUnit.DAYS.between(LocalDateTime.now(), deletion).toInt().coerceAtLeast(0)
        ok(mapOf(
            "warning" to (remaining <= LIFECYCLE_WARNING_DAYS), "days_remaining" to remaining,
            "aktivitas_terakhir_pada" to last.toString(), "penghapusan_pada" to deletion.toString()
        ))
    },
    route("GET", "api/setting/logo") { call ->
        val logo = call.company.files["logo"] ?: throw HttpError(404, "Logo belum diunggah.")
        BytesReply("image/png", logo)
    },
)

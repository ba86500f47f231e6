/*
 * STAND-IN server routes (see StubServer.kt): the company profile and outlet settings, the logo
 * upload (GET of the logo is in AuthRoutes), and the company's users, who log in through api/login.
 */
package com.example.executivespapos.stubs.server

import com.google.gson.JsonObject

private fun settingData(company: Company) = mapOf(
    "profile" to mapOf(
        "kode_perusahaan" to company.id, "nama_perusahaan" to company.name,
        "logo" to if (company.files.containsKey("logo")) "api/setting/logo" else null, "Alamat_perusahaan" to company.address
    ),
    "setting" to company.table("setting").firstOrNull()
)

private fun userRecord(user: User) =
    mapOf("id_user" to user.idUser, "username" to user.username, "role" to user.role, "status_user" to user.status)

private fun Call.userById(): User = company.users.firstOrNull { it.idUser == id(0) } ?: throw HttpError(404, "User tidak ditemukan.")

private fun Call.requireFreeUsername(username: String, except: User? = null) {
    require(username.isNotBlank(), "Username wajib diisi.")
    require(company.users.none { it !== except && it.username.equals(username, true) }, "Username sudah digunakan.")
}

val settingRoutes = listOf(
    route("GET", "api/setting") { call -> ok(settingData(call.company)) },
    route("PUT", "api/setting") { call ->
        val body = call.json
        val name = body.str("nama_perusahaan").orEmpty().trim()
        val ppn = body.num("PPN").toInt()
        val start = body.num("Happy_Hour_Start").toInt()
        val end = body.num("Happy_Hour_End").toInt()
        require(name.isNotEmpty(), "Nama perusahaan wajib diisi.")
        require(ppn in 0..100, "PPN harus antara 0 dan 100.")
        require(start < end, "Happy Hour Start harus lebih kecil dari Happy Hour End.")
        call.company.name = name
        call.company.address = body.str("Alamat_perusahaan").orEmpty().trim()
        val table = call.company.table("setting")
        val setting = JsonObject().apply {
            addProperty("id_setting", table.firstOrNull()?.get("id_setting")?.asLong ?: call.company.newId())
            addProperty("PPN", ppn)
            addProperty("Happy_Hour_Start", start)
            addProperty("Happy_Hour_End", end)
            for (field in listOf("Komisi_Invite_Therapist", "komisi_invite_GRO", "uang_makan_therapist")) addProperty(field, body.num(field))
        }
        table.clear()
        table += setting
        ok(settingData(call.company), "Setting berhasil disimpan.")
    },
    route("POST", "api/setting/logo") { call ->
        val logo = call.parts["logo"]
        require(logo != null && logo.isNotEmpty(), "File logo wajib diunggah.")
        call.company.files["logo"] = logo!!
        ok(settingData(call.company), "Logo berhasil disimpan.")
    },
    route("GET", "api/users") { call -> ok(call.company.users.map(::userRecord)) },
    route("POST", "api/users") { call ->
        val username = call.json.str("username").orEmpty().trim()
        val password = call.json.str("password").orEmpty()
        call.requireFreeUsername(username)
        require(password.isNotBlank(), "Password wajib diisi.")
        val user = StubServer.addUser(call.company, username, password, call.json.str("role") ?: "KASIR")
        user.status = call.json.str("status_user") ?: "AKTIF"
        ok(userRecord(user), "User berhasil ditambahkan.")
    },
    route("PUT", "api/users/{}") { call ->
        val user = call.userById()
        val username = call.json.str("username").orEmpty().trim()
        call.requireFreeUsername(username, user)
        user.username = username
        call.json.str("password")?.takeIf { it.isNotBlank() }?.let { user.password = it }
        call.json.str("role")?.let { user.role = it }
        call.json.str("status_user")?.let { user.status = it }
        ok(userRecord(user), "User berhasil diperbarui.")
    },
    route("DELETE", "api/users/{}") { call ->
        val user = call.userById()
        user.status = "NONAKTIF"
        ok(userRecord(user), "User dinonaktifkan.")
    },
)

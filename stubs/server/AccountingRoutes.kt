/*
 * STAND-IN server routes (see StubServer.kt) for the accounting master data: accounts
 * (api/account-transaksi, table "account-transaksi") and books (api/buku, table "buku"), stored per
 * company in the fields of AccountTransaksiRecord and BukuRecord (a book also keeps the create
 * request's tanggal, the date of its saldo_awal).
 */
package com.example.executivespapos.stubs.server

import com.google.gson.JsonObject

private fun Company.account(id: Long) = table("account-transaksi").firstOrNull { it["id_account"].asLong == id }

private fun Company.book(id: Long) =
    table("buku").firstOrNull { it["id_buku"].asLong == id } ?: throw HttpError(404, "Buku tidak ditemukan.")

/** A book with its account summary as the app reads it (the account's current name). */
private fun Company.withAccount(book: JsonObject) = book.apply {
    val account = account(get("id_account").asLong)
    add("account", account?.let { toJson(mapOf("id_account" to it["id_account"], "nama_account" to it["nama_account"])) })
}

private fun Call.writeBook(book: JsonObject): JsonObject {
    val kode = json.str("kode_buku").orEmpty().trim()
    val nama = json.str("nama_buku").orEmpty().trim()
    require(kode.isNotEmpty() && nama.isNotEmpty(), "Kode dan nama buku wajib diisi.")
    require(company.table("buku").none { it !== book && it.str("kode_buku").equals(kode, true) }, "Kode buku sudah digunakan.")
    val idAccount = json.get("id_account")?.asLong ?: 0L
    require(company.account(idAccount) != null, "Account tidak ditemukan.")
    book.addProperty("kode_buku", kode)
    book.addProperty("nama_buku", nama)
    book.addProperty("jenis_buku", json.str("jenis_buku").orEmpty().trim())
    book.addProperty("id_account", idAccount)
    book.addProperty("saldo_awal", json.num("saldo_awal"))
    book.addProperty("tanggal", json.str("tanggal"))
    return company.withAccount(book)
}

val accountingRoutes = listOf(
    route("GET", "api/account-transaksi") { call -> ok(call.company.table("account-transaksi")) },
    route("POST", "api/account-transaksi") { call ->
        val nama = call.json.str("nama_account").orEmpty().trim()
        require(nama.isNotEmpty(), "Nama account wajib diisi.")
        val account = JsonObject().apply {
            addProperty("id_account", call.company.newId())
            addProperty("nama_account", nama)
            addProperty("source", call.json.str("source") ?: "ACCOUNT")
            addProperty("status", "AKTIF")
        }
        call.company.table("account-transaksi") += account
        ok(account, "Account berhasil disimpan.")
    },
    route("PUT", "api/account-transaksi/{}") { call ->
        val account = call.company.account(call.id()) ?: throw HttpError(404, "Account tidak ditemukan.")
        val nama = call.json.str("nama_account").orEmpty().trim()
        require(nama.isNotEmpty(), "Nama account wajib diisi.")
        account.addProperty("nama_account", nama)
        call.json.str("source")?.let { account.addProperty("source", it) }
        ok(account, "Account berhasil diubah.")
    },
    route("PATCH", "api/account-transaksi/{}/status") { call ->
        val account = call.company.account(call.id()) ?: throw HttpError(404, "Account tidak ditemukan.")
        val status = call.json.str("status").orEmpty().uppercase()
        require(status == "AKTIF" || status == "NONAKTIF", "Status tidak valid.")
        account.addProperty("status", status)
        ok(account, "Status account berhasil diubah.")
    },
    route("GET", "api/buku") { call -> ok(call.company.table("buku").map { call.company.withAccount(it) }) },
    route("POST", "api/buku") { call ->
        val book = JsonObject().apply { addProperty("id_buku", call.company.newId()); addProperty("status", "AKTIF") }
        call.writeBook(book)
        call.company.table("buku") += book
        ok(book, "Buku berhasil disimpan.")
    },
    route("PUT", "api/buku/{}") { call ->
        val book = call.company.book(call.id())
        if (call.json.has("kode_buku")) {
            call.writeBook(book)
        } else {
            // The status-only body of updateBookStatus.
            val status = call.json.str("status").orEmpty().uppercase()
            require(status == "AKTIF" || status == "NONAKTIF", "Status tidak valid.")
            book.addProperty("status", status)
        }
        ok(call.company.withAccount(book), "Buku berhasil diubah.")
    },
    route("DELETE", "api/buku/{}") { call ->
        val book = call.company.book(call.id())
        call.company.table("buku").remove(book)
        ok(book, "Buku berhasil dihapus.")
    },
)

/*
 * STAND-IN server routes (see StubServer.kt) for packages (paket): list, one, create, update, status
 * and delete. A package is stored in table "paket" in the app's PaketRecord shape, with its products,
 * prices (harga) and commissions (komisi_therapist); the sales input reads them there. Answers embed
 * each product line's current product record.
 */
package com.example.executivespapos.stubs.server

import com.google.gson.JsonObject
import java.time.LocalDateTime

private fun Company.paket(id: Long) =
    table("paket").firstOrNull { it["id_paket"].asLong == id } ?: throw HttpError(404, "Paket tidak ditemukan.")

/** Writes a PaketCreateRequest into the stored record; child rows get new ids. */
private fun Company.fillPaket(paket: JsonObject, body: JsonObject) {
    val nama = body.str("nama_paket").orEmpty().trim()
    require(nama.isNotEmpty(), "Nama Paket wajib diisi.")
    require(body.num("durasi_jam") > 0.0, "Durasi paket wajib diisi.")
    val id = paket["id_paket"].asLong
    val products = body.getAsJsonArray("products")?.map { it.asJsonObject }.orEmpty()
    products.forEach { line ->
        require(table("product").any { it["id_product"].asLong == line["id_product"].asLong }, "Product tidak ditemukan.")
    }
    paket.addProperty("nama_paket", nama)
    paket.addProperty("durasi_jam", body.num("durasi_jam"))
    paket.addProperty("all_day", body["all_day"]?.asBoolean ?: false)
    paket.addProperty("keterangan", body.str("keterangan"))
    paket.add("products", JsonArray(products.map {
        toJson(mapOf("id_paket_product" to newId(), "id_paket" to id, "id_product" to it["id_product"].asLong, "qty" to it.num("qty")))
    }))
    paket.add("harga", JsonArray(body.getAsJsonArray("harga")?.map { it.asJsonObject }.orEmpty().map {
        toJson(mapOf("id_paket_harga" to newId(), "id_paket" to id, "grade" to it.str("grade"), "type_room" to it.str("type_room"),
            "waktu" to it.str("waktu"), "harga_jual" to it.num("harga_jual")))
    }))
    paket.add("komisi_therapist", JsonArray(body.getAsJsonObject("komisi")?.entrySet().orEmpty().map { (grade, komisi) ->
        toJson(mapOf("id_paket_komisi_therapist" to newId(), "id_paket" to id, "grade" to grade, "komisi" to komisi.asDouble))
    }))
    paket.addProperty("diubah_pada", LocalDateTime.now().toString())
}

/** The record as answered: each product line carries its product. */
private fun Company.answer(paket: JsonObject) = paket.deepCopy().apply {
    getAsJsonArray("products").forEach { line ->
        val o = line.asJsonObject
        table("product").firstOrNull { it["id_product"].asLong == o["id_product"].asLong }?.let { o.add("product", it) }
    }
}

val paketRoutes = listOf(
    route("GET", "api/paket") { call -> ok(call.company.table("paket").map { call.company.answer(it) }) },
    route("GET", "api/paket/{}") { call -> ok(call.company.answer(call.company.paket(call.id(0)))) },
    route("POST", "api/paket") { call ->
        val company = call.company
        val paket = JsonObject().apply {
            addProperty("id_paket", company.newId())
            addProperty("status", "AKTIF")
            addProperty("dibuat_pada", LocalDateTime.now().toString())
        }
        company.fillPaket(paket, call.json)
        company.table("paket") += paket
        ok(company.answer(paket), "Paket berhasil disimpan.")
    },
    route("PUT", "api/paket/{}") { call ->
        val paket = call.company.paket(call.id(0))
        // Filled on a copy first, so a refused update leaves the stored package as it was.
        val updated = paket.deepCopy().also { call.company.fillPaket(it, call.json) }
        updated.entrySet().forEach { (name, value) -> paket.add(name, value) }
        ok(call.company.answer(paket), "Paket berhasil diubah.")
    },
    route("PATCH", "api/paket/{}") { call ->
        val status = call.json.str("status").orEmpty().uppercase()
        require(status == "AKTIF" || status == "NONAKTIF", "Status paket tidak valid.")
        val paket = call.company.paket(call.id(0))
        paket.addProperty("status", status)
        paket.addProperty("diubah_pada", LocalDateTime.now().toString())
        ok(call.company.answer(paket), "Status paket berhasil diubah.")
    },
    route("DELETE", "api/paket/{}") { call ->
        val paket = call.company.paket(call.id(0))
        call.company.table("paket").remove(paket)
        ok(paket, "Paket berhasil dihapus.")
    },
)

/*
 * STAND-IN server routes (see StubServer.kt) for the master data: therapists (with their photo),
 * rooms and products. Records are kept per company in the tables "therapist", "room" and "product",
 * in the app's Record field names, so that the other areas can read them.
 */
package com.example.executivespapos.stubs.server

import com.google.gson.JsonObject
import java.time.LocalDateTime

private fun Call.record(table: String, idField: String): JsonObject =
    company.table(table).firstOrNull { it[idField].asLong == id() } ?: throw HttpError(404, "Data tidak ditemukan.")

/** Copies the request's fields onto the record (create and update alike), stamping the time. */
private fun JsonObject.fill(request: JsonObject, fields: List<String>, created: Boolean): JsonObject = apply {
    for (f in fields) add(f, request[f])
    addProperty(if (created) "dibuat_pada" else "diubah_pada", LocalDateTime.now().withNano(0).toString())
}

/** list, create, update, delete of one table; `check` validates a create or update body. */
private fun crudRoutes(table: String, idField: String, fields: List<String>, check: (JsonObject) -> Unit) = listOf(
    route("GET", "api/$table") { call -> ok(call.company.table(table)) },
    route("POST", "api/$table") { call ->
        check(call.json)
        val record = JsonObject().apply { addProperty(idField, call.company.newId()) }.fill(call.json, fields, true)
        call.company.table(table).add(record)
        ok(record, "Data berhasil disimpan.")
    },
    route("PUT", "api/$table/{}") { call ->
        check(call.json)
        ok(call.record(table, idField).fill(call.json, fields, false), "Data berhasil diubah.")
    },
    route("DELETE", "api/$table/{}") { call ->
        val record = call.record(table, idField)
        call.company.table(table).remove(record)
        ok(record, "Data berhasil dihapus.")
    },
)

private fun requireStatus(status: String?) = require(status == "AKTIF" || status == "NONAKTIF", "Status harus AKTIF atau NONAKTIF.")

val masterRoutes = crudRoutes("therapist", "id_therapist", listOf("nama_therapist", "foto", "grade", "status_therapist")) {
    require(!it.str("nama_therapist").isNullOrBlank(), "Nama Therapist wajib diisi.")
    require(it.str("grade").orEmpty() in listOf("A", "B", "C", "D", "E"), "Grade tidak valid.")
    requireStatus(it.str("status_therapist"))
} + crudRoutes("room", "id_room", listOf("nama_room", "type_room", "lokasi", "status")) {
    require(!it.str("nama_room").isNullOrBlank(), "Nama Room wajib diisi.")
    require(!it.str("type_room").isNullOrBlank() && !it.str("lokasi").isNullOrBlank(), "Tipe dan lokasi Room wajib diisi.")
    requireStatus(it.str("status"))
} + crudRoutes("product", "id_product", listOf("nama_product", "kategori_product", "harga_jual", "komisi_therapist", "inventory", "status")) {
    require(!it.str("nama_product").isNullOrBlank(), "Nama Product wajib diisi.")
    require(it.num("harga_jual") >= 0 && it.num("komisi_therapist") >= 0, "Harga dan komisi tidak boleh negatif.")
    requireStatus(it.str("status"))
} + listOf(
    route("POST", "api/therapist/{}/foto") { call ->
        val record = call.record("therapist", "id_therapist")
        val bytes = call.parts["foto"] ?: throw HttpError(422, "File foto wajib diunggah.")
        require(bytes.isNotEmpty(), "File foto kosong.")
        call.company.files["therapist/${call.id()}"] = bytes
        record.addProperty("foto", "therapist/${call.id()}/${System.nanoTime()}.jpg")
        ok(record, "Foto berhasil diunggah.")
    },
    route("GET", "api/therapist/{}/foto") { call ->
        call.record("therapist", "id_therapist")
        BytesReply("image/jpeg", call.company.files["therapist/${call.id()}"] ?: throw HttpError(404, "Foto belum diunggah."))
    },
)

/*
 * STAND-IN server routes (see StubServer.kt): the therapist status board over the stored therapists
 * (table "therapist", whose `foto` names the photo's bytes in company.files; each therapist's board
 * status in table "status-therapist") and the therapists' profile media (table
 * "therapist-profile/{id}/media", bytes in company.files), with the chunked upload joining its chunks.
 */
package com.example.executivespapos.stubs.server

import com.google.gson.JsonObject
import java.time.LocalTime

private fun Company.therapist(id: Long): JsonObject =
    table("therapist").firstOrNull { it.num("id_therapist").toLong() == id } ?: throw HttpError(404, "Therapist tidak ditemukan.")

/** The board status of a therapist: OFF until the therapist is marked present (absen). */
private fun Company.boardStatus(id: Long): JsonObject =
    table("status-therapist").firstOrNull { it.num("id_therapist").toLong() == id }
        ?: JsonObject().apply { addProperty("id_therapist", id); addProperty("status", "OFF") }.also { table("status-therapist") += it }

private fun Company.boardRecord(t: JsonObject): JsonObject {
    val board = boardStatus(t.num("id_therapist").toLong())
    return JsonObject().apply {
        for (name in listOf("id_therapist", "nama_therapist", "grade", "foto")) add(name, t[name])
        add("status", board["status"])
        add("jam_mulai_kerja", board["jam_mulai_kerja"])
    }
}

/** Moves a therapist to [next] if its current board status is one of [from]. */
private fun changeStatus(call: Call, next: String, vararg from: String): Reply {
    val t = call.company.therapist(call.id())
    val board = call.company.boardStatus(call.id())
    val current = board.str("status").orEmpty()
    require(current in from, "Status ${t.str("nama_therapist")} saat ini $current, tidak dapat diubah menjadi $next.")
    board.addProperty("status", next)
    if (current == "OFF") board.addProperty("jam_mulai_kerja", LocalTime.now().withNano(0).toString())
    if (next == "OFF") board.add("jam_mulai_kerja", null)
    return ok(null, "Status ${t.str("nama_therapist")} menjadi $next.")
}

private fun mediaTable(call: Call) = call.company.therapist(call.id()).let { call.company.table("therapist-profile/${call.id()}/media") }
private fun mediaKey(call: Call, media: String) = "therapist-profile/${call.id()}/media/$media"
private fun media(call: Call): JsonObject =
    mediaTable(call).firstOrNull { it.str("id") == call.params[1] } ?: throw HttpError(404, "Media tidak ditemukan.")

private fun addMedia(call: Call, name: String, type: String, bytes: ByteArray): Reply {
    val id = call.company.newId().toString()
    call.company.files[mediaKey(call, id)] = bytes
    mediaTable(call) += JsonObject().apply {
        addProperty("id", id); addProperty("name", name); addProperty("type", type); addProperty("size", bytes.size)
        add("thumbnail", null)
    }
    return ok(null, "Media berhasil diunggah.")
}

val statusTherapistRoutes = listOf(
    route("GET", "api/status-therapist") { call ->
        ok(call.company.table("therapist").filter { it.str("status_therapist").equals("AKTIF", true) }.map { call.company.boardRecord(it) })
    },
    route("GET", "api/status-therapist/summary") { call ->
        val statuses = call.company.table("therapist").filter { it.str("status_therapist").equals("AKTIF", true) }
            .map { call.company.boardStatus(it.num("id_therapist").toLong()).str("status") }
        ok(mapOf("ready" to statuses.count { it == "READY" }, "off" to statuses.count { it == "OFF" }))
    },
    route("POST", "api/status-therapist/{}/absen") { call -> changeStatus(call, "READY", "OFF") },
    route("POST", "api/status-therapist/{}/ready") { call -> changeStatus(call, "READY", "ISTIRAHAT") },
    route("POST", "api/status-therapist/{}/istirahat") { call -> changeStatus(call, "ISTIRAHAT", "READY") },
    route("DELETE", "api/status-therapist/{}/off") { call -> changeStatus(call, "OFF", "READY", "ISTIRAHAT") },
    route("GET", "api/status-therapist/{}/foto") { call ->
        val foto = call.company.therapist(call.id()).str("foto")
        BytesReply("image/jpeg", foto?.let { call.company.files[it] } ?: throw HttpError(404, "Foto belum diunggah."))
    },

    route("GET", "api/therapist-profile/{}/media") { call -> ok(mediaTable(call)) },
    route("GET", "api/therapist-profile/{}/media/{}/thumbnail") { call ->
        // No frame can be taken from a video here: only images have a thumbnail (the image itself).
        val item = media(call)
        require(item.str("type") != "video", "Thumbnail video belum tersedia.")
        BytesReply("image/jpeg", call.company.files.getValue(mediaKey(call, item.str("id")!!)))
    },
    route("GET", "api/therapist-profile/{}/media/{}") { call ->
        val item = media(call)
        BytesReply(if (item.str("type") == "video") "video/mp4" else "image/jpeg", call.company.files.getValue(mediaKey(call, item.str("id")!!)))
    },
    route("POST", "api/therapist-profile/{}/media") { call ->
        require(call.part("password") == call.user.password, "Password salah.")
        val bytes = call.parts["media"] ?: throw HttpError(422, "File media wajib diisi.")
        val video = bytes.size > 8 && String(bytes, 4, 4, Charsets.ISO_8859_1) == "ftyp"
        addMedia(call, "media", if (video) "video" else "image", bytes)
    },
    route("POST", "api/therapist-profile/{}/media/chunk") { call ->
        val uploadId = call.part("uploadId").orEmpty()
        val index = call.part("chunkIndex")?.toIntOrNull() ?: -1
        val total = call.part("totalChunks")?.toIntOrNull() ?: 0
        require(uploadId.isNotBlank() && index in 0 until total, "Potongan upload tidak valid.")
        mediaTable(call)
        val prefix = "upload/${call.id()}/$uploadId/"
        call.company.files[prefix + index] = call.parts["chunk"] ?: throw HttpError(422, "Potongan media kosong.")
        val chunks = (0 until total).map { call.company.files[prefix + it] }
        if (chunks.any { it == null }) return@route ok(null, "Potongan ${index + 1}/$total diterima.")
        (0 until total).forEach { call.company.files.remove(prefix + it) }
        val joined = chunks.fold(ByteArray(0)) { all, c -> all + c!! }
        require(joined.size.toLong() == call.part("totalSize")?.toLongOrNull(), "Ukuran media tidak sesuai.")
        addMedia(call, call.part("originalName").orEmpty().ifBlank { "media" }, call.part("mediaType").orEmpty(), joined)
    },
    route("DELETE", "api/therapist-profile/{}/media") { call ->
        val ids = call.json.getAsJsonArray("media")?.map { it.asString }.orEmpty()
        require(ids.isNotEmpty(), "Pilih media yang akan dihapus.")
        val table = mediaTable(call)
        require(table.any { it.str("id") in ids }, "Media tidak ditemukan.")
        table.removeAll { it.str("id") in ids }
        ids.forEach { call.company.files.remove(mediaKey(call, it)) }
        ok(null, "${ids.size} media dihapus.")
    },
)

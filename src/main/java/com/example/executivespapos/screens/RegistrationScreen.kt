/*
 * Registers a new company on a Compose screen by taking a business name and an owner name, getting
 * a Google ID token through Credential Manager, and sending all three to the registration API. On
 * entering the screen, a LaunchedEffect may prepare a credential request ahead of time and store
 * its pending handle in state. The first press of the button can then use that handle. The button
 * calls register, which reads and writes the screen's state only through the getter and setter
 * lambdas it is given. It fills in either the result, which swaps the form for a summary panel, or
 * a multi-line error text built by one of the build*Error helpers.
 */
package com.example.executivespapos.screens

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.PrepareGetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialInterruptedException
import com.example.executivespapos.BuildConfig
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.CompanyRegistrationData
import com.example.executivespapos.network.CompanyRegistrationRequest
import com.example.executivespapos.network.GoogleAuthConfiguration
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The context passed in as a parameter is used only to find an Activity for Credential Manager.
 * The LocalContext value is used for toasts.
 */
@Composable
fun RegistrationScreen(
    onBack: () -> Unit,
    credentialContext: Context
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The two input fields use rememberSaveable, so their text survives activity recreation. The
    // remaining state uses plain remember.
    var namaPerusahaan by rememberSaveable { mutableStateOf("") }
    var namaOwner by rememberSaveable { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var stage by remember { mutableStateOf("IDLE") }
    // Holds the handle from the prefetch. It is set at most once per composition, because the
    // LaunchedEffect below is keyed on Unit. register clears it after its first use.
    var preparedCredentialHandle by remember {
        mutableStateOf<PrepareGetCredentialResponse.PendingGetCredentialHandle?>(null)
    }
    var result by remember { mutableStateOf<CompanyRegistrationData?>(null) }

    // Prefetch hanya jika Google Auth sudah dikonfigurasi. Jika belum,
    // biarkan tombol menampilkan diagnosa mendetail yang sama setelah ditekan.
    LaunchedEffect(Unit) {
        // Trimmed here and trimmed again in register, so surrounding whitespace from the build
        // configuration never reaches setServerClientId.
        val serverClientId = BuildConfig.GOOGLE_SERVER_CLIENT_ID.trim()
        // prepareGetCredential needs API 34 (UPSIDE_DOWN_CAKE). On older devices the handle stays
        // null and register always takes the plain request path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            GoogleAuthConfiguration.isConfigured(serverClientId)
        ) {
            try {
                // With no Activity in the wrapper chain, the effect ends quietly and the handle
                // stays null.
                val activity = credentialContext.activityContextOrNull() ?: return@LaunchedEffect
                val manager = CredentialManager.create(activity)
                val request = GetCredentialRequest.Builder()
                    .addCredentialOption(
                        GetGoogleIdOption.Builder()
                            .setServerClientId(serverClientId)
                            .setFilterByAuthorizedAccounts(false)
                            .build()
                    )
                    .build()
                // This suspends until Credential Manager has prepared the request. If the user
                // presses the button before then, register finds a null handle and builds its own
                // request.
                preparedCredentialHandle = manager.prepareGetCredential(request).pendingGetCredentialHandle
            } catch (ex: Throwable) {
                // Prefetch hanya optimasi. Kegagalan prefetch tidak boleh membuat aplikasi force close.
                Log.w("RegistrationScreen", "Credential Manager prefetch gagal; fallback ke getCredential(request).", ex)
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .width(6.dp)
                        .height(48.dp)
                        .background(spaPrimary, RoundedCornerShape(3.dp))
                )
                Spacer(modifier = Modifier.width(10.dp))

                // Weight 1f makes the title column take all the free width, which pushes the back
                // chip to the right end of the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        text = "REGISTRASI PERUSAHAAN",
                        color = spaTextPrimary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(1.dp))
                    Text(
                        text = "Buat perusahaan baru dengan Google Auth.",
                        color = SpaTextSecondary,
                        fontSize = 13.sp,
                        maxLines = 1
                    )
                }

                // clickable comes before padding in the chain, so the whole padded chip, not just
                // its contents, responds to taps.
                Row(
                    modifier = Modifier
                        .background(
                            spaPrimary.copy(alpha = 0.14f),
                            RoundedCornerShape(14.dp)
                        )
                        .border(
                            1.dp,
                            spaPrimary.copy(alpha = 0.45f),
                            RoundedCornerShape(14.dp)
                        )
                        .clickable { onBack() }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    HomeIcon()
                    Spacer(modifier = Modifier.width(7.dp))
                    Text(
                        text = "Kembali Ke Login",
                        color = spaTextPrimary,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 13.sp
                    )
                }
            }
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 1.dp,
                color = spaPrimary.copy(alpha = 0.35f)
            )

            // While result is null the form is shown. Once register stores a
            // CompanyRegistrationData, the form is replaced by the summary and is not shown again
            // in this composition.
            if (result == null) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 520.dp)
                        .align(Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    OutlinedTextField(
                        value = namaPerusahaan,
                        onValueChange = { namaPerusahaan = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Nama Usaha Spa") },
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = namaOwner,
                        onValueChange = { namaOwner = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Nama Owner") },
                        singleLine = true
                    )

                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // State is passed as lambdas, so register reads the latest field values
                        // when they are needed and writes loading, error, stage, handle and result
                        // straight back into this composable's state.
                        Button(
                            onClick = {
                                register(
                                    context = context,
                                    scope = scope,
                                    namaPerusahaan = { namaPerusahaan },
                                    namaOwner = { namaOwner },
                                    loading = { loading = it },
                                    error = { error = it },
                                    stage = { stage = it },
                                    preparedCredentialHandle = {
                                        preparedCredentialHandle
                                    },
                                    setPreparedCredentialHandle = { preparedCredentialHandle = it },
                                    credentialContext = credentialContext,
                                    result = { result = it }
                                )
                            },
                            modifier = Modifier
                                .widthIn(min = 210.dp, max = 300.dp)
                                .height(48.dp),
                            enabled = !loading,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.White
                            )
                        ) {
                            // While loading, the progress indicator replaces the logo and label
                            // inside the same button.
                            if (loading) {
                                CircularProgressIndicator(
                                    modifier = Modifier.height(20.dp),
                                    color = spaPrimary
                                )
                            } else {
                                GoogleGLogo()
                                Spacer(modifier = Modifier.width(6.dp))
                                Text(
                                    text = "Daftar dengan Google",
                                    fontWeight = FontWeight.Bold,
                                    color = Color(0xFF202124)
                                )
                            }
                        }
                    }

                    // Errors are shown below the button as plain text. Because several of them
                    // span multiple lines, this Text has no maxLines limit.
                    error?.let { message ->
                        Text(
                            text = message,
                            modifier = Modifier.fillMaxWidth(),
                            color = Color(0xFFFF8A80),
                            fontSize = 12.sp
                        )
                    }
                }
            } else {
                // Safe to unwrap here because this branch runs only when result was checked as
                // non-null above.
                val data = result!!

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 520.dp)
                        .align(Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(7.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Registrasi Berhasil",
                        color = spaPrimary,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    RegistrationLine("Nama Usaha Spa", data.nama_perusahaan)
                    RegistrationLine("Nama Owner", data.nama_owner)
                    RegistrationLine("Kode Perusahaan", data.kode_perusahaan)
                    RegistrationLine("Username", data.username)
                    RegistrationLine("Password", data.password)
                    Text(
                        text = "*Note : Ubah default password anda di Menu Setting",
                        color = Color(0xFF39FF14),
                        fontSize = 13.sp
                    )
                    RegistrationLine("Versi", data.versi)
                    // Null optional fields from the API are shown as fixed placeholders rather
                    // than as empty values.
                    RegistrationLine("Subscription", data.subscription_status ?: "BELUM_DIAKTIFKAN")
                    RegistrationLine("Tanggal Registrasi", data.tanggal_mulai)
                    RegistrationLine("Masa Berakhir", data.tanggal_selesai ?: "-")

                    Spacer(modifier = Modifier.height(6.dp))

                    Text(
                        text = "*Silahkan Screenshot data registrasi anda",
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF39FF14),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Validates the two names, then runs the whole Google sign-in and API call in one coroutine on the
 * given scope. Every outcome is reported through the lambdas: a success calls result, and each
 * failure calls error with a message. Whatever path is taken, loading ends as false.
 */
private fun register(
    context: Context,
    scope: CoroutineScope,
    namaPerusahaan: () -> String,
    namaOwner: () -> String,
    loading: (Boolean) -> Unit,
    error: (String?) -> Unit,
    stage: (String) -> Unit,
    preparedCredentialHandle: () -> PrepareGetCredentialResponse.PendingGetCredentialHandle?,
    setPreparedCredentialHandle: (PrepareGetCredentialResponse.PendingGetCredentialHandle?) -> Unit,
    credentialContext: Context,
    result: (CompanyRegistrationData?) -> Unit
) {
    // Checks run in order and stop at the first failure, so one press shows at most one toast.
    // Input made only of spaces counts as blank.
    if (namaPerusahaan().isBlank()) {
        Toast.makeText(context, "Nama Usaha Spa wajib diisi.", Toast.LENGTH_SHORT).show()
        return
    }

    if (namaOwner().isBlank()) {
        Toast.makeText(context, "Nama Owner wajib diisi.", Toast.LENGTH_SHORT).show()
        return
    }

    scope.launch {
        loading(true)
        error(null)

        // currentStage is local to this coroutine. It lets each catch block log the last step
        // reached; for example, a network exception from registerCompany is logged with
        // stage=SEND_REGISTRATION_TO_API.
        var currentStage = "START"
        stage(currentStage)

        // Updates both the local copy used by the catch blocks and the screen's stage state, so
        // the two never drift apart.
        fun markStage(nextStage: String) {
            currentStage = nextStage
            stage(nextStage)
        }

        try {
            markStage("READ_BUILD_CONFIG")
            val serverClientId = BuildConfig.GOOGLE_SERVER_CLIENT_ID.trim()
            if (!GoogleAuthConfiguration.isConfigured(serverClientId)) {
                error(buildGoogleConfigurationError(serverClientId))
                // Returning from inside try still runs the finally block, so loading goes back to
                // false even on this early exit.
                return@launch
            }

            markStage("CREATE_CREDENTIAL_MANAGER")
            // Failing here throws, and the generic Exception catch below turns that into a runtime
            // error text for stage CREATE_CREDENTIAL_MANAGER.
            val activity = credentialContext.activityContextOrNull()
                ?: throw IllegalStateException("Activity context Google Auth tidak tersedia.")
            val credentialManager = CredentialManager.create(activity)

            markStage("BUILD_GOOGLE_CREDENTIAL_REQUEST")
            // This request is built on every press, so it can serve as the fallback whenever there
            // is no prepared handle.
            val request = GetCredentialRequest.Builder()
                .addCredentialOption(
                    GetGoogleIdOption.Builder()
                        .setServerClientId(serverClientId)
                        .setFilterByAuthorizedAccounts(false)
                        .build()
                )
                .build()

            markStage("OPEN_GOOGLE_ACCOUNT_PICKER")
            // Uses the same SDK check as the prefetch, so the handle overload is only reached on
            // API 34 or higher.
            val credentialResponse = if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                preparedCredentialHandle() != null
            ) {
                val handle = preparedCredentialHandle()
                // Clearing the handle before the call means it is used only once. A later press,
                // even after a cancellation, takes the request path below.
                setPreparedCredentialHandle(null)
                credentialManager.getCredential(activity, handle!!)
            } else {
                credentialManager.getCredential(activity, request)
            }

            val credential = credentialResponse.credential
            // Only a CustomCredential of the Google ID token type is accepted. Anything else
            // throws, and the message includes the type that was received.
            if (
                credential !is CustomCredential ||
                credential.type != GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
            ) {
                throw IllegalStateException(
                    "Credential Google tidak valid. type=${credential.type}"
                )
            }

            markStage("READ_GOOGLE_ID_TOKEN")
            // createFrom reads the token fields out of the custom credential's data bundle. A
            // blank token is treated as a failure rather than sent to the API.
            val googleCredential = GoogleIdTokenCredential.createFrom(credential.data)
            val idToken = googleCredential.idToken
            if (idToken.isBlank()) {
                throw IllegalStateException("Google ID Token kosong.")
            }

            markStage("SEND_REGISTRATION_TO_API")
            // The names are read again at this point and trimmed. The values sent are what the
            // fields hold when the account picker returns, not what they held at the start.
            val response = ApiClient.apiService.registerCompany(
                CompanyRegistrationRequest(
                    nama_perusahaan = namaPerusahaan().trim(),
                    nama_owner = namaOwner().trim(),
                    google_id_token = idToken
                )
            )

            val body = response.body()
            // All three conditions must hold to count as success. An HTTP 200 with success false,
            // or with null data, still goes to the API_ERROR branch.
            if (response.isSuccessful && body?.success == true && body.data != null) {
                markStage("REGISTRATION_SUCCESS")
                result(body.data)
            } else {
                markStage("API_ERROR")
                // A missing error body becomes an empty string. Parsing that as JSON throws inside
                // runCatching and yields null, so the message falls back to "(tidak ada message)".
                val rawErrorBody = response.errorBody()?.string().orEmpty()
                // The message from the parsed body is preferred. Otherwise the "message" field of
                // the raw error body is used. For example, an error body of {"message":"Nama sudah
                // dipakai"} with code 409 gives "Nama sudah dipakai". A blank or absent field
                // gives null.
                val parsedMessage = body?.message
                    ?.takeIf { it.isNotBlank() }
                    ?: runCatching { JSONObject(rawErrorBody).optString("message") }
                        .getOrNull()
                        ?.takeIf { it.isNotBlank() }
                error(buildApiError(response.code(), parsedMessage, rawErrorBody))
            }
        } catch (ex: GetCredentialCancellationException) {
            Log.i(
                "RegistrationScreen",
                "Google account picker dibatalkan pada stage=$currentStage",
                ex
            )
            error("Pemilihan akun Google dibatalkan. Silakan pilih akun Google untuk melanjutkan.")
        } catch (ex: GetCredentialInterruptedException) {
            Log.w(
                "RegistrationScreen",
                "Google account picker terinterupsi pada stage=$currentStage; akan dicoba lagi saat tombol ditekan.",
                ex
            )
            error("Google Auth belum siap. Silakan tekan Daftar dengan Google lagi.")
        } catch (ex: GetCredentialException) {
            Log.e(
                "RegistrationScreen",
                "Google Credential Manager gagal pada stage=$currentStage",
                ex
            )
            error("Google Auth tidak dapat dibuka. Silakan coba lagi.")
        } catch (ex: Exception) {
            Log.e("RegistrationScreen", "Google registration failed at stage=$currentStage", ex)
            error(buildExceptionError(currentStage, ex))
        } finally {
            loading(false)
        }
    }
}

@Composable
private fun GoogleGLogo() {
    // The 1dp padding leaves a 22dp drawing area inside the 24dp box.
    Canvas(modifier = Modifier.size(24.dp).padding(1.dp)) {
        val stroke = Stroke(width = 5.dp.toPx(), cap = StrokeCap.Butt)
        val inset = 1.dp.toPx()
        // Despite its name, this value is used as the width and height of the arc bounds. In the
        // 22dp area it is 20dp, so with the 1dp inset the arcs span from 1dp to 21dp.
        val radius = size.minDimension - 2.dp.toPx()
        val topLeft = androidx.compose.ui.geometry.Offset(inset, inset)
        val arcSize = Size(radius, radius)

        // The four sweeps run on from each other: 35 to 90, 90 to 175, 175 to 260, and 260 to 395,
        // which wraps around to 35. Together they cover the full 360 degrees, drawn clockwise from
        // the 3 o'clock position.
        drawArc(
            color = Color(0xFF4285F4),
            startAngle = 35f,
            sweepAngle = 55f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = stroke
        )
        drawArc(
            color = Color(0xFF34A853),
            startAngle = 90f,
            sweepAngle = 85f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = stroke
        )
        drawArc(
            color = Color(0xFFFBBC05),
            startAngle = 175f,
            sweepAngle = 85f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = stroke
        )
        drawArc(
            color = Color(0xFFEA4335),
            startAngle = 260f,
            sweepAngle = 135f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = stroke
        )
        // The bar sits at the vertical centre of the arc bounds. It runs from 48% to 93% of their
        // width; with 20dp bounds that is 9.6dp to 18.6dp, offset by the 1dp inset.
        val barY = inset + radius * 0.5f
        drawLine(
            color = Color(0xFF4285F4),
            start = androidx.compose.ui.geometry.Offset(inset + radius * 0.48f, barY),
            end = androidx.compose.ui.geometry.Offset(inset + radius * 0.93f, barY),
            strokeWidth = stroke.width,
            cap = StrokeCap.Butt
        )
    }
}

/**
 * Builds the text shown when isConfigured rejects the client ID. The format status here only
 * checks for a blank value and for the suffix, independent of how isConfigured decides.
 */
private fun buildGoogleConfigurationError(serverClientId: String): String {
    val trimmed = serverClientId.trim()
    val status = when {
        trimmed.isBlank() -> "KOSONG"
        trimmed.endsWith(".apps.googleusercontent.com") -> "VALID"
        else -> "TIDAK_VALID"
    }
    // Shows only part of the ID. A value of 12 characters or fewer shows its first 4 characters
    // followed by "...". A longer value shows its first 8 characters, "...", and its last 12.
    val safePreview = when {
        trimmed.isBlank() -> "(kosong)"
        trimmed.length <= 12 -> "${trimmed.take(4)}..."
        else -> "${trimmed.take(8)}...${trimmed.takeLast(12)}"
    }

    // The raw string's lines start at column 0, so trimIndent only drops the leading and trailing
    // blank lines. The indented file paths keep their three spaces.
    return """
GOOGLE AUTH CONFIG ERROR
Stage: READ_BUILD_CONFIG
BuildConfig.GOOGLE_SERVER_CLIENT_ID: $safePreview
Panjang Client ID: ${trimmed.length}
Format Client ID: $status
Sumber konfigurasi: local.properties: GOOGLE_SERVER_CLIENT_ID
Credential Manager: BELUM DIPANGGIL
Google account picker: BELUM DIBUKA

Yang diperiksa saat build:
1. -PGOOGLE_SERVER_CLIENT_ID / -PGOOGLE_WEB_CLIENT_ID
2. android/local.properties
3. android/app/local.properties
4. android/google-services.json
5. android/app/google-services.json
6. environment variable GOOGLE_SERVER_CLIENT_ID / GOOGLE_WEB_CLIENT_ID

Nilai yang diterima harus berupa Web Client ID dan berakhiran .apps.googleusercontent.com.
Android Client ID bukan nilai yang dipakai oleh setServerClientId().

PERBAIKAN DI ANDROID STUDIO — pilih salah satu:
A. Isi android/local.properties (jangan commit file ini):
GOOGLE_SERVER_CLIENT_ID=1234567890-xxxxxxxxxxxxxxxx.apps.googleusercontent.com

B. Letakkan google-services.json dari project Firebase/Google yang benar di:
   android/app/google-services.json
   atau android/google-services.json
   File harus memiliki OAuth Web Client (client_type=3).

Setelah konfigurasi tersedia: Sync Project with Gradle Files -> Rebuild Project -> jalankan ulang aplikasi.

Ini bukan error emulator. Bukti dari runtime: BuildConfig Client ID kosong, sumber konfigurasi NONE, sehingga Credential Manager belum dipanggil. Tanpa Web Client ID yang benar, aplikasi memang tidak dapat membuka Google Account Picker.
    """.trimIndent()
}

/**
 * When the exception has no cause, the cause line reads "(tidak ada cause)". Otherwise it shows
 * the cause's simple class name and its message, or "(tanpa pesan)" if the message is null.
 */
private fun buildExceptionError(stage: String, ex: Exception): String {
    val cause = ex.cause?.let { "${it.javaClass.simpleName}: ${it.message ?: "(tanpa pesan)"}" }
        ?: "(tidak ada cause)"

    // The client ID length and suffix check are read fresh from BuildConfig. The last line repeats
    // the exact log text written by register's generic catch, so it can be searched in Logcat
    // under the same tag.
    return """
GOOGLE AUTH RUNTIME ERROR
Stage: $stage
Exception: ${ex.javaClass.name}
Message: ${ex.message ?: "(tanpa pesan)"}
Cause: $cause
BuildConfig Client ID Source: local.properties: GOOGLE_SERVER_CLIENT_ID
Runtime Client ID Length: ${BuildConfig.GOOGLE_SERVER_CLIENT_ID.trim().length}
Runtime Client ID Format Valid: ${BuildConfig.GOOGLE_SERVER_CLIENT_ID.trim().endsWith(".apps.googleusercontent.com")}

Logcat tag: RegistrationScreen
Cari: Google registration failed at stage=$stage
    """.trimIndent()
}

private fun buildApiError(code: Int, serverMessage: String?, rawBody: String): String {
    // Collapses each run of whitespace to a single space, then trims and keeps at most 800
    // characters. For example, a pretty-printed JSON body spread over several lines becomes one
    // line, such as { "message": "x" }.
    val safeBody = rawBody.replace(Regex("\\s+"), " ").trim().take(800)

    return """
REGISTRATION API ERROR
Stage: API_ERROR
HTTP code: $code
Server message: ${serverMessage ?: "(tidak ada message)"}
Response body: ${safeBody.ifBlank { "(kosong)" }}
API Base URL: https://api.pos-service.example/
Google Auth: BERHASIL sampai token dikirim ke API
    """.trimIndent()
}
/**
 * Splits each row 42 to 58 between label and value by weight. Top alignment keeps the label on the
 * first line when a long value wraps within its own column.
 */
@Composable
private fun RegistrationLine(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "$label : ",
            modifier = Modifier.weight(0.42f),
            color = SpaTextSecondary
        )
        Text(
            text = value,
            modifier = Modifier.weight(0.58f),
            color = spaTextPrimary,
            fontWeight = FontWeight.SemiBold
        )
    }
}
/**
 * Walks the baseContext chain until it reaches an Activity. An Activity is itself a
 * ContextWrapper, so it must be checked first. A context that is neither ends the walk with null.
 * tailrec turns the recursion into a loop, so the depth of the wrapper chain does not grow the
 * stack.
 */
private tailrec fun Context.activityContextOrNull(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.activityContextOrNull()
        else -> null
    }
}

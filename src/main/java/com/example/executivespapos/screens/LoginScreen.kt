/*
 * Shows the login screen: it collects idPerusahaan, username and password, picks a stacked or
 * side-by-side layout from the space available, and opens registration in a dialog. LoginScreen
 * owns all form state and passes it down to the stateless LoginForm as value and callback pairs.
 * Pressing Login calls doLogin, which checks the fields locally and then runs the API call in the
 * screen's coroutine scope. doLogin reports back through onStart, onMessage, onDone and
 * onLoginSuccess. Field text and the register flag are kept with rememberSaveable, while the
 * loading flag and the error message use plain remember and reset when the screen is recreated.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.executivespapos.R
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.LoginRequest
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Root login composable. It calls onLoginSuccess only after doLogin has accepted a server
 * response. It passes that response's token, username, nama_perusahaan (empty when absent) and
 * role. The login and registration views are shown one at a time.
 */
@Composable
fun LoginScreen(
    onLoginSuccess: (token: String, username: String, namaPerusahaan: String, role: String) -> Unit
) {
    val context = LocalContext.current
    // Saveable, so an open registration dialog comes back after a configuration change such as
    // rotation.
    var isRegistering by rememberSaveable { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    var idPerusahaan by rememberSaveable { mutableStateOf("") }
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var isPasswordVisible by rememberSaveable { mutableStateOf(false) }
    // Not saveable. The scope from rememberCoroutineScope is cancelled when this composable leaves
    // the composition, so no request survives a recreation and the spinner state does not need to
    // either.
    var isLoading by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }

    // While registering, the early return skips the whole login layout, so only the dialog is
    // composed. The typed fields stay in saved state and reappear when the dialog closes.
    if (isRegistering) {
        // Back press dismisses through onDismissRequest, but a tap outside does not, so a
        // half-filled registration is not lost by a stray touch.
        Dialog(
            onDismissRequest = { isRegistering = false },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnBackPress = true,
                dismissOnClickOutside = false
            )
        ) {
            // usePlatformDefaultWidth = false lets this size rule apply. It takes 84% of the
            // window width, capped at 520dp. On a 400dp-wide window that is 336dp; on a
            // 1000dp-wide window, 840dp is capped to 520dp.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.84f)
                    .widthIn(max = 520.dp)
                    .heightIn(max = 560.dp),
                shape = RoundedCornerShape(18.dp),
                color = SpaSurface,
                tonalElevation = 8.dp
            ) {
                // onBack clears the flag, and the next recomposition falls through to the login
                // layout below.
                RegistrationScreen(onBack = { isRegistering = false }, credentialContext = context)
            }
        }
        return
    }

    // BoxWithConstraints supplies the incoming max size, and every breakpoint below is computed
    // from it.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(SpaBackground),
        contentAlignment = Alignment.Center
    ) {
        // Nested layout scopes cannot read the constraints implicitly.
        val maxWidth = maxWidth
        val maxHeight = maxHeight
        val accentOrange = Color(0xFFFFD54F)
        // Outer padding steps up with width: 340dp gives 16dp, 400dp gives 24dp, 700dp gives 36dp.
        val pageHorizontalPadding = when {
            maxWidth < 360.dp -> 16.dp
            maxWidth < 600.dp -> 24.dp
            else -> 36.dp
        }
        // Strictly taller than wide. A square window therefore gets the side-by-side layout.
        val portraitMode = maxHeight > maxWidth
        val isCompactWidth = maxWidth < 600.dp
        // Used together with isCompactWidth only to tighten the spacing between the portrait
        // header and the form.
        val isCompactHeight = maxHeight < 600.dp
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(pageHorizontalPadding),
            contentAlignment = Alignment.Center
        ) {

            // Portrait stacks the branding above the form and scrolls them together, so the form
            // stays reachable on short screens.
            if (portraitMode) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(if (isCompactWidth || isCompactHeight) 16.dp else 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Uses the same width breakpoints as the page padding: a 340dp-wide screen
                        // gets a 120dp logo, 400dp gets 145dp, and 700dp gets 170dp.
                        val logoSize = when {
                            maxWidth < 360.dp -> 120.dp
                            maxWidth < 600.dp -> 145.dp
                            else -> 170.dp
                        }
                        Image(
                            painter = painterResource(id = R.drawable.logo_spa_transparent),
                            contentDescription = "Logo Point Of Sales for SPA",
                            modifier = Modifier.size(logoSize)
                        )
                        Spacer(Modifier.height(if (isCompactWidth) 8.dp else 12.dp))
                        // The title size follows the same three width steps, as do the two texts
                        // in the row below.
                        Text(
                            text = "Point Of Sales",
                            color = spaTextPrimary,
                            fontSize = when {
                                maxWidth < 360.dp -> 26.sp
                                maxWidth < 600.dp -> 29.sp
                                else -> 32.sp
                            },
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.Serif,
                            letterSpacing = 1.2.sp
                        )
                        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                            Text(
                                text = "For",
                                color = spaPrimary,
                                fontSize = when {
                                    maxWidth < 360.dp -> 20.sp
                                    maxWidth < 600.dp -> 23.sp
                                    else -> 25.sp
                                },
                                fontFamily = FontFamily.Cursive
                            )
                            Spacer(Modifier.width(if (isCompactWidth) 5.dp else 7.dp))
                            Text(
                                text = "SPA",
                                color = accentOrange,
                                fontSize = when {
                                    maxWidth < 360.dp -> 27.sp
                                    maxWidth < 600.dp -> 31.sp
                                    else -> 34.sp
                                },
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.SansSerif
                            )
                        }
                    }
                    // This call is repeated in the landscape branch with the same state and
                    // callbacks; only the modifier differs. A change to the form wiring has to be
                    // made in both places.
                    LoginForm(
                        idPerusahaan = idPerusahaan,
                        onIdPerusahaanChange = { idPerusahaan = it },
                        username = username,
                        onUsernameChange = { username = it },
                        password = password,
                        onPasswordChange = { password = it },
                        passwordVisible = isPasswordVisible,
                        onPasswordVisibilityChange = { isPasswordVisible = !isPasswordVisible },
                        loading = isLoading,
                        message = message,
                        onLogin = {
                            doLogin(
                                context = context,
                                scope = scope,
                                idPerusahaan = idPerusahaan,
                                username = username,
                                password = password,
                                onLoginSuccess = onLoginSuccess,
                                onStart = { isLoading = true; message = null },
                                onDone = { isLoading = false },
                                onMessage = { message = it }
                            )
                        },
                        onRegister = {
                            isRegistering = true
                            message = null
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            } else {
                // The gap between the branding and the form widens with width: 700dp gives 24dp,
                // 900dp gives 40dp, 1200dp gives 56dp.
                val gap = when {
                    maxWidth < 800.dp -> 24.dp
                    maxWidth < 1100.dp -> 40.dp
                    else -> 56.dp
                }
                // Either a narrow or a short window counts as compact. For example, 1000x480dp is
                // compact because its height is under 500dp, so it gets the 150dp logo even though
                // its width alone would give 180dp.
                val compact = maxWidth < 800.dp || maxHeight < 500.dp
                val logoSize = when {
                    compact -> 150.dp
                    maxWidth < 1100.dp -> 180.dp
                    else -> 210.dp
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weights 0.9 and 1.1 split the width left after the gap: the branding
                    // gets 45% and the form gets 55%.
                    Column(
                        modifier = Modifier.weight(0.9f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.logo_spa_transparent),
                            contentDescription = "Logo Point Of Sales for SPA",
                            modifier = Modifier.size(logoSize)
                        )
                        // The spacer shrinks only on short windows, where vertical room is
                        // scarcest.
                        Spacer(Modifier.height(if (maxHeight < 500.dp) 8.dp else 18.dp))
                        Text(
                            text = "Point Of Sales",
                            color = spaTextPrimary,
                            fontSize = when {
                                compact -> 30.sp
                                maxWidth < 1100.dp -> 34.sp
                                else -> 38.sp
                            },
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.Serif,
                            letterSpacing = 1.2.sp
                        )
                        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                            Text(
                                text = "For",
                                color = spaPrimary,
                                fontSize = when {
                                    compact -> 24.sp
                                    maxWidth < 1100.dp -> 27.sp
                                    else -> 30.sp
                                },
                                fontFamily = FontFamily.Cursive
                            )
                            Spacer(Modifier.width(if (maxWidth < 800.dp) 6.dp else 8.dp))
                            Text(
                                text = "SPA",
                                color = accentOrange,
                                fontSize = when {
                                    compact -> 32.sp
                                    maxWidth < 1100.dp -> 36.sp
                                    else -> 40.sp
                                },
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.SansSerif,
                                letterSpacing = 1.1.sp
                            )
                        }
                    }
                    // Only the form scrolls in this layout; the branding column does not. heightIn
                    // caps the form at the measured height, so its scroll works within the visible
                    // area.
                    LoginForm(
                        idPerusahaan = idPerusahaan,
                        onIdPerusahaanChange = { idPerusahaan = it },
                        username = username,
                        onUsernameChange = { username = it },
                        password = password,
                        onPasswordChange = { password = it },
                        passwordVisible = isPasswordVisible,
                        onPasswordVisibilityChange = { isPasswordVisible = !isPasswordVisible },
                        loading = isLoading,
                        message = message,
                        onLogin = {
                            doLogin(
                                context = context,
                                scope = scope,
                                idPerusahaan = idPerusahaan,
                                username = username,
                                password = password,
                                onLoginSuccess = onLoginSuccess,
                                onStart = { isLoading = true; message = null },
                                onDone = { isLoading = false },
                                onMessage = { message = it }
                            )
                        },
                        onRegister = {
                            isRegistering = true
                            message = null
                        },
                        modifier = Modifier
                            .weight(1.1f)
                            .heightIn(max = maxHeight)
                            .verticalScroll(rememberScrollState())
                    )
                }
            }
        }
    }
}

/**
 * Runs outside composition with plain values and callbacks. All UI effects go through the
 * callbacks and Toast, so it holds no state of its own.
 */
private fun doLogin(
    context: Context,
    scope: CoroutineScope,
    idPerusahaan: String,
    username: String,
    password: String,
    onLoginSuccess: (token: String, username: String, namaPerusahaan: String, role: String) -> Unit,
    onStart: () -> Unit,
    onDone: () -> Unit,
    onMessage: (String?) -> Unit
) {
    // isBlank treats whitespace-only input as empty. When several fields are empty, the first in
    // field order is reported: a blank idPerusahaan and a blank password give the idPerusahaan
    // warning. This path neither calls onStart nor changes the inline message.
    if (idPerusahaan.isBlank() || username.isBlank() || password.isBlank()) {
        val warning = when {
            idPerusahaan.isBlank() -> "ID Perusahaan wajib diisi."
            username.isBlank() -> "Username wajib diisi."
            else -> "Password wajib diisi."
        }
        Toast.makeText(context, warning, Toast.LENGTH_SHORT).show()
        return
    }

    // onStart clears any previous message and turns on the spinner before the request is made.
    scope.launch {
        onStart()
        try {
            // idPerusahaan and username are trimmed, but the password is sent exactly as typed, so
            // leading or trailing spaces in it count.
            val response = ApiClient.apiService.login(
                LoginRequest(
                    id_perusahaan = idPerusahaan.trim(),
                    username = username.trim(),
                    password = password
                )
            )
            val body = response.body()
            // All three conditions are required: an HTTP success code, success == true in the
            // body, and a non-blank token. A 200 response with success true but an empty token
            // takes the error branch.
            if (response.isSuccessful && body?.success == true && body.data?.token?.isNotBlank() == true) {
                // The null checks in the condition let body.data be used directly here. A missing
                // nama_perusahaan becomes an empty string.
                onLoginSuccess(
                    body.data.token,
                    body.data.user.username,
                    body.data.user.nama_perusahaan.orEmpty(),
                    body.data.user.role
                )
            } else {
                // Prefer the body's message, otherwise the "message" field of the JSON error body
                val serverMessage = body?.message?.takeIf { it.isNotBlank() } ?: runCatching {
                    // runCatching turns a failed read or malformed JSON in the error body into
                    // null. The caller then falls back to its default text instead of throwing.
                    response.errorBody()?.string()?.takeIf { it.isNotBlank() }?.let { raw ->
                        JSONObject(raw).optString("message").takeIf { it.isNotBlank() }
                    }
                }.getOrNull()
                // For a 401, the server's message is shown if present, otherwise a fixed
                // wrong-credentials text. Every other status goes to friendlyHttpError with the
                // code and a message that may be null.
                val errorMessage = if (response.code() == 401) {
                    serverMessage?.takeIf { it.isNotBlank() }
                        ?: "Username atau password salah."
                } else {
                    friendlyHttpError("Login", response.code(), serverMessage)
                }
                // The error is shown both in the form, through the message state, and as a long
                // toast.
                onMessage(errorMessage)
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
            }
        } catch (error: CancellationException) {
            // Cancellation (the screen left) is passed on, not shown as a failed login.
            throw error
        } catch (error: Exception) {
            // Any other exception, such as a network or parsing failure, is turned into display
            // text by friendlyExceptionError with this action label.
            val errorMessage = friendlyExceptionError("memproses login", error)
            onMessage(errorMessage)
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
        } finally {
            // Runs on success, failure and cancellation alike, so the button is always re-enabled.
            // On success it runs after onLoginSuccess has returned.
            onDone()
        }
    }
}

/**
 * Stateless form. Every value comes from the caller, and every edit or click is passed back
 * through a callback, which is what lets both layouts share the same state.
 */
@Composable
private fun LoginForm(
    idPerusahaan: String,
    onIdPerusahaanChange: (String) -> Unit,
    username: String,
    onUsernameChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    passwordVisible: Boolean,
    onPasswordVisibilityChange: () -> Unit,
    loading: Boolean,
    message: String?,
    onLogin: () -> Unit,
    onRegister: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .background(SpaSurface, RoundedCornerShape(22.dp))
            .padding(horizontal = 24.dp, vertical = 22.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("LOGIN", color = spaPrimary, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        // A 2dp full-width rule drawn under the heading as a divider.
        Box(Modifier.fillMaxWidth().height(2.dp).background(spaBorder))

        OutlinedTextField(
            value = idPerusahaan,
            onValueChange = onIdPerusahaanChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("ID Perusahaan") },
            singleLine = true
        )
        OutlinedTextField(
            value = username,
            onValueChange = onUsernameChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Username") },
            singleLine = true
        )
        // The trailing icon flips passwordVisible in the caller. This switches between showing
        // plain text and masked characters without changing the stored value.
        OutlinedTextField(
            value = password,
            onValueChange = onPasswordChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Password") },
            trailingIcon = {
                IconButton(onClick = onPasswordVisibilityChange) {
                    Icon(
                        imageVector = if (passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = if (passwordVisible) "Sembunyikan password" else "Lihat password",
                        tint = SpaTextSecondary
                    )
                }
            },
            visualTransformation = if (passwordVisible) {
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            },
            singleLine = true
        )

        // Disabled while loading, so a second tap cannot start a parallel login request.
        Button(
            onClick = onLogin,
            modifier = Modifier.fillMaxWidth().height(54.dp),
            enabled = !loading,
            colors = ButtonDefaults.buttonColors(containerColor = spaPrimary)
        ) {
            // The spinner replaces the label during a request, and the fixed 54dp height keeps the
            // button from changing size.
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = SpaBackground)
            } else {
                Text("Login", color = SpaBackground, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Shown only when non-null. It is cleared when a login starts and when the register dialog
        // opens.
        if (message != null) {
            Text(message, color = Color(0xFFFF8A80), fontSize = 14.sp)
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Belum punya akun?", color = SpaTextSecondary)
            Spacer(Modifier.width(6.dp))
            // onRegister opens the registration dialog in LoginScreen and clears any login error.
            TextButton(onClick = onRegister) {
                Text("Daftar", color = spaPrimary)
            }
        }
    }
}

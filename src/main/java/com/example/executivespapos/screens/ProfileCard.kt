/*
 * Renders a stateless company-profile form whose shown values and edits are all owned by the
 * caller through parameters and callbacks. Typing in either field only reports the new text
 * through its change callback, so the field updates only once the caller passes the new value
 * back. The logo preview reads the nullable bitmap and falls back to a text placeholder when it is
 * null. One `enabled` flag gates the remove-logo button, both text fields and the save button
 * together. Saving only invokes the callback, so persisting the data is left to the caller.
 */
package com.example.executivespapos.screens

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

// Profile card: title, logo preview, company name and receipt address fields, and a save button.
@Composable
fun ProfileCard(
    companyName: String,
    onCompanyNameChange: (String) -> Unit,
    enabled: Boolean,
    companyAddress: String,
    onCompanyAddressChange: (String) -> Unit,
    onRemoveProfileLogo: () -> Unit,
    profileLogo: Bitmap?,
    onSaveProfile: () -> Unit
) {
    // The card supplies the surface, and the inner column spaces each child 14dp apart inside 22dp
    // of padding.
    Card {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text("Profil", color = spaTextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The inner column centres the logo box and its remove button horizontally within
                // the full-width box.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // The border and the black background use the same 12dp rounded shape, so the
                    // frame outline and the fill line up.
                    Box(
                        modifier = Modifier
                            .size(190.dp)
                            .border(1.dp, SpaTextSecondary, RoundedCornerShape(12.dp))
                            .background(Color.Black, RoundedCornerShape(12.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // With a bitmap, Crop scales it to cover the whole 190dp square and trims
                        // the overflow, so a 400x200 bitmap becomes 380x190 with its middle 190dp
                        // kept; with null, the placeholder text is shown instead.
                        if (profileLogo != null) {
                            Image(
                                bitmap = profileLogo.asImageBitmap(),
                                contentDescription = "Logo Perusahaan",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            Text("Logo Perusahaan", color = SpaTextSecondary, textAlign = TextAlign.Center)
                        }
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    // The button's enabled state depends only on `enabled`, not on whether a logo
                    // exists, so it stays clickable while the placeholder is shown.
                    OutlinedButton(
                        onClick = onRemoveProfileLogo,
                        enabled = enabled
                    ) {
                        Text("Hapus logo", fontWeight = FontWeight.Bold)
                    }
                }
            }
            // The field is single-line, so the company name stays on one line. The transparent
            // container colours for the focused, unfocused and disabled states let the card
            // surface show through in every state.
            OutlinedTextField(
                value = companyName,
                onValueChange = onCompanyNameChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                textStyle = LocalTextStyle.current.copy(fontSize = 15.sp),
                label = { Text("Nama perusahaan") },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent
                )
            )
            // With minLines 2 and maxLines 3, the address field starts two lines tall, grows to
            // three as text wraps, and scrolls beyond that.
            OutlinedTextField(
                value = companyAddress,
                onValueChange = onCompanyAddressChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                textStyle = LocalTextStyle.current.copy(fontSize = 15.sp),
                label = { Text("Alamat (struk)") },
                minLines = 2,
                maxLines = 3,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent
                )
            )
            // Arrangement.End pushes the save button to the right edge of the full-width row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Saving does no validation here, so empty name or address values are passed along
                // as they are.
                Button(
                    onClick = onSaveProfile,
                    enabled = enabled
                ) { Text("Simpan profil", fontWeight = FontWeight.Bold) }
            }
        }
    }
}

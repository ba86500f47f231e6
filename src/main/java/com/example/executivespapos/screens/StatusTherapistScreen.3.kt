package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.components.SpaActionButton
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun StatusTherapistScreen(onBack:()->Unit, query:String, loadVersion:Int) {
    val scope = rememberCoroutineScope()
    // These three states are keyed on loadVersion. A new version starts from an empty list, a
    // loading flag and no selection.
    val therapists = remember(loadVersion) { mutableStateOf<List<StatusTherapistRecord>>(emptyList()) }
    val isLoading = remember(loadVersion) { mutableStateOf(true) }
    val selectedTherapistIds = remember(loadVersion) { mutableStateOf<Set<String>>(emptySet()) }
    // Not keyed on loadVersion, so its count survives a version change. Its only role here is as
    // an effect key.
    val refreshTick = remember { mutableStateOf(0) }

    // Reruns whenever query, loadVersion or refreshTick changes, and cancels any load still
    // running. The query therefore reloads the whole sheet rather than filtering the current list.
    LaunchedEffect(query, loadVersion, refreshTick.value) {
        isLoading.value = true
        // The sheet is read on the IO dispatcher to keep it off the main thread, and the result
        // replaces the list wholesale.
        therapists.value = withContext(Dispatchers.IO) { readTherapistStatusSheet() }
        // Cleared after every load so that ids picked from the previous list do not carry over.
        selectedTherapistIds.value = emptySet()
        isLoading.value = false
    }

    BoxWithConstraints(
        Modifier.fillMaxSize().background(SpaBackground)
    ) {
        // Narrow or short windows switch to compact sizes.
        val compact = maxWidth < 760.dp
        // shortScreen only tightens vertical spacing and never changes the layout.
        val shortScreen = maxHeight < 620.dp
        val pad = if (compact) 12.dp else 22.dp

        Column(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxWidth()) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
                    Box(Modifier.width(if (compact) 7.dp else 10.dp).height(if (compact) 54.dp else 72.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
                    Spacer(Modifier.width(if (compact) 14.dp else 28.dp))
                    Column(Modifier.weight(1f)) {
                        Text("STATUS THERAPIST", color=SpaTextPrimary, fontSize=(if (compact) 27 else 40).sp, fontWeight=FontWeight.Bold, softWrap=false, maxLines=1)
                        Spacer(Modifier.height(4.dp))
                        Text("Pantau status Therapist.", color=SpaTextSecondary, fontSize=(if (compact) 16 else 20).sp, softWrap=false, maxLines=1)
                    }
                    // Wide layouts put the back button beside the title; compact ones move it
                    // below as a full-width row.
                    if (!compact) {
                        Row(
                            Modifier.background(SpaPrimary.copy(alpha=0.14f), RoundedCornerShape(14.dp)).border(1.dp, SpaPrimary.copy(alpha=0.45f), RoundedCornerShape(14.dp)).clickable(onClick=onBack).padding(horizontal=18.dp, vertical=13.dp),
                            horizontalArrangement=Arrangement.Start,
                            verticalAlignment=Alignment.CenterVertically
                        ) {
                            HomeIcon()
                            Spacer(Modifier.width(10.dp))
                            Text("Kembali ke Dashboard", color=SpaTextPrimary, fontSize=16.sp, fontWeight=FontWeight.SemiBold)
                        }
                    }
                }
                if (compact) {
                    Spacer(Modifier.height(8.dp))
                    Row(
                        Modifier.fillMaxWidth().background(SpaPrimary.copy(alpha=0.14f), RoundedCornerShape(14.dp)).border(1.dp, SpaPrimary.copy(alpha=0.45f), RoundedCornerShape(14.dp)).clickable(onClick=onBack).padding(horizontal=14.dp, vertical=10.dp),
                        horizontalArrangement=Arrangement.Center,
                        verticalAlignment=Alignment.CenterVertically
                    ) {
                        HomeIcon(); Spacer(Modifier.width(8.dp)); Text("Kembali ke Dashboard", color=SpaTextPrimary, fontSize=15.sp, fontWeight=FontWeight.SemiBold)
                    }
                }
            }

            Spacer(Modifier.height(if (shortScreen) 6.dp else 8.dp))
            Box(Modifier.fillMaxWidth().height(2.dp).background(SpaBorder))
            Spacer(Modifier.height(if (shortScreen) 8.dp else 12.dp))

            // weight(1f) gives this panel all the height left over, so the grid scrolls inside it
            // and the Refresh row stays at the bottom.
            Column(
                Modifier.fillMaxWidth().weight(1f).background(SpaSurface, RoundedCornerShape(18.dp)).padding(pad)
            ) {
                Text("Status Therapist", color=SpaTextPrimary, fontSize=(if (compact) 22 else 28).sp, fontWeight=FontWeight.Bold)
                // Counts the whole loaded list; query is not applied to this number.
                Text("${therapists.value.size} Therapist", color=SpaTextSecondary, fontSize=(if (compact) 15 else 18).sp)
                Spacer(Modifier.height(if (shortScreen) 10.dp else 18.dp))
                // The spinner shows only while nothing is loaded yet. During a reload the old list
                // stays on screen.
                if (isLoading.value && therapists.value.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color=SpaPrimary)
                    }
                } else if (therapists.value.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Belum ada data Therapist.", color=SpaTextSecondary, fontSize=(if (compact) 16 else 18).sp)
                    }
                } else {
                    // Fits as many columns as the minimum width allows. For example, 760dp wide
                    // minus 44dp padding leaves 716dp, which holds 3 columns of 180dp with 12dp
                    // gaps (4 would need 756dp). At 400dp compact width, 376dp holds 2 columns of
                    // 145dp.
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(if (compact) 145.dp else 180.dp),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = if (shortScreen) 6.dp else 12.dp),
                        verticalArrangement = Arrangement.spacedBy(if (shortScreen) 8.dp else 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 12.dp)
                    ) {
                        addTherapistItems(therapists, query, isLoading, selectedTherapistIds, this)
                    }
                }
            }

            Spacer(Modifier.height(if (shortScreen) 6.dp else 8.dp))
            Row(
                Modifier.fillMaxWidth().padding(horizontal = if (compact) 12.dp else 0.dp),
                horizontalArrangement = if (compact) Arrangement.Center else Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                SpaActionButton("Refresh", {
                    // refreshTick is one of the effect's keys, so changing it makes the effect run
                    // the load again.
                    refreshTherapists(scope, query, isLoading, refreshTick, therapists)
                }, if (compact) Modifier.fillMaxWidth() else Modifier.width(132.dp)) {
                    Icon(Icons.Filled.Refresh, contentDescription = null)
                }
            }
        }
    }
}

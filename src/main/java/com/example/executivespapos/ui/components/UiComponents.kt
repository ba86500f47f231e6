/*
 * Shared Compose building blocks for the spa screens: a section header, two kinds of pressable
 * buttons, a text link, and several small icons drawn on a Canvas. The icons are built from
 * fractions of their canvas size, so a caller can resize them without the shapes breaking. Both
 * buttons share one pattern: a remembered MutableInteractionSource feeds collectIsPressedAsState,
 * which drives animateFloatAsState and then Modifier.scale. They pass indication = null, so the
 * shrink is the only press feedback. All colors come from the Spa theme constants.
 */
package com.example.executivespapos.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

/**
 * Title on the left, with a short accent bar under it, and a home button on the right that calls
 * onDashboardClick.
 */
@Composable
fun SpaSubmenuHeader(title: String, onDashboardClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 18.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) makes the column take all width the button leaves free, which pushes the
        // button to the end of the row.
        Column(Modifier.weight(1f)) {
            Text(title, color = SpaTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(5.dp))
            // The 48 by 3 dp bar sits 5 dp below the title and gets its rounded ends from a 3 dp
            // corner radius.
            Box(Modifier.size(48.dp,3.dp).background(SpaPrimary, RoundedCornerShape(3.dp)))
        }
        AnimatedIconButton(onClick = onDashboardClick) { HomeIcon() }
    }
}
/**
 * Fixed 52 dp tile that shrinks while pressed; content is centered and has to fit inside that size
 * itself.
 */
@Composable
fun AnimatedIconButton(onClick: () -> Unit, content: @Composable () -> Unit) {
    // remember keeps the same source across recompositions, so the press state observed here is
    // the one clickable writes to.
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    // spring() eases the scale between 1 and 0.9, so a 52 dp tile draws at about 46.8 dp while
    // held. Scale only transforms drawing, so neighbours do not move.
    val scale by animateFloatAsState(if (pressed) 0.9f else 1f, spring(), label = "iconButtonScale")
    // Scale comes before background, so the surface tile shrinks along with the icon.
    Box(
        Modifier.size(52.dp).scale(scale).background(SpaSurface, RoundedCornerShape(15.dp)).clickable(interactionSource = source, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center
    ) { content() }
}
/**
 * Outline house drawn as a roof, walls and a door, all in SpaPrimary.
 */
@Composable
fun HomeIcon(modifier: Modifier = Modifier) {
    Canvas(modifier.size(23.dp)) {
        val stroke = Stroke(2.4.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
        // Roof is an open chevron whose apex sits at 15% height. On the default 23 dp canvas that
        // puts it 3.45 dp from the top.
        val p = Path().apply { moveTo(size.width*.12f,size.height*.47f); lineTo(size.width*.5f,size.height*.15f); lineTo(size.width*.88f,size.height*.47f) }
        drawPath(p, SpaPrimary, style = stroke)
        // The walls are an open U that starts at 40% height, which is below the roof line at the
        // edges, so the roof strokes overlap the wall tops.
        drawPath(Path().apply { moveTo(size.width*.24f,size.height*.4f); lineTo(size.width*.24f,size.height*.86f); lineTo(size.width*.76f,size.height*.86f); lineTo(size.width*.76f,size.height*.4f) }, SpaPrimary, style = stroke)
        // These three lines form a door 12% of the width wide that rises from the floor line at
        // 86% to 62%.
        drawLine(SpaPrimary, Offset(size.width*.44f,size.height*.86f), Offset(size.width*.44f,size.height*.62f), 2.4.dp.toPx(), cap=StrokeCap.Round)
        drawLine(SpaPrimary, Offset(size.width*.44f,size.height*.62f), Offset(size.width*.56f,size.height*.62f), 2.4.dp.toPx(), cap=StrokeCap.Round)
        drawLine(SpaPrimary, Offset(size.width*.56f,size.height*.62f), Offset(size.width*.56f,size.height*.86f), 2.4.dp.toPx(), cap=StrokeCap.Round)
    }
}
/**
 * Filled person glyph: a head circle with radius 22% of the smaller side, which is 5.28 dp at 24
 * dp, above a rounded body block.
 */
@Composable
fun UserIcon(modifier: Modifier = Modifier) { Canvas(modifier.size(24.dp)) { drawCircle(SpaTextPrimary, size.minDimension*.22f, Offset(size.width/2f,size.height*.28f)); drawRoundRect(SpaTextPrimary, Offset(size.width*.16f,size.height*.55f), androidx.compose.ui.geometry.Size(size.width*.68f,size.height*.35f), CornerRadius(size.width*.18f)) } }
/**
 * Plus sign made of two round-capped 2.8 dp strokes that span 15% to 85% of each axis.
 */
@Composable
fun PlusIcon(modifier: Modifier = Modifier) { Canvas(modifier.size(24.dp)) { val s=2.8f.dp.toPx(); drawLine(SpaTextPrimary,Offset(size.width/2f,size.height*.15f),Offset(size.width/2f,size.height*.85f),s,cap=StrokeCap.Round); drawLine(SpaTextPrimary,Offset(size.width*.15f,size.height/2f),Offset(size.width*.85f,size.height/2f),s,cap=StrokeCap.Round) } }
/**
 * Pencil glyph drawn as a long diagonal shaft plus a short crossbar at its top end.
 */
@Composable
fun EditIcon(modifier: Modifier = Modifier) {
    Canvas(modifier.size(22.dp)) {
        val s = 2.6f.dp.toPx()
        drawLine(SpaTextPrimary, Offset(size.width * .20f, size.height * .80f), Offset(size.width * .76f, size.height * .24f), s, cap = StrokeCap.Round)
        // This segment is perpendicular to the shaft, with direction (0.16, 0.16) against (0.56,
        // −0.56), and its midpoint (76%, 24%) is the shaft's end point.
        drawLine(SpaTextPrimary, Offset(size.width * .68f, size.height * .16f), Offset(size.width * .84f, size.height * .32f), s, cap = StrokeCap.Round)
    }
}
/**
 * Underlined text link. Without an explicit indication argument, clickable uses the default
 * indication here rather than the scale effect.
 */
@Composable
fun SpaTextAction(text: String, onClick: () -> Unit, enabled: Boolean = true, leadingIcon: (@Composable () -> Unit)? = null) {
    // Clickable comes before padding, so the 2 dp vertical padding is part of the touch area.
    Row(Modifier.clickable(enabled = enabled, onClick = onClick).padding(vertical = 2.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        if (leadingIcon != null) { leadingIcon(); Spacer(Modifier.width(5.dp)) }
        // When disabled, clicks are turned off and the text switches to the secondary color, but
        // it stays underlined.
        Text(text, color = if (enabled) SpaTextPrimary else SpaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, textDecoration = TextDecoration.Underline)
    }
}
/**
 * "Not allowed" sign: a ring with a slash, both in the secondary color.
 */
@Composable
fun DisableIcon(modifier: Modifier = Modifier) {
    Canvas(modifier.size(20.dp)) {
        val s = 2.2f.dp.toPx()
        // drawCircle centers on the canvas by default. At 20 dp the ring radius is 7.2 dp, and the
        // slash ends are about 7.07 dp from the center, so they stop just inside the ring.
        drawCircle(SpaTextSecondary, radius = size.minDimension * .36f, style = Stroke(width = s, cap = StrokeCap.Round))
        drawLine(SpaTextSecondary, Offset(size.width * .25f, size.height * .75f), Offset(size.width * .75f, size.height * .25f), strokeWidth = s, cap = StrokeCap.Round)
    }
}
/**
 * Filled pill button with an optional leading icon; disabled state swaps to surface and secondary
 * colors and blocks clicks.
 */
@Composable
fun SpaActionButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, leadingIcon: (@Composable () -> Unit)? = null) {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    // The pressed && enabled guard keeps a disabled button at full size. At 0.96 a 200 dp wide
    // button draws at 192 dp.
    val scale by animateFloatAsState(if (pressed && enabled) 0.96f else 1f, spring(), label = "actionButtonScale")
    // Background comes before clickable and padding, so the fill and the touch area both cover the
    // 22 by 13 dp padding.
    Box(modifier.scale(scale).background(if (enabled) SpaPrimary else SpaSurface, RoundedCornerShape(14.dp)).clickable(interactionSource = source, indication = null, enabled = enabled, onClick = onClick).padding(horizontal = 22.dp, vertical = 13.dp), contentAlignment = Alignment.Center) {
        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) { if (leadingIcon != null) { leadingIcon(); Spacer(Modifier.width(8.dp)) }; Text(text, color = if (enabled) SpaBackground else SpaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold) }
    }
}
// Line-art icon chosen by menu kind; unknown kinds fall back to a circle.
@Composable
fun MenuIcon(kind: String, active: Boolean = false, modifier: Modifier = Modifier) {
    // active only switches the stroke color to SpaPrimary; the shape depends on kind alone.
    val color = if (active) SpaPrimary else SpaTextPrimary
    // The caller's modifier comes first in the chain, so any size it sets constrains this 25 dp
    // default.
    Canvas(modifier.size(25.dp)) {
        // Round cap and join apply only where s is passed as a style. The drawLine calls below
        // reuse just s.width, so they keep drawLine's default cap.
        val s = Stroke(2.1f.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
        // kind is compared as an exact string, so a different case or spelling goes to the else
        // branch.
        when (kind) {
            "dashboard" -> { val p = Path().apply { moveTo(size.width*.18f,size.height*.46f); lineTo(size.width*.5f,size.height*.16f); lineTo(size.width*.82f,size.height*.46f); lineTo(size.width*.82f,size.height*.86f); lineTo(size.width*.18f,size.height*.86f); close() }; drawPath(p,color,style=s) }
            "penjualan" -> { val r = size.width*.065f; drawLine(color,Offset(size.width*.18f,size.height*.24f),Offset(size.width*.3f,size.height*.24f),s.width); drawLine(color,Offset(size.width*.3f,size.height*.24f),Offset(size.width*.39f,size.height*.66f),s.width); drawLine(color,Offset(size.width*.39f,size.height*.66f),Offset(size.width*.77f,size.height*.66f),s.width); drawLine(color,Offset(size.width*.77f,size.height*.66f),Offset(size.width*.84f,size.height*.36f),s.width); drawLine(color,Offset(size.width*.33f,size.height*.36f),Offset(size.width*.84f,size.height*.36f),s.width); drawCircle(color,r,Offset(size.width*.47f,size.height*.82f),style=Stroke(s.width)); drawCircle(color,r,Offset(size.width*.73f,size.height*.82f),style=Stroke(s.width)) }
            "inventory" -> { drawRect(color,Offset(size.width*.18f,size.height*.22f),androidx.compose.ui.geometry.Size(size.width*.64f,size.height*.60f),style=s); drawLine(color,Offset(size.width*.18f,size.height*.40f),Offset(size.width*.82f,size.height*.40f),s.width); drawLine(color,Offset(size.width*.40f,size.height*.22f),Offset(size.width*.40f,size.height*.82f),s.width); drawLine(color,Offset(size.width*.60f,size.height*.22f),Offset(size.width*.60f,size.height*.82f),s.width) }
            "accounting" -> { drawRect(color,Offset(size.width*.18f,size.height*.18f),androidx.compose.ui.geometry.Size(size.width*.64f,size.height*.64f),style=s); drawLine(color,Offset(size.width*.30f,size.height*.68f),Offset(size.width*.30f,size.height*.48f),s.width); drawLine(color,Offset(size.width*.50f,size.height*.68f),Offset(size.width*.50f,size.height*.34f),s.width); drawLine(color,Offset(size.width*.70f,size.height*.68f),Offset(size.width*.70f,size.height*.42f),s.width) }
            "master" -> { drawRoundRect(color,Offset(size.width*.18f,size.height*.18f),androidx.compose.ui.geometry.Size(size.width*.64f,size.height*.64f),CornerRadius(4.dp.toPx()),style=s); drawLine(color,Offset(size.width*.32f,size.height*.40f),Offset(size.width*.68f,size.height*.40f),s.width); drawLine(color,Offset(size.width*.32f,size.height*.60f),Offset(size.width*.68f,size.height*.60f),s.width) }
            "logout" -> { drawRoundRect(color,Offset(size.width*.18f,size.height*.16f),androidx.compose.ui.geometry.Size(size.width*.42f,size.height*.68f),CornerRadius(3.dp.toPx()),style=s); drawLine(color,Offset(size.width*.42f,size.height*.50f),Offset(size.width*.86f,size.height*.50f),s.width); drawLine(color,Offset(size.width*.68f,size.height*.32f),Offset(size.width*.86f,size.height*.50f),s.width); drawLine(color,Offset(size.width*.68f,size.height*.68f),Offset(size.width*.86f,size.height*.50f),s.width) }
            else -> drawCircle(color,size.width*.30f,Offset(size.width/2f,size.height/2f),style=s)
        }
    }
}

package com.example.executivespapos.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.example.executivespapos.network.buku.BukuRecord
import com.example.executivespapos.ui.components.UiComponentsKt
import kotlinx.coroutines.CoroutineScope

// One table row of the book list: number, code, name, type and the edit / status actions.
class BukuItemRowContent(
    private val items: List<BukuRecord>,
    private val compactWidth: Boolean,
    private val scope: CoroutineScope,
    private val accessToken: String,
    private val editing: MutableState<BukuRecord?>,
    private val showDialog: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val books: MutableState<List<BukuRecord>>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int) {
        var nextChanged: Int = changedFlags
        ComposerKt.sourceInformation(composer, "CN(it)214@10668L26:LazyDsl.kt#428nma")
        // Bits 1-2 hold itemScope's change state. If the caller left them unset, the composer is
        // asked: 4 means changed, 2 means unchanged.
        if ((changedFlags and 6) == 0) {
            nextChanged = nextChanged or if (composer.changed(itemScope)) 4 else 2
        }
        // Bits 4-5 do the same for index: 32 means changed, 16 means unchanged.
        if ((changedFlags and 48) == 0) {
            nextChanged = nextChanged or if (composer.changed(index)) 32 else 16
        }
        // When the masked flags equal 146, no checked slot changed and bit 0 does not force a run,
        // so the whole row is skipped.
        if (composer.shouldExecute((nextChanged and 147) != 146, nextChanged and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2039820996, nextChanged, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            }
            // The index comes from itemsIndexed over this same list, so it must stay in range.
            val book: BukuRecord = items[index]
            composer.startReplaceGroup(980831452)
            ComposerKt.sourceInformation(composer, "CN(index,book)*286@13427L2276:BukuScreen.kt#npu8qo")
            // The row is full width. Vertical padding drops from 7 to 5 dp on compact width, while
            // horizontal padding stays 14 dp.
            val modifier: Modifier = PaddingKt.`padding-VpY3zN4`(SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0f, 1, null), Dp.`constructor-impl`(14.0f), Dp.`constructor-impl`(if (compactWidth) 5.0f else 7.0f))
            val companion: Arrangement = Arrangement.INSTANCE
            val companion2: Alignment.Companion = Alignment.Companion
            val verticalAlignment: Alignment.Vertical = companion2.getCenterVertically()
            val startArrangement: Arrangement.Horizontal = companion.getStart()
            ComposerKt.sourceInformationMarkerStart(composer, 844473419, "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo")
            val measureCell: MeasurePolicy = RowKt.rowMeasurePolicy(startArrangement, verticalAlignment, composer, 48)
            ComposerKt.sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            val compositeKeyHash: Int = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val currentComposerLocals: CompositionLocalMap = composer.getCurrentCompositionLocalMap()
            val cellScope: Modifier = ComposedModifierKt.materializeModifier(composer, modifier)
            val factory: Function0<ComposeUiNode> = ComposeUiNode.Companion.getConstructor()
            ComposerKt.sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
            // Row nodes can only be built under a UI applier. Any other applier fails here.
            if (composer.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // A first composition creates the row node. Recomposition reuses the existing node
            // instead.
            if (composer.getInserting()) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val cellUpdater: Composer = Updater.`constructor-impl`(composer)
            Updater.`set-impl`(cellUpdater, measureCell, ComposeUiNode.Companion.getSetMeasurePolicy())
            Updater.`set-impl`(cellUpdater, currentComposerLocals, ComposeUiNode.Companion.getSetResolvedCompositionLocals())
            Updater.`init-impl`(cellUpdater, compositeKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash())
            Updater.`reconcile-impl`(cellUpdater, ComposeUiNode.Companion.getApplyOnDeactivatedNodeAssertion())
            Updater.`set-impl`(cellUpdater, cellScope, ComposeUiNode.Companion.getSetModifier())
            ComposerKt.sourceInformationMarkerStart(composer, 1456264949, "C101@5233L9:Row.kt#2w3rfo")
            val tableCellScope: RowScope = RowScopeInstance.INSTANCE
            ComposerKt.sourceInformationMarkerStart(composer, -569038688, "C290@13721L53,291@13811L47,292@13895L77,293@14009L79,294@14125L47,295@14209L1460:BukuScreen.kt#npu8qo")
            // The row number is 1-based, so index 0 shows "1". The weights total 8.28, so the name
            // column gets 2.95 / 8.28, about 36% of the width.
            TableCell(tableCellScope, (index + 1).toString(), 0.5f, false, 0, composer, 390, 12)
            TableCell(tableCellScope, book.getKode_buku(), 0.98f, false, 0, composer, 390, 12)
            // Name and type are centred. Number and code pass 0 for alignment.
            TableCell(tableCellScope, book.getNama_buku(), 2.95f, false, TextAlign.Companion.`getCenter-e0LSkKk`(), composer, 390, 4)
            TableCell(tableCellScope, book.getJenis_buku(), 0.98f, false, TextAlign.Companion.`getCenter-e0LSkKk`(), composer, 390, 4)
            // A 0.12-weight gap separates the type column from the actions.
            SpacerKt.Spacer(RowScope.`weight$default`(tableCellScope, Modifier.Companion, 0.12f, false, 2, null), composer, 0)
            val weight: Modifier = RowScope.`weight$default`(tableCellScope, Modifier.Companion, 2.75f, false, 2, null)
            val companion3: Arrangement = Arrangement.INSTANCE
            val companion4: Alignment.Companion = Alignment.Companion
            val verticalAlignment2: Alignment.Vertical = companion4.getCenterVertically()
            // Actions are 6 dp apart on compact width and 8 dp apart otherwise.
            val spacing: Float = Dp.`constructor-impl`(if (compactWidth) 6.0f else 8.0f)
            val actionsArrangement: Arrangement.HorizontalOrVertical = companion3.`spacedBy-0680j_4`(spacing)
            ComposerKt.sourceInformationMarkerStart(composer, 844473419, "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo")
            val measureActions: MeasurePolicy = RowKt.rowMeasurePolicy(actionsArrangement, verticalAlignment2, composer, 48)
            ComposerKt.sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            val compositeKeyHash2: Int = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val currentComposerLocals2: CompositionLocalMap = composer.getCurrentCompositionLocalMap()
            val cellScope2: Modifier = ComposedModifierKt.materializeModifier(composer, weight)
            val factory2: Function0<ComposeUiNode> = ComposeUiNode.Companion.getConstructor()
            ComposerKt.sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
            if (composer.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.getInserting()) {
                composer.createNode(factory2)
            } else {
                composer.useNode()
            }
            val actionsUpdater: Composer = Updater.`constructor-impl`(composer)
            Updater.`set-impl`(actionsUpdater, measureActions, ComposeUiNode.Companion.getSetMeasurePolicy())
            Updater.`set-impl`(actionsUpdater, currentComposerLocals2, ComposeUiNode.Companion.getSetResolvedCompositionLocals())
            Updater.`init-impl`(actionsUpdater, compositeKeyHash2, ComposeUiNode.Companion.getSetCompositeKeyHash())
            Updater.`reconcile-impl`(actionsUpdater, ComposeUiNode.Companion.getApplyOnDeactivatedNodeAssertion())
            Updater.`set-impl`(actionsUpdater, cellScope2, ComposeUiNode.Companion.getSetModifier())
            ComposerKt.sourceInformationMarkerStart(composer, 1456264949, "C101@5233L9:Row.kt#2w3rfo")
            val actionScope: RowScope = RowScopeInstance.INSTANCE
            ComposerKt.sourceInformationMarkerStart(composer, -810571619, "C300@14612L164,300@14580L227,306@15022L26,307@15108L481,304@14848L783:BukuScreen.kt#npu8qo")
            ComposerKt.sourceInformationMarkerStart(composer, 1774967983, "CC(remember):BukuScreen.kt#9igjgp")
            // The edit action is rebuilt only when the book changes. editing and showDialog are
            // not keys, so the action keeps the state objects it was built with.
            val invalid: Boolean = composer.changed(book)
            val remembered: Any? = composer.rememberedValue()
            val editAction: Any?
            if (invalid || remembered == Composer.Companion.getEmpty()) {
                editAction = EditBookAction(book, editing, showDialog)
                composer.updateRememberedValue(editAction)
            } else {
                editAction = remembered
            }
            ComposerKt.sourceInformationMarkerEnd(composer)
            UiComponentsKt.SpaTextAction("Edit", editAction as Function0<Unit>, false, `ComposableSingletons$BukuScreenKt`.INSTANCE.`getLambda$-1029623804$app`(), composer, 3078, 4)
            // The label names the action, not the status: an active book offers "Hapus", and any
            // other book offers "Aktif". It uses the same case-insensitive test as the icon.
            val label: String = if (book.getStatus().equals("AKTIF", true)) "Hapus" else "Aktif"
            ComposerKt.sourceInformationMarkerStart(composer, 1774980965, "CC(remember):BukuScreen.kt#9igjgp")
            // The keys are scope, token and book. loading, message and books are not keys. Boolean
            // or does not short-circuit, so all three changed() calls always run and keep the
            // composer's slot reads in step.
            val invalid2: Boolean = composer.changedInstance(scope) or composer.changed(accessToken) or composer.changed(book)
            val remembered2: Any? = composer.rememberedValue()
            val statusAction: Any?
            if (invalid2 || remembered2 == Composer.Companion.getEmpty()) {
                statusAction = UpdateBookStatusAction(book, scope, accessToken, loading, message, books)
                composer.updateRememberedValue(statusAction)
            } else {
                statusAction = remembered2
            }
            ComposerKt.sourceInformationMarkerEnd(composer)
            // The icon lambda is remembered under the same key its content uses for tracing.
            UiComponentsKt.SpaTextAction(label, statusAction as Function0<Unit>, false, ComposableLambdaKt.rememberComposableLambda(-208061893, true, BookStatusIconContent(book), composer, 54), composer, 3072, 4)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            // Closes the actions row node. The second endNode closes the outer row. Marker ends
            // must pair with their starts in reverse order.
            composer.endNode()
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            composer.endNode()
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            // Closes the replace group opened before the row was built.
            composer.endReplaceGroup()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/*
 * Draws one cell of a lazy product grid by taking the AvailableProduct at the given index and
 * rendering it as a ProductCard. The card's click callback is a ProductAddAction built from that
 * product, the existing lines, the new lines and their two setter functions. That callback is kept
 * across recompositions until one of those inputs changes. Before any of this, the scope and index
 * are checked against the caller's change flags, so an unchanged cell can be skipped.
 */
package com.example.executivespapos.screens;

import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.example.executivespapos.network.penjualan.AvailableProduct;
import com.example.executivespapos.network.penjualan.ExistingProduct;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class ProductGridItem
        implements Function4 {
    final List<AvailableProduct> items;
    final List<ExistingProduct> existing;
    final Function1<List<ExistingProduct>, Unit> setExisting;
    final List<NewProductLine> newLines;
    final Function1<List<NewProductLine>, Unit> setNew;

    public ProductGridItem(
            List<AvailableProduct> items, List<ExistingProduct> existing,
            Function1<List<ExistingProduct>, Unit> setExisting, List<NewProductLine> newLines,
            Function1<List<NewProductLine>, Unit> setNew) {
        this.items = items;
        this.existing = existing;
        this.setExisting = setExisting;
        this.newLines = newLines;
        this.setNew = setNew;
    }

    /**
     * Function4 entry point. It casts the scope and composer, unboxes the index and flag numbers,
     * delegates to the typed overload and always returns Unit.
     */
    @Override
    public Object invoke(Object scope, Object index, Object composer, Object changed) {
        this.invoke((LazyGridItemScope) scope, ((Number) index).intValue(), (Composer) composer,
                ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyGridItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)539@23988L22:LazyGridDsl.kt#7791vq");
        // Collect which parameters changed so the item can be skipped on recomposition
        int dirty;
        // When the caller's bits under 6 are zero, the composer is asked about the scope instead:
        // it gives 4 if the scope changed and 2 if not, merged with the caller's flags.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(scope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // Example: an unchanged scope and index give 2 | 16. If the caller also set 128 and bit 1
        // is clear, dirty & 0x93 equals 146, so shouldExecute gets false and the else branch may
        // skip the cell.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1117249557, dirty, -1,
                        "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)");
            }
            // An index outside items throws here.
            AvailableProduct product = this.items.get(index);
            composer.startReplaceGroup(-879229956);
            ComposerKt.sourceInformation(composer,
                    "CN(p)*1782@87820L58,1782@87805L73:InputTransaksiPenjualanScreen.kt#npu8qo");
            ComposerKt.sourceInformationMarkerStart(composer, -305456456,
                    "CC(remember):InputTransaksiPenjualanScreen.kt#9igjgp");
            // The non-short-circuit | makes every changed call run and record its value on each
            // pass. The action is rebuilt when any input differs or when nothing has been
            // remembered yet.
            boolean invalid = composer.changed(product) | composer.changedInstance(this.existing)
                    | composer.changed(this.setExisting) | composer.changedInstance(this.newLines)
                    | composer.changed(this.setNew);
            Object remembered = composer.rememberedValue();
            if (invalid || remembered == Composer.Companion.getEmpty()) {
                remembered = new ProductAddAction(product,
                        this.existing, this.setExisting, this.newLines, this.setNew);
                composer.updateRememberedValue(remembered);
            }
            Function0 onClick = (Function0) remembered;
            ComposerKt.sourceInformationMarkerEnd(composer);
            InputTransaksiPenjualanScreenKt.ProductCard(product, onClick, composer, 0);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        composer.skipToGroupEnd();
    }
}

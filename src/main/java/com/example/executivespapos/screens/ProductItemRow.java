/*
 * Renders one row of a lazy list of existing products as a ProductLineRow showing the item's name,
 * price and quantity. Two callbacks are built for the row: an ExistingQtyChange for quantity edits
 * and an ExistingRemove for deletion, each made from setExisting, the existing list and the row's
 * item. Both are remembered one after the other in separate slots and are recreated only when one
 * of those three inputs changes. The change-flag check at the start lets an unchanged row skip its
 * body entirely.
 */
package com.example.executivespapos.screens;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.example.executivespapos.network.penjualan.ExistingProduct;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class ProductItemRow
        implements Function4 {
    final List<ExistingProduct> items;
    final Function1<List<ExistingProduct>, Unit> setExisting;
    final List<ExistingProduct> existing;

    public ProductItemRow(
            List<ExistingProduct> items, Function1<List<ExistingProduct>, Unit> setExisting,
            List<ExistingProduct> existing) {
        this.items = items;
        this.setExisting = setExisting;
        this.existing = existing;
    }

    /**
     * Function4 entry point that casts and unboxes its arguments, calls the typed invoke and
     * returns Unit.
     */
    @Override
    public Object invoke(Object scope, Object index, Object composer, Object changed) {
        this.invoke((LazyItemScope) scope, ((Number) index).intValue(), (Composer) composer,
                ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma");
        // Collect which parameters changed so the item can be skipped on recomposition
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.changed(scope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // Example: scope unchanged (2) and index unchanged (16), plus caller bit 128 with bit 1
        // clear, make dirty & 0x93 equal 146. shouldExecute then gets false, and the else branch
        // skips the row.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(802480018, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            // The row's item comes from items by index, while the callbacks capture the separate
            // existing list. An index past the end of items throws.
            ExistingProduct item = this.items.get(index);
            composer.startReplaceGroup(1855615070);
            ComposerKt.sourceInformation(composer,
                    "CN(line)*1787@88410L121,1787@88533L92,1787@88354L272:InputTransaksiPenjualanScreen.kt#npu8qo");
            // Name, price and quantity are read once here and passed as plain values to
            // ProductLineRow.
            String nama_product = item.getNama_product();
            double harga = item.getHarga();
            double qty = item.getQty();
            ComposerKt.sourceInformationMarkerStart(composer, -1602707794,
                    "CC(remember):InputTransaksiPenjualanScreen.kt#9igjgp");
            // The non-short-circuit | makes each changed call run on every pass. The remembered
            // onChange is replaced when setExisting, the existing list instance or the item
            // changes.
            boolean changeInvalid = composer.changed(this.setExisting) | composer.changedInstance(this.existing)
                    | composer.changed(item);
            Object rememberedChange = composer.rememberedValue();
            if (changeInvalid || rememberedChange == Composer.Companion.getEmpty()) {
                rememberedChange = new ExistingQtyChange(this.setExisting,
                        this.existing, item);
                composer.updateRememberedValue(rememberedChange);
            }
            Function1 onChange = (Function1) rememberedChange;
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerStart(composer, -1602703887,
                    "CC(remember):InputTransaksiPenjualanScreen.kt#9igjgp");
            // Remembered values are read back by position, so this block must stay after the
            // onChange block to get back the callback it stored.
            boolean removeInvalid = composer.changed(this.setExisting) | composer.changedInstance(this.existing)
                    | composer.changed(item);
            Object rememberedRemove = composer.rememberedValue();
            if (removeInvalid || rememberedRemove == Composer.Companion.getEmpty()) {
                rememberedRemove = new ExistingRemove(this.setExisting,
                        this.existing, item);
                composer.updateRememberedValue(rememberedRemove);
            }
            Function0 onRemove = (Function0) rememberedRemove;
            ComposerKt.sourceInformationMarkerEnd(composer);
            InputTransaksiPenjualanScreenKt.ProductLineRow(nama_product, harga, qty, onChange, onRemove, composer, 0);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        // Reached when shouldExecute returns false. The row's earlier composed content is left in
        // place.
        composer.skipToGroupEnd();
    }
}

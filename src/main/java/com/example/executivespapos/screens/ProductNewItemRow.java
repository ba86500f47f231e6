/*
 * Renders one row of a lazy list of newly added lines. For the NewProductLine at the given index,
 * it finds the AvailableProduct with the same product id. It then shows that product's name and
 * selling price, with the line's quantity, in a ProductLineRow. The row's quantity-change and
 * remove callbacks, NewQtyChange and NewRemove, are built from setNew, the newLines list and the
 * line, and are remembered until one of those changes. A line whose product is not in products
 * renders nothing.
 */
package com.example.executivespapos.screens;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.example.executivespapos.network.penjualan.AvailableProduct;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class ProductNewItemRow
        implements Function4 {
    final List<NewProductLine> items;
    final List<AvailableProduct> products;
    final Function1<List<NewProductLine>, Unit> setNew;
    final List<NewProductLine> newLines;

    public ProductNewItemRow(
            List<NewProductLine> items, List<AvailableProduct> products,
            Function1<List<NewProductLine>, Unit> setNew, List<NewProductLine> newLines) {
        this.items = items;
        this.products = products;
        this.setNew = setNew;
        this.newLines = newLines;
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
        // Example: unchanged scope (2) and index (16), with caller bit 128 set and bit 1 clear,
        // give dirty & 0x93 == 146. shouldExecute then gets false and the row may be skipped.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(802480018, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            // An index past the end of items throws here.
            NewProductLine line = this.items.get(index);
            composer.startReplaceGroup(310319025);
            ComposerKt.sourceInformation(composer,
                    "CN(line)*1788@88828L94,1788@88924L65,1788@88773L217:InputTransaksiPenjualanScreen.kt#npu8qo");
            // Look up the product this new line refers to
            AvailableProduct product = null;
            // This is a linear search in list order. With duplicate ids the first match wins, and
            // an empty products list leaves product null.
            for (AvailableProduct candidate : this.products) {
                if (candidate.getId_product() == line.getIdProduct()) {
                    product = candidate;
                    break;
                }
            }
            // The replace group is closed in both branches so groups stay balanced even when
            // nothing is drawn. The remember blocks are not entered in this case.
            if (product == null) {
                composer.endReplaceGroup();
            } else {
                String nama_product = product.getNama_product();
                // The price comes from the product's getHarga_jual; only the quantity is read from
                // the line.
                double harga_jual = product.getHarga_jual();
                double qty = line.getQty();
                ComposerKt.sourceInformationMarkerStart(composer, -1098364187,
                        "CC(remember):InputTransaksiPenjualanScreen.kt#9igjgp");
                // The non-short-circuit | runs each changed call on every pass. onChange is
                // rebuilt when setNew, the newLines instance or the line changes.
                boolean changeInvalid = composer.changed(this.setNew) | composer.changedInstance(this.newLines)
                        | composer.changed(line);
                Object rememberedChange = composer.rememberedValue();
                if (changeInvalid || rememberedChange == Composer.Companion.getEmpty()) {
                    rememberedChange = new NewQtyChange(this.setNew,
                            this.newLines, line);
                    composer.updateRememberedValue(rememberedChange);
                }
                Function1 onChange = (Function1) rememberedChange;
                ComposerKt.sourceInformationMarkerEnd(composer);
                ComposerKt.sourceInformationMarkerStart(composer, -1098361144,
                        "CC(remember):InputTransaksiPenjualanScreen.kt#9igjgp");
                // Remembered values are matched by position, so this block has to stay after the
                // onChange block.
                boolean removeInvalid = composer.changed(this.setNew) | composer.changedInstance(this.newLines)
                        | composer.changed(line);
                Object rememberedRemove = composer.rememberedValue();
                if (removeInvalid || rememberedRemove == Composer.Companion.getEmpty()) {
                    rememberedRemove = new NewRemove(this.setNew,
                            this.newLines, line);
                    composer.updateRememberedValue(rememberedRemove);
                }
                Function0 onRemove = (Function0) rememberedRemove;
                ComposerKt.sourceInformationMarkerEnd(composer);
                InputTransaksiPenjualanScreenKt.ProductLineRow(nama_product, harga_jual, qty, onChange, onRemove,
                        composer, 0);
                composer.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        // Reached when shouldExecute returns false. The row keeps its earlier composed content.
        composer.skipToGroupEnd();
    }
}

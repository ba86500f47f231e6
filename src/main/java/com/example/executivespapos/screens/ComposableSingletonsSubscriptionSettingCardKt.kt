package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Cached composable lambda instances used by the `SubscriptionSettingCard` composable.
 */
object `ComposableSingletons$SubscriptionSettingCardKt` {
  /**
   * Emits Text containing the string `Bayar melalui Google Play`
   */
  internal val `lambda$1140288207`: @Composable RowScope.() -> Unit = {
    // This duplicates the subscription screen's label but is a separate instance, so changing one
    // text leaves the other unchanged.
    Text("Bayar melalui Google Play")
  }
}

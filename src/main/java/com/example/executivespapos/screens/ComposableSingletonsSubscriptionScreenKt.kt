package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Both lambdas take RowScope so each can be passed straight as a button's content. They capture
 * nothing, so one instance serves every call.
 */
object `ComposableSingletons$SubscriptionScreenKt` {
  /**
   * Emits Text containing the string `Bayar melalui Google Play`
   */
  internal val `lambda$_852343724`: @Composable RowScope.() -> Unit = {
    Text("Bayar melalui Google Play")
  }

  /**
   * Emits Text containing the string `Kembali ke Dashboard`
   */
  internal val `lambda$_661263595`: @Composable RowScope.() -> Unit = {
    Text("Kembali ke Dashboard")
  }
}

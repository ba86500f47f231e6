package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Both lambdas take RowScope so each can be passed straight as a button's content. They capture
 * nothing, so one instance serves every call.
 */
object `ComposableSingletons$SubscriptionScreenKt` {
  /**
   * Emits Text containing the string `Bayar melalui Google Play`
   */
  internal val `lambda$_852343724`: @Composable RowScope.() -> Unit = composableLambdaInstance(-852343724, false, @Composable fun RowScope.() {
    Text("Bayar melalui Google Play")
  }) as @Composable RowScope.() -> Unit

  /**
   * Emits Text containing the string `Kembali ke Dashboard`
   */
  internal val `lambda$_661263595`: @Composable RowScope.() -> Unit = composableLambdaInstance(-661263595, false, @Composable fun RowScope.() {
    Text("Kembali ke Dashboard")
  }) as @Composable RowScope.() -> Unit
}

/*
 * The START of the app on this machine (not part of the app): starts the stand-in server
 * (stubs/server) with its seed data, launches the real MainActivity under Robolectric, prints the
 * texts on the screen and writes target/screenshots/launch.png.
 * Run with:  mvn -q test-compile exec:exec@launch
 */
package com.example.executivespapos

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import com.example.executivespapos.stubs.server.StubServer
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        // The manifest's androidx.startup provider (WorkManager): Robolectric registers it but does not start it.
        org.robolectric.Robolectric.setupContentProvider(
            androidx.startup.InitializationProvider::class.java, "com.example.executivespapos.androidx-startup"
        )
        compose.waitForIdle()
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        collect(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("Texts on screen:\n  " + texts.joinToString("\n  "))
        val png = File(System.getProperty("launch.screenshot", "target/screenshots/launch.png"))
        png.parentFile.mkdirs()
        val bitmap = compose.onRoot().captureToImage().asAndroidBitmap()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("MainActivity is up (${compose.activity.title}); screenshot: ${png.absolutePath}")
    }
}

fun main() {
    // The app reaches the stand-in through the setting api.base.url.
    System.setProperty("api.base.url", StubServer.start())
    val seed = StubServer.store.companies.values.first()
    println("Stand-in server: ${System.getProperty("api.base.url")}  login: ID Perusahaan ${seed.id}, " +
        "username ${seed.users.first().username}, password ${seed.users.first().password}")
    val result = JUnitCore.runClasses(LaunchApp::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

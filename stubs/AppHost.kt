/*
 * The app's start on this machine, where Robolectric stands in for the Android device: it starts
 * the stand-in backend (DatingServer), launches MainActivity against it through api.base.url and
 * prints the texts of the first screen. The README's start command runs it.
 */
package com.alritia.datingapp.stubs

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.alritia.datingapp.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppHost {
    private val server = DatingServer.shared

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        println("MainActivity started against ${server.baseUrl}; its first screen shows:")
        compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
        }
    }
}

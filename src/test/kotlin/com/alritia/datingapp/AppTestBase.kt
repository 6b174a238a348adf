/*
 * A base for tests that launch MainActivity under a Compose test rule against DatingServer.shared,
 * which is reset before every test. It builds its own SessionStore and DatingApi on the
 * application context, so a test can create accounts and data through the api first, then call
 * start to write the language and token and launch the app. Afterwards it can read back what the
 * app stored. The helpers wait up to 30 seconds for text, click, type into fields and answer the
 * image picker. pickImage only works after start, and only after a click has opened a picker.
 */
package com.alritia.datingapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alritia.datingapp.stubs.DatingServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/** Starts MainActivity against the shared stand-in backend, emptied before each test. */
abstract class AppTestBase {
    /**
     * The server object is shared by every test, which is why emptyServer clears it before each
     * one.
     */
    val server = DatingServer.shared
    val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * start writes the language and token through this store before launching, and the tests read
     * it back after the app has changed them.
     */
    internal val session = SessionStore(context)
    internal val api = DatingApi(context, session)
    private var scenario: ActivityScenario<MainActivity>? = null

    /**
     * An empty rule starts no activity of its own; the activity comes from the scenario launched
     * in restart.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun emptyServer() = server.reset()

    @After
    fun close() {
        // Closing the activity after each test lets the next test launch a fresh one.
        scenario?.close()
    }

    /**
     * An empty token starts the app signed out. The strings returned are in the same language, so
     * a test looks for exactly the text the app will show.
     */
    fun start(language: String = LANG_EN, token: String = ""): AppStrings {
        session.languageKey = language
        session.token = token
        restart()
        return appStrings(language)
    }

    /**
     * Any running activity is closed first, so a relaunch reads the stored session again, as a
     * fresh app start would.
     */
    fun restart() {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** Registers an account through DatingApi (recovery answers a1, a2, a3) and returns its token. */
    fun register(email: String, password: String = "secret1", vararg fields: Pair<String, String>): String = runBlocking {
        // Extra fields are put after email and password, so a field with either name would replace
        // it.
        val body = JSONObject().put("email", email).put("password", password)
        fields.forEach { (key, value) -> body.put(key, value) }
        body.put("securityQuestions", JSONArray((1..3).map { JSONObject().put("question", "q$it").put("answer", "a$it") }))
        // The token is cleared so that the registration runs as a signed-out caller.
        session.token = ""
        api.register(body)
    }

    /** Runs calls of DatingApi as the holder of token, before the app is started. */
    internal fun <T> asUser(token: String, calls: suspend DatingApi.() -> T): T = runBlocking {
        // The token stays in the session after the calls, so start must be given a token again to
        // sign in as someone else.
        session.token = token
        api.calls()
    }

    /**
     * waitUntil throws if no node shows the text within 30 seconds, so a missing text fails the
     * test here.
     */
    fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitGone(text: String) = compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Clicks the first clickable node that shows text. */
    fun click(text: String) {
        // Requiring a click action skips plain text that merely repeats the label; of several
        // matches, the first in the semantics tree is the one clicked.
        val clickable = hasText(text) and hasClickAction()
        compose.waitUntil(30_000) { compose.onAllNodes(clickable).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(clickable)[0].scrolledTo().performClick()
        // Waiting for idle lets the click's recompositions and effects settle before the next
        // step.
        compose.waitForIdle()
    }

    /**
     * performScrollTo fails on a node with no scrollable ancestor, so it is called only when there
     * is one.
     */
    private fun SemanticsNodeInteraction.scrolledTo() = apply {
        if (hasAnyAncestor(hasScrollAction()).matches(fetchSemanticsNode())) performScrollTo()
    }

    /**
     * hasText matches a field's label as well as its current text, so a field can be found by the
     * value it holds; AuthJobsTest finds the age field by "17". performTextReplacement replaces
     * the whole content.
     */
    fun type(label: String, value: String) {
        waitFor(label)
        compose.onAllNodes(hasSetTextAction() and hasText(label))[0].scrolledTo().performTextReplacement(value)
    }

    /** Answers the image picker that the last click opened with a small PNG file. */
    fun pickImage() {
        // The picked file is a copy of a drawable resource in the cache directory, reached through
        // a file Uri.
        val file = File(context.cacheDir, "photo.png")
        context.resources.openRawResource(R.drawable.lol_login_logo).use { input -> file.writeBytes(input.readBytes()) }
        // Robolectric records the activity started for a result; the latest request is taken and
        // answered with RESULT_OK and the file's Uri.
        scenario!!.onActivity { activity ->
            val shadow = shadowOf(activity)
            val request = shadow.nextStartedActivityForResult
            shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        compose.waitForIdle()
    }
}

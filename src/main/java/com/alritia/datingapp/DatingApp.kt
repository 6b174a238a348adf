/*
 * Starts the app: one SessionStore and one DatingApi are remembered, and a token state picks the
 * signed-out or signed-in screen. The token and language key are copied from the session into
 * Compose state, and every change is written to both, so the screen switches at once while the
 * stored copy stays current. HomeScreen keeps the chosen tab, a pending chat target and the
 * membership dialog flag.
 */
package com.alritia.datingapp

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * The whole app: the auth screen while no token is stored, else the home with its four tabs. The
 * token and the language are kept in SessionStore, so both outlive a restart.
 */
@Composable
internal fun DatingApp() {
    val context = LocalContext.current
    val session = remember { SessionStore(context) }
    val api = remember { DatingApi(context, session) }
    var token by remember { mutableStateOf(session.token) }
    var languageKey by remember { mutableStateOf(session.languageKey) }
    // Looked up from languageKey on every composition, so a language change relabels both screens
    // at once.
    val strings = appStrings(languageKey)
    MaterialTheme {
        Surface(Modifier.fillMaxSize(), color = Color(0xFFFBF7F4)) {
            // A blank token, including the empty one written on logout, shows AuthScreen.
            if (token.isBlank()) {
                // Login writes the token to the session and to state; the state change is what
                // swaps in HomeScreen.
                AuthScreen(strings, api) { session.token = it; token = it }
            } else {
                HomeScreen(
                    strings, api, languageKey,
                    onLanguage = { session.languageKey = it; languageKey = it },
                    onLogout = { session.token = ""; token = "" }
                )
            }
        }
    }
}

/**
 * The signed-in home. A ChatTarget set from another tab (a match's chat, the advisor's room) opens
 * that room in the chat rooms tab.
 */
@Composable
private fun HomeScreen(strings: AppStrings, api: DatingApi, languageKey: String, onLanguage: (String) -> Unit, onLogout: () -> Unit) {
    var tab by remember { mutableIntStateOf(0) }
    var chatTarget by remember { mutableStateOf<ChatTarget?>(null) }
    var membershipDialog by remember { mutableStateOf(false) }
    // The one path that sets a target; it also jumps to the chat rooms tab, which receives the new
    // target when it composes.
    val openChat = { target: ChatTarget -> chatTarget = target; tab = 2 }
    Column(Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = tab, containerColor = Color.White, contentColor = DeepRed) {
            listOf(strings.tabRecommend, strings.tabChat, strings.tabChatRooms, strings.tabMe).forEachIndexed { index, label ->
                Tab(selected = tab == index, onClick = { tab = index }, text = { Text(label) })
            }
        }
        Box(Modifier.weight(1f)) {
            // Only the selected tab is composed, so switching tabs drops the state the previous
            // tab remembered.
            when (tab) {
                0 -> RecommendTab(strings, api)
                1 -> MatchesTab(strings, api, languageKey, openChat) { membershipDialog = true }
                // The rooms tab gets the current target and can replace it through the callback.
                2 -> ChatRoomsTab(strings, api, languageKey, chatTarget) { chatTarget = it }
                else -> MeTab(strings, api, languageKey, onLanguage, onLogout) { membershipDialog = true }
            }
        }
    }
    // Opened from the matches and me tabs; a chat opened from the dialog goes through openChat
    // like any other.
    if (membershipDialog) MembershipDialog(strings, api, languageKey, onDismiss = { membershipDialog = false }, onOpenChat = openChat)
}

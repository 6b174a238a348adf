/*
 * Shows the recommendation, match and chat-room tabs, plus the chat room itself, as lists loaded
 * from DatingApi. Each tab keeps its JSON list in Compose state and loads it in a LaunchedEffect
 * keyed on a reload counter or on the chat target; any successful action bumps that key so the
 * list is fetched again. Failures only set a message line and keep the last list. Picked images go
 * to one of three uploads, depending on the tab and the chat target. The chat tab chooses between
 * its room list and a single ChatRoom from the target its caller passes in.
 */
package com.alritia.datingapp

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads every element as an object, so a non-object entry makes getJSONObject throw during
 * composition rather than being skipped.
 */
private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

/**
 * Heading pair used at the top of the matches and chat-room lists.
 */
@Composable
private fun TabTitle(title: String, subtitle: String) {
    Text(title, color = Ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
    Text(subtitle, color = Muted, fontSize = 13.sp)
}

/** The advisor's recommendations: each can be read in full, accepted or skipped. */
@Composable
internal fun RecommendTab(strings: AppStrings, api: DatingApi) {
    val scope = rememberCoroutineScope()
    // Stays null until the first load succeeds, so neither cards nor the empty-list text appear
    // before that, or after a failed first load.
    var recommendations by remember { mutableStateOf<JSONArray?>(null) }
    var message by remember { mutableStateOf("") }
    // Only used as the LaunchedEffect key; incrementing it cancels any running load and fetches
    // again.
    var reload by remember { mutableIntStateOf(0) }
    var shown by remember { mutableStateOf<JSONObject?>(null) }
    LaunchedEffect(reload) {
        try {
            recommendations = api.recommendations()
        } catch (e: Exception) {
            message = strings.loadFailed
        }
    }
    // Accept and skip share this path; on success the message is cleared and the list reloads, so
    // a decided person drops out only if the server stops returning them.
    val decide = { id: Long, accept: Boolean ->
        scope.launch {
            try {
                if (accept) api.acceptRecommendation(id) else api.skipRecommendation(id)
                message = ""
                reload++
            } catch (e: Exception) {
                message = if (accept) strings.acceptFailed else strings.skipFailed
            }
        }
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        if (message.isNotBlank()) Text(message, color = DeepRed, fontSize = 13.sp)
        // Compared with 0 rather than isEmpty so a null list (not yet loaded) does not count as
        // empty.
        if (recommendations?.length() == 0) Text(strings.noRecommendations, color = Muted)
        recommendations?.objects()?.forEach { person ->
            SectionCard {
                Text(nameAgeText(person, strings), color = Ink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // Joins whichever of city and occupation are non-blank, e.g. "Paris · Nurse", or
                // just "Nurse" when the city is blank.
                Text(listOf("city", "occupation").map { person.optString(it) }.filter { it.isNotBlank() }.joinToString(" · "), color = Muted)
                Text(strings.recommendationNote, color = Muted, fontSize = 12.sp)
                val reason = person.optString("reason")
                if (reason.isNotBlank()) TonePill("${strings.matchReason}: ${strings.optionLabel(reason)}", "rose")
                TextButton(onClick = { shown = person }) { Text(strings.viewFullProfile, color = Rose) }
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // optLong yields 0 when the entry has no id, and that 0 is what would be sent.
                    GoldActionButton(strings.acceptAction, modifier = Modifier.weight(1f)) { decide(person.optLong("id"), true) }
                    OutlinedButton(onClick = { decide(person.optLong("id"), false) }, modifier = Modifier.weight(1f)) { Text(strings.skipAction, color = Ink) }
                }
            }
        }
    }
    // The dialog shows fields already in the list entry, so opening it makes no request.
    shown?.let { person ->
        AlertDialog(
            onDismissRequest = { shown = null },
            title = { Text(strings.profileTitle(person.optString("name"))) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Blank occupation and intro fall back to the pending and no-bio texts.
                    Text("${strings.profileOccupation}: ${person.optString("occupation").ifBlank { strings.pending }}")
                    Text("${strings.profileFamily}: ${marriageChildText(person, strings)}")
                    Text("${strings.profileBio}: ${person.optString("intro").ifBlank { strings.noBio }}")
                }
            },
            confirmButton = { TextButton(onClick = { shown = null }) { Text(strings.gotIt, color = DeepRed) } }
        )
    }
}

/** The label of a match's status code. */
internal fun matchStatusLabel(status: String, strings: AppStrings) = when (status) {
    "recommended" -> strings.statusRecommended
    "accepted" -> strings.statusAccepted
    "skipped" -> strings.statusSkipped
    "payment_review" -> strings.statusPaymentReview
    "chat_open" -> strings.statusChatOpen
    "waiting_chat" -> strings.statusWaitingChat
    else -> strings.statusPaymentRequired
}

/**
 * Members who accepted each other. Until its chat is open a match is paid for: a payment proof,
 * the advisor's room, or membership; once open, its chat can be entered.
 */
@Composable
internal fun MatchesTab(strings: AppStrings, api: DatingApi, languageKey: String, onOpenChat: (ChatTarget) -> Unit, onMembership: () -> Unit) {
    val scope = rememberCoroutineScope()
    var matches by remember { mutableStateOf<JSONArray?>(null) }
    var message by remember { mutableStateOf("") }
    var reload by remember { mutableIntStateOf(0) }
    // Holds the match a payment proof is meant for, because the picker's result callback receives
    // only the Uri; it must be set before the picker launches.
    var payingMatch by remember { mutableStateOf(0L) }
    var closing by remember { mutableStateOf<JSONObject?>(null) }
    // The message is not cleared here, so an earlier error or success text stays after a reload.
    LaunchedEffect(reload) {
        try {
            matches = api.matches()
        } catch (e: Exception) {
            message = strings.loadFailed
        }
    }
    // A cancelled pick returns null and does nothing; a successful upload reloads so the new
    // status, such as payment review, appears.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch {
            try {
                api.uploadMatchPayment(payingMatch, uri, languageKey)
                message = strings.paymentProofUploaded
                reload++
            } catch (e: Exception) {
                message = strings.uploadFailed
            }
        }
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        TabTitle(strings.matchedMembers, strings.unlockVisibility)
        if (message.isNotBlank()) Text(message, color = DeepRed, fontSize = 13.sp)
        if (matches?.length() == 0) Text(strings.noMatchedMembers, color = Muted)
        // Each match's status decides its pill colour, its description and which buttons it gets.
        matches?.objects()?.forEach { match ->
            val matchId = match.optLong("id")
            val status = match.optString("status")
            val label = matchStatusLabel(status, strings)
            SectionCard {
                Text(match.optJSONObject("member")?.optString("name").orEmpty(), color = Ink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                TonePill(label, if (status == "chat_open") "rose" else "gold")
                Text(strings.statusDescription(label), color = Muted, fontSize = 13.sp)
                // Any status other than chat_open or waiting_chat, including blank or unknown
                // ones, gets the payment options.
                when (status) {
                    "chat_open" -> GoldActionButton(strings.enterChat) { onOpenChat(ChatTarget("match", matchId)) }
                    "waiting_chat" -> Text(strings.waitingChat, color = Muted)
                    else -> {
                        // Under review the upload button stays but is labelled as a re-upload.
                        if (status == "payment_review") Text(strings.waitingReview, color = Muted)
                        GoldActionButton(if (status == "payment_review") strings.reuploadPayment else strings.uploadPayment) {
                            payingMatch = matchId
                            picker.launch("image/*")
                        }
                        // The advisor target carries this match's id, so a payment proof sent from
                        // that room is filed against this match.
                        OutlinedButton(onClick = { onOpenChat(ChatTarget("advisor", matchId)) }, modifier = Modifier.fillMaxWidth()) {
                            Text(strings.contactAdvisorToPay, color = Ink)
                        }
                        OutlinedButton(onClick = onMembership, modifier = Modifier.fillMaxWidth()) { Text(strings.membershipServiceButton, color = Ink) }
                    }
                }
                // Unpairing is offered whatever the status; it only opens a confirmation.
                TextButton(onClick = { closing = match }) { Text(strings.unpairButton, color = DeepRed) }
            }
        }
    }
    // The dialog holds the whole match object, so its id and name are read from the same entry the
    // user tapped.
    closing?.let { match ->
        AlertDialog(
            onDismissRequest = { closing = null },
            title = { Text(strings.deleteMatchTitle) },
            text = { Text(strings.deleteMatchMessage(match.optJSONObject("member")?.optString("name").orEmpty())) },
            confirmButton = {
                TextButton(onClick = {
                    closing = null
                    scope.launch {
                        // The dialog is already closed before this runs, so a failure shows only
                        // in the tab's message line.
                        try {
                            api.closeMatch(match.optLong("id"))
                            message = strings.deleteMatchDone
                            reload++
                        } catch (e: Exception) {
                            message = strings.deleteMatchFailed
                        }
                    }
                }) { Text(strings.deleteMatchConfirm, color = DeepRed) }
            },
            dismissButton = { TextButton(onClick = { closing = null }) { Text(strings.deleteMatchCancel, color = Muted) } }
        )
    }
}

/** The rooms the member may enter; the room that target names is opened. */
@Composable
internal fun ChatRoomsTab(strings: AppStrings, api: DatingApi, languageKey: String, target: ChatTarget?, onTarget: (ChatTarget?) -> Unit) {
    var rooms by remember { mutableStateOf<JSONArray?>(null) }
    var message by remember { mutableStateOf("") }
    // Keyed on the target, so rooms are fetched again on each change, including going back to the
    // list.
    LaunchedEffect(target) {
        try {
            rooms = api.chatRooms()
        } catch (e: Exception) {
            message = strings.loadFailed
        }
    }
    // An advisor target matches the first advisor room whatever its match id; a match target needs
    // type and matchId both equal. While rooms are null or no room matches, the list below is
    // shown instead.
    val room = target?.let { wanted ->
        rooms?.objects()?.firstOrNull { it.optString("type") == wanted.type && (wanted.type == "advisor" || it.optLong("matchId") == wanted.matchId) }
    }
    // Returning early leaves the room as the tab's only content; its back action clears the
    // target, which brings back the list.
    if (target != null && room != null) {
        ChatRoom(strings, api, languageKey, room, target) { onTarget(null) }
        return
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        TabTitle(strings.chatRooms, strings.chatRoomsSubtitle)
        if (message.isNotBlank()) Text(message, color = DeepRed, fontSize = 13.sp)
        if (rooms?.length() == 0) Text(strings.noChatRooms, color = Muted)
        rooms?.objects()?.forEach { each ->
            val advisorRoom = each.optString("type") == "advisor"
            // Tapping an advisor room builds a target with no match id, so payment proofs from it
            // go to the membership payment.
            SectionCard(Modifier.clickable { onTarget(if (advisorRoom) ChatTarget("advisor") else ChatTarget("match", each.optLong("matchId"))) }) {
                Text(if (advisorRoom) strings.advisorPayment else each.optString("name"), color = Ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(if (advisorRoom) strings.chatStatusAdvisor else strings.oneToOneRoomShort, color = Ink)
                Text(if (advisorRoom) strings.chatStatusDetail else strings.chatStatusOpen, color = Muted, fontSize = 13.sp)
            }
        }
    }
}

/**
 * One room's messages and its input. A picked image is asked about first: a plain image goes to
 * the chat, a payment proof to the match's payment when the target names a match, else to the
 * membership payment.
 */
@Composable
private fun ChatRoom(strings: AppStrings, api: DatingApi, languageKey: String, room: JSONObject, target: ChatTarget, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val roomId = room.optLong("id")
    // Starts as an empty array rather than null, so the no-messages text shows until the first
    // load returns.
    var messages by remember { mutableStateOf(JSONArray()) }
    var reload by remember { mutableIntStateOf(0) }
    var text by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var picked by remember { mutableStateOf<Uri?>(null) }
    // Reloaded only by the counter; nothing here polls for new messages from the other side.
    LaunchedEffect(reload) {
        try {
            messages = api.messages(roomId)
        } catch (e: Exception) {
            message = strings.loadFailed
        }
    }
    // Shared by text, image and payment sends: done is the message shown on success (blank clears
    // it), and a success reloads the messages.
    val send = { done: String, call: suspend () -> Unit ->
        scope.launch {
            try {
                call()
                message = done
                reload++
            } catch (e: Exception) {
                message = strings.sendFailed
            }
        }
    }
    // The pick is only stored; the dialog below decides where it goes.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { picked = it }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        TextButton(onClick = onBack) { Text(strings.chatBackToRooms, color = Rose) }
        Text(if (target.type == "advisor") strings.advisor else room.optString("name"), color = Ink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        if (message.isNotBlank()) Text(message, color = DeepRed, fontSize = 13.sp)
        Column(Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (messages.length() == 0) Text(strings.noMessages, color = Muted)
            messages.objects().forEach { each ->
                val sender = each.optString("sender")
                // The member's own messages align right and use the rose pill; advisor and
                // other-party messages align left.
                Column(Modifier.fillMaxWidth(), horizontalAlignment = if (sender == "me") Alignment.End else Alignment.Start) {
                    Text(
                        when (sender) {
                            "me" -> strings.me
                            "advisor" -> strings.advisor
                            else -> strings.otherParty
                        },
                        color = Muted, fontSize = 12.sp
                    )
                    val imageUrl = each.optString("imageUrl")
                    // A message with an image URL shows the image and ignores its content text.
                    if (imageUrl.isNotBlank()) PhotoSurface(imageUrl, strings.chatImage, Modifier.size(160.dp), 12.dp)
                    else TonePill(each.optString("content"), if (sender == "me") "rose" else "plain")
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(text, { text = it }, Modifier.weight(1f), placeholder = { Text(strings.inputMessage) })
            GoldActionButton(strings.sendAction, enabled = text.isNotBlank(), modifier = Modifier) {
                // The text is copied and the field cleared before the request starts, so the field
                // is empty at once whatever the result.
                val content = text
                text = ""
                send("") { api.sendText(roomId, content) }
            }
        }
        OutlinedButton(onClick = { picker.launch("image/*") }, modifier = Modifier.fillMaxWidth()) { Text(strings.imageAction, color = Ink) }
    }
    // Any choice clears picked first, which closes the dialog; the uri is captured. The confirm
    // button sends the image into the chat. The dismiss button files it as a payment proof:
    // against the target's match when it has a match id, otherwise as the membership payment.
    // Tapping outside discards the image.
    picked?.let { uri ->
        AlertDialog(
            onDismissRequest = { picked = null },
            title = { Text(strings.imageQuestion) },
            text = { Text(strings.imageQuestionBody) },
            confirmButton = {
                TextButton(onClick = {
                    picked = null
                    send("") { api.sendImage(roomId, uri) }
                }) { Text(strings.sendPlainImage, color = DeepRed) }
            },
            dismissButton = {
                TextButton(onClick = {
                    picked = null
                    val matchId = target.matchId
                    if (matchId != null) send(strings.paymentProofUploaded) { api.uploadMatchPayment(matchId, uri, languageKey) }
                    else send(strings.membershipPaymentUploaded) { api.uploadMembershipPayment(uri, languageKey) }
                }) { Text(strings.uploadPayment, color = Ink) }
            }
        )
    }
}

/*
 * Builds the member's own page from one profile object loaded through DatingApi and kept in state
 * shared with the edit form. Each edit field is a MutableState seeded from that object and
 * recreated whenever a new object arrives, so loading or saving resets the form to the server's
 * values. saveProfile reads all fields in a fixed key order, sends them, stores the returned
 * profile and closes the form. A single image picker serves both photo slots and the membership
 * payment; a flag and a slot number set just before launch decide which upload runs. Small helpers
 * turn status codes and profile values into display text shared with other tabs.
 */
package com.alritia.datingapp

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The member's own page: the profile card, the edit form, photos, membership, language and
 * logout. The picker's answer goes to the photo slot last tapped (0 is the card's photo), or to
 * the membership payment when membershipUpload is set.
 */
@Composable
internal fun MeTab(
    strings: AppStrings,
    api: DatingApi,
    languageKey: String,
    onLanguage: (String) -> Unit,
    onLogout: () -> Unit,
    onMembership: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Kept as MutableState objects rather than delegated vars because the form content and
    // saveProfile receive and write them directly.
    val profileState = remember { mutableStateOf(JSONObject()) }
    val messageState = remember { mutableStateOf("") }
    val isEditingState = remember { mutableStateOf(false) }
    var reload by remember { mutableIntStateOf(0) }
    // Slot number for the next photo upload; 0 is the card's avatar, 1 and 2 the photo tiles.
    var photoOrder by remember { mutableIntStateOf(0) }
    // Must be set before each launch: pickPhoto clears it, and the membership button sets it.
    var membershipUpload by remember { mutableStateOf(false) }
    // Replacing profileState with a new object here also re-seeds every rememberField below.
    LaunchedEffect(reload) {
        try {
            profileState.value = api.me()
        } catch (e: Exception) {
            messageState.value = strings.loadFailed
        }
    }
    // A cancelled pick (null uri) does nothing.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch {
            // A membership upload does not reload the profile, so the shown status only changes on
            // a later load.
            if (membershipUpload) {
                try {
                    api.uploadMembershipPayment(uri, languageKey)
                    messageState.value = strings.membershipPaymentUploaded
                } catch (e: Exception) {
                    messageState.value = strings.submitFailed
                }
            } else {
                try {
                    // A photo upload reloads the profile so the new image URL is read back.
                    api.uploadPhoto(uri, photoOrder)
                    messageState.value = strings.photoUploaded
                    reload++
                } catch (e: Exception) {
                    messageState.value = strings.uploadFailed
                }
            }
        }
    }
    // Clears the membership flag, records the slot, then opens the picker, in that order, so the
    // callback sees both values.
    val pickPhoto = { sortOrder: Int -> membershipUpload = false; photoOrder = sortOrder; picker.launch("image/*") }
    val profile = profileState.value
    // Each field is keyed on the profile object, so local edits are replaced by loaded values
    // whenever profileState changes.
    val name = rememberField(profile, "name")
    val country = rememberField(profile, "country")
    val city = rememberField(profile, "city")
    val birthday = rememberField(profile, "birthday")
    val gender = rememberField(profile, "gender")
    val preference = rememberField(profile, "preference")
    val occupation = rememberField(profile, "occupation")
    val expectedRelationship = rememberField(profile, "expectedRelationship")
    val heightCm = rememberField(profile, "heightCm")
    val weightKg = rememberField(profile, "weightKg")
    val ethnicity = rememberField(profile, "ethnicity")
    val incomeRange = rememberField(profile, "incomeRange")
    val education = rememberField(profile, "education")
    val maritalStatus = rememberField(profile, "maritalStatus")
    val hasChildren = rememberField(profile, "hasChildren")
    val intro = rememberField(profile, "intro")
    val religion = rememberField(profile, "religion")
    val smokingDrinking = rememberField(profile, "smokingDrinking")
    val hobbies = rememberField(profile, "hobbies")
    val familyPlan = rememberField(profile, "familyPlan")
    val expectedAgeRange = rememberField(profile, "expectedAgeRange")
    val expectedHeightRange = rememberField(profile, "expectedHeightRange")
    val admiredTraits = rememberField(profile, "admiredTraits")
    val dealBreakers = rememberField(profile, "dealBreakers")
    val personality = rememberField(profile, "personality")
    val relationshipStyle = rememberField(profile, "relationshipStyle")
    val conflictStyle = rememberField(profile, "conflictStyle")
    // Counts non-blank keys in the loaded profile, not in the unsaved form, with integer division:
    // 9 of 27 filled gives 900 / 27 = 33.
    val completeness = profileKeys.count { profile.optString(it).isNotBlank() } * 100 / profileKeys.size
    val status = profile.optString("membershipStatus")
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The avatar upload on the card uses slot 0.
        SectionCard(contentPadding = 0.dp) {
            ProfileCardContent(
                avatarUrl = profile.optString("avatarUrl"),
                nameAge = nameAgeText(profile, strings),
                summary = listOf("city", "occupation", "education").map { profile.optString(it) }
                    .filter { it.isNotBlank() }.joinToString(" · ").ifBlank { strings.completeProfileList },
                profile = profile,
                membershipStatus = status,
                strings = strings,
                onUploadAvatar = { pickPhoto(0) }
            )
        }
        Text(strings.profileCompleteness(completeness, membershipText(status, strings)), color = Muted, fontSize = 13.sp)
        if (messageState.value.isNotBlank()) Text(messageState.value, color = DeepRed, fontSize = 13.sp)
        // The same button opens and closes the form; closing it does not reset edits until the
        // profile object changes.
        GoldActionButton(strings.profileEditTitle) { isEditingState.value = !isEditingState.value }
        if (isEditingState.value) {
            SectionCard {
                Text(strings.sectionBasic, color = Ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // Both sections receive every field and shared state, so either can trigger a full
                // save; each call's result is invoked with this card's receiver.
                ProfileSectionContent(
                    strings, scope, api, name, country, city, birthday, gender, preference, occupation, expectedRelationship,
                    heightCm, weightKg, incomeRange, education, maritalStatus, hasChildren, intro, ethnicity, religion,
                    smokingDrinking, hobbies, familyPlan, expectedAgeRange, expectedHeightRange, admiredTraits, dealBreakers,
                    personality, relationshipStyle, conflictStyle, profileState, messageState, isEditingState
                )(this)
            }
            SectionCard {
                Text(strings.sectionOptional, color = Ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                ProfileScreenSectionContent(
                    strings, scope, api, religion, smokingDrinking, hobbies, familyPlan, expectedAgeRange, expectedHeightRange,
                    admiredTraits, dealBreakers, personality, relationshipStyle, conflictStyle, name, country, city, birthday,
                    gender, preference, occupation, expectedRelationship, heightCm, weightKg, ethnicity, incomeRange, education,
                    maritalStatus, hasChildren, intro, profileState, messageState, isEditingState
                )(this)
            }
        }
        SectionCard {
            Text(strings.sectionPhotos, color = Ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each tile shows the photos entry at its own slot index; a missing array or index
                // gives an empty URL.
                listOf(1 to strings.photo1, 2 to strings.photo2).forEach { (sortOrder, label) ->
                    PhotoSurface(
                        profile.optJSONArray("photos")?.optString(sortOrder).orEmpty(),
                        label,
                        Modifier.weight(1f).height(120.dp).clickable { pickPhoto(sortOrder) },
                        12.dp
                    )
                }
            }
        }
        SectionCard {
            Text(strings.membershipTitle, color = Ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(strings.membershipNote, color = Muted, fontSize = 13.sp)
            GoldActionButton(strings.membershipButton, onClick = onMembership)
            // Sets the flag so the picker's result goes to the membership payment, not a photo
            // slot.
            OutlinedButton(onClick = { membershipUpload = true; picker.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
                Text(strings.membershipPayment, color = Ink)
            }
        }
        SectionCard {
            Text(strings.profileSettingsTitle, color = Ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // Marks the option whose key equals the current languageKey; choosing one only reports
            // it through onLanguage.
            languageOptions().forEach { option ->
                RegisterOption(option.label, option.key == languageKey) { onLanguage(option.key) }
            }
        }
        // Logout is passed straight to the caller; nothing here clears state.
        OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) { Text(strings.logout, color = DeepRed) }
    }
}

/** The profile fields that the edit form saves, as saveProfile names them. */
private val profileKeys = listOf(
    "name", "country", "city", "birthday", "gender", "preference", "occupation", "expectedRelationship", "heightCm",
    "weightKg", "ethnicity", "incomeRange", "education", "maritalStatus", "hasChildren", "intro", "religion",
    "smokingDrinking", "hobbies", "familyPlan", "expectedAgeRange", "expectedHeightRange", "admiredTraits",
    "dealBreakers", "personality", "relationshipStyle", "conflictStyle",
)

/** An edit field filled from the loaded profile, filled anew whenever another profile loads. */
@Composable
private fun rememberField(profile: JSONObject, key: String) = remember(profile) { mutableStateOf(profile.optString(key)) }

/** Sends every field of the edit form; the saved profile comes back and the form closes. */
internal fun saveProfile(
    scope: CoroutineScope,
    api: DatingApi,
    name: MutableState<String>,
    country: MutableState<String>,
    city: MutableState<String>,
    birthday: MutableState<String>,
    gender: MutableState<String>,
    preference: MutableState<String>,
    occupation: MutableState<String>,
    expectedRelationship: MutableState<String>,
    heightCm: MutableState<String>,
    weightKg: MutableState<String>,
    ethnicity: MutableState<String>,
    incomeRange: MutableState<String>,
    education: MutableState<String>,
    maritalStatus: MutableState<String>,
    hasChildren: MutableState<String>,
    intro: MutableState<String>,
    religion: MutableState<String>,
    smokingDrinking: MutableState<String>,
    hobbies: MutableState<String>,
    familyPlan: MutableState<String>,
    expectedAgeRange: MutableState<String>,
    expectedHeightRange: MutableState<String>,
    admiredTraits: MutableState<String>,
    dealBreakers: MutableState<String>,
    personality: MutableState<String>,
    relationshipStyle: MutableState<String>,
    conflictStyle: MutableState<String>,
    strings: AppStrings,
    profileState: MutableState<JSONObject>,
    messageState: MutableState<String>,
    isEditingState: MutableState<Boolean>,
) {
    // Order must match profileKeys, which zip pairs by position; both lists hold 27 entries, so a
    // mismatch would send values under the wrong keys or drop trailing ones.
    val fields = listOf(
        name, country, city, birthday, gender, preference, occupation, expectedRelationship, heightCm, weightKg,
        ethnicity, incomeRange, education, maritalStatus, hasChildren, intro, religion, smokingDrinking, hobbies,
        familyPlan, expectedAgeRange, expectedHeightRange, admiredTraits, dealBreakers, personality,
        relationshipStyle, conflictStyle,
    )
    val body = JSONObject()
    // Every key is sent, blank fields included as empty strings.
    profileKeys.zip(fields).forEach { (key, state) -> body.put(key, state.value) }
    // The body is built before the coroutine starts, so edits made while the request runs are not
    // sent.
    scope.launch {
        try {
            // Storing the returned object re-seeds all fields from the server, and only a
            // successful save closes the form.
            profileState.value = api.updateProfile(body)
            messageState.value = strings.profileSaved
            isEditingState.value = false
        } catch (e: Exception) {
            messageState.value = strings.saveFailed
        }
    }
}

/**
 * Any status other than member or expired, including blank, is shown as a standard user.
 */
internal fun membershipText(status: String, strings: AppStrings) = when (status) {
    "member" -> strings.memberUser
    "expired" -> strings.membershipExpired
    else -> strings.standardUser
}

/** Marital status and children, each through optionLabel, or pending while not given. */
internal fun marriageChildText(profile: JSONObject, strings: AppStrings) =
    listOf("maritalStatus", "hasChildren").joinToString(" · ") { key ->
        profile.optString(key).ifBlank { strings.pending }.let(strings.optionLabel)
    }

/** A stored option value shown in the current language; blank stays blank. */
internal fun localizedProfileValue(value: String, strings: AppStrings) = strings.optionLabel(value.trim())

/** "name, age" as a card's heading, the age followed by its unit. */
internal fun nameAgeText(profile: JSONObject, strings: AppStrings): String {
    // Uses the server's age value as text; no age is computed from the birthday.
    val age = profile.optString("age")
    // For name "Ana" and age "30" this gives "Ana, 30 " followed by strings.age; a blank age
    // leaves just the name.
    return if (age.isBlank()) profile.optString("name") else "${profile.optString("name")}, $age ${strings.age}"
}

/**
 * Membership is opened by an advisor: asking for it sends the request and opens the advisor's
 * room, where payment is arranged.
 */
@Composable
internal fun MembershipDialog(strings: AppStrings, api: DatingApi, languageKey: String, onDismiss: () -> Unit, onOpenChat: (ChatTarget) -> Unit) {
    // Requesting membership closes this dialog and then opens the advisor room, only after the
    // request succeeds; on failure the dialog stays open and shows the message, and the user can
    // tap again.
    val scope = rememberCoroutineScope()
    var message by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(strings.membershipChatTitle) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(strings.membershipChatBody)
                Text(strings.membershipChatNote, color = Muted, fontSize = 13.sp)
                if (message.isNotBlank()) Text(message, color = DeepRed, fontSize = 13.sp)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                scope.launch {
                    try {
                        api.requestMembership(languageKey)
                        onDismiss()
                        onOpenChat(ChatTarget("advisor"))
                    } catch (e: Exception) {
                        message = strings.submitFailed
                    }
                }
            }) { Text(strings.openMembershipNow, color = DeepRed) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(strings.keepMembershipPending, color = Muted) } }
    )
}

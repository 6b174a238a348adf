/*
 * Shared Compose pieces for the app's sign-in, questionnaire and profile screens: cards, text
 * fields, gold and choice buttons, tone pills, a photo surface that loads its image over HTTP, and
 * the labels of some buttons. The cards nest: SectionCard gives the white bordered column,
 * AuthEntryCard adds a title and subtitle to it, and QuestionCard fills those from a questionnaire
 * step. ChoiceButton is the one selectable button; RegisterOption, AppChoiceRow and InterestGrid
 * only size and place it. Every PhotoSurface shares one HTTP client held by the file, and each
 * fetch runs off the main thread.
 */
package com.alritia.datingapp

import android.graphics.BitmapFactory
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** A white card with a thin border; its content is laid out in a column. */
@Composable
internal fun SectionCard(modifier: Modifier = Modifier, contentPadding: Dp = 18.dp, content: @Composable ColumnScope.() -> Unit) {
    // The caller's modifier comes first and fillMaxWidth is always added after it, so a card takes
    // the full width it is given whatever modifier is passed.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, CardLine)
    ) {
        // Every child of the content lambda is spaced 12 dp from the next one, inside 18 dp of
        // padding unless contentPadding says otherwise.
        Column(Modifier.padding(contentPadding), verticalArrangement = Arrangement.spacedBy(12.dp), content = content)
    }
}

/**
 * The caller's content runs in the same column as the title and subtitle, so its first item sits
 * 12 dp below the subtitle like any other child.
 */
@Composable
internal fun AuthEntryCard(title: String, subtitle: String, content: @Composable ColumnScope.() -> Unit) {
    SectionCard(Modifier.padding(horizontal = 16.dp)) {
        Text(title, color = Ink, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = Muted, fontSize = 14.sp)
        content()
    }
}

/** One questionnaire step: its title and subtitle above the step's inputs. */
@Composable
internal fun QuestionCard(step: RegisterStepSpec, strings: AppStrings, content: @Composable ColumnScope.() -> Unit) =
    AuthEntryCard(step.title, step.subtitle, content)

/**
 * The text and the bar come from the same two numbers: stepIndex 1 of stepCount 30 shows "1 / 30"
 * and a bar about 3 percent full, and the bar is full only when stepIndex equals stepCount.
 */
@Composable
internal fun RegisterProgress(stepIndex: Int, stepCount: Int) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 22.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("$stepIndex / $stepCount", color = Muted, fontSize = 13.sp)
        LinearProgressIndicator(progress = { stepIndex.toFloat() / stepCount }, modifier = Modifier.fillMaxWidth(), color = Rose, trackColor = CardLine)
    }
}

/**
 * A text field; a blank label or placeholder is left out. Input past maxLength is cut. A password
 * field hides its text until its show button is pressed.
 */
@Composable
internal fun AuthInputField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = "",
    isPassword: Boolean = false,
    showLabel: String = "",
    hideLabel: String = "",
    minLines: Int = 1,
    maxLength: Int = Int.MAX_VALUE,
) {
    // Whether the password shows is remembered for this field alone, starts hidden, and stays as
    // it is across recompositions.
    var visible by remember { mutableStateOf(false) }
    // Every edit goes through take(maxLength): with a maxLength of 6, pasting "abcdefgh" hands
    // "abcdef" to onValueChange. The field is single-line only when minLines is 1, so any larger
    // minLines also lets the text wrap.
    OutlinedTextField(
        value = value,
        onValueChange = { onValueChange(it.take(maxLength)) },
        modifier = Modifier.fillMaxWidth(),
        label = if (label.isBlank()) null else { { Text(label) } },
        placeholder = if (placeholder.isBlank()) null else { { Text(placeholder) } },
        trailingIcon = if (!isPassword) null else { { TextButton(onClick = { visible = !visible }) { Text(if (visible) hideLabel else showLabel) } } },
        visualTransformation = if (isPassword && !visible) PasswordVisualTransformation() else VisualTransformation.None,
        singleLine = minLines == 1,
        minLines = minLines,
        shape = RoundedCornerShape(14.dp)
    )
}

/** A multi-line form field; lines, when given, fixes its height. */
@Composable
internal fun AppTextField(label: String, value: String, minLines: Int = 1, lines: Int? = null, onValueChange: (String) -> Unit) {
    // A non-null lines sets both the minimum and the maximum, so lines = 4 gives exactly four
    // rows. When it is null the field starts at minLines and grows without limit.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        minLines = lines ?: minLines,
        maxLines = lines ?: Int.MAX_VALUE,
        shape = RoundedCornerShape(14.dp)
    )
}

/**
 * The default modifier is what makes the button full width, so passing any other modifier drops
 * that unless it adds fillMaxWidth itself.
 */
@Composable
internal fun GoldActionButton(text: String, enabled: Boolean = true, modifier: Modifier = Modifier.fillMaxWidth(), onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = Ink)
    ) {
        Text(text, fontWeight = FontWeight.Bold)
    }
}

/** A selectable choice: filled in Rose when selected, outlined when not. */
@Composable
internal fun ChoiceButton(label: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The border changes colour along with the fill, so a selected button shows no separate
    // outline.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = CircleShape,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = if (selected) Rose else Color.White,
            contentColor = if (selected) Color.White else Ink
        ),
        border = BorderStroke(1.dp, if (selected) Rose else CardLine)
    ) {
        Text(label)
    }
}

/**
 * The questionnaire's single-choice rows stretch across the card.
 */
@Composable
internal fun RegisterOption(label: String, selected: Boolean, onClick: () -> Unit) =
    ChoiceButton(label, selected, Modifier.fillMaxWidth(), onClick)

/**
 * With the default Modifier this choice is only as wide as its label.
 */
@Composable
internal fun AppChoiceRow(label: String, selected: Boolean, onClick: () -> Unit) = ChoiceButton(label, selected, onClick = onClick)

// The interests offered by the questionnaire, as the Chinese keys that optionLabel translates.
private val interestOptions = listOf(
    "阅读", "健身", "时尚", "创业", "现场音乐", "艺术画廊",
    "葡萄酒吧", "奢华旅行", "夜间兜风", "健康养生", "创意文化", "艺术展览",
)

/**
 * chunked(2) turns the twelve options into six rows of two, and weight(1f) gives each button half
 * its row. A button is selected when its untranslated key is in interests, and onToggle also
 * receives that key, so the set always holds keys and never shown labels.
 */
@Composable
internal fun InterestGrid(interests: Set<String>, strings: AppStrings, onToggle: (String) -> Unit) {
    interestOptions.chunked(2).forEach { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            row.forEach { option ->
                ChoiceButton(strings.optionLabel(option), option in interests, Modifier.weight(1f)) { onToggle(option) }
            }
        }
    }
}

/**
 * Only "gold" and "rose" have their own colours; any other tone falls back to the CardLine grey.
 * White text is used only on rose, and Ink on the other two.
 */
@Composable
internal fun TonePill(text: String, tone: String) {
    val background = when (tone) {
        "gold" -> Gold
        "rose" -> Rose
        else -> CardLine
    }
    Surface(color = background, shape = CircleShape) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
            color = if (tone == "rose") Color.White else Ink,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * One OkHttp client serves every photo, so all fetches share its connection pool and threads.
 */
private val imageClient = OkHttpClient()

/** The image at url, fetched over HTTP; its label on a plain surface while there is none. */
@Composable
internal fun PhotoSurface(url: String, label: String, modifier: Modifier, corner: Dp) {
    // The loader starts with null and runs again whenever url changes.
    val image by produceState<ImageBitmap?>(null, url) {
        // A blank url gives null without any network call, so the label stays on screen.
        value = if (url.isBlank()) null else withContext(Dispatchers.IO) {
            // Any failure while fetching or decoding, such as a malformed url or a dropped
            // connection, becomes null here and so shows the label.
            runCatching {
                // use closes the response once the stream has been decoded. A body that
                // BitmapFactory cannot decode into a bitmap gives null.
                imageClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    BitmapFactory.decodeStream(response.body?.byteStream())?.asImageBitmap()
                }
            }.getOrNull()
        }
    }
    // The CardLine colour is the background behind both the image and the label.
    Surface(modifier, shape = RoundedCornerShape(corner), color = CardLine) {
        // image is a delegated property, so it is copied to a local value for the null check to
        // smart-cast.
        val loaded = image
        if (loaded != null) {
            // The label doubles as the content description, and the tests find loaded photos by
            // it. Crop fills the whole rounded surface and cuts off whatever spills over.
            Image(loaded, contentDescription = label, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Box(contentAlignment = Alignment.Center) { Text(label, color = Muted, fontSize = 13.sp) }
        }
    }
}

/**
 * Without an avatar url the badge invites an upload; once one exists it offers a change instead.
 */
@Composable
internal fun ProfileBadgeContent(avatarUrl: String, strings: AppStrings) {
    Text(
        if (avatarUrl.isBlank()) strings.uploadPhoto else strings.changePhoto,
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
        color = Ink,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}

// The labels below are button contents. They are lambdas rather than classes: the Compose compiler
// gives a class that implements a composable function type no working generic invoke, so such an
// instance can only be called directly, never handed on as a function value.

/** The label of the questionnaire's back button. */
internal fun AuthNavButtonContent(strings: AppStrings): @Composable RowScope.() -> Unit = { Text(strings.back, color = Ink) }

/** The label of the profile forms' save button. */
internal fun SaveButtonLabel(strings: AppStrings): @Composable RowScope.() -> Unit = { Text(strings.saveProfile, color = Color.White) }

/** The label of the reset card's way to manual recovery. */
internal fun AuthScreenRecoveryLabel(strings: AppStrings): @Composable RowScope.() -> Unit = { Text(strings.recoveryHumanTitle, color = Rose) }

/**
 * The sign-in card's link back to the login form, shown in the muted colour.
 */
internal fun AuthScreenBackToLoginLabel(strings: AppStrings): @Composable RowScope.() -> Unit = { Text(strings.backToLogin, color = Muted) }

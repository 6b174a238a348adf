/*
 * Renders the password-reset part of the auth card as a three-step flow chosen by the shared reset
 * step value: contact entry, security questions, then the new password. Every field and button
 * reads and writes state holders passed in from outside, so this class owns no state and only
 * reflects and edits what the caller keeps. Each button clears the message, checks its inputs
 * locally, and only then launches an AuthScreen block on the given scope with the api and the
 * relevant holders. Two buttons under every step open manual recovery or return to login.
 */
package com.alritia.datingapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements a composable ColumnScope lambda so an instance can be passed wherever card content is
 * expected. The constructor takes the strings, scope and api plus every state holder the three
 * steps and the two footer buttons touch.
 */
internal class AuthScreenEntryCardContent(
    private val strings: AppStrings,
    private val scope: CoroutineScope,
    private val api: DatingApi,
    private val resetStep: MutableIntState,
    private val resetEmail: MutableState<String>,
    private val message: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val resetAnswers: SnapshotStateList<String>,
    private val resetId: MutableState<String>,
    private val resetQuestions: MutableState<JSONArray>,
    private val resetToken: MutableState<String>,
    private val resetPassword: MutableState<String>,
    private val resetConfirmPassword: MutableState<String>,
    private val mode: MutableState<String>,
    private val loginEmail: MutableState<String>,
    private val loginPassword: MutableState<String>,
    private val email: MutableState<String>,
    private val recoveryAccount: MutableState<String>,
    private val name: MutableState<String>,
    private val fullName: MutableState<String>,
    private val recoveryName: MutableState<String>,
    private val recoveryContact: MutableState<String>,
    private val recoveryNote: MutableState<String>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
                                // Step 0 is contact entry and step 1 is the questions. Any other
                                // value, negative or above 1, falls to the new-password form.
                                when (authScreenResetStep(resetStep)) {
                                    0 -> {
                                        AuthInputField(
                                            strings.forgotAccount,
                                            authScreenResetEmail(resetEmail),
                                            onValueChange = remember { { value -> setAuthScreenResetEmail(resetEmail, value) } }
                                        )
                                        // The error text appears only while the message is
                                        // non-blank. Every button clears it first, so an earlier
                                        // error vanishes on the next attempt.
                                        if (authScreenMessage(message).isNotBlank()) Text(authScreenMessage(message), color = DeepRed, fontSize = 13.sp)
                                        GoldActionButton(
                                            if (authScreenLoading(loading)) strings.submitting else strings.continueAction,
                                            enabled = !authScreenLoading(loading),
                                            onClick = remember(strings, scope, api) {
                                                {
                                                    setAuthScreenMessage(message, "")
                                                    // A blank or whitespace-only contact stops here with
                                                    // the required-contact message, and no request is
                                                    // launched.
                                                    if (authScreenResetEmail(resetEmail).isBlank()) setAuthScreenMessage(message, strings.requiredContact)
                                                    else scope.launch(block = AuthScreenSendResetEmail(loading, api, resetEmail, resetAnswers, resetId, resetQuestions, resetStep, strings, message))
                                                }
                                            }
                                        )
                                    }
                                    1 -> {
                                        // One field is drawn per entry in the questions array,
                                        // labelled by its "question" key; optString yields an
                                        // empty label when that key is missing. A question without
                                        // an answer slot shows an empty value.
                                        repeat(authScreenResetQuestions(resetQuestions).length()) { index ->
                                            val question = authScreenResetQuestions(resetQuestions).getJSONObject(index)
                                            AuthInputField(
                                                question.optString("question"),
                                                resetAnswers.getOrNull(index).orEmpty(),
                                                placeholder = strings.answerPlaceholder,
                                                onValueChange = remember(index) { { value -> if (index < resetAnswers.size) resetAnswers[index] = value } }
                                            )
                                        }
                                        if (authScreenMessage(message).isNotBlank()) Text(authScreenMessage(message), color = DeepRed, fontSize = 13.sp)
                                        GoldActionButton(
                                            if (authScreenLoading(loading)) strings.submitting else strings.verifyQuestions,
                                            enabled = !authScreenLoading(loading),
                                            onClick = remember(strings, scope, api) {
                                                {
                                                    setAuthScreenMessage(message, "")
                                                    // Every question needs a non-blank answer slot before
                                                    // any request is built.
                                                    if (resetAnswers.size < authScreenResetQuestions(resetQuestions).length() || resetAnswers.any { it.isBlank() }) setAuthScreenMessage(message, strings.recoveryRequired)
                                                    else {
                                                        // The payload is built in question order, pairing
                                                        // each question's "id" with the answer at the same
                                                        // index. optLong gives 0 when "id" is missing. The
                                                        // blank check above also covers any slots beyond the
                                                        // question count.
                                                        val answers = JSONArray()
                                                        repeat(authScreenResetQuestions(resetQuestions).length()) { index ->
                                                            val question = authScreenResetQuestions(resetQuestions).getJSONObject(index)
                                                            answers.put(JSONObject().put("questionId", question.optLong("id")).put("answer", resetAnswers[index]))
                                                        }
                                                        // The verify block gets the finished answers array
                                                        // along with the holders for the reset id, token,
                                                        // step and message.
                                                        scope.launch(block = AuthScreenVerifyAnswers(loading, api, answers, resetId, resetToken, resetStep, strings, message))
                                                    }
                                                }
                                            }
                                        )
                                    }
                                    else -> {
                                        // Both password fields mask their text and use the shared
                                        // show and hide labels for the toggle.
                                        AuthInputField(strings.newPassword, authScreenResetPassword(resetPassword), isPassword = true, showLabel = strings.show, hideLabel = strings.hide, onValueChange = remember { { value -> setAuthScreenResetPassword(resetPassword, value) } })
                                        AuthInputField(strings.confirmPassword, authScreenResetConfirmPassword(resetConfirmPassword), isPassword = true, showLabel = strings.show, hideLabel = strings.hide, onValueChange = remember { { value -> setAuthScreenResetConfirmPassword(resetConfirmPassword, value) } })
                                        if (authScreenMessage(message).isNotBlank()) Text(authScreenMessage(message), color = DeepRed, fontSize = 13.sp)
                                        GoldActionButton(
                                            if (authScreenLoading(loading)) strings.submitting else strings.finish,
                                            enabled = !authScreenLoading(loading),
                                            onClick = remember(strings, scope, api) {
                                                {
                                                    setAuthScreenMessage(message, "")
                                                    when {
                                                        // The length rule runs before the match rule.
                                                        // "abcde" (5 characters) reports passwordTooShort
                                                        // even when the confirmation matches, while "abcdef"
                                                        // against "abcdeg" reports passwordMismatch.
                                                        authScreenResetPassword(resetPassword).length < 6 -> setAuthScreenMessage(message, strings.passwordTooShort)
                                                        authScreenResetPassword(resetPassword) != authScreenResetConfirmPassword(
                                                            resetConfirmPassword
                                                        ) -> setAuthScreenMessage(message, strings.passwordMismatch)
                                                        else -> scope.launch(
                                                            block = AuthScreenResetPassword(loading, api, resetId, resetToken, resetPassword, strings, mode, resetEmail, loginEmail, loginPassword, message)
                                                        )
                                                    }
                                                }
                                            }
                                        )
                                    }
                                }
                                // Shown under every step. The callback hands the reset and login
                                // contact, the signup and recovery fields, the message and the
                                // mode to authScreenOpenManualRecovery.
                                TextButton(
                                    remember { { authScreenOpenManualRecovery(resetEmail, loginEmail, email, recoveryAccount, name, fullName, recoveryName, recoveryContact, recoveryNote, message, mode) } },
                                    modifier = Modifier.fillMaxWidth(),
                                    content = AuthScreenRecoveryLabel(strings)
                                )
                                // Only the mode and the message change here. The reset step,
                                // answers and typed passwords stay in their holders.
                                TextButton(
                                    remember { { setAuthScreenMode(mode, "login"); setAuthScreenMessage(message, "") } },
                                    modifier = Modifier.fillMaxWidth(),
                                    content = AuthScreenBackToLoginLabel(strings)
                                )
    }
}

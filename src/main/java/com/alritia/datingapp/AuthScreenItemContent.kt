package com.alritia.datingapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content for one lazy list item on the auth screen. It shows the login, reset, recovery, account
 * registration or questionnaire card, based on modeState and registerStepState. All state holders
 * come from the caller and are read and written here, never created.
 */
internal class AuthScreenItemContent(
    private val strings: AppStrings,
    private val steps: List<RegisterStepSpec>,
    private val modeState: androidx.compose.runtime.MutableState<String>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val api: DatingApi,
    private val onLogin: (String) -> Unit,
    private val loginEmailState: androidx.compose.runtime.MutableState<String>,
    private val loginPasswordState: androidx.compose.runtime.MutableState<String>,
    private val messageState: androidx.compose.runtime.MutableState<String>,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val resetAnswers: androidx.compose.runtime.snapshots.SnapshotStateList<String>,
    private val resetStepState: androidx.compose.runtime.MutableIntState,
    private val resetEmailState: androidx.compose.runtime.MutableState<String>,
    private val resetIdState: androidx.compose.runtime.MutableState<String>,
    private val resetTokenState: androidx.compose.runtime.MutableState<String>,
    private val resetPasswordState: androidx.compose.runtime.MutableState<String>,
    private val resetConfirmPasswordState: androidx.compose.runtime.MutableState<String>,
    private val resetQuestionsState: androidx.compose.runtime.MutableState<org.json.JSONArray?>,
    private val registerStepState: androidx.compose.runtime.MutableIntState,
    private val emailState: androidx.compose.runtime.MutableState<String>,
    private val recoveryAccountState: androidx.compose.runtime.MutableState<String>,
    private val nameState: androidx.compose.runtime.MutableState<String>,
    private val fullNameState: androidx.compose.runtime.MutableState<String>,
    private val recoveryNameState: androidx.compose.runtime.MutableState<String>,
    private val recoveryContactState: androidx.compose.runtime.MutableState<String>,
    private val recoveryNoteState: androidx.compose.runtime.MutableState<String>,
    private val passwordState: androidx.compose.runtime.MutableState<String>,
    private val genderChoiceState: androidx.compose.runtime.MutableState<String>,
    private val preferenceChoiceState: androidx.compose.runtime.MutableState<String>,
    private val purposeState: androidx.compose.runtime.MutableState<String>,
    private val countryState: androidx.compose.runtime.MutableState<String>,
    private val spokenLanguagesState: androidx.compose.runtime.MutableState<String>,
    private val ageState: androidx.compose.runtime.MutableState<String>,
    private val occupationState: androidx.compose.runtime.MutableState<String>,
    private val incomeRangeState: androidx.compose.runtime.MutableState<String>,
    private val maritalStatusState: androidx.compose.runtime.MutableState<String>,
    private val hasChildrenState: androidx.compose.runtime.MutableState<String>,
    private val religionState: androidx.compose.runtime.MutableState<String>,
    private val smokingHabitState: androidx.compose.runtime.MutableState<String>,
    private val drinkingHabitState: androidx.compose.runtime.MutableState<String>,
    private val hobbyTextState: androidx.compose.runtime.MutableState<String>,
    private val expectedAgeRangeState: androidx.compose.runtime.MutableState<String>,
    private val expectedHeightRangeState: androidx.compose.runtime.MutableState<String>,
    private val admiredTraitsState: androidx.compose.runtime.MutableState<String>,
    private val dealBreakersState: androidx.compose.runtime.MutableState<String>,
    private val personalityState: androidx.compose.runtime.MutableState<String>,
    private val relationshipStyleState: androidx.compose.runtime.MutableState<String>,
    private val cityState: androidx.compose.runtime.MutableState<String>,
    private val lifestyleState: androidx.compose.runtime.MutableState<String>,
    private val loveExpressionState: androidx.compose.runtime.MutableState<String>,
    private val firstDateState: androidx.compose.runtime.MutableState<String>,
    private val distanceState: androidx.compose.runtime.MutableState<String>,
    private val interestsState: androidx.compose.runtime.MutableState<Set<String>>,
    private val introState: androidx.compose.runtime.MutableState<String>,
    private val securityAnswer1State: androidx.compose.runtime.MutableState<String>,
    private val securityAnswer2State: androidx.compose.runtime.MutableState<String>,
    private val securityAnswer3State: androidx.compose.runtime.MutableState<String>,
    private val refinedDetailsState: androidx.compose.runtime.MutableState<String>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C:MainActivity.kt#afnjyy")
        // When the changed bits show nothing relevant changed and the composer allows skipping,
        // the previous output for this item is reused and nothing below runs.
        if ((changed and 0x11) == 0x00000010 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing starts and ends under the same check, so a trace event is only opened when
            // one will also be closed at the end.
            if (isTraceInProgress()) {
                traceEventStart(654740158,
                    changed,
                    -1,
                    "com.alritia.datingapp.AuthScreen.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:375)")
            }
            when {
                // Mode is checked before the register step, so login, reset and recovery always
                // win. The register step is consulted only when the mode is none of these.
                authScreenMode(modeState) == "login" -> {
                    // Each branch opens a replace group with its own key. Switching modes then
                    // discards the previous card's remembered state instead of reusing it. Every
                    // start is matched by the endReplaceGroup at the close of that branch.
                    composer.startReplaceGroup(752216577)
                    sourceInformation(composer, "376@17100L2161,376@17025L2236")
                    AuthEntryCard(title = strings.loginTitle, subtitle = strings.authSubtitle, composer = composer, changed = 384, content = rememberComposableLambda(49006214, true, AuthLoginContent(strings, scope, api, onLogin, loginEmailState, loginPasswordState, messageState, loadingState, resetAnswers, modeState, resetStepState, resetEmailState, resetIdState, resetTokenState, resetPasswordState, resetConfirmPasswordState, resetQuestionsState, registerStepState), composer, 54))
                    composer.endReplaceGroup()
                }

                authScreenMode(modeState) == "reset" -> {
                    composer.startReplaceGroup(754629803)
                    sourceInformation(composer, "420@19524L6438,417@19320L6642")
                    // On reset step 2 the title changes to the new-password title. Other reset
                    // steps share the forgot-password title.
                    AuthEntryCard(title = if (authScreenResetStep(resetStepState) == 2) strings.resetPasswordTitle else strings.forgotPasswordTitle,
                        subtitle = strings.forgotPasswordSubtitle,
                        composer = composer,
                        changed = 384,
                        content = rememberComposableLambda(-235572547, true, AuthResetContent(strings, scope, api, resetStepState, resetEmailState, messageState, loadingState, resetAnswers, resetIdState, resetQuestionsState, resetTokenState, resetPasswordState, resetConfirmPasswordState, modeState, loginEmailState, loginPasswordState, emailState, recoveryAccountState, nameState, fullNameState, recoveryNameState, recoveryContactState, recoveryNoteState), composer, 54))
                    composer.endReplaceGroup()
                }

                authScreenMode(modeState) == "recovery" -> {
                    composer.startReplaceGroup(761150436)
                    sourceInformation(composer, "518@26118L2363,518@26024L2457")
                    AuthEntryCard(title = strings.manualRecoveryTitle, subtitle = strings.manualRecoverySubtitle, composer = composer, changed = 384, content = rememberComposableLambda(691182206, true, AuthRecoveryContent(strings, scope, api, recoveryAccountState, recoveryNameState, recoveryContactState, recoveryNoteState, messageState, loadingState, modeState), composer, 54))
                    composer.endReplaceGroup()
                }

                // A negative step means the account credentials screen before the questionnaire
                authScreenRegisterStep(registerStepState) < 0 -> {
                    composer.startReplaceGroup(763614564)
                    sourceInformation(composer, "559@28619L1323,559@28541L1401")
                    AuthEntryCard(title = strings.registerTitle, subtitle = strings.authSubtitle, composer = composer, changed = 384, content = rememberComposableLambda(1617936959, true, AuthRegisterContent(strings, scope, api, emailState, passwordState, messageState, loadingState, registerStepState, nameState, fullNameState, genderChoiceState, preferenceChoiceState, purposeState, countryState, spokenLanguagesState, ageState, occupationState, incomeRangeState, maritalStatusState, hasChildrenState, religionState, smokingHabitState, drinkingHabitState, hobbyTextState, expectedAgeRangeState, expectedHeightRangeState, admiredTraitsState, dealBreakersState, personalityState, relationshipStyleState, cityState, lifestyleState, loveExpressionState, firstDateState, distanceState, interestsState, introState, securityAnswer1State, securityAnswer2State, securityAnswer3State, modeState), composer, 54))
                    composer.endReplaceGroup()
                }

                else -> {
                    composer.startReplaceGroup(765229261)
                    sourceInformation(composer, "583@29980L61,584@30118L5689,584@30058L5749,636@36003L1417")
                    // The progress display is 1-based: with 5 steps, step 0 shows 1 of 5 and step
                    // 4 shows 5 of 5.
                    RegisterProgress(stepIndex = authScreenRegisterStep(registerStepState) + 1, stepCount = steps.size, composer = composer, changed = 0)
                    // Precondition: the step is between 0 and steps.lastIndex. Negative steps are
                    // handled by the branch above, and anything past lastIndex, or an empty steps
                    // list, makes this index throw.
                    QuestionCard(step = steps[authScreenRegisterStep(registerStepState)],
                        strings = strings,
                        composer = composer,
                        changed = 384,
                        content = rememberComposableLambda(1840287813, true, AuthQuestionContent(strings, steps, registerStepState, nameState, fullNameState, genderChoiceState, preferenceChoiceState, purposeState, countryState, spokenLanguagesState, ageState, occupationState, incomeRangeState, refinedDetailsState, maritalStatusState, hasChildrenState, religionState, smokingHabitState, drinkingHabitState, hobbyTextState, expectedAgeRangeState, expectedHeightRangeState, admiredTraitsState, dealBreakersState, personalityState, relationshipStyleState, cityState, lifestyleState, loveExpressionState, firstDateState, distanceState, interestsState, introState, securityAnswer1State, securityAnswer2State, securityAnswer3State), composer, 54))
                    // Wrapping the optional message in its own group keeps the group layout the
                    // same whether the message shows or not, so the Row after it keeps its slots.
                    composer.startReplaceGroup(-1914797561)
                    sourceInformation(composer, "634@35872L96")
                    // Blank messages, including whitespace-only ones, are not shown.
                    if (messageState.value.isNotBlank()) {
                        Text(text = authScreenMessage(messageState), color = DeepRed, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 6.dp), composer = composer, changed = 3504)
                    }
                    composer.endReplaceGroup()
                    Row(horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                        // This marker is paired with the end marker at the close of the Row
                        // content. Adding an early return between them would leave it unbalanced.
                        sourceInformationMarkerStart(composer, 378711064, "C637@36140L148,640@36311L66,637@36115L262,647@36680L722,643@36398L1004:MainActivity.kt#afnjyy")
                        composer.startReplaceGroup(1259142136)
                        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
                        // Remembered with no keys. It reads the step when clicked, not when built,
                        // so step changes need no new lambda.
                        var backClick: Any? = composer.rememberedValue()
                        if (backClick === Composer.Empty) {
                            // Going back from the first question returns to the account screen
                            backClick = {
                                setAuthScreenMessage(messageState, "")
                                setAuthScreenRegisterStep(registerStepState,
                                    if (authScreenRegisterStep(registerStepState) == 0) -1
                                    else authScreenRegisterStep(registerStepState) - 1)
                            }
                            composer.updateRememberedValue(backClick)
                        }
                        composer.endReplaceGroup()
                        // The remembered value is stored as Any? and cast back here. It is always
                        // the no-argument lambda built above.
                        OutlinedButton(onClick = backClick as () -> Unit, shape = CircleShape, content = rememberComposableLambda(-1085672956, true, AuthNavButtonContent(strings), composer, 54), composer = composer, changed = 805306374)
                        // Only the last step shows the finish label, which switches to the
                        // submitting label while loadingState is true.
                        val buttonText = if (authScreenRegisterStep(registerStepState) == steps.lastIndex) {
                            if (loadingState.value) strings.submitting else strings.finish
                        } else {
                            strings.next
                        }
                        composer.startReplaceGroup(1259159990)
                        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
                        // Plain `or` rather than `||` so every `changed`/`changedInstance` call
                        // runs on every pass. The composer records each key in its slot table, and
                        // short-circuiting would skip later keys and misalign those records.
                        val invalid = composer.changedInstance(strings) or composer.changedInstance(steps) or
                            composer.changedInstance(scope) or composer.changedInstance(api) or
                            composer.changed(onLogin)
                        var nextClick: Any? = composer.rememberedValue()
                        // The click handler is rebuilt on first composition or when any key
                        // changes: strings, steps, scope, api or onLogin. The state holders are
                        // not keys; they are read when the click happens, so new values need no
                        // rebuild.
                        if (invalid || nextClick === Composer.Empty) {
                            nextClick = {
                                onRegisterNext(steps, scope, messageState, strings, registerStepState, emailState, passwordState, nameState, fullNameState, genderChoiceState, preferenceChoiceState, purposeState, countryState, spokenLanguagesState, ageState, occupationState, incomeRangeState, maritalStatusState, hasChildrenState, religionState, smokingHabitState, drinkingHabitState, hobbyTextState, expectedAgeRangeState, expectedHeightRangeState, admiredTraitsState, dealBreakersState, personalityState, relationshipStyleState, cityState, lifestyleState, loveExpressionState, firstDateState, distanceState, interestsState, introState, securityAnswer1State, securityAnswer2State, securityAnswer3State, onLogin, loadingState, api, refinedDetailsState)
                            }
                            composer.updateRememberedValue(nextClick)
                        }
                        composer.endReplaceGroup()
                        // Disabled while loadingState is true, so this button cannot start a
                        // second registration submit during one in flight.
                        GoldActionButton(text = buttonText, enabled = !loadingState.value, modifier = Modifier.width(140.dp), onClick = nextClick as () -> Unit, composer = composer, changed = 384)
                        sourceInformationMarkerEnd(composer)
                    }
                    composer.endReplaceGroup()
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    // Handles the next or finish click. It validates the current step, moves forward one step if
    // more remain, and on the last step launches the registration submission in scope.
    private fun onRegisterNext(
        steps: List<RegisterStepSpec>,
        scope: CoroutineScope,
        messageState: androidx.compose.runtime.MutableState<String>,
        strings: AppStrings,
        registerStepState: androidx.compose.runtime.MutableIntState,
        emailState: androidx.compose.runtime.MutableState<String>,
        passwordState: androidx.compose.runtime.MutableState<String>,
        nameState: androidx.compose.runtime.MutableState<String>,
        fullNameState: androidx.compose.runtime.MutableState<String>,
        genderChoiceState: androidx.compose.runtime.MutableState<String>,
        preferenceChoiceState: androidx.compose.runtime.MutableState<String>,
        purposeState: androidx.compose.runtime.MutableState<String>,
        countryState: androidx.compose.runtime.MutableState<String>,
        spokenLanguagesState: androidx.compose.runtime.MutableState<String>,
        ageState: androidx.compose.runtime.MutableState<String>,
        occupationState: androidx.compose.runtime.MutableState<String>,
        incomeRangeState: androidx.compose.runtime.MutableState<String>,
        maritalStatusState: androidx.compose.runtime.MutableState<String>,
        hasChildrenState: androidx.compose.runtime.MutableState<String>,
        religionState: androidx.compose.runtime.MutableState<String>,
        smokingHabitState: androidx.compose.runtime.MutableState<String>,
        drinkingHabitState: androidx.compose.runtime.MutableState<String>,
        hobbyTextState: androidx.compose.runtime.MutableState<String>,
        expectedAgeRangeState: androidx.compose.runtime.MutableState<String>,
        expectedHeightRangeState: androidx.compose.runtime.MutableState<String>,
        admiredTraitsState: androidx.compose.runtime.MutableState<String>,
        dealBreakersState: androidx.compose.runtime.MutableState<String>,
        personalityState: androidx.compose.runtime.MutableState<String>,
        relationshipStyleState: androidx.compose.runtime.MutableState<String>,
        cityState: androidx.compose.runtime.MutableState<String>,
        lifestyleState: androidx.compose.runtime.MutableState<String>,
        loveExpressionState: androidx.compose.runtime.MutableState<String>,
        firstDateState: androidx.compose.runtime.MutableState<String>,
        distanceState: androidx.compose.runtime.MutableState<String>,
        interestsState: androidx.compose.runtime.MutableState<Set<String>>,
        introState: androidx.compose.runtime.MutableState<String>,
        securityAnswer1State: androidx.compose.runtime.MutableState<String>,
        securityAnswer2State: androidx.compose.runtime.MutableState<String>,
        securityAnswer3State: androidx.compose.runtime.MutableState<String>,
        onLogin: (String) -> Unit,
        loadingState: androidx.compose.runtime.MutableState<Boolean>,
        api: DatingApi,
        refinedDetailsState: androidx.compose.runtime.MutableState<String>
    ) {
        // The old message is cleared before validating, so an error from an earlier attempt does
        // not outlive a step that now passes. The validator gets messageState and can set a new
        // one.
        setAuthScreenMessage(messageState, "")
        // Validation covers the current step only, based on registerStepState. On failure the step
        // stays where it is and nothing is submitted.
        if (!authScreenValidateRegisterStep(
                strings,
                registerStepState,
                emailState,
                passwordState,
                nameState,
                fullNameState,
                genderChoiceState,
                preferenceChoiceState,
                purposeState,
                countryState,
                spokenLanguagesState,
                ageState,
                occupationState,
                incomeRangeState,
                maritalStatusState,
                hasChildrenState,
                religionState,
                smokingHabitState,
                drinkingHabitState,
                hobbyTextState,
                expectedAgeRangeState,
                expectedHeightRangeState,
                admiredTraitsState,
                dealBreakersState,
                personalityState,
                relationshipStyleState,
                cityState,
                lifestyleState,
                loveExpressionState,
                firstDateState,
                distanceState,
                interestsState,
                introState,
                securityAnswer1State,
                securityAnswer2State,
                securityAnswer3State,
                messageState
            )
        ) {
            // A failed validation leaves both the step and loadingState untouched.
            return
        }
        // Advance only below lastIndex, so reaching the final index falls through to submission.
        // With 5 steps, step 3 moves to 4, and step 4 submits.
        if (authScreenRegisterStep(registerStepState) < steps.lastIndex) {
            // Only steps up to lastIndex are ever set here, which keeps the `steps[...]` lookup in
            // range.
            setAuthScreenRegisterStep(registerStepState, authScreenRegisterStep(registerStepState) + 1)
            return
        }
        // Last step: submit the registration
        scope.launch(
            block = AuthRegisterSubmit(
                onLogin,
                loadingState,
                api,
                strings,
                genderChoiceState,
                preferenceChoiceState,
                introState,
                purposeState,
                fullNameState,
                countryState,
                spokenLanguagesState,
                incomeRangeState,
                refinedDetailsState,
                maritalStatusState,
                hasChildrenState,
                religionState,
                smokingHabitState,
                drinkingHabitState,
                hobbyTextState,
                expectedAgeRangeState,
                expectedHeightRangeState,
                admiredTraitsState,
                dealBreakersState,
                personalityState,
                relationshipStyleState,
                cityState,
                lifestyleState,
                loveExpressionState,
                firstDateState,
                distanceState,
                interestsState,
                emailState,
                passwordState,
                nameState,
                ageState,
                occupationState,
                securityAnswer1State,
                securityAnswer2State,
                securityAnswer3State,
                messageState
            )
        )
    }
}

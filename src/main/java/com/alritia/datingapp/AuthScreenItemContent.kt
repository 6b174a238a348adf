/*
 * Renders the whole authentication screen as a single lazy-list item and picks one card from
 * shared Compose state: login, password reset, human-assisted recovery, the account form, or one
 * questionnaire step. The class receives every state holder from its caller and passes subsets of
 * them into per-card content objects, so all cards read and write the same instances. modeState is
 * checked first; only when it is none of "login", "reset" or "recovery" does registerStepState
 * choose between the account form (negative) and a questionnaire step (its index into steps). On a
 * questionnaire step, Back moves the index down and Next runs onRegisterNext, which validates,
 * advances, or on the final step launches the registration submit in the supplied coroutine scope.
 */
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the composable function type over LazyItemScope, so an instance can be handed
 * straight to a lazy list as item content. It creates no state of its own. Every field is a holder
 * supplied by the caller, so changes made by one card are visible to the others and to whatever
 * created them. steps defines both the questionnaire length and the card shown for each index.
 */
internal class AuthScreenItemContent(
    private val strings: AppStrings,
    private val steps: List<RegisterStepSpec>,
    private val modeState: androidx.compose.runtime.MutableState<String>,
    private val scope: CoroutineScope,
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
    private val resetQuestionsState: androidx.compose.runtime.MutableState<org.json.JSONArray>,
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
) : @Composable (LazyItemScope) -> Unit {
    // Each card's content is an instance called in place, as the Compose compiler gives such
    // classes no working generic invoke to be handed on with.
    @Composable
    override fun invoke(item: LazyItemScope) {
            // Branch order matters. The mode checks come before the step check, so a mode of
            // "reset" with registerStepState at 3 still shows the reset card, not question 3. The
            // questionnaire only appears once the mode matches none of the three names.
            when {
                // The login content also gets the reset holders, registerStepState and modeState,
                // so it works on the same instances the reset and registration branches below
                // read.
                authScreenMode(modeState) == "login" -> {
                    // Each branch is its own group. Switching modes then discards the previous
                    // card's remembered state instead of reusing it.
                    AuthEntryCard(title = strings.loginTab, subtitle = strings.subtitle, content = { AuthLoginContent(strings, scope, api, onLogin, loginEmailState, loginPasswordState, messageState, loadingState, resetAnswers, modeState, resetStepState, resetEmailState, resetIdState, resetTokenState, resetPasswordState, resetConfirmPasswordState, resetQuestionsState, registerStepState)(this) })
                }

                // Besides its own reset fields, the reset content receives the login, registration
                // and recovery holders, so it shares state with those cards rather than copying
                // it.
                authScreenMode(modeState) == "reset" -> {
                    // Only reset step 2 gets the reset title. Every other step value, such as 0 or
                    // 1, shows the forgot title, while the subtitle stays the same for all steps.
                    AuthEntryCard(title = if (authScreenResetStep(resetStepState) == 2) strings.resetTitle else strings.forgotTitle,
                        subtitle = strings.forgotSubtitle,
                        content = { AuthScreenEntryCardContent(strings, scope, api, resetStepState, resetEmailState, messageState, loadingState, resetAnswers, resetIdState, resetQuestionsState, resetTokenState, resetPasswordState, resetConfirmPasswordState, modeState, loginEmailState, loginPasswordState, emailState, recoveryAccountState, nameState, fullNameState, recoveryNameState, recoveryContactState, recoveryNoteState)(this) })
                }

                // Recovery gets its own four fields plus the message, loading and mode holders,
                // and none of the registration state.
                authScreenMode(modeState) == "recovery" -> {
                    AuthEntryCard(title = strings.recoveryHumanStart, subtitle = strings.recoveryHumanIntroTitle, content = { AuthRecoveryContent(strings, scope, api, recoveryAccountState, recoveryNameState, recoveryContactState, recoveryNoteState, messageState, loadingState, modeState)(this) })
                }

                // A negative step means the account credentials screen before the questionnaire
                authScreenRegisterStep(registerStepState) < 0 -> {
                    // The account form receives the full set of questionnaire holders along with
                    // email and password. Note that refinedDetailsState is not among them,
                    // although the question content and the submit both use it.
                    AuthEntryCard(title = strings.registerTab, subtitle = strings.subtitle, content = { AuthRegisterContent(strings, scope, api, emailState, passwordState, messageState, loadingState, registerStepState, nameState, fullNameState, genderChoiceState, preferenceChoiceState, purposeState, countryState, spokenLanguagesState, ageState, occupationState, incomeRangeState, maritalStatusState, hasChildrenState, religionState, smokingHabitState, drinkingHabitState, hobbyTextState, expectedAgeRangeState, expectedHeightRangeState, admiredTraitsState, dealBreakersState, personalityState, relationshipStyleState, cityState, lifestyleState, loveExpressionState, firstDateState, distanceState, interestsState, introState, securityAnswer1State, securityAnswer2State, securityAnswer3State, modeState)(this) })
                }

                else -> {
                    // The index is zero-based but progress is shown one-based. With 10 steps,
                    // index 0 shows as 1 of 10 and index 9 (lastIndex) as 10 of 10.
                    RegisterProgress(stepIndex = authScreenRegisterStep(registerStepState) + 1, stepCount = steps.size)
                    // This branch runs only for a step of 0 or more. The step must also be below
                    // steps.size, or indexing throws; an empty steps list would throw here at step
                    // 0. onRegisterNext only increments while the step is below lastIndex, so that
                    // path never passes the end.
                    QuestionCard(step = steps[authScreenRegisterStep(registerStepState)],
                        strings = strings,
                        content = { AuthScreenQuestionContent(strings, steps, registerStepState, nameState, fullNameState, genderChoiceState, preferenceChoiceState, purposeState, countryState, spokenLanguagesState, ageState, occupationState, incomeRangeState, refinedDetailsState, maritalStatusState, hasChildrenState, religionState, smokingHabitState, drinkingHabitState, hobbyTextState, expectedAgeRangeState, expectedHeightRangeState, admiredTraitsState, dealBreakersState, personalityState, relationshipStyleState, cityState, lifestyleState, loveExpressionState, firstDateState, distanceState, interestsState, introState, securityAnswer1State, securityAnswer2State, securityAnswer3State)(this) })
                    // The message area appears only for non-blank text. Both Back and Next clear
                    // it first, so an error from one step does not linger after moving.
                    if (messageState.value.isNotBlank()) {
                        Text(text = authScreenMessage(messageState), color = DeepRed, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 6.dp))
                    }
                    Row(horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                        // Remembered without keys, so the same lambda survives recompositions. It
                        // reads the step from the holder when clicked rather than capturing a
                        // value, so it always acts on the current step. For example, a click at
                        // step 4 sets 3, and a click at step 0 sets -1, which switches to the
                        // account form.
                        val backClick = remember {
                            // Going back from the first question returns to the account screen
                            {
                                setAuthScreenMessage(messageState, "")
                                setAuthScreenRegisterStep(registerStepState,
                                    if (authScreenRegisterStep(registerStepState) == 0) -1
                                    else authScreenRegisterStep(registerStepState) - 1)
                            }
                        }
                        // The button's content comes from AuthNavButtonContent, built from
                        // strings. Unlike Next, the Back button is never disabled, even while
                        // loading.
                        OutlinedButton(onClick = backClick, shape = CircleShape, content = AuthNavButtonContent(strings))
                        // Only the final index changes the label. With 5 steps, indexes 0 to 3
                        // show next, and index 4 shows finish, or submitting while loadingState is
                        // true.
                        val buttonText = if (authScreenRegisterStep(registerStepState) == steps.lastIndex) {
                            if (loadingState.value) strings.submitting else strings.finish
                        } else {
                            strings.next
                        }
                        // Rebuilt only when strings, steps, scope, api or onLogin change. The
                        // state holders are not keys, because the lambda reads their values at
                        // click time through onRegisterNext.
                        val nextClick = remember(strings, steps, scope, api, onLogin) {
                            {
                                onRegisterNext(steps, scope, messageState, strings, registerStepState, emailState, passwordState, nameState, fullNameState, genderChoiceState, preferenceChoiceState, purposeState, countryState, spokenLanguagesState, ageState, occupationState, incomeRangeState, maritalStatusState, hasChildrenState, religionState, smokingHabitState, drinkingHabitState, hobbyTextState, expectedAgeRangeState, expectedHeightRangeState, admiredTraitsState, dealBreakersState, personalityState, relationshipStyleState, cityState, lifestyleState, loveExpressionState, firstDateState, distanceState, interestsState, introState, securityAnswer1State, securityAnswer2State, securityAnswer3State, onLogin, loadingState, api, refinedDetailsState)
                            }
                        }
                        // Disabled whenever loadingState is true. That blocks Next on every step,
                        // not just the final submit, until loading is cleared.
                        GoldActionButton(text = buttonText, enabled = !loadingState.value, modifier = Modifier.width(140.dp), onClick = nextClick)
                    }
                }
            }
    }

    // Takes every holder as a parameter rather than reading the fields, though the call above
    // passes the same instances. Control runs in three steps: clear the message, validate the
    // current step, then either advance by one or launch the submit. Exactly one of those outcomes
    // happens per click, and a failed validation leaves the step unchanged.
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
        // Clearing comes first so a step that passes validation shows no leftover error, while a
        // failing step can write a fresh message through the messageState handed to the validator.
        setAuthScreenMessage(messageState, "")
        // The validator gets registerStepState along with all the fields, so which fields it
        // checks can depend on the current step. A false result means it has rejected the input,
        // so the step stays where it is.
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
            // Stopping here keeps an invalid final step from reaching the submit launch below.
            return
        }
        // Strictly less than lastIndex, so the final step falls through to submission. With 5
        // steps (lastIndex 4), step 2 moves to 3, and step 4 skips this block.
        if (authScreenRegisterStep(registerStepState) < steps.lastIndex) {
            setAuthScreenRegisterStep(registerStepState, authScreenRegisterStep(registerStepState) + 1)
            // Returning keeps the submit from running on any non-final step. After the increment,
            // the next composition shows the new question card.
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

/*
 * Draws the input controls for one registration step, chosen by the shared step index, and writes
 * each edit straight back into the caller's state holders. The class is itself a composable
 * function of a ColumnScope, so an instance can be passed where column content is expected. invoke
 * reads registerStep and picks the matching branch, which shows text fields, single-select option
 * rows built from steps, the interest grid, or the three recovery answers. Every answer lives in a
 * MutableState owned by the caller, so the caller sees edits at once and earlier answers survive
 * when the step index moves. Option steps read steps by the same index, so the order of steps must
 * line up with the branch numbers.
 */
package com.alritia.datingapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

// Renders the inputs of the current registration step inside the question card.
internal class AuthScreenQuestionContent(
    private val strings: AppStrings,
    private val steps: List<RegisterStepSpec>,
    registerStepState: MutableIntState,
    nameState: MutableState<String>,
    fullNameState: MutableState<String>,
    genderChoiceState: MutableState<String>,
    preferenceChoiceState: MutableState<String>,
    purposeState: MutableState<String>,
    countryState: MutableState<String>,
    spokenLanguagesState: MutableState<String>,
    ageState: MutableState<String>,
    occupationState: MutableState<String>,
    incomeRangeState: MutableState<String>,
    refinedDetailsState: MutableState<String>,
    maritalStatusState: MutableState<String>,
    hasChildrenState: MutableState<String>,
    religionState: MutableState<String>,
    smokingHabitState: MutableState<String>,
    drinkingHabitState: MutableState<String>,
    hobbyTextState: MutableState<String>,
    expectedAgeRangeState: MutableState<String>,
    expectedHeightRangeState: MutableState<String>,
    admiredTraitsState: MutableState<String>,
    dealBreakersState: MutableState<String>,
    personalityState: MutableState<String>,
    relationshipStyleState: MutableState<String>,
    cityState: MutableState<String>,
    lifestyleState: MutableState<String>,
    loveExpressionState: MutableState<String>,
    firstDateState: MutableState<String>,
    distanceState: MutableState<String>,
    interestsState: MutableState<Set<String>>,
    introState: MutableState<String>,
    securityAnswer1State: MutableState<String>,
    securityAnswer2State: MutableState<String>,
    securityAnswer3State: MutableState<String>
) : @Composable (ColumnScope) -> Unit {
    // Each property below delegates to a caller-owned MutableState through getValue and setValue.
    // Reading one inside invoke subscribes this composition, and assigning one updates the shared
    // holder and triggers recomposition.
    private var registerStep by registerStepState
    private var name by nameState
    private var fullName by fullNameState
    private var genderChoice by genderChoiceState
    private var preferenceChoice by preferenceChoiceState
    private var purpose by purposeState
    private var country by countryState
    private var spokenLanguages by spokenLanguagesState
    private var age by ageState
    private var occupation by occupationState
    private var incomeRange by incomeRangeState
    private var refinedDetails by refinedDetailsState
    private var maritalStatus by maritalStatusState
    private var hasChildren by hasChildrenState
    private var religion by religionState
    private var smokingHabit by smokingHabitState
    private var drinkingHabit by drinkingHabitState
    private var hobbyText by hobbyTextState
    private var expectedAgeRange by expectedAgeRangeState
    private var expectedHeightRange by expectedHeightRangeState
    private var admiredTraits by admiredTraitsState
    private var dealBreakers by dealBreakersState
    private var personality by personalityState
    private var relationshipStyle by relationshipStyleState
    private var city by cityState
    private var lifestyle by lifestyleState
    private var loveExpression by loveExpressionState
    private var firstDate by firstDateState
    private var distance by distanceState
    // This holds a read-only Set, so a change must assign a new set rather than mutate the old
    // one; the toggle in step 27 does this.
    private var interests by interestsState
    private var intro by introState
    private var securityAnswer1 by securityAnswer1State
    private var securityAnswer2 by securityAnswer2State
    private var securityAnswer3 by securityAnswer3State

    // The body never reads the ColumnScope argument. It exists only so the instance matches the
    // column content signature.
    @Composable
    override operator fun invoke(questionCard: ColumnScope) {
        // Any step value outside 0 to 29 matches no branch and renders nothing, because this when
        // has no else.
        when (registerStep) {
            0 -> {
                // Step 0 uses the required-name text as the label, while step 1 uses it as a
                // placeholder under an empty label. Both steps store the raw text with no length
                // cap.
                AuthInputField(strings.requiredName, name, onValueChange = { name = it })
            }

            1 -> {
                AuthInputField(
                    label = "",
                    value = fullName,
                    onValueChange = { fullName = it },
                    placeholder = strings.requiredName
                )
            }

            2 -> {
                // Looks up steps by the same index as the when, so steps must hold at least
                // registerStep + 1 entries or this throws IndexOutOfBoundsException. The raw
                // option key is stored and compared, and strings.optionLabel is used only for display.
                // Only one option matches the stored value, so the choice is single-select.
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), genderChoice == option) { genderChoice = option }
                }
            }

            3 -> {
                // This step uses the same single-select pattern as step 2 and stores the picked
                // option key in preferenceChoice; step 4 does the same for purpose.
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), preferenceChoice == option) { preferenceChoice = option }
                }
            }

            4 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), purpose == option) { purpose = option }
                }
            }

            5 -> {
                // Step 5 shows two fields at once. Country has no cap, while languages is cut in
                // onValueChange as well as bounded by maxLength, so a 100-character paste keeps
                // only the first 80.
                AuthInputField(
                    label = "",
                    value = country,
                    onValueChange = { country = it },
                    placeholder = strings.country
                )
                AuthInputField(
                    label = "",
                    value = spokenLanguages,
                    onValueChange = { spokenLanguages = it.take(80) },
                    placeholder = strings.languages,
                    maxLength = 80
                )
            }

            // The field keeps digits only, then the first two of them. Typing 4a57 gives 457 after
            // filtering and 45 after take(2), so the stored text is empty or one or two digits.
            6 -> AuthInputField(
                label = "",
                value = age,
                onValueChange = { age = it.filter(Char::isDigit).take(2) },
                placeholder = strings.requiredAge
            )

            7 -> AuthInputField(
                label = "",
                value = occupation,
                onValueChange = { occupation = it },
                placeholder = strings.occupation
            )

            // Steps 8 and 9 pass no placeholder, so their fields show neither a label nor a hint
            // from this code. Their text is cut to 40 and 160 characters in the callback.
            8 -> AuthInputField(
                label = "",
                value = incomeRange,
                onValueChange = { incomeRange = it.take(40) },
                maxLength = 40
            )

            // minLines = 3 gives room for several lines, and take(160) keeps the stored text
            // within the same limit as maxLength.
            9 -> AuthInputField(
                label = "",
                value = refinedDetails,
                onValueChange = { refinedDetails = it.take(160) },
                minLines = 3,
                maxLength = 160
            )

            // Steps 10 to 14 repeat the option pattern, each with its own state, so a choice made
            // on one step never clears another.
            10 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), maritalStatus == option) { maritalStatus = option }
                }
            }

            11 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), hasChildren == option) { hasChildren = option }
                }
            }

            12 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), religion == option) { religion = option }
                }
            }

            13 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), smokingHabit == option) { smokingHabit = option }
                }
            }

            14 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), drinkingHabit == option) { drinkingHabit = option }
                }
            }

            // Hobbies are free text capped at 260 characters, shown in a field at least four lines
            // tall.
            15 -> AuthInputField(
                label = "",
                value = hobbyText,
                onValueChange = { hobbyText = it.take(260) },
                placeholder = strings.interests,
                minLines = 4,
                maxLength = 260
            )

            // Age and height preferences are stored as free text with no parsing and no cap; for
            // example, 25-35 is kept exactly as typed.
            16 -> AuthInputField(
                label = "",
                value = expectedAgeRange,
                onValueChange = { expectedAgeRange = it },
                placeholder = strings.agePreference
            )

            17 -> AuthInputField(
                label = "",
                value = expectedHeightRange,
                onValueChange = { expectedHeightRange = it },
                placeholder = strings.heightPreference
            )

            // Both trait fields are cut to 180 characters in the callback, so the stored value
            // never exceeds the maxLength passed to the field.
            18 -> AuthInputField(
                label = "",
                value = admiredTraits,
                onValueChange = { admiredTraits = it.take(180) },
                placeholder = strings.traits,
                minLines = 3,
                maxLength = 180
            )

            19 -> AuthInputField(
                label = "",
                value = dealBreakers,
                onValueChange = { dealBreakers = it.take(180) },
                placeholder = strings.dealBreaker,
                minLines = 3,
                maxLength = 180
            )

            // Steps 20, 21 and 23 to 26 reuse the same option pattern; step 22 between them is a
            // free-text city field with no cap.
            20 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), personality == option) { personality = option }
                }
            }

            21 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), relationshipStyle == option) { relationshipStyle = option }
                }
            }

            22 -> AuthInputField(
                label = "",
                value = city,
                onValueChange = { city = it },
                placeholder = strings.city
            )

            23 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), lifestyle == option) { lifestyle = option }
                }
            }

            24 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), loveExpression == option) { loveExpression = option }
                }
            }

            25 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), firstDate == option) { firstDate = option }
                }
            }

            26 -> {
                steps[registerStep].options.forEach { option ->
                    RegisterOption(strings.optionLabel(option), distance == option) { distance = option }
                }
            }

            27 -> {
                // Toggling flips membership. Starting from {music}, tapping music gives an empty
                // set and tapping travel gives {music, travel}. Assigning the new set through the
                // delegated property is what notifies Compose of the change.
                InterestGrid(interests, strings, onToggle = { option ->
                    interests =
                        if (interests.contains(option)) interests - option else interests + option
                })
                // This right-aligned counter shows the current set size over a fixed 12; for
                // example, three picks read 3/12.
                Text(
                    "${interests.size}/12",
                    modifier = Modifier.fillMaxWidth(),
                    color = Muted,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End
                )
            }

            // The intro field is at least five lines tall. Its text is cut to 500 characters
            // before it is stored.
            28 -> {
                AuthInputField(
                    label = "",
                    value = intro,
                    onValueChange = { intro = it.take(500) },
                    placeholder = strings.bio,
                    minLines = 5,
                    maxLength = 500
                )
                // Because onValueChange has already cut intro to 500 characters, this counter
                // never reads above 500/500. A 520-character paste shows 500/500.
                Text(
                    "${intro.length}/500",
                    modifier = Modifier.fillMaxWidth(),
                    color = Muted,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End
                )
            }

            29 -> {
                // Reads questions 0 to 2 by index, so strings.recoveryQuestions needs at least
                // three entries. Each answer is cut to 80 characters, matching maxLength.
                AuthInputField(
                    value = securityAnswer1,
                    onValueChange = { securityAnswer1 = it.take(80) },
                    label = strings.recoveryQuestions[0],
                    placeholder = strings.answerPlaceholder,
                    maxLength = 80
                )
                AuthInputField(
                    value = securityAnswer2,
                    onValueChange = { securityAnswer2 = it.take(80) },
                    label = strings.recoveryQuestions[1],
                    placeholder = strings.answerPlaceholder,
                    maxLength = 80
                )
                AuthInputField(
                    value = securityAnswer3,
                    onValueChange = { securityAnswer3 = it.take(80) },
                    label = strings.recoveryQuestions[2],
                    placeholder = strings.answerPlaceholder,
                    maxLength = 80
                )
            }
        }
    }

}

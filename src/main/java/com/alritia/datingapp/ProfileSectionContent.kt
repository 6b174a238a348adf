/*
 * Renders an editable profile form into a column supplied by the caller and saves it when the
 * button is tapped. The caller owns every value as a MutableState. Text fields and choice buttons
 * write straight into those holders, and the caller's UI recomposes from them. The save button
 * passes the same holders to saveProfile, including some this form never shows, and saveProfile
 * reads them at click time.
 */
package com.alritia.datingapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * The constructor takes state holders, not values. Ethnicity through conflictStyle, plus profile,
 * message and isEditing, are never rendered here and are only passed on to saveProfile.
 */
internal class ProfileSectionContent(
    private val strings: AppStrings,
    private val scope: CoroutineScope,
    private val api: DatingApi,
    private val nameDelegate: MutableState<String>,
    private val countryDelegate: MutableState<String>,
    private val cityDelegate: MutableState<String>,
    private val birthdayDelegate: MutableState<String>,
    private val genderDelegate: MutableState<String>,
    private val preferenceDelegate: MutableState<String>,
    private val occupationDelegate: MutableState<String>,
    private val expectedRelationshipDelegate: MutableState<String>,
    private val heightCmDelegate: MutableState<String>,
    private val weightKgDelegate: MutableState<String>,
    private val incomeRangeDelegate: MutableState<String>,
    private val educationDelegate: MutableState<String>,
    private val maritalStatusDelegate: MutableState<String>,
    private val hasChildrenDelegate: MutableState<String>,
    private val introDelegate: MutableState<String>,
    private val ethnicityDelegate: MutableState<String>,
    private val religionDelegate: MutableState<String>,
    private val smokingDrinkingDelegate: MutableState<String>,
    private val hobbiesDelegate: MutableState<String>,
    private val familyPlanDelegate: MutableState<String>,
    private val expectedAgeRangeDelegate: MutableState<String>,
    private val expectedHeightRangeDelegate: MutableState<String>,
    private val admiredTraitsDelegate: MutableState<String>,
    private val dealBreakersDelegate: MutableState<String>,
    private val personalityDelegate: MutableState<String>,
    private val relationshipStyleDelegate: MutableState<String>,
    private val conflictStyleDelegate: MutableState<String>,
    private val profileDelegate: MutableState<JSONObject>,
    private val messageDelegate: MutableState<String>,
    private val isEditingDelegate: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    // Each recomposition re-reads every delegate value, so a change made to a holder elsewhere
    // appears in the matching field.
    @Composable
    override fun invoke(sectionCard: ColumnScope) {
        // Makes the caller's ColumnScope the receiver, so the fields and rows below are laid out
        // in that column in the order written.
        with(sectionCard) {
        AppTextField(strings.requiredName, nameDelegate.value) { nameDelegate.value = it }
        AppTextField(strings.country, countryDelegate.value) { countryDelegate.value = it }
        AppTextField(strings.city, cityDelegate.value) { cityDelegate.value = it }
        // The birthdate is plain text, and this form checks no format before storing it.
        AppTextField(strings.birthdate, birthdayDelegate.value) { birthdayDelegate.value = it }

        Text(strings.gender, color = Muted, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // A button is selected only when the stored value equals "female" or "male" exactly.
            // An empty or differently cased value such as "Female" selects neither button until
            // one is tapped.
            ChoiceButton(strings.female, genderDelegate.value == "female") { genderDelegate.value = "female" }
            ChoiceButton(strings.male, genderDelegate.value == "male") { genderDelegate.value = "male" }
        }

        Text(strings.interestedIn, color = Muted, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Preference uses the same "male"/"female" values as gender, naming the sex to meet.
            // interestedInMale stores "male", not the user's own gender.
            ChoiceButton(strings.interestedInMale, preferenceDelegate.value == "male") { preferenceDelegate.value = "male" }
            ChoiceButton(strings.interestedInFemale, preferenceDelegate.value == "female") { preferenceDelegate.value = "female" }
        }

        AppTextField(strings.occupation, occupationDelegate.value) { occupationDelegate.value = it }
        AppTextField(strings.dating, expectedRelationshipDelegate.value) { expectedRelationshipDelegate.value = it }
        // Height and weight stay strings, so typing "abc" is stored as is, and this form converts
        // no numbers.
        AppTextField(strings.height, heightCmDelegate.value) { heightCmDelegate.value = it }
        AppTextField(strings.weight, weightKgDelegate.value) { weightKgDelegate.value = it }
        AppTextField(strings.income, incomeRangeDelegate.value) { incomeRangeDelegate.value = it }
        AppTextField(strings.education, educationDelegate.value) { educationDelegate.value = it }
        AppTextField(strings.maritalStatus, maritalStatusDelegate.value) { maritalStatusDelegate.value = it }
        AppTextField(strings.children, hasChildrenDelegate.value) { hasChildrenDelegate.value = it }
        AppTextField(strings.bio, introDelegate.value, lines = 3) { introDelegate.value = it }

        // remember keeps one lambda while scope, api and strings are unchanged, so the Button gets
        // a stable onClick. The lambda holds the MutableState holders rather than their values, so
        // a save sends what is in them at the click, not when the lambda was made.
        val onSaveProfile = remember(scope, api, strings) {
            {
                // The argument order must match saveProfile's parameters. Ethnicity sits between
                // weight and income here, unlike the field order above. Because most of these
                // holders share the type MutableState<String>, moving two of them compiles without
                // error and silently swaps the data.
                saveProfile(
                    scope, api, nameDelegate, countryDelegate, cityDelegate, birthdayDelegate, genderDelegate, preferenceDelegate, occupationDelegate,
                    expectedRelationshipDelegate, heightCmDelegate, weightKgDelegate, ethnicityDelegate, incomeRangeDelegate, educationDelegate, maritalStatusDelegate,
                    hasChildrenDelegate, introDelegate, religionDelegate, smokingDrinkingDelegate, hobbiesDelegate, familyPlanDelegate, expectedAgeRangeDelegate,
                    expectedHeightRangeDelegate, admiredTraitsDelegate, dealBreakersDelegate, personalityDelegate, relationshipStyleDelegate, conflictStyleDelegate,
                    strings, profileDelegate, messageDelegate, isEditingDelegate
                )
            }
        }
        // Only the container color is set to Rose, and the other button colors keep their
        // defaults. The label is built from strings by SaveButtonLabel.
        Button(onClick = onSaveProfile, colors = ButtonDefaults.buttonColors(containerColor = Rose), content = SaveButtonLabel(strings))
        }
    }
}

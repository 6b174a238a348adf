/*
 * Renders the second part of a profile edit form: free-text fields and single-choice rows for
 * lifestyle, preference and personality answers, followed by a save button. Every input reads from
 * and writes back to a MutableState<String> held by the caller, so Compose recomposes whenever any
 * of those values changes. The save button hands the API, the coroutine scope and every form
 * state, including name, country and birthday fields not drawn here, to saveProfile, together with
 * the profile, message and editing states.
 */
package com.alritia.datingapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Implementing the composable function type lets an instance be passed directly wherever
 * ColumnScope content is expected, while all state objects stay owned by the caller and are only
 * referenced here.
 */
internal class ProfileScreenSectionContent(
    private val strings: AppStrings,
    private val scope: CoroutineScope,
    private val api: DatingApi,
    private val religionState: MutableState<String>,
    private val smokingDrinkingState: MutableState<String>,
    private val hobbiesState: MutableState<String>,
    private val familyPlanState: MutableState<String>,
    private val expectedAgeRangeState: MutableState<String>,
    private val expectedHeightRangeState: MutableState<String>,
    private val admiredTraitsState: MutableState<String>,
    private val dealBreakersState: MutableState<String>,
    private val personalityState: MutableState<String>,
    private val relationshipStyleState: MutableState<String>,
    private val conflictStyleState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val countryState: MutableState<String>,
    private val cityState: MutableState<String>,
    private val birthdayState: MutableState<String>,
    private val genderState: MutableState<String>,
    private val preferenceState: MutableState<String>,
    private val occupationState: MutableState<String>,
    private val expectedRelationshipState: MutableState<String>,
    private val heightCmState: MutableState<String>,
    private val weightKgState: MutableState<String>,
    private val ethnicityState: MutableState<String>,
    private val incomeRangeState: MutableState<String>,
    private val educationState: MutableState<String>,
    private val maritalStatusState: MutableState<String>,
    private val hasChildrenState: MutableState<String>,
    private val introState: MutableState<String>,
    private val profileState: MutableState<JSONObject>,
    private val messageState: MutableState<String>,
    private val isEditingState: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    // The ColumnScope parameter is accepted to satisfy the function type but is never used in the
    // body, so the children are simply emitted into whichever column invokes this.
    @Composable
    override fun invoke(sectionCard: ColumnScope) {
            // Each field shows the current state value and replaces it with the full new text on
            // every edit, so the state always mirrors what the field displays.
            AppTextField(strings.religion, religionState.value) { religionState.value = it }
            AppTextField(strings.habits, smokingDrinkingState.value) { smokingDrinkingState.value = it }
            // minLines = 2 gives longer answers such as interests a taller box, while the
            // single-line fields keep the default height.
            AppTextField(strings.interests, hobbiesState.value, minLines = 2) { hobbiesState.value = it }
            AppTextField(strings.familyPlan, familyPlanState.value, minLines = 2) { familyPlanState.value = it }
            AppTextField(strings.agePreference, expectedAgeRangeState.value) { expectedAgeRangeState.value = it }
            AppTextField(strings.heightPreference, expectedHeightRangeState.value) { expectedHeightRangeState.value = it }
            AppTextField(strings.traits, admiredTraitsState.value, minLines = 2) { admiredTraitsState.value = it }
            AppTextField(strings.dealBreaker, dealBreakersState.value, minLines = 2) { dealBreakersState.value = it }
            Text(strings.personality, color = Muted, fontWeight = FontWeight.Bold)
            // Each LazyRow holds exactly three choices and scrolls horizontally when they do not
            // fit the available width.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                item {
                    // The chosen label text itself is stored in the state, and a chip counts as
                    // selected by plain string equality, so a stored value that matches none of
                    // the three labels, such as an empty string, leaves all three unselected.
                    AppChoiceRow(strings.extrovert, personalityState.value == strings.extrovert) {
                        personalityState.value = strings.extrovert
                    }
                }
                item {
                    AppChoiceRow(strings.introvert, personalityState.value == strings.introvert) {
                        personalityState.value = strings.introvert
                    }
                }
                item {
                    AppChoiceRow(strings.ambivert, personalityState.value == strings.ambivert) {
                        personalityState.value = strings.ambivert
                    }
                }
            }
            Text(strings.loveStyle, color = Muted, fontWeight = FontWeight.Bold)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                item {
                    // This row offers the same three labels as the personality row but writes to
                    // relationshipStyleState, so the two answers are stored separately.
                    AppChoiceRow(strings.extrovert, relationshipStyleState.value == strings.extrovert) {
                        relationshipStyleState.value = strings.extrovert
                    }
                }
                item {
                    AppChoiceRow(strings.introvert, relationshipStyleState.value == strings.introvert) {
                        relationshipStyleState.value = strings.introvert
                    }
                }
                item {
                    AppChoiceRow(strings.ambivert, relationshipStyleState.value == strings.ambivert) {
                        relationshipStyleState.value = strings.ambivert
                    }
                }
            }
            AppTextField(strings.conflictStyle, conflictStyleState.value, minLines = 2) { conflictStyleState.value = it }
            // Passing the MutableState objects rather than their current strings lets saveProfile
            // read whatever values are current when it runs, including those of fields rendered
            // elsewhere in the form.
            Button(
                onClick = {
                    saveProfile(
                        scope, api,
                        nameState, countryState, cityState, birthdayState, genderState,
                        preferenceState, occupationState, expectedRelationshipState, heightCmState,
                        weightKgState, ethnicityState, incomeRangeState, educationState,
                        maritalStatusState, hasChildrenState, introState, religionState,
                        smokingDrinkingState, hobbiesState, familyPlanState, expectedAgeRangeState,
                        expectedHeightRangeState, admiredTraitsState, dealBreakersState,
                        personalityState, relationshipStyleState, conflictStyleState,
                        strings, profileState, messageState, isEditingState
                    )
                },
                colors = ButtonDefaults.buttonColors(containerColor = Rose)
            ) {
                // The label comes from strings, so it follows the same localisation as the field
                // labels above.
                Text(strings.saveProfile, color = Color.White)
            }
    }
}

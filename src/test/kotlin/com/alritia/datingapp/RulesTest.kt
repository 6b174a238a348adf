/*
 * Unit tests of the rules that the screen tests depend on: each questionnaire step's check, the
 * texts built from stored profile values, and the membership and match status texts in every
 * language. The checks call authScreenValidateRegisterStep directly with states that pass
 * everything, then spoil one answer to see which message comes back.
 */
package com.alritia.datingapp

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that the jobs rest on: the questionnaire's checks, profile texts and status texts. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Every expected message is taken from the English strings.
     */
    private val s = appStrings(LANG_EN)

    /** Validates step with every answer given, then with the one named answer changed. */
    private fun check(step: Int, change: (Map<String, MutableState<String>>, MutableState<Set<String>>) -> Unit): String? {
        // associateWith keeps the list's order, so a[i] fills the validator's parameters in
        // exactly this order. The interests go between distance (a[28]) and intro (a[29]), so this
        // list must follow the parameter order.
        val answers = listOf(
            "email", "password", "name", "fullName", "gender", "preference", "purpose", "country", "languages", "age",
            "occupation", "income", "marital", "children", "religion", "smoking", "drinking", "hobbies", "ageRange",
            "heightRange", "traits", "dealBreakers", "personality", "style", "city", "lifestyle", "love", "firstDate",
            "distance", "intro", "answer1", "answer2", "answer3",
        ).associateWith { mutableStateOf(if (it == "age") "30" else "x") }
        // Three interests is the smallest set that passes step 27.
        val interests = mutableStateOf(setOf("阅读", "健身", "时尚"))
        change(answers, interests)
        val message = mutableStateOf("")
        val a = answers.values.toList()
        val passed = authScreenValidateRegisterStep(
            s, mutableIntStateOf(step), a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11], a[12], a[13],
            a[14], a[15], a[16], a[17], a[18], a[19], a[20], a[21], a[22], a[23], a[24], a[25], a[26], a[27], a[28], interests,
            a[29], a[30], a[31], a[32], message
        )
        // A step must pass exactly when it leaves no message, so a pass that still sets a message
        // fails the test.
        assertEquals(passed, message.value.isEmpty())
        return message.value.ifEmpty { null }
    }

    @Test
    fun eachRequiredStepNamesItsMissingAnswer() {
        // Step index, then the answer that step needs, then the message for when it is missing; a
        // single space counts as missing.
        val required = mapOf(
            0 to ("name" to s.requiredNickname), 1 to ("fullName" to s.requiredName), 2 to ("gender" to s.requiredGender),
            3 to ("preference" to s.requiredTargetGender), 4 to ("purpose" to s.requiredPurpose),
            5 to ("languages" to s.languagesRequired), 6 to ("age" to s.requiredAge), 7 to ("occupation" to s.requiredOccupation),
            22 to ("city" to s.requiredCity), 23 to ("lifestyle" to s.requiredLifestyle), 24 to ("love" to s.requiredLoveLanguage),
            25 to ("firstDate" to s.requiredFirstDate), 26 to ("distance" to s.requiredDiscoveryRadius),
            28 to ("intro" to s.requiredIntro), 29 to ("answer2" to s.recoveryRequired),
        )
        required.forEach { (step, rule) ->
            assertEquals(null, check(step) { _, _ -> })
            assertEquals("step $step", rule.second, check(step) { answers, _ -> answers.getValue(rule.first).value = " " })
        }
    }

    @Test
    fun ageInterestsAndOptionalStepsFollowTheirOwnRules() {
        // 18 is the youngest age that step 6 accepts.
        assertEquals(s.ageTooYoung, check(6) { answers, _ -> answers.getValue("age").value = "17" })
        assertEquals(null, check(6) { answers, _ -> answers.getValue("age").value = "18" })
        // Two interests fail step 27 and three pass; steps 8 to 21 pass even with every answer
        // empty.
        assertEquals(s.requiredInterests, check(27) { _, interests -> interests.value = setOf("阅读", "健身") })
        assertEquals(null, check(27) { _, _ -> })
        (8..21).forEach { step -> assertEquals(null, check(step) { answers, _ -> answers.values.forEach { it.value = "" } }) }
    }

    @Test
    fun profileTextsTranslateStoredOptionsAndSayWhatIsPending() {
        // put changes profile itself, so the second call also sees hasChildren. English translates
        // the stored key, while Chinese shows the keys as stored.
        val profile = JSONObject().put("maritalStatus", "未婚")
        assertEquals("Single · ${s.pending}", marriageChildText(profile, s))
        assertEquals("未婚 · 有子女", marriageChildText(profile.put("hasChildren", "有子女"), appStrings(LANG_ZH)))
        assertEquals("Hubungan serius", localizedProfileValue("认真恋爱", appStrings(LANG_MS)))
        assertEquals("", localizedProfileValue("", s))
        assertEquals(listOf(s.standardUser, s.memberUser, s.membershipExpired, s.standardUser), listOf("standard", "member", "expired", "review").map { membershipText(it, s) })
    }

    @Test
    fun everyLanguageDescribesEachMatchStatusByItsOwnLabel() {
        // In each language, the description of payment_required must differ from the descriptions
        // of the three other statuses, and those three must differ from one another.
        listOf(LANG_ZH, LANG_EN, LANG_MS).map(::appStrings).forEach { strings ->
            val payFirst = strings.statusDescription(matchStatusLabel("payment_required", strings))
            val described = listOf("payment_review", "chat_open", "waiting_chat").map { strings.statusDescription(matchStatusLabel(it, strings)) }
            described.forEach { assertNotEquals(strings.key, payFirst, it) }
            assertEquals(3, described.toSet().size)
        }
        // An unknown language code falls back to the Chinese strings.
        assertEquals(LANG_ZH, appStrings("fr").key)
    }
}

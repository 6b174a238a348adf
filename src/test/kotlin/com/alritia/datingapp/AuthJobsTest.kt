/*
 * End-to-end tests of the signed-out flows: login checks, the thirty-step registration, reset by
 * recovery answers, manual recovery, the language choice, and the stored token with logout. Each
 * test creates any accounts it needs through the api before start, then drives the Chinese or
 * English screens and checks the texts that appear, the server's records or the stored session.
 */
package com.alritia.datingapp

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The signed-out jobs, through the app's own screens against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest : AppTestBase() {
    @Test
    fun startShowsTheLoginCard() {
        // These texts must all be on the first screen that appears for a signed-out user.
        val s = start(LANG_ZH)
        listOf(s.loginTab, s.subtitle, s.phoneOrEmail, s.password, s.forgotPassword, s.goToRegister).forEach { waitFor(it) }
    }

    @Test
    fun loginSaysWhatIsMissingOrWrongThenOpensTheHome() {
        // The checks come in order: a missing contact, then a missing password, then the server's
        // refusal of a wrong password.
        register("ann@example.com")
        val s = start(LANG_ZH)
        click(s.loginTab)
        waitFor(s.requiredContact)
        type(s.phoneOrEmail, "ann@example.com")
        click(s.loginTab)
        waitFor(s.requiredPassword)
        type(s.password, "wrong-one")
        click(s.loginTab)
        waitFor(s.accountOrPasswordError)
        type(s.password, "secret1")
        click(s.loginTab)
        waitFor(s.tabChatRooms)
        assertTrue(session.token.isNotBlank())
    }

    @Test
    fun registerGoesThroughAllThirtyStepsAndLogsIn() {
        register("taken@example.com")
        val s = start(LANG_ZH)
        click(s.goToRegister)
        type(s.phoneOrEmail, "taken@example.com")
        type(s.password, "12345")
        click(s.continueAction)
        waitFor(s.passwordTooShort)
        type(s.password, "secret1")
        click(s.continueAction)
        waitFor(s.accountRegistered)
        type(s.phoneOrEmail, "mei@example.com")
        click(s.continueAction)
        waitFor("1 / 30")
        click(s.next)
        waitFor(s.requiredNickname)
        type(s.requiredName, "Mei")
        click(s.next)
        type(s.requiredName, "Lim Mei")
        click(s.next)
        click("女性")
        click(s.next)
        click("男性")
        click(s.next)
        click("认真恋爱")
        click(s.next)
        type(s.country, "Malaysia")
        type(s.languages, "中文, English")
        click(s.next)
        // 17 is refused as too young; the age field is then found by its current text "17" and
        // replaced with 30.
        type(s.requiredAge, "17")
        click(s.next)
        waitFor(s.ageTooYoung)
        type("17", "30")
        click(s.next)
        type(s.occupation, "Designer")
        click(s.next)
        // Steps 8 to 21 ask nothing that is required.
        (10..23).forEach { step ->
            click(s.next)
            // The counter is one more than the step index: occupation is index 7, so the loop
            // starts on "9 / 30", waits for 10 through 23, and stops at index 22, the city step.
            waitFor("$step / 30")
        }
        type(s.city, "Kuala Lumpur")
        click(s.next)
        // The four single-choice steps after the city each take one option before moving on.
        listOf("事业进取", "肯定的话语", "咖啡小聚", "同城").forEach { option ->
            click(option)
            click(s.next)
        }
        // Two interests are refused; the third brings the set to three, which passes.
        click("阅读")
        click("健身")
        click(s.next)
        waitFor(s.requiredInterests)
        click("时尚")
        click(s.next)
        type(s.bio, "Likes quiet cafes.")
        click(s.next)
        // The three recovery answers are typed into the fields labelled by their questions, and
        // finish ends the questionnaire.
        s.recoveryQuestions.forEachIndexed { index, question -> type(question, "answer$index") }
        click(s.finish)
        waitFor(s.tabChatRooms)
        // The api reads the token the app stored after registering, so me() returns the new
        // account. Its relationship goal is stored as the untranslated key.
        val me = runBlocking { api.me() }
        assertEquals("Mei", me.getString("name"))
        assertEquals("30", me.getString("age"))
        assertEquals("认真恋爱", me.getString("expectedRelationship"))
        assertEquals(3, me.getJSONArray("interests").length())
    }

    @Test
    fun resetChecksTheAnswersAndTheNewPasswordReplacesTheOld() {
        register("ann@example.com")
        val s = start(LANG_ZH)
        type(s.phoneOrEmail, "ann@example.com")
        click(s.forgotPassword)
        click(s.continueAction)
        // The answer " A1 " for "a1" is accepted while "wrong" is refused, as the literal Chinese
        // error text shows, so answers match even with other case and outer spaces.
        type("q1", " A1 ")
        type("q2", "a2")
        type("q3", "wrong")
        click(s.verifyQuestions)
        waitFor("找回答案不正确")
        type("q3", "a3")
        click(s.verifyQuestions)
        waitFor(s.resetTitle)
        // The new password is refused as too short ("abc"), then as a mismatch, and is accepted
        // only when both fields match.
        type(s.newPassword, "abc")
        type(s.confirmPassword, "abc")
        click(s.finish)
        waitFor(s.passwordTooShort)
        type(s.newPassword, "newpass1")
        type(s.confirmPassword, "newpass2")
        click(s.finish)
        waitFor(s.passwordMismatch)
        type(s.confirmPassword, "newpass1")
        click(s.finish)
        waitFor(s.resetDone)
        // After the reset the old password is refused and the new one signs in.
        type(s.password, "secret1")
        click(s.loginTab)
        waitFor(s.accountOrPasswordError)
        type(s.password, "newpass1")
        click(s.loginTab)
        waitFor(s.tabChatRooms)
    }

    @Test
    fun manualRecoveryNeedsAContactAndReachesTheAdvisors() {
        // No account exists, yet the request is taken. The name alone is refused for want of a
        // contact, and the email stored with the request is the one typed on the login card.
        val s = start(LANG_ZH)
        type(s.phoneOrEmail, "bob@example.com")
        click(s.forgotPassword)
        click(s.recoveryHumanTitle)
        waitFor(s.recoveryHumanStart)
        type(s.recoveryNameLabel, "Bob")
        click(s.recoverySubmit)
        waitFor(s.requiredContact)
        type(s.recoveryContactLabel, "+60 12 345 6789")
        click(s.recoverySubmit)
        waitFor(s.recoverySubmitted)
        assertEquals("bob@example.com", server.recoveryRequests.single().getString("email"))
    }

    @Test
    fun languageChoiceSwitchesEveryTextAndIsKept() {
        // Registering first gives a token, so the app opens on the home screen, where the Me tab
        // offers the language choice.
        val zh = start(LANG_ZH, register("ann@example.com"))
        click(zh.tabMe)
        click("English")
        val en = appStrings(LANG_EN)
        waitFor(en.logout)
        // After a relaunch the English texts remain, and the session has kept the new language.
        restart()
        waitFor(en.tabRecommend)
        assertEquals(LANG_EN, session.languageKey)
    }

    @Test
    fun storedTokenOpensTheHomeAndLogoutForgetsIt() {
        // Logout clears the stored token to the empty string, so a relaunch stays on the login
        // card.
        val s = start(LANG_EN, register("ann@example.com"))
        click(s.tabMe)
        click(s.logout)
        waitFor(s.forgotPassword)
        assertEquals("", session.token)
        restart()
        waitFor(s.forgotPassword)
    }
}

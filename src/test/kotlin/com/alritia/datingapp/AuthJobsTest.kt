package com.alritia.datingapp

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest : AppTestBase() {
    @Test
    fun startShowsTheLoginCard() {
        val s = start(LANG_ZH)
        listOf(s.loginTab, s.subtitle, s.phoneOrEmail, s.password, s.forgotPassword, s.goToRegister).forEach { waitFor(it) }
    }
}

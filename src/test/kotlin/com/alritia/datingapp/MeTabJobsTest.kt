/*
 * Tests of the Me tab: the profile card and edit form, the photo upload and the membership
 * request. Each test registers Ann with some fields, then signs in through start. Each checks both
 * what the screen shows and what the server has kept.
 */
package com.alritia.datingapp

import androidx.compose.ui.test.onAllNodesWithContentDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Me tab's profile card and form, photos and membership. */
@RunWith(RobolectricTestRunner::class)
class MeTabJobsTest : AppTestBase() {
    @Test
    fun profileShowsAndASaveIsKept() {
        // The expected completeness is 3 * 100 / 27, which integer division makes 11 percent.
        val token = register("ann@example.com", "secret1", "name" to "Ann", "age" to "30", "city" to "Penang", "maritalStatus" to "未婚")
        val s = start(LANG_EN, token)
        click(s.tabMe)
        waitFor("Ann, 30 ${s.age}")
        waitFor("Penang")
        // The stored key "未婚" is shown as Single, and the unanswered children part as pending.
        waitFor("Single · ${s.pending}")
        waitFor(s.profileCompleteness(3 * 100 / 27, s.standardUser))
        click(s.profileEditTitle)
        type(s.city, "Ipoh")
        click(s.saveProfile)
        waitFor(s.profileSaved)
        waitFor("Ipoh")
        assertEquals("Ipoh", asUser(token) { me() }.getString("city"))
    }

    @Test
    fun thePhotoUploadedFromTheCardBecomesTheAvatar() {
        val token = register("ann@example.com", "secret1", "name" to "Ann")
        val s = start(LANG_EN, token)
        click(s.tabMe)
        click(s.uploadPhoto)
        pickImage()
        waitFor(s.photoUploaded)
        waitFor(s.changePhoto)
        // The uploaded photo is found by its content description, and the card's button changes to
        // offer a change of photo.
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription(s.sectionPhotos).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(asUser(token) { me() }.getString("avatarUrl").isNotBlank())
    }

    @Test
    fun aMembershipRequestReachesTheAdvisorRoomAndItsProofIsRecorded() {
        val token = register("ann@example.com", "secret1", "name" to "Ann")
        val s = start(LANG_EN, token)
        click(s.tabMe)
        click(s.membershipButton)
        click(s.openMembershipNow)
        waitFor("Membership request")
        click(s.tabMe)
        click(s.membershipPayment)
        pickImage()
        waitFor(s.membershipPaymentUploaded)
        assertEquals(1, server.paymentProofs.size)
        assertEquals("review", asUser(token) { me() }.getString("membershipStatus"))
    }

    @Test
    fun aTokenTheServerRefusesMakesEachTabSayItsLoadFailed() {
        val s = start(LANG_EN, "unknown-token")
        waitFor(s.loadFailed)
        listOf(s.tabChat, s.tabChatRooms, s.tabMe).forEach { tab ->
            click(tab)
            waitFor(s.loadFailed)
        }
    }
}

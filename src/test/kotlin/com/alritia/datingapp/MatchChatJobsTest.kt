/*
 * Tests of recommendations, matches, payment proofs and chat. They make members through the api,
 * with acceptances given through the api as well, then drive the English screens as Ann. Some
 * steps are checked on the server side, through the api or through the server's recorded state.
 */
package com.alritia.datingapp

import androidx.compose.ui.test.onAllNodesWithContentDescription
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Recommendations, matches and chat rooms. */
@RunWith(RobolectricTestRunner::class)
class MatchChatJobsTest : AppTestBase() {
    /** Ann and Bob, who accepted each other: Ann's token and their match's id. */
    private fun matchedPair(): Pair<String, Long> {
        // Bob accepts Ann first and Ann then accepts Bob, which makes the match. Ann has only that
        // one match, so index 0 is its id.
        val ann = register("ann@example.com", "secret1", "name" to "Ann")
        val bob = register("bob@example.com", "secret1", "name" to "Bob")
        val annId = asUser(ann) { me() }.getLong("id")
        val bobId = asUser(bob) { me() }.getLong("id")
        asUser(bob) { acceptRecommendation(annId) }
        asUser(ann) { acceptRecommendation(bobId) }
        return ann to asUser(ann) { matches() }.getJSONObject(0).getLong("id")
    }

    @Test
    fun membersWhoAcceptEachOtherAreMatchedAndASkipDropsARecommendation() {
        // Bob has already accepted Ann, so her accept makes a match at once; the shared city
        // Penang gives the "Same city" reason. Cal is the recommendation she skips.
        val ann = register("ann@example.com", "secret1", "name" to "Ann", "city" to "Penang")
        val bob = register("bob@example.com", "secret1", "name" to "Bob", "age" to "33", "city" to "Penang", "intro" to "Cooks.")
        register("cal@example.com", "secret1", "name" to "Cal")
        val annId = asUser(ann) { me() }.getLong("id")
        asUser(bob) { acceptRecommendation(annId) }
        val s = start(LANG_EN, ann)
        waitFor("Bob, 33 ${s.age}")
        waitFor("${s.matchReason}: Same city")
        click(s.viewFullProfile)
        waitFor(s.profileTitle("Bob"))
        waitFor("${s.profileBio}: Cooks.")
        click(s.gotIt)
        click(s.acceptAction)
        waitGone("Bob, 33 ${s.age}")
        click(s.skipAction)
        waitFor(s.noRecommendations)
        click(s.tabChat)
        waitFor("Bob")
        waitFor(s.statusPaymentRequired)
        // After one accept and one skip the server has nothing left to recommend.
        assertEquals(0, asUser(ann) { recommendations() }.length())
    }

    @Test
    fun aPaymentProofFromTheMatchCardPutsTheMatchUnderReview() {
        // A proof uploaded from the match card moves the match to review, and the card then offers
        // to upload again.
        val (ann, _) = matchedPair()
        val s = start(LANG_EN, ann)
        click(s.tabChat)
        click(s.uploadPayment)
        pickImage()
        waitFor(s.paymentProofUploaded)
        waitFor(s.statusPaymentReview)
        waitFor(s.reuploadPayment)
    }

    @Test
    fun theAdvisorRoomTakesAProofAndTheOpenedChatCarriesTextAndImages() {
        // In the advisor room a picked image first asks whether it is a payment proof, and
        // choosing the upload records it against the match.
        val (ann, matchId) = matchedPair()
        val s = start(LANG_EN, ann)
        click(s.tabChat)
        click(s.contactAdvisorToPay)
        waitFor(s.noMessages)
        click(s.imageAction)
        pickImage()
        waitFor(s.imageQuestionBody)
        click(s.uploadPayment)
        waitFor(s.paymentProofUploaded)
        assertEquals("payment_review", asUser(ann) { matches() }.getJSONObject(0).getString("status"))
        // This opens the chat on the server side while the app is running; opening Bob's room
        // afterwards lets text and images be sent.
        server.confirmMatchPayment(matchId)
        click(s.chatBackToRooms)
        click("Bob")
        type(s.inputMessage, "Hello Bob")
        click(s.sendAction)
        waitFor("Hello Bob")
        waitFor(s.me)
        click(s.imageAction)
        pickImage()
        click(s.sendPlainImage)
        // The sent image is found by its content description, since it has no text to wait for.
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription(s.chatImage).fetchSemanticsNodes().isNotEmpty() }
        click(s.chatBackToRooms)
        click(s.tabChat)
        // Leaving and entering the chat again still shows the earlier message.
        click(s.enterChat)
        waitFor("Hello Bob")
    }

    @Test
    fun unpairingAfterItsConfirmClosesTheMatch() {
        val (ann, _) = matchedPair()
        val s = start(LANG_EN, ann)
        click(s.tabChat)
        click(s.unpairButton)
        waitFor(s.deleteMatchMessage("Bob"))
        click(s.deleteMatchConfirm)
        waitFor(s.deleteMatchDone)
        waitFor(s.noMatchedMembers)
    }
}

/*
 * Runs the whole signed-out flow from one set of remembered Compose states that AuthScreen creates
 * and hands to every card and action object, with a mode string ("login", "register", "reset",
 * "recovery") set by the cards. Registration has two phases: the account card runs while the
 * register step is -1, then a questionnaire whose step numbers index both registerSteps and the
 * rules in authScreenValidateRegisterStep, ending in AuthRegisterSubmit. Password reset moves
 * through steps 0, 1 and 2: AuthScreenSendResetEmail fetches questions and a reset id,
 * AuthScreenVerifyAnswers trades the answers for a reset token, and AuthScreenResetPassword uses
 * both and returns to login. Each network action raises the shared loading flag and writes the
 * server's error text, or a fallback string, into the one shared message. It lowers the flag again
 * on success and failure alike.
 */
package com.alritia.datingapp

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The signed-out screen: the logo above the login, register, reset or recovery card. Every state
 * of those cards is held here; onLogin receives the token of a login or a registration.
 */
@Composable
internal fun AuthScreen(strings: AppStrings, api: DatingApi, onLogin: (String) -> Unit) {
    // Keyed on strings, so a language switch rebuilds the step titles and subtitles while the
    // answers, held in their own states, stay as typed.
    val steps = remember(strings) { registerSteps(strings) }
    // Coroutines started from the cards run in this scope, which Compose cancels when AuthScreen
    // leaves the composition, as it does once a login token swaps in the home screen.
    val scope = rememberCoroutineScope()
    // Every state handed in is created with remember and survives recomposition; only this holder
    // is rebuilt each time, and it holds the same state objects. The starting values set the first
    // card: mode "login", register step -1 (the account card, before questionnaire step 0), reset
    // step 0, an empty questions array and no interests picked.
    val content = AuthScreenItemContent(
        strings = strings,
        steps = steps,
        modeState = remember { mutableStateOf("login") },
        scope = scope,
        api = api,
        onLogin = onLogin,
        loginEmailState = rememberText(),
        loginPasswordState = rememberText(),
        messageState = rememberText(),
        loadingState = remember { mutableStateOf(false) },
        resetAnswers = remember { mutableStateListOf() },
        resetStepState = remember { mutableIntStateOf(0) },
        resetEmailState = rememberText(),
        resetIdState = rememberText(),
        resetTokenState = rememberText(),
        resetPasswordState = rememberText(),
        resetConfirmPasswordState = rememberText(),
        resetQuestionsState = remember { mutableStateOf(JSONArray()) },
        registerStepState = remember { mutableIntStateOf(-1) },
        emailState = rememberText(),
        recoveryAccountState = rememberText(),
        nameState = rememberText(),
        fullNameState = rememberText(),
        recoveryNameState = rememberText(),
        recoveryContactState = rememberText(),
        recoveryNoteState = rememberText(),
        passwordState = rememberText(),
        genderChoiceState = rememberText(),
        preferenceChoiceState = rememberText(),
        purposeState = rememberText(),
        countryState = rememberText(),
        spokenLanguagesState = rememberText(),
        ageState = rememberText(),
        occupationState = rememberText(),
        incomeRangeState = rememberText(),
        maritalStatusState = rememberText(),
        hasChildrenState = rememberText(),
        religionState = rememberText(),
        smokingHabitState = rememberText(),
        drinkingHabitState = rememberText(),
        hobbyTextState = rememberText(),
        expectedAgeRangeState = rememberText(),
        expectedHeightRangeState = rememberText(),
        admiredTraitsState = rememberText(),
        dealBreakersState = rememberText(),
        personalityState = rememberText(),
        relationshipStyleState = rememberText(),
        cityState = rememberText(),
        lifestyleState = rememberText(),
        loveExpressionState = rememberText(),
        firstDateState = rememberText(),
        distanceState = rememberText(),
        interestsState = remember { mutableStateOf(emptySet()) },
        introState = rememberText(),
        securityAnswer1State = rememberText(),
        securityAnswer2State = rememberText(),
        securityAnswer3State = rememberText(),
        refinedDetailsState = rememberText(),
    )
    // Logo and card share one scrolling column, so a card taller than the screen, such as a long
    // questionnaire step, can still be scrolled into view.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // strings.brand doubles as the accessibility description of the logo.
        item { Image(painterResource(R.drawable.lol_login_logo), contentDescription = strings.brand, modifier = Modifier.size(88.dp)) }
        // The whole active card is a single lazy item, drawn by the holder built above with this
        // item's scope.
        item { content(this) }
    }
}

/**
 * Each call site gets its own empty text state kept across recompositions, which saves writing the
 * remember call for every one of the many text fields.
 */
@Composable
private fun rememberText() = remember { mutableStateOf("") }

/**
 * The 30 questionnaire steps, in the order of AuthScreenQuestionContent's `when`. Options are the
 * Chinese keys that optionLabel translates; a step that asks for nothing required says so in its
 * subtitle with readonlyReviewNote.
 */
internal fun registerSteps(strings: AppStrings) = listOf(
    RegisterStepSpec(strings.nickname, strings.requiredNickname),
    RegisterStepSpec(strings.recoveryNameLabel, strings.requiredName),
    RegisterStepSpec(strings.gender, strings.requiredGender, listOf("男性", "女性", "非二元")),
    RegisterStepSpec(strings.interestedIn, strings.requiredTargetGender, listOf("男性", "女性", "所有人")),
    RegisterStepSpec(strings.dating, strings.requiredPurpose, listOf("认真恋爱", "长期伴侣", "一年内结婚", "结识新朋友", "随缘探索", "高端约会")),
    RegisterStepSpec(strings.country, strings.languagesRequired),
    RegisterStepSpec(strings.requiredAge, strings.ageTooYoung),
    RegisterStepSpec(strings.occupation, strings.requiredOccupation),
    RegisterStepSpec(strings.income, strings.readonlyReviewNote),
    RegisterStepSpec(strings.education, strings.readonlyReviewNote),
    RegisterStepSpec(strings.maritalStatus, strings.readonlyReviewNote, listOf("未婚", "离异", "丧偶")),
    RegisterStepSpec(strings.children, strings.readonlyReviewNote, listOf("有子女", "无子女")),
    RegisterStepSpec(strings.religion, strings.readonlyReviewNote, listOf("佛教", "伊斯兰教", "天主教", "基督教", "无宗教信仰", "其他")),
    RegisterStepSpec(strings.habits, strings.readonlyReviewNote, listOf("不吸烟", "偶尔吸烟", "经常吸烟", "介意对方吸烟")),
    RegisterStepSpec(strings.habits, strings.readonlyReviewNote, listOf("不饮酒", "偶尔小酌", "社交饮酒", "介意对方饮酒")),
    RegisterStepSpec(strings.interests, strings.readonlyReviewNote),
    RegisterStepSpec(strings.agePreference, strings.readonlyReviewNote),
    RegisterStepSpec(strings.heightPreference, strings.readonlyReviewNote),
    RegisterStepSpec(strings.traits, strings.readonlyReviewNote),
    RegisterStepSpec(strings.dealBreaker, strings.readonlyReviewNote),
    RegisterStepSpec(strings.personality, strings.readonlyReviewNote, listOf("内向", "外向", "两者兼具")),
    RegisterStepSpec(strings.loveStyle, strings.readonlyReviewNote, listOf("黏人", "独立", "平衡")),
    RegisterStepSpec(strings.city, strings.requiredCity),
    RegisterStepSpec(strings.requiredLifestyle, strings.readonlyReviewNote, listOf("事业进取", "健康自律", "家庭导向", "热爱旅行", "低调奢华", "夜生活活力")),
    RegisterStepSpec(strings.requiredLoveLanguage, strings.readonlyReviewNote, listOf("肯定的话语", "贴心行动", "陪伴时间", "用心礼物", "亲密接触")),
    RegisterStepSpec(strings.requiredFirstDate, strings.readonlyReviewNote, listOf("咖啡小聚", "高级晚餐", "悠闲散步", "画廊之夜", "天台小酌", "顾问安排")),
    RegisterStepSpec(strings.requiredDiscoveryRadius, strings.readonlyReviewNote, listOf("仅附近", "同城", "同国家", "亚洲范围", "全球范围")),
    RegisterStepSpec(strings.interests, strings.requiredInterests),
    RegisterStepSpec(strings.bio, strings.requiredIntro),
    RegisterStepSpec(strings.recoveryQuestionsTitle, strings.recoveryQuestionsHint),
)

/**
 * Plain accessors over the shared states, so other code can read or set a card's mode, step,
 * message, loading flag or reset fields by one call; none of them checks the value it writes.
 */
internal fun authScreenMode(mode: MutableState<String>) = mode.value
internal fun setAuthScreenMode(mode: MutableState<String>, value: String) { mode.value = value }
/**
 * Register step -1 is the account card; 0 upward indexes registerSteps and the cases of the
 * validation `when`.
 */
internal fun authScreenRegisterStep(step: MutableIntState) = step.intValue
internal fun setAuthScreenRegisterStep(step: MutableIntState, value: Int) { step.intValue = value }
internal fun authScreenMessage(message: MutableState<String>) = message.value
internal fun setAuthScreenMessage(message: MutableState<String>, value: String) { message.value = value }
internal fun authScreenLoading(loading: MutableState<Boolean>) = loading.value
/**
 * Reset steps are 0 for the account, 1 for the questions and 2 for the new password, matching what
 * the reset actions set.
 */
internal fun authScreenResetStep(step: MutableIntState) = step.intValue
internal fun authScreenResetEmail(email: MutableState<String>) = email.value
internal fun setAuthScreenResetEmail(email: MutableState<String>, value: String) { email.value = value }
/**
 * The questions array is always replaced whole, by AuthScreenSendResetEmail or the forgot-password
 * link, and never edited in place, so a read gets whichever array was stored last.
 */
internal fun authScreenResetQuestions(questions: MutableState<JSONArray>) = questions.value
internal fun authScreenResetPassword(password: MutableState<String>) = password.value
internal fun setAuthScreenResetPassword(password: MutableState<String>, value: String) { password.value = value }
internal fun authScreenResetConfirmPassword(password: MutableState<String>) = password.value
internal fun setAuthScreenResetConfirmPassword(password: MutableState<String>, value: String) { password.value = value }

/**
 * Checks the answer of the current questionnaire step. On a missing or wrong answer the step's
 * message goes to messageState and false comes back; a step with no rule passes.
 */
internal fun authScreenValidateRegisterStep(
    strings: AppStrings,
    registerStepState: MutableIntState,
    emailState: MutableState<String>,
    passwordState: MutableState<String>,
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
    securityAnswer3State: MutableState<String>,
    messageState: MutableState<String>,
): Boolean {
    // Blank means empty or whitespace only, so an answer of spaces counts as missing.
    fun missing(state: MutableState<String>) = state.value.isBlank()
    // The step number picks the rule, and the numbers follow registerSteps, so inserting a step
    // there shifts every case after it. Steps 8 to 21 have no case, take the else branch and
    // always pass.
    val error = when (registerStepState.intValue) {
        0 -> strings.requiredNickname.takeIf { missing(nameState) }
        1 -> strings.requiredName.takeIf { missing(fullNameState) }
        2 -> strings.requiredGender.takeIf { missing(genderChoiceState) }
        3 -> strings.requiredTargetGender.takeIf { missing(preferenceChoiceState) }
        4 -> strings.requiredPurpose.takeIf { missing(purposeState) }
        // Step 5 passes on the spoken languages alone; the country answer is not looked at.
        5 -> strings.languagesRequired.takeIf { missing(spokenLanguagesState) }
        // The age field keeps at most two digits, so it always reads as a number.
        6 -> when {
            missing(ageState) -> strings.requiredAge
            // For "17", 17 < 18 gives ageTooYoung; "18" passes and the step yields null.
            ageState.value.toInt() < 18 -> strings.ageTooYoung
            else -> null
        }
        7 -> strings.requiredOccupation.takeIf { missing(occupationState) }
        // Steps 22 to 26 each require a non-blank text or chosen option.
        22 -> strings.requiredCity.takeIf { missing(cityState) }
        23 -> strings.requiredLifestyle.takeIf { missing(lifestyleState) }
        24 -> strings.requiredLoveLanguage.takeIf { missing(loveExpressionState) }
        25 -> strings.requiredFirstDate.takeIf { missing(firstDateState) }
        26 -> strings.requiredDiscoveryRadius.takeIf { missing(distanceState) }
        // At least three interests: with two picked the size is 2, so requiredInterests is shown
        // and the step fails; an empty set fails the same way.
        27 -> strings.requiredInterests.takeIf { interestsState.value.size < 3 }
        28 -> strings.requiredIntro.takeIf { missing(introState) }
        // The step passes only when all three recovery answers are non-blank; any one blank gives
        // the single recoveryRequired message.
        29 -> strings.recoveryRequired.takeIf { listOf(securityAnswer1State, securityAnswer2State, securityAnswer3State).any(::missing) }
        else -> null
    }
    // Only a failure writes the message; a passing step leaves whatever message was already there.
    if (error != null) messageState.value = error
    // True exactly when no rule produced an error.
    return error == null
}

/** Sends every questionnaire answer as the registration; its token logs the new member in. */
internal class AuthRegisterSubmit(
    private val onLogin: (String) -> Unit,
    private val loadingState: MutableState<Boolean>,
    private val api: DatingApi,
    private val strings: AppStrings,
    private val genderChoiceState: MutableState<String>,
    private val preferenceChoiceState: MutableState<String>,
    private val introState: MutableState<String>,
    private val purposeState: MutableState<String>,
    private val fullNameState: MutableState<String>,
    private val countryState: MutableState<String>,
    private val spokenLanguagesState: MutableState<String>,
    private val incomeRangeState: MutableState<String>,
    private val refinedDetailsState: MutableState<String>,
    private val maritalStatusState: MutableState<String>,
    private val hasChildrenState: MutableState<String>,
    private val religionState: MutableState<String>,
    private val smokingHabitState: MutableState<String>,
    private val drinkingHabitState: MutableState<String>,
    private val hobbyTextState: MutableState<String>,
    private val expectedAgeRangeState: MutableState<String>,
    private val expectedHeightRangeState: MutableState<String>,
    private val admiredTraitsState: MutableState<String>,
    private val dealBreakersState: MutableState<String>,
    private val personalityState: MutableState<String>,
    private val relationshipStyleState: MutableState<String>,
    private val cityState: MutableState<String>,
    private val lifestyleState: MutableState<String>,
    private val loveExpressionState: MutableState<String>,
    private val firstDateState: MutableState<String>,
    private val distanceState: MutableState<String>,
    private val interestsState: MutableState<Set<String>>,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val ageState: MutableState<String>,
    private val occupationState: MutableState<String>,
    private val securityAnswer1State: MutableState<String>,
    private val securityAnswer2State: MutableState<String>,
    private val securityAnswer3State: MutableState<String>,
    private val messageState: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    // Posts the finished questionnaire in the caller's coroutine; on success the returned token is
    // handed to onLogin.
    override suspend fun invoke(scope: CoroutineScope) {
        loadingState.value = true
        try {
            // One flat JSON object: every text answer under its own key, plus the interests and
            // recovery-question arrays added below.
            val body = JSONObject()
            // Each value goes in exactly as typed, without trimming, and the blank answers of
            // unchecked steps are sent as empty strings rather than left out.
            listOf(
                "email" to emailState, "password" to passwordState, "name" to nameState, "fullName" to fullNameState,
                "genderChoice" to genderChoiceState, "preferenceChoice" to preferenceChoiceState,
                // The purpose of joining is the relationship the member expects.
                "expectedRelationship" to purposeState, "country" to countryState, "spokenLanguages" to spokenLanguagesState,
                "age" to ageState, "occupation" to occupationState, "incomeRange" to incomeRangeState,
                "refinedDetails" to refinedDetailsState, "maritalStatus" to maritalStatusState, "hasChildren" to hasChildrenState,
                "religion" to religionState, "smokingHabit" to smokingHabitState, "drinkingHabit" to drinkingHabitState,
                "hobbyText" to hobbyTextState, "expectedAgeRange" to expectedAgeRangeState,
                "expectedHeightRange" to expectedHeightRangeState, "admiredTraits" to admiredTraitsState,
                "dealBreakers" to dealBreakersState, "personality" to personalityState,
                "relationshipStyle" to relationshipStyleState, "city" to cityState, "lifestyle" to lifestyleState,
                "loveExpression" to loveExpressionState, "firstDate" to firstDateState, "distance" to distanceState,
                "intro" to introState,
            ).forEach { (key, state) -> body.put(key, state.value) }
            // The chosen set becomes a JSON array in the set's iteration order; an empty set is
            // sent as [].
            body.put("interests", JSONArray(interestsState.value.toList()))
            // The three answer states in question order; answers[index] below ties each one to the
            // question at the same position.
            val answers = listOf(securityAnswer1State, securityAnswer2State, securityAnswer3State)
            // Each entry pairs a question's text, taken from the current strings, with the answer
            // typed for it.
            body.put("securityQuestions", JSONArray(strings.recoveryQuestions.mapIndexed { index, question ->
                JSONObject().put("question", question).put("answer", answers[index].value)
            }))
            // register yields the new session token, which onLogin stores in the session and uses
            // to switch to the home screen; a thrown exception skips this.
            onLogin(api.register(body))
        } catch (e: Exception) {
            // The error's own text is shown, or registerFailed when it has none; the step does not
            // change, so nothing typed is lost.
            messageState.value = e.message ?: strings.registerFailed
        }
        // Placed after the try, so the submit control is enabled again after success and failure
        // alike.
        loadingState.value = false
    }
}

/** Asks for the account's recovery questions; one empty answer slot is made for each. */
internal class AuthScreenSendResetEmail(
    private val loading: MutableState<Boolean>,
    private val api: DatingApi,
    private val resetEmail: MutableState<String>,
    private val resetAnswers: SnapshotStateList<String>,
    private val resetId: MutableState<String>,
    private val resetQuestions: MutableState<JSONArray>,
    private val resetStep: MutableIntState,
    private val strings: AppStrings,
    private val message: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Starts a reset for the address in resetEmail; success moves the card to step 1, failure
     * keeps it at step 0 with a message.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        loading.value = true
        try {
            // The reply's questions and resetId fields are read below; any failure arrives as an
            // exception and is caught.
            val data = api.startPasswordReset(resetEmail.value)
            // A reply without a questions array counts as zero questions, so step 1 still opens,
            // with no answer fields.
            val questions = data.optJSONArray("questions") ?: JSONArray()
            // optString gives an empty string when resetId is absent; the verify and confirm calls
            // later send this id back.
            resetId.value = data.optString("resetId")
            resetQuestions.value = questions
            // Clearing first drops answers left from an earlier reset before the new slots are
            // added.
            resetAnswers.clear()
            // One empty slot per question: three questions give three "" entries, so the answer at
            // index i belongs to question i.
            repeat(questions.length()) { resetAnswers.add("") }
            // Only reached when no exception was thrown.
            resetStep.intValue = 1
        } catch (e: Exception) {
            // The server's text, or resetFailed when the error has none.
            message.value = e.message ?: strings.resetFailed
        }
        loading.value = false
    }
}

/**
 * Trades the recovery answers for a reset token. The answers array is fixed when this object is
 * built, so text typed afterwards is not sent; on success the token is stored and the card moves
 * to step 2.
 */
internal class AuthScreenVerifyAnswers(
    private val loading: MutableState<Boolean>,
    private val api: DatingApi,
    private val answers: JSONArray,
    private val resetId: MutableState<String>,
    private val resetToken: MutableState<String>,
    private val resetStep: MutableIntState,
    private val strings: AppStrings,
    private val message: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loading.value = true
        try {
            // optString yields an empty token when the reply has none; step 2 still opens, and the
            // later confirm call sends that empty token.
            resetToken.value = api.verifyPasswordReset(resetId.value, answers).optString("resetToken")
            resetStep.intValue = 2
        } catch (e: Exception) {
            // Wrong answers or a server error keep the card at step 1 and show the message.
            message.value = e.message ?: strings.resetFailed
        }
        loading.value = false
    }
}

/** Sets the new password, then returns to the login card with the account filled in. */
internal class AuthScreenResetPassword(
    private val loading: MutableState<Boolean>,
    private val api: DatingApi,
    private val resetId: MutableState<String>,
    private val resetToken: MutableState<String>,
    private val resetPassword: MutableState<String>,
    private val strings: AppStrings,
    private val mode: MutableState<String>,
    private val resetEmail: MutableState<String>,
    private val loginEmail: MutableState<String>,
    private val loginPassword: MutableState<String>,
    private val message: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Expects resetId and resetToken from the two earlier steps; resetConfirmPassword is not read
     * here.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        loading.value = true
        try {
            // An exception here skips every line below up to the catch, so the card stays at step
            // 2 with the typed password.
            api.confirmPasswordReset(resetId.value, resetToken.value, resetPassword.value)
            // The login card opens with the reset account filled in and an empty password field,
            // so the new password has to be typed.
            loginEmail.value = resetEmail.value
            loginPassword.value = ""
            mode.value = "login"
            // message is shared by all cards, so resetDone is read on the login card that the mode
            // switch just opened.
            message.value = strings.resetDone
        } catch (e: Exception) {
            // Failure leaves mode at "reset", keeping the id, token and typed passwords for
            // another try.
            message.value = e.message ?: strings.resetFailed
        }
        loading.value = false
    }
}

/** Opens the manual recovery card with the account and name already typed elsewhere. */
internal fun authScreenOpenManualRecovery(
    resetEmail: MutableState<String>,
    loginEmail: MutableState<String>,
    email: MutableState<String>,
    recoveryAccount: MutableState<String>,
    name: MutableState<String>,
    fullName: MutableState<String>,
    recoveryName: MutableState<String>,
    recoveryContact: MutableState<String>,
    recoveryNote: MutableState<String>,
    message: MutableState<String>,
    mode: MutableState<String>,
) {
    // The first non-blank of the reset, login and register addresses wins: with the reset field
    // blank and the login field filled, the login address is used. With all three blank,
    // recoveryAccount keeps what it held.
    listOf(resetEmail, loginEmail, email).map { it.value }.firstOrNull { it.isNotBlank() }?.let { recoveryAccount.value = it }
    // The full name is preferred over the nickname; when both are blank, recoveryName is left as
    // it was.
    listOf(fullName, name).map { it.value }.firstOrNull { it.isNotBlank() }?.let { recoveryName.value = it }
    // Cleared so an error from the card being left does not show on the recovery card.
    message.value = ""
    mode.value = "recovery"
}

/**
 * The login card: account and password fields, the shared message, the login button and two links.
 * It holds the reset and register states only so the links can set them before switching mode.
 */
internal class AuthLoginContent(
    private val strings: AppStrings,
    private val scope: CoroutineScope,
    private val api: DatingApi,
    private val onLogin: (String) -> Unit,
    private val loginEmail: MutableState<String>,
    private val loginPassword: MutableState<String>,
    private val message: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val resetAnswers: SnapshotStateList<String>,
    private val mode: MutableState<String>,
    private val resetStep: MutableIntState,
    private val resetEmail: MutableState<String>,
    private val resetId: MutableState<String>,
    private val resetToken: MutableState<String>,
    private val resetPassword: MutableState<String>,
    private val resetConfirmPassword: MutableState<String>,
    private val resetQuestions: MutableState<JSONArray>,
    private val registerStep: MutableIntState,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Reads every state during composition, so a change to a field, the message or the loading
     * flag redraws the card.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        AuthInputField(strings.phoneOrEmail, loginEmail.value, onValueChange = { loginEmail.value = it })
        AuthInputField(strings.password, loginPassword.value, onValueChange = { loginPassword.value = it }, isPassword = true, showLabel = strings.show, hideLabel = strings.hide)
        // One line in DeepRed serves both errors and notices such as resetDone, and is hidden
        // while blank.
        if (message.value.isNotBlank()) Text(message.value, color = DeepRed, fontSize = 13.sp)
        // Disabled and relabelled while loading, so a second tap cannot start a second login.
        GoldActionButton(if (loading.value) strings.loggingIn else strings.loginTab, enabled = !loading.value) {
            // Cleared first, so an old error disappears even when the checks below pass.
            message.value = ""
            // Checks run in order and stop at the first failure: a blank account is reported
            // before a blank password.
            when {
                loginEmail.value.isBlank() -> message.value = strings.requiredContact
                loginPassword.value.isBlank() -> message.value = strings.requiredPassword
                else -> scope.launch {
                    // The request runs in AuthScreen's scope, outside the click handler.
                    loading.value = true
                    try {
                        // login yields the token for onLogin; the fields are read when the
                        // coroutine starts, just after the tap.
                        onLogin(api.login(loginEmail.value, loginPassword.value))
                    } catch (e: Exception) {
                        // A failure keeps the typed fields and shows the server's text or
                        // accountOrPasswordError.
                        message.value = e.message ?: strings.accountOrPasswordError
                    }
                    // Reached after both outcomes, re-enabling the button.
                    loading.value = false
                }
            }
        }
        // A new reset starts at its first step, with the account typed here and nothing left of
        // an earlier reset.
        TextButton(onClick = {
            resetEmail.value = loginEmail.value
            resetId.value = ""
            resetToken.value = ""
            resetPassword.value = ""
            resetConfirmPassword.value = ""
            resetQuestions.value = JSONArray()
            resetAnswers.clear()
            resetStep.intValue = 0
            message.value = ""
            mode.value = "reset"
        }, modifier = Modifier.fillMaxWidth()) { Text(strings.forgotPassword, color = Rose) }
        // Register mode opens at step -1, the account card; answers from an earlier attempt are
        // kept, unlike the reset states cleared above.
        TextButton(onClick = {
            message.value = ""
            registerStep.intValue = -1
            mode.value = "register"
        }, modifier = Modifier.fillMaxWidth()) { Text(strings.goToRegister, color = Ink) }
    }
}

/**
 * The account card before the questionnaire: an account that is free to take opens step 0. The
 * questionnaire's states are handed in with the others and kept as they are.
 */
internal class AuthRegisterContent(
    private val strings: AppStrings,
    private val scope: CoroutineScope,
    private val api: DatingApi,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val messageState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val registerStepState: MutableIntState,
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
    securityAnswer3State: MutableState<String>,
    private val modeState: MutableState<String>,
) : @Composable (ColumnScope) -> Unit {
    // Shown while the register step is -1; the questionnaire states are held only by the other
    // cards and actions sharing them.
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        AuthInputField(strings.phoneOrEmail, emailState.value, onValueChange = { emailState.value = it })
        AuthInputField(strings.password, passwordState.value, onValueChange = { passwordState.value = it }, isPassword = true, showLabel = strings.show, hideLabel = strings.hide)
        if (messageState.value.isNotBlank()) Text(messageState.value, color = DeepRed, fontSize = 13.sp)
        // The label reads checking while the account check runs, and the button cannot be tapped.
        GoldActionButton(if (loadingState.value) strings.checking else strings.continueAction, enabled = !loadingState.value) {
            messageState.value = ""
            // Local checks come before any request, and the first failure wins: blank account,
            // blank password, then a password under six characters, so five characters fail and
            // six pass.
            when {
                emailState.value.isBlank() -> messageState.value = strings.requiredContact
                passwordState.value.isBlank() -> messageState.value = strings.requiredPassword
                passwordState.value.length < 6 -> messageState.value = strings.passwordTooShort
                else -> scope.launch {
                    loadingState.value = true
                    try {
                        // Only whether checkAccount throws matters here; returning normally lets
                        // registration go on.
                        api.checkAccount(emailState.value)
                        // Step 0 leaves the account card and opens the first questionnaire step.
                        registerStepState.intValue = 0
                    } catch (e: Exception) {
                        // An error without text is shown as accountRegistered.
                        messageState.value = e.message ?: strings.accountRegistered
                    }
                    loadingState.value = false
                }
            }
        }
        // Going back keeps the typed account and password, so they are there again when register
        // is reopened.
        TextButton(
            onClick = { messageState.value = ""; modeState.value = "login" },
            modifier = Modifier.fillMaxWidth(),
            content = AuthScreenBackToLoginLabel(strings)
        )
    }
}

/** Asks an advisor to help: the account, a name, a way to reach the member and a note. */
internal class AuthRecoveryContent(
    private val strings: AppStrings,
    private val scope: CoroutineScope,
    private val api: DatingApi,
    private val recoveryAccountState: MutableState<String>,
    private val recoveryNameState: MutableState<String>,
    private val recoveryContactState: MutableState<String>,
    private val recoveryNoteState: MutableState<String>,
    private val messageState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val modeState: MutableState<String>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        AuthInputField(strings.forgotAccount, recoveryAccountState.value, onValueChange = { recoveryAccountState.value = it })
        AuthInputField(strings.recoveryNameLabel, recoveryNameState.value, onValueChange = { recoveryNameState.value = it })
        AuthInputField(strings.recoveryContactLabel, recoveryContactState.value, onValueChange = { recoveryContactState.value = it })
        // The note is optional and starts at three lines tall.
        AuthInputField(strings.recoveryNoteLabel, recoveryNoteState.value, onValueChange = { recoveryNoteState.value = it }, minLines = 3)
        if (messageState.value.isNotBlank()) Text(messageState.value, color = DeepRed, fontSize = 13.sp)
        // Disabled and relabelled while the request runs, so one tap sends one request.
        GoldActionButton(if (loadingState.value) strings.submitting else strings.recoverySubmit, enabled = !loadingState.value) {
            messageState.value = ""
            when {
                // The account and contact checks share the requiredContact message; the note is
                // never required.
                recoveryAccountState.value.isBlank() -> messageState.value = strings.requiredContact
                recoveryNameState.value.isBlank() -> messageState.value = strings.requiredName
                recoveryContactState.value.isBlank() -> messageState.value = strings.requiredContact
                else -> scope.launch {
                    loadingState.value = true
                    try {
                        // All four values are passed as typed; a blank note is passed as the empty
                        // string.
                        api.submitPasswordRecoveryRequest(recoveryAccountState.value, recoveryNameState.value, recoveryContactState.value, recoveryNoteState.value)
                        // Success stays on this card and shows recoverySubmitted through the
                        // shared message line.
                        messageState.value = strings.recoverySubmitted
                    } catch (e: Exception) {
                        // Any failure shows the fixed recoverySubmitFailed, never the exception's
                        // own text as the other cards do.
                        messageState.value = strings.recoverySubmitFailed
                    }
                    loadingState.value = false
                }
            }
        }
        // Going back leaves the recovery fields as typed.
        TextButton(
            onClick = { messageState.value = ""; modeState.value = "login" },
            modifier = Modifier.fillMaxWidth(),
            content = AuthScreenBackToLoginLabel(strings)
        )
    }
}

/*
 * Supplies every piece of user-facing text in three languages, selected by a short language code.
 * appStrings turns a code into an AppStrings bundle. The Chinese bundle is written out in full,
 * and the English and Malay bundles are made by calling copy on it with their own values, so
 * Chinese is both the default language and the fallback text for anything a translation leaves
 * unset. languageOptions and languageLabel give the selectable codes with their display names, and
 * they also fall back to Chinese for an unknown code. No state is kept between calls.
 */
package com.alritia.datingapp

/**
 * The codes use exact, case-sensitive string equality in appStrings and languageLabel. A code such
 * as "EN" or "en-US" is therefore unknown and falls back to Chinese. Each bundle stores its code
 * in its key field, so the bundle itself records which language produced it.
 */
const val LANG_EN = "en"
/**
 * Only the LANG_MS branch of appStrings selects malayStrings, and languageOptions pairs this code
 * with the label "Bahasa Malaysia".
 */
const val LANG_MS = "ms"
/**
 * appStrings has no branch naming this code; Chinese is reached through its else branch. Changing
 * this value therefore leaves the text choice unchanged, but it does change what languageOptions,
 * languageLabel and the Chinese bundle's key field hold.
 */
const val LANG_ZH = "zh"

/**
 * Returns the three choices in the fixed order zh, en, ms. Each label is written in its own
 * language and is not taken from AppStrings, so the list reads the same whichever language is
 * active. A new list is built on every call, and languageLabel relies on that by calling it for
 * each lookup.
 */
fun languageOptions() = listOf(
    LanguageOption(LANG_ZH, "简体中文"),
    LanguageOption(LANG_EN, "English"),
    LanguageOption(LANG_MS, "Bahasa Malaysia"),
)

/**
 * Scans languageOptions for the first entry whose key equals the code and returns its label. For
 * example, "ms" gives "Bahasa Malaysia". Any code with no entry, such as "fr" or "", gives the
 * Chinese label, which matches the Chinese fallback of appStrings. The fallback text is a separate
 * literal from the one in languageOptions, so renaming the Chinese label means changing both
 * places to keep them equal.
 */
fun languageLabel(key: String) = languageOptions().firstOrNull { it.key == key }?.label ?: "简体中文"

/**
 * Maps a code to a freshly built bundle: "en" gives English, "ms" gives Malay, and every other
 * string, including "zh", "" and unknown codes, gives Chinese. The English and Malay paths first
 * build the whole Chinese bundle and then copy it, so one call for those languages creates two
 * bundles. A caller that reads many fields can hold on to one result instead of calling this
 * again.
 */
fun appStrings(key: String): AppStrings {
    // The match is plain string equality on a non-null parameter, so there is no null case to
    // handle. Adding a language needs a branch here, an entry in languageOptions, a bundle
    // function and an option mapper.
    return when (key) {
        // English is the only branch that gives enOption as optionLabel, so option values are
        // translated to English only through this path.
        LANG_EN -> englishStrings()
        // This branch must stay above else. Otherwise "ms" would be caught by the Chinese
        // fallback.
        LANG_MS -> malayStrings()
        else -> chineseStrings()
    }
}

/**
 * Builds the base bundle that the English and Malay bundles copy. A field added to AppStrings gets
 * its Chinese value here and shows in Chinese for other languages until they override it. steps,
 * membershipUntil, profileCompleteness, deleteMatchMessage, profileTitle and statusDescription are
 * functions that splice their arguments into the text; for example, steps(2, 5) gives "第  2  /  共
 * 5". statusDescription compares its argument with the exact text of statusPaymentReview,
 * statusChatOpen and statusWaitingChat. If one of those labels is edited but its branch is not,
 * that status falls to the else text about contacting the advisor to pay.
 */
private fun chineseStrings() = AppStrings(
    key = LANG_ZH,
    loginTab = "登录",
    registerTab = "注册",
    subtitle = "一个邀请制的精英单身俱乐部",
    phoneOrEmail = "注册邮箱/手机号",
    password = "密码",
    show = "显示",
    hide = "隐藏",
    nickname = "昵称",
    continueAction = "继续",
    loggingIn = "登录中...",
    checking = "检查中...",
    submitting = "提交中...",
    goToRegister = "注册 →",
    backToLogin = "← 登录",
    forgotPassword = "忘记密码？",
    forgotTitle = "找回密码",
    forgotSubtitle = "验证注册账号和找回问题后重新设置密码",
    forgotAccount = "注册邮箱/手机号",
    verifyQuestions = "验证答案",
    resetTitle = "设置新密码",
    newPassword = "新密码",
    confirmPassword = "确认新密码",
    passwordMismatch = "两次输入的密码不一致",
    resetDone = "密码已重置，请重新登录",
    resetFailed = "找回密码失败",
    recoveryQuestionsTitle = "设置找回密码问题",
    recoveryQuestionsHint = "用于忘记密码时验证身份，请填写真实且自己记得住的答案。",
    answerPlaceholder = "请输入答案",
    recoveryRequired = "请完整填写 3 个找回密码答案",
    recoveryQuestions = listOf("你的出生城市是？", "你的第一所学校是？", "你最喜欢的城市是？"),
    recoveryHumanTitle = "无法回答？联系情感顾问协助找回",
    recoveryHumanStart = "人工协助找回",
    recoveryHumanIntroTitle = "提交注册账号和联系方式，情感顾问核实后会协助您重置密码。",
    recoveryNameLabel = "姓名/称呼",
    recoveryContactLabel = "可联系到您的手机号、邮箱或聊天方式",
    recoveryNoteLabel = "补充说明（可选）",
    recoverySubmit = "提交找回申请",
    recoverySubmitted = "找回申请已提交，请等待情感顾问联系您。",
    recoverySubmitFailed = "找回申请提交失败",
    back = "‹ 返回",
    next = "下一步 ›",
    finish = "完成 ›",
    brand = "✦  LOL  精选",
    steps = { step, total -> "第  $step  /  共  $total" },
    requiredNickname = "请填写昵称",
    requiredName = "请填写称呼",
    requiredContact = "请填写注册邮箱/手机号",
    requiredPassword = "请填写密码",
    passwordTooShort = "密码至少 6 位",
    requiredGender = "请选择性别",
    requiredTargetGender = "请选择想认识的人",
    requiredPurpose = "请选择来这里的目的",
    requiredLifestyle = "请选择生活方式",
    requiredLoveLanguage = "请选择表达爱意方式",
    requiredFirstDate = "请选择初次约会方式",
    requiredDiscoveryRadius = "请选择发现范围",
    requiredAge = "请填写年龄",
    ageTooYoung = "必须年满 18 岁才能注册",
    requiredOccupation = "请填写职业",
    requiredCity = "请填写常驻城市",
    requiredInterests = "请至少选择 3 个兴趣",
    requiredIntro = "请介绍一下你自己",
    loginFailed = "登录失败",
    accountOrPasswordError = "账号或密码错误",
    accountRegistered = "账号已注册",
    registerFailed = "注册失败",
    tabRecommend = "我的配对",
    tabChat = "已配对会员",
    tabChatRooms = "聊天室",
    tabMe = "我的",
    homeTitle = "我的",
    profileSettingsTitle = "语言设置",
    profileEditTitle = "编辑资料",
    readonlyReviewNote = "保存后先给顾问审核，配对成功后互相可见",
    profileVisibility = "返回我的",
    profileVisibilityTitle = "资料可见规则",
    profileVisibilityBody = "未配对前仅本人和顾问可见；双方都接受后，完整资料相互可见。付款只控制聊天权限。",
    profileVisibilityPage = "资料可见",
    profileVisibilityPageBody = "未配对前仅顾问可见；双方接受后，完整资料对彼此开放。",
    sectionBasic = "基础资料",
    country = "国家",
    languages = "你擅长的语言",
    languagesRequired = "请填写擅长的语言",
    city = "城市",
    birthdate = "生日（YYYY-MM-DD）",
    gender = "性别",
    female = "女",
    male = "男",
    interestedIn = "约会对象偏好",
    interestedInMale = "想认识男士",
    interestedInFemale = "想认识女士",
    occupation = "职业",
    dating = "期望关系",
    height = "身高 cm",
    weight = "体重 kg",
    income = "每年收入（美元）",
    education = "教育程度",
    maritalStatus = "婚姻状况",
    children = "是否育有子女",
    bio = "个人简介",
    saveProfile = "保存资料",
    sectionMatch = "保存配对资料",
    sectionOptional = "选填配对资料",
    religion = "宗教信仰",
    habits = "烟酒习惯",
    interests = "兴趣爱好",
    familyPlan = "未来婚姻生育计划",
    agePreference = "期望对方年龄范围",
    heightPreference = "期望对方身高范围",
    traits = "欣赏对方哪种特质",
    dealBreaker = "无法接受哪种条件",
    personality = "性格倾向",
    introvert = "内向",
    extrovert = "外向",
    ambivert = "两者兼具",
    loveStyle = "恋爱相处模式",
    loveAffectionate = "粘人",
    loveIndependent = "独立",
    loveBalanced = "平衡",
    conflictStyle = "处理争执方式",
    sectionPhotos = "个人照片",
    photo1 = "上传照片 1",
    photo2 = "上传照片 2",
    membershipTitle = "会员服务",
    membershipNote = "会员由情感顾问手动开通，可享受专属服务和到期管理；配对与聊天由顾问统一处理。",
    membershipButton = "开通会员",
    membershipPayment = "上传会员付款凭证/文件",
    logout = "退出登录",
    uploadPhoto = "上传照片",
    changePhoto = "更换照片",
    membershipUntil = { date -> "会员至 $date" },
    profileCompleteness = { value, membership -> "资料完整度 $value%，$membership" },
    completeProfileList = "完善城市 · 职业 · 学历",
    completeIncome = "收入范围待完善",
    completeDating = "期望关系待完善",
    photoUploaded = "照片已上传",
    uploadFailed = "上传失败",
    membershipPaymentUploaded = "会员付款凭证已提交，请等待管理员确认",
    submitFailed = "提交失败",
    profileSaved = "资料已保存",
    saveFailed = "保存失败",
    loadFailed = "加载失败",
    histories = "我的配对",
    noRecommendations = "暂无推荐对象",
    age = "岁",
    recommendationNote = "同城/条件由顾问人工筛选，建议先查看资料再决定。",
    acceptAction = "接受",
    skipAction = "略过",
    acceptFailed = "接受失败",
    skipFailed = "略过失败",
    matchReason = "匹配理由",
    viewFullProfile = "查看完整资料",
    matchedMembers = "已配对会员",
    unlockVisibility = "双方接受后在这里查看聊天开通状态",
    noMatchedMembers = "暂无已配对会员",
    paymentProofUploaded = "付款凭证已提交，请等待管理员审核",
    paymentStatusReview = "付款凭证已提交，请等待管理员确认",
    paymentStatusPaid = "付款已确认，请等待管理员开启聊天",
    reuploadPayment = "重新上传付款凭证",
    uploadPayment = "上传付款凭证",
    membershipServiceButton = "开通会员服务",
    unpairButton = "解除配对",
    deleteMatchTitle = "确认解除配对？",
    deleteMatchMessage = { name -> "解除后，你和 $name 的配对会关闭，已开启的聊天也会关闭。" },
    deleteMatchConfirm = "确认解除",
    deleteMatchCancel = "取消",
    deleteMatchDone = "配对已解除，可由情感顾问再次推荐",
    deleteMatchFailed = "解除失败",
    chatRooms = "聊天室",
    chatRoomsSubtitle = "管理员咨询和已开启的一对一聊天",
    noChatRooms = "暂无可进入的聊天室",
    chatBackToRooms = "返回聊天室",
    noMessages = "暂无消息",
    inputMessage = "输入消息",
    imageAction = "图片",
    imageQuestion = "这张图片是什么用途？",
    imageQuestionBody = "付款凭证会进入后台付款审核；普通图片只会发送到聊天记录。",
    sendPlainImage = "发送普通图片",
    sendAction = "发送",
    sendFailed = "发送失败",
    chatStatusAdvisor = "情感顾问 / 付款咨询",
    chatStatusDetail = "收款方式、付款凭证、会员开通都在这里沟通",
    chatStatusOpen = "聊天权限已由管理员开启",
    advisorPayment = "付款咨询",
    oneToOneRoomShort = "一对一聊天",
    me = "我",
    advisor = "情感顾问",
    otherParty = "对方",
    chatImage = "聊天图片",
    membershipChatTitle = "开通会员服务",
    membershipChatBody = "会员由情感顾问手动开通，可享受专属服务和到期管理；配对与聊天开启由顾问统一处理。",
    membershipChatNote = "点击后进入情感顾问付款聊天，由顾问发送收款方式。",
    openMembershipNow = "立即开通会员",
    keepMembershipPending = "暂不开通",
    profileTitle = { name -> "$name 的资料" },
    profileOccupation = "职业",
    profileFamily = "婚育",
    profileBio = "简介",
    noBio = "暂无简介",
    gotIt = "知道了",
    pending = "待完善",
    standardUser = "普通用户",
    memberUser = "会员用户",
    membershipExpired = "会员已过期",
    statusRecommended = "已推荐",
    statusAccepted = "已接受",
    statusSkipped = "已略过",
    statusPaymentReview = "付款审核中",
    statusChatOpen = "聊天已开启",
    statusWaitingChat = "等待管理员开启聊天",
    statusPaymentRequired = "待付款",
    enterChat = "进入聊天",
    contactAdvisorToPay = "联系情感顾问付款",
    waitingReview = "等待审核",
    waitingChat = "等待开启聊天",
    statusDescription = { status ->
        when (status) {
            "付款审核中" -> "付款凭证已提交，管理员确认后会开启聊天。"
            "聊天已开启" -> "聊天权限已开启，可以进入一对一聊天室。"
            "等待管理员开启聊天" -> "会员无需配对付款，或付款已确认；请等待情感顾问开启聊天权限。"
            else -> "双方已接受。请先联系情感顾问确认收款方式，付款后上传凭证。"
        }
    },
    optionLabel = ::zhOption,
)

/**
 * Overrides the Chinese bundle field by field through copy, so any field not named here keeps its
 * Chinese text. Here statusDescription matches the English labels "Chat enabled", "Waiting for
 * admin to enable chat" and "Payment under review". A Chinese status text passed in therefore
 * lands in the else branch. steps(3, 5) gives "Step  3  /  5", and profileCompleteness(80,
 * "Member") gives "Profile 80%, Member". recoveryQuestions keeps three entries, the same count as
 * recoveryRequired and the Chinese list.
 */
private fun englishStrings() = chineseStrings().copy(
    key = LANG_EN,
    loginTab = "Log in",
    registerTab = "Register",
    subtitle = "An invitation-only club for quality singles",
    phoneOrEmail = "Email / mobile number",
    password = "Password",
    show = "Show",
    hide = "Hide",
    nickname = "Nickname",
    continueAction = "Continue",
    loggingIn = "Logging in...",
    checking = "Checking...",
    submitting = "Submitting...",
    goToRegister = "Register →",
    backToLogin = "← Log in",
    forgotPassword = "Forgot password?",
    forgotTitle = "Reset password",
    forgotSubtitle = "Verify your registered account and security answers to set a new password.",
    forgotAccount = "Email / mobile number",
    verifyQuestions = "Verify answers",
    resetTitle = "Set new password",
    newPassword = "New password",
    confirmPassword = "Confirm new password",
    passwordMismatch = "The two passwords do not match",
    resetDone = "Password reset. Please log in again.",
    resetFailed = "Password reset failed",
    recoveryQuestionsTitle = "Set password recovery questions",
    recoveryQuestionsHint = "These answers help verify your identity if you forget your password.",
    answerPlaceholder = "Enter your answer",
    recoveryRequired = "Please complete all 3 recovery answers",
    recoveryQuestions = listOf(
        "What city were you born in?",
        "What was your first school?",
        "What is your favourite city?",
    ),
    recoveryHumanTitle = "Can't answer? Ask an advisor for help",
    recoveryHumanStart = "Advisor-assisted recovery",
    recoveryHumanIntroTitle = "Submit your registered account and contact details. An advisor will verify and help reset your password.",
    recoveryNameLabel = "Name",
    recoveryContactLabel = "Phone, email, or contact method",
    recoveryNoteLabel = "Extra notes (optional)",
    recoverySubmit = "Submit recovery request",
    recoverySubmitted = "Your recovery request has been submitted. Please wait for an advisor to contact you.",
    recoverySubmitFailed = "Recovery request failed",
    back = "‹ Back",
    next = "Next ›",
    finish = "Finish ›",
    brand = "✦  LOL  Curated",
    steps = { step, total -> "Step  $step  /  $total" },
    requiredNickname = "Please enter a nickname",
    requiredName = "Please enter your name",
    requiredContact = "Please enter your email or mobile number",
    requiredPassword = "Please enter your password",
    passwordTooShort = "Password must be at least 6 characters",
    requiredGender = "Please select your gender",
    requiredTargetGender = "Please select who you want to meet",
    requiredPurpose = "Please select your purpose",
    requiredLifestyle = "Please select your lifestyle",
    requiredLoveLanguage = "Please select your love language",
    requiredFirstDate = "Please select a first date style",
    requiredDiscoveryRadius = "Please select a discovery range",
    requiredAge = "Please enter your age",
    ageTooYoung = "You must be at least 18 to register",
    requiredOccupation = "Please enter your occupation",
    requiredCity = "Please enter your city",
    requiredInterests = "Please select at least 3 interests",
    requiredIntro = "Please introduce yourself",
    loginFailed = "Login failed",
    accountOrPasswordError = "Incorrect account or password",
    accountRegistered = "This account is already registered",
    registerFailed = "Registration failed",
    tabRecommend = "Matches",
    tabChat = "Accepted",
    tabChatRooms = "Chat",
    tabMe = "Me",
    homeTitle = "Me",
    profileSettingsTitle = "Language",
    profileEditTitle = "Edit profile",
    readonlyReviewNote = "Saved details are reviewed by your advisor and visible after mutual acceptance",
    profileVisibility = "Back to Me",
    profileVisibilityTitle = "Profile visibility",
    profileVisibilityBody = "Before matching, only you and the advisor can view your profile. After mutual acceptance, full profiles are visible to both sides. Payment only controls chat access.",
    profileVisibilityPage = "Profile visibility",
    profileVisibilityPageBody = "Before matching, only the advisor can view it. After mutual acceptance, full profiles open to both sides.",
    sectionBasic = "Basic info",
    country = "Country",
    languages = "Languages you speak",
    languagesRequired = "Please enter the languages you speak",
    city = "City",
    birthdate = "Birthday (YYYY-MM-DD)",
    gender = "Gender",
    female = "Female",
    male = "Male",
    interestedIn = "Dating preference",
    interestedInMale = "Meet men",
    interestedInFemale = "Meet women",
    occupation = "Occupation",
    dating = "Relationship goal",
    height = "Height cm",
    weight = "Weight kg",
    income = "Annual income (USD)",
    education = "Education",
    maritalStatus = "Marital status",
    children = "Children",
    bio = "About me",
    saveProfile = "Save profile",
    sectionMatch = "Save match profile",
    sectionOptional = "Optional match profile",
    religion = "Religion",
    habits = "Smoking / drinking",
    interests = "Hobbies",
    familyPlan = "Marriage / family plans",
    agePreference = "Preferred age range",
    heightPreference = "Preferred height range",
    traits = "Traits you admire",
    dealBreaker = "Deal breakers",
    personality = "Personality",
    introvert = "Introvert",
    extrovert = "Extrovert",
    ambivert = "Ambivert",
    loveStyle = "Relationship style",
    loveAffectionate = "Affectionate",
    loveIndependent = "Independent",
    loveBalanced = "Balanced",
    conflictStyle = "Conflict style",
    sectionPhotos = "Photos",
    photo1 = "Upload photo 1",
    photo2 = "Upload photo 2",
    membershipTitle = "Membership",
    membershipNote = "Membership is opened manually by the advisor for dedicated service and expiry management. Matching and chat access are handled by your advisor.",
    membershipButton = "Open membership",
    membershipPayment = "Upload membership payment proof/file",
    logout = "Log out",
    uploadPhoto = "Upload photo",
    changePhoto = "Change photo",
    membershipUntil = { date -> "Member until $date" },
    profileCompleteness = { value, membership -> "Profile $value%, $membership" },
    completeProfileList = "Add city · job · education",
    completeIncome = "Income not completed",
    completeDating = "Relationship goal not completed",
    photoUploaded = "Photo uploaded",
    uploadFailed = "Upload failed",
    membershipPaymentUploaded = "Membership payment proof submitted. Please wait for admin confirmation.",
    submitFailed = "Submit failed",
    profileSaved = "Profile saved",
    saveFailed = "Save failed",
    loadFailed = "Load failed",
    histories = "My matches",
    noRecommendations = "No recommendations yet",
    age = "yrs",
    recommendationNote = "Curated by your advisor based on city and profile. View details before deciding.",
    acceptAction = "Accept",
    skipAction = "Skip",
    acceptFailed = "Accept failed",
    skipFailed = "Skip failed",
    matchReason = "Match reason",
    viewFullProfile = "View full profile",
    matchedMembers = "Accepted members",
    unlockVisibility = "View chat access after mutual acceptance",
    noMatchedMembers = "No accepted members yet",
    paymentProofUploaded = "Payment proof submitted. Please wait for admin review.",
    paymentStatusReview = "Payment proof submitted. Please wait for admin confirmation.",
    paymentStatusPaid = "Payment confirmed. Please wait for admin to enable chat.",
    reuploadPayment = "Upload payment proof again",
    uploadPayment = "Upload payment proof",
    membershipServiceButton = "Open membership service",
    unpairButton = "Unmatch",
    deleteMatchTitle = "Confirm unmatch?",
    deleteMatchMessage = { name -> "After unmatching, your match with $name will close and any enabled chat will be closed." },
    deleteMatchConfirm = "Confirm",
    deleteMatchCancel = "Cancel",
    deleteMatchDone = "Match closed. Your advisor can recommend suitable members again.",
    deleteMatchFailed = "Unmatch failed",
    chatRooms = "Chat",
    chatRoomsSubtitle = "Advisor consultation and enabled one-to-one chats",
    noChatRooms = "No chat rooms available",
    chatBackToRooms = "Back to chats",
    noMessages = "No messages yet",
    inputMessage = "Type a message",
    imageAction = "Image",
    imageQuestion = "What is this image for?",
    imageQuestionBody = "Payment proof goes to admin payment review. A normal image is only sent in chat.",
    sendPlainImage = "Send normal image",
    sendAction = "Send",
    sendFailed = "Send failed",
    chatStatusAdvisor = "Advisor / payment consult",
    chatStatusDetail = "Payment methods, payment proof, and membership opening are handled here",
    chatStatusOpen = "Chat access has been enabled by admin",
    advisorPayment = "Payment consult",
    oneToOneRoomShort = "1-on-1 chat",
    me = "Me",
    advisor = "Advisor",
    otherParty = "Other side",
    chatImage = "Chat image",
    membershipChatTitle = "Open membership service",
    membershipChatBody = "Membership is opened manually by the advisor for dedicated service and expiry management. Matching and chat access are handled by your advisor.",
    membershipChatNote = "Tap to enter the advisor payment chat. The advisor will send a payment method.",
    openMembershipNow = "Open now",
    keepMembershipPending = "Not now",
    profileTitle = { name -> "$name's profile" },
    profileOccupation = "Occupation",
    profileFamily = "Marriage / children",
    profileBio = "Bio",
    noBio = "No bio yet",
    gotIt = "OK",
    pending = "Pending",
    standardUser = "Standard user",
    memberUser = "Member",
    membershipExpired = "Membership expired",
    statusRecommended = "Recommended",
    statusAccepted = "Accepted",
    statusSkipped = "Skipped",
    statusPaymentReview = "Payment under review",
    statusChatOpen = "Chat enabled",
    statusWaitingChat = "Waiting for admin to enable chat",
    statusPaymentRequired = "Payment required",
    enterChat = "Enter chat",
    contactAdvisorToPay = "Contact advisor to pay",
    waitingReview = "Waiting review",
    waitingChat = "Waiting for chat",
    statusDescription = { status ->
        when (status) {
            "Chat enabled" -> "Chat access is enabled. You can enter the one-to-one chat."
            "Waiting for admin to enable chat" -> "Members do not need to pay for this match, or payment has been confirmed. Please wait for your advisor to enable chat access."
            "Payment under review" -> "Payment proof has been submitted. Admin will enable chat after confirmation."
            else -> "Both sides accepted. Contact the advisor for the payment method, then upload payment proof."
        }
    },
    optionLabel = ::enOption,
)

/**
 * Overrides the Chinese bundle through copy, like the English one. statusDescription here matches
 * the Malay labels "Sembang dibuka", "Menunggu admin buka sembang" and "Bayaran disemak", which
 * are the texts of statusChatOpen, statusWaitingChat and statusPaymentReview in this bundle. A
 * status text from another language falls to else. steps(1, 4) gives "Langkah  1  /  4". Both
 * ambivert and loveBalanced read "Seimbang", so the two can't be told apart by their shown text
 * alone. recoveryQuestions again holds three entries.
 */
private fun malayStrings() = chineseStrings().copy(
    key = LANG_MS,
    loginTab = "Log Masuk",
    registerTab = "Daftar",
    subtitle = "Kelab bujang berkualiti secara jemputan",
    phoneOrEmail = "E-mel / nombor telefon",
    password = "Kata laluan",
    show = "Tunjuk",
    hide = "Sembunyi",
    nickname = "Nama panggilan",
    continueAction = "Teruskan",
    loggingIn = "Sedang log masuk...",
    checking = "Sedang semak...",
    submitting = "Sedang hantar...",
    goToRegister = "Daftar →",
    backToLogin = "← Log masuk",
    forgotPassword = "Lupa kata laluan?",
    forgotTitle = "Tetapkan semula kata laluan",
    forgotSubtitle = "Sahkan akaun berdaftar dan jawapan keselamatan untuk menetapkan kata laluan baharu.",
    forgotAccount = "E-mel / nombor telefon",
    verifyQuestions = "Sahkan jawapan",
    resetTitle = "Tetapkan kata laluan baharu",
    newPassword = "Kata laluan baharu",
    confirmPassword = "Sahkan kata laluan baharu",
    passwordMismatch = "Kedua-dua kata laluan tidak sama",
    resetDone = "Kata laluan telah ditetapkan semula. Sila log masuk semula.",
    resetFailed = "Tetapan semula kata laluan gagal",
    recoveryQuestionsTitle = "Tetapkan soalan pemulihan kata laluan",
    recoveryQuestionsHint = "Jawapan ini membantu mengesahkan identiti anda jika terlupa kata laluan.",
    answerPlaceholder = "Masukkan jawapan",
    recoveryRequired = "Sila lengkapkan 3 jawapan pemulihan",
    recoveryQuestions = listOf(
        "Di bandar mana anda dilahirkan?",
        "Apakah sekolah pertama anda?",
        "Apakah bandar kegemaran anda?",
    ),
    recoveryHumanTitle = "Tidak boleh jawab? Minta bantuan penasihat",
    recoveryHumanStart = "Pemulihan dibantu penasihat",
    recoveryHumanIntroTitle = "Hantar akaun berdaftar dan cara dihubungi. Penasihat akan mengesahkan dan membantu menetapkan semula kata laluan.",
    recoveryNameLabel = "Nama",
    recoveryContactLabel = "Telefon, e-mel atau cara dihubungi",
    recoveryNoteLabel = "Nota tambahan (pilihan)",
    recoverySubmit = "Hantar permohonan pemulihan",
    recoverySubmitted = "Permohonan pemulihan telah dihantar. Sila tunggu penasihat menghubungi anda.",
    recoverySubmitFailed = "Permohonan pemulihan gagal",
    back = "‹ Kembali",
    next = "Seterusnya ›",
    finish = "Selesai ›",
    brand = "✦  LOL  Pilihan",
    steps = { step, total -> "Langkah  $step  /  $total" },
    requiredNickname = "Sila isi nama panggilan",
    requiredName = "Sila isi nama",
    requiredContact = "Sila isi e-mel atau nombor telefon",
    requiredPassword = "Sila isi kata laluan",
    passwordTooShort = "Kata laluan sekurang-kurangnya 6 aksara",
    requiredGender = "Sila pilih jantina",
    requiredTargetGender = "Sila pilih siapa yang ingin dikenali",
    requiredPurpose = "Sila pilih tujuan anda",
    requiredLifestyle = "Sila pilih gaya hidup",
    requiredLoveLanguage = "Sila pilih cara menyatakan kasih",
    requiredFirstDate = "Sila pilih gaya temu janji pertama",
    requiredDiscoveryRadius = "Sila pilih julat carian",
    requiredAge = "Sila isi umur",
    ageTooYoung = "Anda mesti berumur sekurang-kurangnya 18 tahun",
    requiredOccupation = "Sila isi pekerjaan",
    requiredCity = "Sila isi bandar",
    requiredInterests = "Sila pilih sekurang-kurangnya 3 minat",
    requiredIntro = "Sila perkenalkan diri",
    loginFailed = "Log masuk gagal",
    accountOrPasswordError = "Akaun atau kata laluan tidak betul",
    accountRegistered = "Akaun ini telah didaftarkan",
    registerFailed = "Pendaftaran gagal",
    tabRecommend = "Padanan",
    tabChat = "Diterima",
    tabChatRooms = "Sembang",
    tabMe = "Saya",
    homeTitle = "Saya",
    profileSettingsTitle = "Bahasa",
    profileEditTitle = "Edit profil",
    readonlyReviewNote = "Maklumat disemak oleh penasihat dan dibuka selepas kedua-dua pihak bersetuju",
    profileVisibility = "Kembali",
    profileVisibilityTitle = "Peraturan paparan profil",
    profileVisibilityBody = "Sebelum padanan, hanya anda dan penasihat boleh melihat profil. Selepas kedua-dua pihak bersetuju, profil penuh boleh dilihat bersama. Bayaran hanya mengawal akses sembang.",
    profileVisibilityPage = "Paparan profil",
    profileVisibilityPageBody = "Sebelum padanan, hanya penasihat boleh melihat. Selepas kedua-dua pihak bersetuju, profil penuh dibuka bersama.",
    sectionBasic = "Maklumat asas",
    country = "Negara",
    languages = "Bahasa yang anda kuasai",
    languagesRequired = "Sila isi bahasa yang anda kuasai",
    city = "Bandar",
    birthdate = "Tarikh lahir (YYYY-MM-DD)",
    gender = "Jantina",
    female = "Wanita",
    male = "Lelaki",
    interestedIn = "Pilihan kenalan",
    interestedInMale = "Kenali lelaki",
    interestedInFemale = "Kenali wanita",
    occupation = "Pekerjaan",
    dating = "Matlamat hubungan",
    height = "Tinggi cm",
    weight = "Berat kg",
    income = "Pendapatan tahunan (USD)",
    education = "Pendidikan",
    maritalStatus = "Status perkahwinan",
    children = "Anak",
    bio = "Tentang saya",
    saveProfile = "Simpan profil",
    sectionMatch = "Simpan profil padanan",
    sectionOptional = "Profil padanan pilihan",
    religion = "Agama",
    habits = "Rokok / alkohol",
    interests = "Hobi",
    familyPlan = "Rancangan kahwin / keluarga",
    agePreference = "Julat umur pilihan",
    heightPreference = "Julat tinggi pilihan",
    traits = "Ciri yang dihargai",
    dealBreaker = "Tidak boleh diterima",
    personality = "Personaliti",
    introvert = "Introvert",
    extrovert = "Ekstrovert",
    ambivert = "Seimbang",
    loveStyle = "Gaya hubungan",
    loveAffectionate = "Penyayang",
    loveIndependent = "Berdikari",
    loveBalanced = "Seimbang",
    conflictStyle = "Cara menangani konflik",
    sectionPhotos = "Foto",
    photo1 = "Muat naik foto 1",
    photo2 = "Muat naik foto 2",
    membershipTitle = "Keahlian",
    membershipNote = "Keahlian dibuka secara manual oleh penasihat untuk servis khusus dan pengurusan tamat tempoh. Padanan dan akses sembang diurus oleh penasihat.",
    membershipButton = "Buka keahlian",
    membershipPayment = "Muat naik bukti/fail bayaran keahlian",
    logout = "Log keluar",
    uploadPhoto = "Muat naik foto",
    changePhoto = "Tukar foto",
    membershipUntil = { date -> "Ahli hingga $date" },
    profileCompleteness = { value, membership -> "Profil $value%, $membership" },
    completeProfileList = "Tambah bandar · kerja · pendidikan",
    completeIncome = "Pendapatan belum lengkap",
    completeDating = "Matlamat hubungan belum lengkap",
    photoUploaded = "Foto dimuat naik",
    uploadFailed = "Muat naik gagal",
    membershipPaymentUploaded = "Bukti bayaran keahlian dihantar. Sila tunggu pengesahan admin.",
    submitFailed = "Hantar gagal",
    profileSaved = "Profil disimpan",
    saveFailed = "Simpan gagal",
    loadFailed = "Muat gagal",
    histories = "Padanan saya",
    noRecommendations = "Belum ada cadangan",
    age = "thn",
    recommendationNote = "Dipilih oleh penasihat berdasarkan bandar dan profil. Lihat butiran sebelum membuat keputusan.",
    acceptAction = "Terima",
    skipAction = "Langkau",
    acceptFailed = "Terima gagal",
    skipFailed = "Langkau gagal",
    matchReason = "Sebab padanan",
    viewFullProfile = "Lihat profil penuh",
    matchedMembers = "Ahli dipadankan",
    unlockVisibility = "Lihat akses sembang selepas kedua-dua pihak bersetuju",
    noMatchedMembers = "Belum ada ahli dipadankan",
    paymentProofUploaded = "Bukti bayaran dihantar. Sila tunggu semakan admin.",
    paymentStatusReview = "Bukti bayaran dihantar. Sila tunggu pengesahan admin.",
    paymentStatusPaid = "Bayaran disahkan. Sila tunggu admin membuka sembang.",
    reuploadPayment = "Muat naik bukti bayaran semula",
    uploadPayment = "Muat naik bukti bayaran",
    membershipServiceButton = "Buka perkhidmatan keahlian",
    unpairButton = "Tamatkan padanan",
    deleteMatchTitle = "Sahkan tamat padanan?",
    deleteMatchMessage = { name -> "Selepas ditamatkan, padanan anda dengan $name akan ditutup dan sembang yang dibuka akan ditutup." },
    deleteMatchConfirm = "Sahkan",
    deleteMatchCancel = "Batal",
    deleteMatchDone = "Padanan ditutup. Penasihat boleh mencadangkan ahli sesuai semula.",
    deleteMatchFailed = "Tamat padanan gagal",
    chatRooms = "Sembang",
    chatRoomsSubtitle = "Konsultasi penasihat dan sembang satu lawan satu yang dibuka",
    noChatRooms = "Tiada bilik sembang tersedia",
    chatBackToRooms = "Kembali ke sembang",
    noMessages = "Belum ada mesej",
    inputMessage = "Tulis mesej",
    imageAction = "Imej",
    imageQuestion = "Imej ini untuk apa?",
    imageQuestionBody = "Bukti bayaran akan masuk ke semakan bayaran admin. Imej biasa hanya dihantar dalam sembang.",
    sendPlainImage = "Hantar imej biasa",
    sendAction = "Hantar",
    sendFailed = "Hantar gagal",
    chatStatusAdvisor = "Penasihat / konsultasi bayaran",
    chatStatusDetail = "Kod QR bayaran, bukti bayaran dan keahlian diurus di sini",
    chatStatusOpen = "Akses sembang telah dibuka oleh admin",
    advisorPayment = "Konsultasi bayaran",
    oneToOneRoomShort = "Sembang 1-1",
    me = "Saya",
    advisor = "Penasihat",
    otherParty = "Pihak lain",
    chatImage = "Imej sembang",
    membershipChatTitle = "Buka perkhidmatan keahlian",
    membershipChatBody = "Keahlian dibuka secara manual oleh penasihat untuk servis khusus dan pengurusan tamat tempoh. Padanan dan akses sembang diurus oleh penasihat.",
    membershipChatNote = "Ketik untuk masuk ke sembang bayaran penasihat. Penasihat akan hantar kaedah bayaran.",
    openMembershipNow = "Buka sekarang",
    keepMembershipPending = "Nanti dulu",
    profileTitle = { name -> "Profil $name" },
    profileOccupation = "Pekerjaan",
    profileFamily = "Kahwin / anak",
    profileBio = "Bio",
    noBio = "Belum ada bio",
    gotIt = "Faham",
    pending = "Belum lengkap",
    standardUser = "Pengguna biasa",
    memberUser = "Ahli",
    membershipExpired = "Keahlian tamat",
    statusRecommended = "Dicadangkan",
    statusAccepted = "Diterima",
    statusSkipped = "Dilangkau",
    statusPaymentReview = "Bayaran disemak",
    statusChatOpen = "Sembang dibuka",
    statusWaitingChat = "Menunggu admin buka sembang",
    statusPaymentRequired = "Perlu bayar",
    enterChat = "Masuk sembang",
    contactAdvisorToPay = "Hubungi penasihat untuk bayar",
    waitingReview = "Menunggu semakan",
    waitingChat = "Menunggu sembang",
    statusDescription = { status ->
        when (status) {
            "Sembang dibuka" -> "Akses sembang telah dibuka. Anda boleh masuk ke sembang satu lawan satu."
            "Menunggu admin buka sembang" -> "Ahli tidak perlu bayar untuk padanan ini, atau bayaran telah disahkan. Sila tunggu penasihat membuka akses sembang."
            "Bayaran disemak" -> "Bukti bayaran telah dihantar. Admin akan membuka sembang selepas pengesahan."
            else -> "Kedua-dua pihak telah bersetuju. Hubungi penasihat untuk kaedah bayaran, kemudian muat naik bukti bayaran."
        }
    },
    optionLabel = ::msOption,
)

/**
 * Option values are already the Chinese strings, so the Chinese bundle returns them unchanged.
 * This lets optionLabel be called the same way whatever language is active.
 */
private fun zhOption(value: String): String = value

/**
 * Looks up an exact Chinese option value and returns its English text. Any value not listed,
 * including text that is already English, comes back unchanged, so applying this twice gives the
 * same result. In the income keys 万 means ten thousand, so "20-30万/年" becomes "200k-300k/year" and
 * "100万以上/年" becomes "Over 1m/year". Some keys share an output: "高级晚餐" and "高级餐饮" both become
 * "Fine dining", and "悠闲散步" and "轻松散步" both become "Relaxed walk". The English text cannot be
 * turned back into one option value.
 */
private fun enOption(value: String): String = when (value) {
    "其他" -> "Other"
    "同城" -> "Same city"
    "同国家" -> "Same country"
    "所有人" -> "Everyone"
    "有子女" -> "Has children"
    "无子女" -> "No children"
    "20万以下/年" -> "Under 200k/year"
    "20-30万/年" -> "200k-300k/year"
    "30-50万/年" -> "300k-500k/year"
    "50-100万/年" -> "500k-1m/year"
    "100万以上/年" -> "Over 1m/year"
    "两者兼具" -> "Ambivert"
    "顾问安排" -> "Advisor arranged"
    "咖啡约会" -> "Coffee dates"
    "咖啡小聚" -> "Coffee meet-up"
    "高端约会" -> "Premium dating"
    "男性" -> "Men"
    "女性" -> "Women"
    "非二元" -> "Non-binary"
    "未婚" -> "Single"
    "离异" -> "Divorced"
    "丧偶" -> "Widowed"
    "佛教" -> "Buddhism"
    "伊斯兰教" -> "Islam"
    "天主教" -> "Catholicism"
    "基督教" -> "Christianity"
    "无宗教信仰" -> "No religion"
    "一年内结婚" -> "Marriage within a year"
    "健康养生" -> "Wellness"
    "创意文化" -> "Creative culture"
    "亚洲范围" -> "Asia-wide"
    "全球范围" -> "Worldwide"
    "内向" -> "Introvert"
    "外向" -> "Extrovert"
    "亲密接触" -> "Physical affection"
    "高级晚餐" -> "Fine dining"
    "高级餐饮" -> "Fine dining"
    "创业者心态" -> "Entrepreneurial"
    "阅读" -> "Reading"
    "夜生活活力" -> "Nightlife energy"
    "天台小酌" -> "Rooftop drinks"
    "夜间兜风" -> "Night drives"
    "奢华旅行" -> "Luxury travel"
    "家庭导向" -> "Family-oriented"
    "热爱旅行" -> "Loves travel"
    "全球精英" -> "Global elite"
    "用心礼物" -> "Thoughtful gifts"
    "不饮酒" -> "Does not drink"
    "仅附近" -> "Nearby only"
    "低调奢华" -> "Quiet luxury"
    "介意对方吸烟" -> "Minds smoking"
    "介意对方饮酒" -> "Minds drinking"
    "创业" -> "Startups"
    "健身" -> "Fitness"
    "平衡" -> "Balanced"
    "时尚" -> "Fashion"
    "独立" -> "Independent"
    "黏人" -> "Clingy"
    "不吸烟" -> "Does not smoke"
    "事业进取" -> "Career-driven"
    "偶尔吸烟" -> "Occasionally smokes"
    "偶尔小酌" -> "Occasional drinks"
    "健康健身" -> "Health and fitness"
    "健康自律" -> "Healthy and disciplined"
    "愿意旅行" -> "Open to travel"
    "悠闲散步" -> "Relaxed walk"
    "现场音乐" -> "Live music"
    "画廊之夜" -> "Gallery night"
    "社交饮酒" -> "Social drinking"
    "经常吸烟" -> "Smokes regularly"
    "结识新朋友" -> "Meet new people"
    "艺术展览" -> "Art exhibition"
    "艺术画廊" -> "Art galleries"
    "葡萄酒吧" -> "Wine bars"
    "肯定的话语" -> "Words of affirmation"
    "认真恋爱" -> "Serious relationship"
    "贴心行动" -> "Acts of care"
    "轻松散步" -> "Relaxed walk"
    "长期伴侣" -> "Long-term partner"
    "陪伴时间" -> "Quality time"
    "随缘探索" -> "Explore naturally"
    "不方便透露" -> "Prefer not to say"
    else -> value
}

/**
 * Uses the same lookup pattern as enOption, with the same Chinese keys and Malay outputs. A key
 * added to only one of the two mappers shows in Chinese in the other language, because unknown
 * values pass through unchanged. Income texts use "j" for the million step, so "50-100万/年" becomes
 * "500k-1j/tahun". Unlike the English mapper, "高级晚餐" and "高级餐饮" get different texts here, but
 * "悠闲散步" and "轻松散步" still share "Berjalan santai".
 */
private fun msOption(value: String): String = when (value) {
    "其他" -> "Lain-lain"
    "同城" -> "Bandar sama"
    "同国家" -> "Negara sama"
    "所有人" -> "Semua orang"
    "有子女" -> "Ada anak"
    "无子女" -> "Tiada anak"
    "20万以下/年" -> "Bawah 200k/tahun"
    "20-30万/年" -> "200k-300k/tahun"
    "30-50万/年" -> "300k-500k/tahun"
    "50-100万/年" -> "500k-1j/tahun"
    "100万以上/年" -> "Lebih 1j/tahun"
    "两者兼具" -> "Ambivert"
    "顾问安排" -> "Diatur penasihat"
    "咖啡约会" -> "Temu kopi"
    "咖啡小聚" -> "Kopi santai"
    "高端约会" -> "Temu janji premium"
    "男性" -> "Lelaki"
    "女性" -> "Wanita"
    "非二元" -> "Bukan binari"
    "未婚" -> "Bujang"
    "离异" -> "Bercerai"
    "丧偶" -> "Balu/duda"
    "佛教" -> "Buddha"
    "伊斯兰教" -> "Islam"
    "天主教" -> "Katolik"
    "基督教" -> "Kristian"
    "无宗教信仰" -> "Tiada agama"
    "一年内结婚" -> "Kahwin dalam setahun"
    "健康养生" -> "Wellness"
    "创意文化" -> "Budaya kreatif"
    "亚洲范围" -> "Seluruh Asia"
    "全球范围" -> "Seluruh dunia"
    "内向" -> "Introvert"
    "外向" -> "Ekstrovert"
    "亲密接触" -> "Sentuhan mesra"
    "高级晚餐" -> "Makan malam mewah"
    "高级餐饮" -> "Makan mewah"
    "创业者心态" -> "Minda usahawan"
    "阅读" -> "Membaca"
    "夜生活活力" -> "Aktif malam"
    "天台小酌" -> "Minum di rooftop"
    "夜间兜风" -> "Pandu malam"
    "奢华旅行" -> "Perjalanan mewah"
    "家庭导向" -> "Berorientasi keluarga"
    "热爱旅行" -> "Suka melancong"
    "全球精英" -> "Elit global"
    "用心礼物" -> "Hadiah bermakna"
    "不饮酒" -> "Tidak minum alkohol"
    "仅附近" -> "Berdekatan sahaja"
    "低调奢华" -> "Mewah sederhana"
    "介意对方吸烟" -> "Kisah pasangan merokok"
    "介意对方饮酒" -> "Kisah pasangan minum"
    "创业" -> "Startup"
    "健身" -> "Kecergasan"
    "平衡" -> "Seimbang"
    "时尚" -> "Fesyen"
    "独立" -> "Berdikari"
    "黏人" -> "Manja"
    "不吸烟" -> "Tidak merokok"
    "事业进取" -> "Berorientasi kerjaya"
    "偶尔吸烟" -> "Kadang-kadang merokok"
    "偶尔小酌" -> "Minum sekali-sekala"
    "健康健身" -> "Kesihatan dan kecergasan"
    "健康自律" -> "Sihat dan berdisiplin"
    "愿意旅行" -> "Sedia melancong"
    "悠闲散步" -> "Berjalan santai"
    "现场音乐" -> "Muzik langsung"
    "画廊之夜" -> "Malam galeri"
    "社交饮酒" -> "Minum sosial"
    "经常吸烟" -> "Kerap merokok"
    "结识新朋友" -> "Kenal orang baru"
    "艺术展览" -> "Pameran seni"
    "艺术画廊" -> "Galeri seni"
    "葡萄酒吧" -> "Bar wain"
    "肯定的话语" -> "Kata-kata sokongan"
    "认真恋爱" -> "Hubungan serius"
    "贴心行动" -> "Tindakan prihatin"
    "轻松散步" -> "Berjalan santai"
    "长期伴侣" -> "Pasangan jangka panjang"
    "陪伴时间" -> "Masa berkualiti"
    "随缘探索" -> "Teroka secara semula jadi"
    "不方便透露" -> "Tidak mahu nyatakan"
    else -> value
}

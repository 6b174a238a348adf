/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * serves every path DatingApi calls, keeps its state in memory and computes every answer from it,
 * as {"ok":true,"data":...} or {"ok":false,"message":"..."} with a 4xx status. It never confirms
 * a payment by itself: only a test's own call of confirmMatchPayment or makeMember does.
 */
package com.alritia.datingapp.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

class DatingServer(port: Int = 0) {
    private class User(val id: Long, val email: String, var password: String, val profile: JSONObject, val recovery: JSONArray) {
        var membership = "standard"
        val photos = arrayOf("", "", "")
        val decisions = mutableMapOf<Long, Boolean>()
        var advisorRoom = 0L
    }

    private class Match(val id: Long, val members: List<Long>) {
        var status = "payment_required"
        var room: Long? = null
    }

    private class Room(val id: Long, val members: Set<Long>, val matchId: Long? = null) {
        val messages = mutableListOf<Message>()
    }

    private class Message(val id: Long, val senderId: Long?, val content: String, val imageUrl: String)

    private class Refusal(val status: Int, message: String) : Exception(message)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    private var nextId = 1L
    private val users = mutableMapOf<Long, User>()
    private val tokens = mutableMapOf<String, Long>()
    private val resets = mutableMapOf<String, Pair<Long, String?>>()
    private val matches = mutableMapOf<Long, Match>()
    private val rooms = mutableMapOf<Long, Room>()
    private val files = mutableMapOf<Long, Pair<String, ByteArray>>()

    /** Kept for the advisors: manual recovery requests, membership requests and payment proofs. */
    val recoveryRequests = mutableListOf<JSONObject>()
    val membershipRequests = mutableListOf<JSONObject>()
    val paymentProofs = mutableListOf<String>()

    init {
        server.createContext("/") { exchange -> synchronized(this) { answer(exchange) } }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Forgets every account, match, room and file. */
    @Synchronized
    fun reset() {
        listOf(users, tokens, resets, matches, rooms, files).forEach { it.clear() }
        listOf(recoveryRequests, membershipRequests, paymentProofs).forEach { it.clear() }
    }

    /** An advisor confirms the payment of a match: its chat room opens for both members. */
    @Synchronized
    fun confirmMatchPayment(matchId: Long) {
        val match = matches.getValue(matchId)
        match.status = "chat_open"
        match.room = newRoom(match.members.toSet(), matchId)
    }

    /** An advisor makes the account's owner a member. */
    @Synchronized
    fun makeMember(email: String) {
        users.values.first { it.email == email }.membership = "member"
    }

    private fun answer(exchange: HttpExchange) {
        var status = 200
        val reply = try {
            route(exchange)
        } catch (refusal: Refusal) {
            status = refusal.status
            refusal
        } catch (e: Exception) {
            status = 400
            Refusal(status, "请求无效")
        }
        val jsonType = "application/json; charset=utf-8"
        val (type, bytes) = when (reply) {
            is Pair<*, *> -> reply.first as String to reply.second as ByteArray
            is Refusal -> jsonType to JSONObject().put("ok", false).put("message", reply.message).toString().toByteArray()
            else -> jsonType to JSONObject().put("ok", true).put("data", reply).toString().toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
        exchange.close()
    }

    private fun route(exchange: HttpExchange): Any {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trimEnd('/')
        val parts = path.split('/').drop(1)
        val bytes = exchange.requestBody.readBytes()
        val json by lazy { if (bytes.isEmpty()) JSONObject() else JSONObject(String(bytes)) }
        if (method == "GET" && parts.size == 2 && parts[0] == "files") {
            return files[parts[1].toLongOrNull()] ?: throw Refusal(404, "文件不存在")
        }
        when ("$method $path") {
            "POST /api/auth/register" -> return register(json)
            "POST /api/auth/account/check" -> {
                if (json.optString("email").isBlank()) throw Refusal(400, "请填写注册邮箱/手机号")
                if (userByEmail(json.optString("email")) != null) throw Refusal(409, "账号已注册")
                return JSONObject()
            }
            "POST /api/auth/login" -> {
                val user = userByEmail(json.optString("email"))
                if (user == null || user.password != json.optString("password")) throw Refusal(401, "账号或密码错误")
                return JSONObject().put("token", newToken(user))
            }
            "POST /api/auth/password-reset/start" -> {
                val user = userByEmail(json.optString("email")) ?: throw Refusal(404, "账号不存在")
                val resetId = UUID.randomUUID().toString()
                resets[resetId] = user.id to null
                val questions = JSONArray()
                for (i in 0 until user.recovery.length()) {
                    questions.put(JSONObject().put("id", i + 1).put("question", user.recovery.getJSONObject(i).optString("question")))
                }
                return JSONObject().put("resetId", resetId).put("questions", questions)
            }
            "POST /api/auth/password-reset/verify" -> {
                val resetId = json.optString("resetId")
                val user = resets[resetId]?.let { users[it.first] } ?: throw Refusal(400, "找回请求无效")
                val given = json.optJSONArray("answers") ?: JSONArray()
                val answers = (0 until given.length()).associate { given.getJSONObject(it).optInt("questionId") to given.getJSONObject(it).optString("answer").trim() }
                val right = (0 until user.recovery.length()).all {
                    answers[it + 1].orEmpty().equals(user.recovery.getJSONObject(it).optString("answer").trim(), ignoreCase = true)
                }
                if (!right) throw Refusal(400, "找回答案不正确")
                val resetToken = UUID.randomUUID().toString()
                resets[resetId] = user.id to resetToken
                return JSONObject().put("resetToken", resetToken)
            }
            "POST /api/auth/password-reset/confirm" -> {
                val reset = resets[json.optString("resetId")]
                if (reset?.second == null || reset.second != json.optString("resetToken")) throw Refusal(400, "找回请求无效")
                if (json.optString("password").length < 6) throw Refusal(400, "密码至少 6 位")
                users.getValue(reset.first).password = json.optString("password")
                resets.remove(json.optString("resetId"))
                return JSONObject()
            }
            "POST /api/auth/password-recovery-requests" -> {
                if (listOf("email", "name", "contact").any { json.optString(it).isBlank() }) throw Refusal(400, "请填写账号、称呼和联系方式")
                recoveryRequests.add(json)
                return JSONObject()
            }
        }
        val user = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }?.let { users[it] }
            ?: throw Refusal(401, "请先登录")
        return when {
            path == "/api/me" && method == "GET" -> ownProfile(user)
            path == "/api/me/profile" && method == "PUT" -> {
                json.keys().forEach { key -> user.profile.put(key, json.get(key)) }
                ownProfile(user)
            }
            path == "/api/me/photos" && method == "POST" -> {
                val form = multipart(exchange, bytes)
                val sortOrder = form["sortOrder"]?.let { String(it.second).toIntOrNull() }?.takeIf { it in user.photos.indices }
                    ?: throw Refusal(400, "照片位置无效")
                user.photos[sortOrder] = store(form["photo"] ?: throw Refusal(400, "缺少照片"))
                ownProfile(user)
            }
            path == "/api/recommendations/me" && method == "GET" -> JSONArray(
                users.values.filter { it.id != user.id && it.id !in user.decisions }.map { other ->
                    publicProfile(other).put("reason", when {
                        sameValue(user, other, "city") -> "同城"
                        sameValue(user, other, "country") -> "同国家"
                        else -> ""
                    })
                }
            )
            parts.size == 4 && parts[1] == "recommendations" && method == "POST" -> {
                val other = parts[2].toLongOrNull()?.let { users[it] }?.takeIf { it.id != user.id } ?: throw Refusal(404, "推荐不存在")
                val accept = when (parts[3]) {
                    "accept" -> true
                    "skip" -> false
                    else -> throw Refusal(404, "未找到")
                }
                user.decisions[other.id] = accept
                val open = matches.values.any { it.status != "closed" && it.members.containsAll(listOf(user.id, other.id)) }
                if (accept && other.decisions[user.id] == true && !open) {
                    val match = Match(nextId++, listOf(user.id, other.id))
                    matches[match.id] = match
                }
                JSONObject()
            }
            path == "/api/matches/me" && method == "GET" -> JSONArray(
                matches.values.filter { it.status != "closed" && user.id in it.members }.map { match ->
                    JSONObject().put("id", match.id).put("status", match.status)
                        .put("member", publicProfile(users.getValue(match.members.first { it != user.id })))
                }
            )
            parts.size == 4 && parts[1] == "matches" && parts[3] == "close" && method == "PATCH" -> {
                val match = ownMatch(user, parts[2])
                match.status = "closed"
                match.room?.let { rooms.remove(it) }
                match.room = null
                JSONObject()
            }
            path == "/api/chat/rooms" && method == "GET" -> {
                val list = JSONArray().put(JSONObject().put("id", advisorRoom(user).id).put("type", "advisor"))
                matches.values.filter { user.id in it.members && it.room != null }.forEach { match ->
                    val other = users.getValue(match.members.first { it != user.id })
                    list.put(JSONObject().put("id", match.room).put("type", "match").put("matchId", match.id).put("name", other.profile.optString("name")))
                }
                list
            }
            parts.size == 5 && parts[1] == "chat" && parts[4] == "messages" -> {
                val room = parts[3].toLongOrNull()?.let { rooms[it] }?.takeIf { user.id in it.members } ?: throw Refusal(404, "聊天室不存在")
                if (method == "GET") {
                    JSONArray(room.messages.map { message ->
                        val sender = when (message.senderId) {
                            user.id -> "me"
                            null -> "advisor"
                            else -> "other"
                        }
                        JSONObject().put("id", message.id).put("sender", sender).put("content", message.content).put("imageUrl", message.imageUrl)
                    })
                } else {
                    val isForm = exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("multipart/")
                    val imageUrl = if (isForm) store(multipart(exchange, bytes)["image"] ?: throw Refusal(400, "缺少图片")) else ""
                    val content = if (isForm) "" else json.optString("content").ifBlank { throw Refusal(400, "消息不能为空") }
                    room.messages.add(Message(nextId++, user.id, content, imageUrl))
                    JSONObject()
                }
            }
            path == "/api/payments/membership/request" && method == "POST" -> {
                membershipRequests.add(JSONObject().put("email", user.email).put("language", json.optString("language")))
                val text = when (json.optString("language")) {
                    "en" -> "Membership request"
                    "ms" -> "Permohonan keahlian"
                    else -> "会员开通申请"
                }
                advisorRoom(user).messages.add(Message(nextId++, user.id, text, ""))
                JSONObject()
            }
            path == "/api/payments/membership" && method == "POST" -> {
                paymentProofs.add(store(multipart(exchange, bytes)["screenshot"] ?: throw Refusal(400, "缺少付款凭证")))
                if (user.membership != "member") user.membership = "review"
                JSONObject()
            }
            parts.size == 4 && parts[1] == "payments" && parts[2] == "matches" && method == "POST" -> {
                val match = ownMatch(user, parts[3])
                if (match.status != "payment_required" && match.status != "payment_review") throw Refusal(400, "该配对无需付款")
                paymentProofs.add(store(multipart(exchange, bytes)["screenshot"] ?: throw Refusal(400, "缺少付款凭证")))
                match.status = "payment_review"
                JSONObject()
            }
            else -> throw Refusal(404, "未找到")
        }
    }

    private fun register(json: JSONObject): JSONObject {
        val email = json.optString("email")
        if (email.isBlank() || json.optString("password").length < 6) throw Refusal(400, "请填写账号和至少 6 位密码")
        if (userByEmail(email) != null) throw Refusal(409, "账号已注册")
        val recovery = json.optJSONArray("securityQuestions") ?: JSONArray()
        if (recovery.length() != 3) throw Refusal(400, "请完整填写 3 个找回密码答案")
        val profile = JSONObject(json.toString())
        listOf("email", "password", "securityQuestions").forEach { profile.remove(it) }
        val user = User(nextId++, email, json.optString("password"), profile, recovery)
        users[user.id] = user
        advisorRoom(user)
        return JSONObject().put("token", newToken(user))
    }

    private fun userByEmail(email: String) = users.values.firstOrNull { it.email == email }

    private fun newToken(user: User) = UUID.randomUUID().toString().also { tokens[it] = user.id }

    private fun newRoom(members: Set<Long>, matchId: Long? = null) = Room(nextId++, members, matchId).also { rooms[it.id] = it }.id

    private fun advisorRoom(user: User): Room {
        if (user.advisorRoom == 0L) user.advisorRoom = newRoom(setOf(user.id))
        return rooms.getValue(user.advisorRoom)
    }

    private fun ownMatch(user: User, id: String) =
        id.toLongOrNull()?.let { matches[it] }?.takeIf { user.id in it.members && it.status != "closed" } ?: throw Refusal(404, "配对不存在")

    private fun sameValue(a: User, b: User, key: String) = a.profile.optString(key).let { it.isNotBlank() && it == b.profile.optString(key) }

    private fun publicProfile(user: User) = JSONObject(user.profile.toString()).put("id", user.id).put("avatarUrl", user.photos[0])

    private fun ownProfile(user: User) = publicProfile(user).put("email", user.email)
        .put("photos", JSONArray(user.photos.toList())).put("membershipStatus", user.membership)

    /** The parts of a multipart form by name: each part's content type and bytes. */
    private fun multipart(exchange: HttpExchange, bytes: ByteArray): Map<String, Pair<String, ByteArray>> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.toMediaType()?.parameter("boundary") ?: throw Refusal(400, "需要表单")
        val parts = mutableMapOf<String, Pair<String, ByteArray>>()
        MultipartReader(Buffer().write(bytes), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = Regex("name=\"([^\"]*)\"").find(part.headers["Content-Disposition"].orEmpty())?.groupValues?.get(1) ?: continue
                parts[name] = (part.headers["Content-Type"] ?: "text/plain") to part.body.readByteArray()
            }
        }
        return parts
    }

    private fun store(file: Pair<String, ByteArray>): String {
        val id = nextId++
        files[id] = file
        return "$baseUrl/files/$id"
    }

    companion object {
        /** One server for the whole run, which api.base.url points the app at. */
        val shared by lazy { DatingServer().also { System.setProperty("api.base.url", it.baseUrl) } }
    }
}

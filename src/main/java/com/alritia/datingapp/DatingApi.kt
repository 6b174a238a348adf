/*
 * Wraps the app's JSON-over-HTTP backend. Each public suspend function builds a path and, where
 * needed, a JSONObject or multipart body. It then passes it through a small
 * get/post/put/patch/upload helper into request, which runs on the IO dispatcher and adds the
 * bearer token from the shared SessionStore. The JSON helpers return the envelope's "data" field,
 * or an empty JSONObject or JSONArray when it is missing, so callers never receive null. Any
 * failed status or missing ok flag surfaces as an IOException.
 */
package com.alritia.datingapp

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The token is read from session on every request, so a change to it applies to the next call
 * without rebuilding this object.
 */
internal class DatingApi(private val context: Context, val session: SessionStore) {
    private val client = OkHttpClient()
    private val jsonType = "application/json; charset=utf-8".toMediaTypeOrNull()

    /**
     * getString throws a JSONException, not an IOException, if the data object has no "token".
     */
    suspend fun login(email: String, password: String): String = postJson("/api/auth/login", JSONObject().put("email", email).put("password", password)).getString("token")
    /**
     * The returned data is discarded; the only signal is whether request throws.
     */
    suspend fun checkAccount(email: String) {
        postJson("/api/auth/account/check", JSONObject().put("email", email))
    }
    suspend fun register(body: JSONObject): String = postJson("/api/auth/register", body).getString("token")
    suspend fun startPasswordReset(email: String): JSONObject =
        postJson("/api/auth/password-reset/start", JSONObject().put("email", email))
    suspend fun verifyPasswordReset(resetId: String, answers: JSONArray): JSONObject =
        postJson("/api/auth/password-reset/verify", JSONObject().put("resetId", resetId).put("answers", answers))
    suspend fun confirmPasswordReset(resetId: String, resetToken: String, password: String) {
        postJson(
            "/api/auth/password-reset/confirm",
            JSONObject().put("resetId", resetId).put("resetToken", resetToken).put("password", password),
        )
    }
    /**
     * The account value is sent under the "email" key.
     */
    suspend fun submitPasswordRecoveryRequest(account: String, name: String, contact: String, note: String) {
        postJson(
            "/api/auth/password-recovery-requests",
            JSONObject().put("email", account).put("name", name).put("contact", contact).put("note", note),
        )
    }
    suspend fun me(): JSONObject = getObject("/api/me")
    suspend fun updateProfile(body: JSONObject): JSONObject = putJson("/api/me/profile", body)
    /**
     * sortOrder goes as a text form field next to the file part.
     */
    suspend fun uploadPhoto(uri: Uri, sortOrder: Int) { upload("/api/me/photos", "photo", uri, mapOf("sortOrder" to sortOrder.toString())) }
    suspend fun recommendations(): JSONArray = getArray("/api/recommendations/me")
    /**
     * An empty JSONObject still sends "{}" with the JSON media type.
     */
    suspend fun acceptRecommendation(id: Long) { postJson("/api/recommendations/$id/accept", JSONObject()) }
    suspend fun skipRecommendation(id: Long) { postJson("/api/recommendations/$id/skip", JSONObject()) }
    suspend fun matches(): JSONArray = getArray("/api/matches/me")
    suspend fun closeMatch(matchId: Long) { patchJson("/api/matches/$matchId/close", JSONObject()) }
    suspend fun chatRooms(): JSONArray = getArray("/api/chat/rooms")
    suspend fun messages(roomId: Long): JSONArray = getArray("/api/chat/rooms/$roomId/messages")
    suspend fun sendText(roomId: Long, content: String) { postJson("/api/chat/rooms/$roomId/messages", JSONObject().put("content", content)) }
    suspend fun sendImage(roomId: Long, uri: Uri) { upload("/api/chat/rooms/$roomId/messages", "image", uri, emptyMap()) }
    suspend fun uploadMembershipPayment(uri: Uri, languageKey: String) { upload("/api/payments/membership", "screenshot", uri, mapOf("language" to languageKey)) }
    suspend fun requestMembership(languageKey: String) {
        postJson("/api/payments/membership/request", JSONObject().put("language", languageKey))
    }
    suspend fun uploadMatchPayment(matchId: Long, uri: Uri, languageKey: String) { upload("/api/payments/matches/$matchId", "screenshot", uri, mapOf("language" to languageKey)) }

    /**
     * optJSONObject and optJSONArray give null when "data" is absent or has another type, so a
     * "data" array on a POST yields an empty object.
     */
    private suspend fun getObject(path: String) = request("GET", path).optJSONObject("data") ?: JSONObject()
    private suspend fun getArray(path: String) = request("GET", path).optJSONArray("data") ?: JSONArray()
    private suspend fun postJson(path: String, body: JSONObject) = request("POST", path, body.toString().toRequestBody(jsonType)).optJSONObject("data") ?: JSONObject()
    private suspend fun putJson(path: String, body: JSONObject) = request("PUT", path, body.toString().toRequestBody(jsonType)).optJSONObject("data") ?: JSONObject()
    private suspend fun patchJson(path: String, body: JSONObject) = request("PATCH", path, body.toString().toRequestBody(jsonType)).optJSONObject("data") ?: JSONObject()

    /**
     * The whole file is read into memory before sending, and the mime type falls back to
     * image/jpeg when the resolver reports none. Unlike the JSON helpers, this returns the full
     * envelope, not "data".
     */
    private suspend fun upload(path: String, fieldName: String, uri: Uri, fields: Map<String, String>): JSONObject = withContext(Dispatchers.IO) {
        val resolver = context.contentResolver
        val mime = resolver.getType(uri) ?: "image/jpeg"
        val displayName = displayNameForUri(uri).ifBlank { "upload" }
        // A null stream from openInputStream becomes an IOException, so it reaches callers like
        // any failed request.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: throw IOException("无法读取文件")
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        fields.forEach { (key, value) -> body.addFormDataPart(key, value) }
        body.addFormDataPart(fieldName, displayName, bytes.toRequestBody(mime.toMediaTypeOrNull()))
        request("POST", path, body.build())
    }

    /**
     * Takes DISPLAY_NAME from the first row. If there is no cursor, column or row, it uses the
     * last path segment, e.g. a uri ending "/images/42" gives "42". A blank result becomes
     * "upload" in the caller.
     */
    private fun displayNameForUri(uri: Uri): String {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex >= 0 && cursor.moveToFirst()) return cursor.getString(nameIndex).orEmpty()
        }
        return uri.lastPathSegment?.substringAfterLast('/').orEmpty()
    }

    private suspend fun request(method: String, path: String, body: RequestBody? = null): JSONObject = withContext(Dispatchers.IO) {
        // Trailing slashes are trimmed because every path starts with "/", e.g. a base of "base/"
        // plus "/api/me" gives "base/api/me".
        val builder = Request.Builder().url(BuildConfig.API_BASE_URL.trimEnd('/') + path)
        // With a blank token no Authorization header is sent.
        if (session.token.isNotBlank()) builder.addHeader("Authorization", "Bearer ${session.token}")
        // Any method other than POST, PUT or PATCH becomes a GET and its body is ignored. A null
        // body on a write method is replaced by an empty one, because OkHttp requires a body for
        // these.
        when (method) {
            "POST" -> builder.post(body ?: ByteArray(0).toRequestBody())
            "PUT" -> builder.put(body ?: ByteArray(0).toRequestBody())
            "PATCH" -> builder.patch(body ?: ByteArray(0).toRequestBody())
            else -> builder.get()
        }
        // execute blocks the thread, which is why this runs under Dispatchers.IO.
        val response = client.newCall(builder.build()).execute()
        val text = response.body?.string().orEmpty()
        // A blank body becomes an empty object, which then fails the ok check. Non-JSON text makes
        // the JSONObject constructor throw.
        val json = if (text.isBlank()) JSONObject() else JSONObject(text)
        // A call only succeeds when the HTTP status is successful and the payload reports "ok": true
        if (!response.isSuccessful || !json.optBoolean("ok")) throw IOException(json.optString("message", "请求失败"))
        // The whole envelope is returned so each helper can pick "data" itself.
        json
    }
}

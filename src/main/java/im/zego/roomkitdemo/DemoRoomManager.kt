/*
 * Wraps five JSON-over-HTTP calls to a room service: getSDKToken trades a signed MD5 digest for an
 * sdk_token, and createRoom, getRoomInfoByRoomIDAndPid, listRoom and deleteRoom each take such a
 * token as an argument and send it with uid, secret_id and device_id taken from RoomKitConfig and
 * ZegoRoomKit. Each call builds a JSONObject, posts it with a new OkHttpClient and returns at
 * once, reporting later through DemoApplication.ExecuteCallback on an OkHttp worker thread.
 * Responses are checked the same way: a "ret" object with a nonzero code becomes onFailure(code,
 * message), a transport error becomes onFailure(-1, e), and unreadable or unparsable bodies become
 * onFailure(-1, null). The room lookups turn the "data" payload into ZegoRoomDetailInfo objects.
 */
package im.zego.roomkitdemo

import android.util.Log
import im.zego.roomkit.service.ZegoRoomKit
import im.zego.roomkitcore.service.ZegoRoomAdvancedConfig
import im.zego.roomkitcore.service.ZegoRoomDetailInfo
import im.zego.roomkitcore.service.ZegoRoomKitRole
import im.zego.roomkitcore.service.ZegoRoomMember
import im.zego.roomkitcore.service.ZegoRoomState
import im.zego.roomkitcore.service.ZegoRoomType
import java.io.IOException
import java.security.MessageDigest
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

object DemoRoomManager {

    /**
     * Log tag shared by every request and response log line in this object.
     */
    const val TAG = "DemoRoomManager"

    /**
     * Builds the full room description (top-level fields, a settings block, host, one attendee and
     * one assistant) and posts it to url. On success the callback gets the raw response string,
     * not a parsed object.
     */
    fun createRoom(
        url: String, subject: String,
        isAutoStart: Boolean,
        maxAttendeeCount: Int,
        maxStageCount: Int,
        sdkToken :String,
        pid: Int, roomType: Int, enableAttendeeShare: Boolean,
        enableAttendeeDraw: Boolean, callback: DemoApplication.ExecuteCallback) {
        val client = OkHttpClient()
        val requestObj = JSONObject()
        // begin_timestamp is the current wall-clock time in milliseconds, so the room is scheduled
        // to start now; duration is fixed at 30 and the password is always empty.
        requestObj.put("uid", RoomKitConfig.userID)
            .put("subject", subject)
            .put("room_type", roomType)
            .put("begin_timestamp", System.currentTimeMillis())
            .put("duration", 30)
            .put("password", "")
            .put("max_attendee_count", maxAttendeeCount)
            .put("pid", pid)
            .put("secret_id", RoomKitConfig.secretID)
            .put("sdk_token", sdkToken)
            .put("verify_type", 3)
            .put("device_id", ZegoRoomKit.getDeviceID())

        // Host and attendee camera, microphone, chat and raise-hand flags are always true here;
        // only attendee share/draw, auto start and the on-stage limit come from the caller.
        val settingObj = JSONObject()
        settingObj.put("enable_host_cam", true)
            .put("enable_host_mic", true)
            .put("enable_attendee_cam", true)
            .put("enable_attendee_mic", true)
            .put("enable_chat", true)
            .put("enable_raise_hand", true)
            .put("enable_attendee_share", enableAttendeeShare)
            .put("enable_attendee_draw", enableAttendeeDraw)
            .put("is_auto_start", isAutoStart)
            .put("max_onstage_count", maxStageCount)
            .put("is_private_room", false)
        val hostObj = JSONObject()

        hostObj.put("uid", RoomKitConfig.userID)
            .put("name", RoomKitConfig.userName)

        // The same fixed uid is written as the only attendee and the only assistant, whatever the
        // caller passes.
        val attendeesArray = JSONArray()
        val attendeeObj = JSONObject()
        attendeeObj.put("uid", 100062164)
        attendeesArray.put(attendeeObj)

        val assistantsArray = JSONArray()

        val assistantObj = JSONObject()
        assistantObj.put("uid", 100062164)
        assistantsArray.put(assistantObj)
        requestObj.put("settings", settingObj)
            .put("host", hostObj)
            .put("attendees", attendeesArray)
            .put("assistants", assistantsArray)

        var MEDIA_TYPE_JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val requestContent = requestObj.toString()
        val body: RequestBody = requestContent.toRequestBody(MEDIA_TYPE_JSON)
        val request: Request = Request.Builder().url(url).post(body).build()

        Log.i(TAG, "createRoom url:$url, request:$requestContent")

        // enqueue runs the request on OkHttp's dispatcher, so both callbacks below fire on a
        // background thread, not the caller's.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e(TAG, "createRoom onFailure:$e")
                callback.onFailure(-1, e)
            }

            override fun onResponse(call: Call, response: Response) {
                // The returns inside these let blocks are non-local: they leave onResponse, so the
                // trailing onFailure(-1, null) runs only if the body is null or an exception was
                // thrown.
                try {
                    val responseString = response.body?.string()
                    Log.i(TAG, "createRoom onResponse:$responseString")
                    responseString?.let {
                        // A missing "ret" object skips the code check entirely and is treated as
                        // success.
                        val ret = JSONObject(it).optJSONObject("ret")
                        ret?.let {
                            val code = ret.optInt("code")
                            // Example: a body {"ret":{"code":0}} goes on to onSuccess, while
                            // {"ret":{"code":5,"message":"x"}} ends with onFailure(5, "x").
                            if (code != 0) {
                                val message = ret.optString("message")
                                callback.onFailure(code, message)
                                return
                            }
                        }
                        callback.onSuccess(responseString)
                        return
                    }
                } catch (e: Exception) {
                    // nothing, see code -1
                }

                callback.onFailure(-1, null)
            }
        })
    }

    /**
     * Fetches one room by roomID and pid and maps the response "data" into a single
     * ZegoRoomDetailInfo. onSuccess receives null when the response has no "data" object.
     */
    fun getRoomInfoByRoomIDAndPid(url: String, roomID: String, pid: Int, sdkToken: String  ,callback: DemoApplication.ExecuteCallback) {
        val requestObj = JSONObject()
        requestObj.put("uid", RoomKitConfig.userID)
            .put("room_id", roomID)
            .put("pid", pid)
            .put("secret_id", RoomKitConfig.secretID)
            .put("sdk_token", sdkToken)
            .put("verify_type", 3)
            .put("device_id", ZegoRoomKit.getDeviceID())

        val client = OkHttpClient()
        val MEDIA_TYPE_JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val requestContent = requestObj.toString()
        val body: RequestBody = requestContent.toRequestBody(MEDIA_TYPE_JSON)
        val request: Request = Request.Builder().url(url).post(body).build()

        Log.i(TAG, "getOrListRoomRequest url:$url, request:$requestContent")

        // Response handling mirrors createRoom, with the same non-local returns, but on code 0 the
        // payload is parsed instead of passed through as text.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e(TAG, "getOrListRoomRequest onFailure:$e")
                callback.onFailure(-1, e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseString = response.body?.string()
                    Log.i(TAG, "getOrListRoomRequest onResponse:$responseString")
                    responseString?.let {
                        val body = JSONObject(it)
                        val ret = body.optJSONObject("ret")
                        ret?.let {
                            val code = ret.optInt("code")
                            if (code != 0) {
                                val message = ret.optString("message")
                                callback.onFailure(code, message)
                                return
                            }
                        }
                        val data = body.optJSONObject("data")
                        // Declared as a nullable var outside the let so it can be handed to
                        // onSuccess afterwards; since the lambda assigns it, Kotlin cannot
                        // smart-cast it, hence the !! below.
                        var zegoRoomDetailInfo: ZegoRoomDetailInfo? = null
                        data?.let {
                            zegoRoomDetailInfo =
                                ZegoRoomDetailInfo()
                            with(zegoRoomDetailInfo!!) {
                                this.roomID = data.optString("room_id")
                                // Numeric status, user_role and room_type codes are turned into
                                // enums by the SDK's own lookup functions; optInt yields 0 for an
                                // absent key.
                                this.state =
                                    ZegoRoomState.getZegoRoomState(data.optInt("status"))
                                this.scheduleBeginTimestamp = data.optLong("begin_timestamp")
                                this.scheduleDuration = data.optInt("duration")
                                this.productID = data.optInt("pid")

                                this.subject = data.optString("subject")
                                this.role = ZegoRoomKitRole.getZegoRoomKitRole(
                                    data.optInt("user_role")
                                )
                                this.type =
                                    ZegoRoomType.getZegoRoomType(data.optInt("room_type"))
                                this.maxAttendeeCount = data.optInt("max_attendee_count")
                                this.scheduleDuration = data.optInt("duration")

                                // If "settings" is absent, roomSettingObj is null and the next
                                // optInt throws; the catch below then reports onFailure(-1, null)
                                // instead of a partly filled room.
                                val roomSettingObj = data.optJSONObject("settings")
                                this.maxOnStageCount =
                                    roomSettingObj.optInt("max_onstage_count")
                                val config =
                                    ZegoRoomAdvancedConfig()
                                // Of all the settings flags, only enable_chat and is_auto_start
                                // are copied into the advanced config.
                                config.canChat = roomSettingObj.optBoolean("enable_chat")

                                config.isAutoStart =
                                    roomSettingObj.optBoolean("is_auto_start")
                                this.config = config
                                // host is a freshly constructed member; no host fields are read
                                // from the response.
                                this.host = ZegoRoomMember()
                            }
                        }
                        callback.onSuccess(zegoRoomDetailInfo)
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                callback.onFailure(-1, null)
            }
        })
    }


    /**
     * Lists rooms whose time window is between beginTime and endTime and returns a MutableList of
     * ZegoRoomDetailInfo through onSuccess. The list is empty rather than null when "data" or
     * "room_list" is missing.
     */
    fun listRoom(url: String,beginTime : Long ,endTime : Long , sdkToken: String, callback: DemoApplication.ExecuteCallback) {

        val requestObj = JSONObject()
        // status is sent as the fixed value 3 and verify_type as 3, the same as in the other room
        // requests.
        requestObj.put("uid", RoomKitConfig.userID)
            .put("begin_timestamp", beginTime)
            .put("end_timestamp", endTime)
            .put("secret_id", RoomKitConfig.secretID)
            .put("sdk_token", sdkToken)
            .put("status", 3)
            .put("verify_type", 3)
            .put("device_id", ZegoRoomKit.getDeviceID())

        val client = OkHttpClient()
        val MEDIA_TYPE_JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val requestContent = requestObj.toString()
        val body: RequestBody = requestContent.toRequestBody(MEDIA_TYPE_JSON)
        val request: Request = Request.Builder().url(url).post(body).build()

        Log.i(TAG, "getOrListRoomRequest url:$url, request:$requestContent")

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e(TAG, "getOrListRoomRequest onFailure:$e")
                callback.onFailure(-1, e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseString = response.body?.string()
                    Log.i(TAG, "getOrListRoomRequest onResponse:$responseString")
                    responseString?.let {
                        val body = JSONObject(it)
                        val ret = body.optJSONObject("ret")
                        ret?.let {
                            val code = ret.optInt("code")
                            if (code != 0) {
                                val message = ret.optString("message")
                                callback.onFailure(code, message)
                                return
                            }
                        }
                        val data = body.optJSONObject("data")
                        val roomList: MutableList<ZegoRoomDetailInfo> = ArrayList<ZegoRoomDetailInfo>()
                        data?.let {
                            val count = data.optInt("count")

                            val jsonArray = data.optJSONArray("room_list")
                            jsonArray?.let {
                                val length = jsonArray.length()
                                if (length > 0) {
                                    for (i in 0 until length) {
                                        // The cast throws if an element is not a JSON object; that
                                        // exception aborts the whole loop and the call reports
                                        // onFailure(-1, null), dropping rooms already parsed.
                                        val roomDataObj = jsonArray[i] as JSONObject
                                        val roomDetailInfo = ZegoRoomDetailInfo()
                                        // Field mapping is the same as in
                                        // getRoomInfoByRoomIDAndPid, applied to each array
                                        // element.
                                        with(roomDetailInfo) {

                                            this.roomID = roomDataObj.optString("room_id")
                                            this.state = ZegoRoomState.getZegoRoomState(
                                                roomDataObj.optInt("status")
                                            )
                                            this.scheduleBeginTimestamp =
                                                roomDataObj.optLong("begin_timestamp")
                                            this.scheduleDuration = roomDataObj.optInt("duration")
                                            this.productID = roomDataObj.optInt("pid")
                                            this.subject = roomDataObj.optString("subject")
                                            this.role =
                                                ZegoRoomKitRole.getZegoRoomKitRole(roomDataObj.optInt("user_role"))
                                            this.type = ZegoRoomType.getZegoRoomType(
                                                roomDataObj.optInt(
                                                    "room_type"
                                                )
                                            )
                                            this.maxAttendeeCount = roomDataObj.optInt("max_attendee_count")
                                            this.scheduleDuration = roomDataObj.optInt("duration")

                                          // A room entry without "settings" makes the next line
                                          // throw, failing the whole list the same way as a bad
                                          // element.
                                          val roomSettingObj = roomDataObj.optJSONObject("settings")

                                            this.maxOnStageCount =
                                                roomSettingObj.optInt("max_onstage_count")
                                            val config = ZegoRoomAdvancedConfig()
                                            config.canChat =
                                                roomSettingObj.optBoolean("enable_chat")
                                            config.isAutoStart =
                                                roomSettingObj.optBoolean("is_auto_start")
                                            this.config = config

                                            this.host = ZegoRoomMember()
                                        }
                                        // Rooms are appended in the order the server's array lists
                                        // them.
                                        roomList.add(roomDetailInfo)
                                    }

                                }
                            }
                        }

                        callback.onSuccess(roomList)
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                callback.onFailure(-1, null)
            }
        })
    }


    /**
     * Deletes roomID and, on code 0 or an absent "ret", passes the raw response string to
     * onSuccess, following the same rules as createRoom.
     */
    fun deleteRoom(url: String, roomID: String, sdkToken: String ,  callback: DemoApplication.ExecuteCallback) {
        val client = OkHttpClient()
        val requestObj = JSONObject()
        requestObj.put("uid", RoomKitConfig.userID)
            .put("room_id", roomID)
            .put("secret_id", RoomKitConfig.secretID)
            .put("sdk_token", sdkToken)
            .put("verify_type", 3)
            .put("device_id", ZegoRoomKit.getDeviceID())

        var MEDIA_TYPE_JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val requestContent = requestObj.toString()
        val body: RequestBody = requestContent.toRequestBody(MEDIA_TYPE_JSON)
        val request: Request = Request.Builder().url(url).post(body).build()

        Log.i(TAG, "deleteRoom url:$url, request:$requestContent")

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e(TAG, "deleteRoom onFailure:$e")
                callback.onFailure(-1, e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseString = response.body?.string()
                    Log.i(TAG, "deleteRoom onResponse:$responseString")

                    // A null body falls through to onFailure(-1, null), as does any JSON parse
                    // error caught below.
                    responseString?.let {
                        val ret = JSONObject(it).optJSONObject("ret")
                        ret?.let {
                            val code = ret.optInt("code")
                            if (code != 0) {
                                val message = ret.optString("message")
                                callback.onFailure(code, message)
                                return
                            }
                        }
                        callback.onSuccess(responseString)
                        return
                    }
                } catch (e: Exception) {
                }
                callback.onFailure(-1, null)
            }
        })
    }

    /**
     * Uppercase digits, so every digest produced by md5 is uppercase hex.
     */
    private val HEX_CHARS = "0123456789ABCDEF".toCharArray()

    /**
     * Hashes the UTF-8 bytes of input (Kotlin's toByteArray default) with MD5 and returns 32
     * uppercase hex characters, since the digest is 16 bytes.
     */
    fun md5(input: String): String {

        val md = MessageDigest.getInstance("MD5")
        return printHexBinary(md.digest(input.toByteArray()))

    }

    /**
     * Turns each byte into two hex characters, high nibble first; the capacity is exactly twice
     * the byte count.
     */
    private fun printHexBinary(data: ByteArray): String {
        val r = StringBuilder(data.size * 2)
        for (b in data) {
            // toInt sign-extends, so the masks matter: byte 0xAB becomes -85, (-85 shr 4) and 0xF
            // is 0xA and -85 and 0xF is 0xB, giving "AB" instead of an out-of-range index.
            val i = b.toInt()
            r.append(HEX_CHARS[i shr 4 and 0xF])
            r.append(HEX_CHARS[i and 0xF])
        }
        return r.toString()
    }

    /**
     *  使用签名换取 sdk_token。
     *  sign = MD5(secretSign 前 32 位 + deviceId + verify_type(3) + version(1) + 毫秒时间戳)
     */
    fun getSDKToken(url: String, callback: DemoApplication.ExecuteCallback) {
        // Unlike the other requests, this one sends no sdk_token; the server authenticates it by
        // the signature built below.
        val secretSign = RoomKitConfig.secretSign
        // Only the first 32 characters of secretSign enter the signature; a shorter secretSign
        // throws here synchronously, before any request is made or callback fired.
        val secretSignPrefix = secretSign.substring(0, 32)
        val deviceID = ZegoRoomKit.getDeviceID()
        // The same curTime goes into the signature and into the "timestamp" field, so the server
        // can rebuild the string and compare digests.
        val curTime = System.currentTimeMillis()
        val client = OkHttpClient()
        // Parts are joined with no separators: prefix, device ID, then the digits 3 and 1, then
        // the millisecond count. Locale.ROOT keeps %d output plain ASCII digits without grouping,
        // so the digest does not vary with the device's locale.
        val signContent = String.format(
            Locale.ROOT,
            "%s%s%d%d%d",
            secretSignPrefix,
            deviceID,
            3,
            1,
            curTime
        )
        val md5 = md5(signContent)

        val requestObj = JSONObject()
        requestObj.put("sign", md5)
            .put("secret_id", RoomKitConfig.secretID)
            .put("device_id", deviceID)
            .put("timestamp", curTime)


        val MEDIA_TYPE_JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val requestContent = requestObj.toString()
        Log.i(TAG, "getSDKToken url:$url")
        // Posts the same kind of JSON body as the other calls, built here with the two-argument
        // RequestBody.create form.
        val body: RequestBody = RequestBody.create(MEDIA_TYPE_JSON, requestContent)
        val request: Request = Request.Builder().url(url).post(body).build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e(TAG, "getSDKToken onFailure:$e")
                callback.onFailure(-1, e)
            }

            // No "ret" code is checked here; success depends only on the body parsing and
            // containing a "data" object.
            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseString = response.body?.string()
                    Log.i(TAG, "getSDKToken onResponse")
                    responseString?.let {
                        val data = JSONObject(it).optJSONObject("data")
                        data?.let {
                            // optString returns a string even when "sdk_token" is absent, so
                            // onSuccess fires whenever "data" is an object, and the token itself
                            // is never written to the log.
                            val sdkToken = data.optString("sdk_token")
                            Log.i("DemoApplication", "get SDKToken")
                            callback.onSuccess(sdkToken)
                            return
                        }
                    }
                } catch (e: Exception) {
                }
                // Reached for a null body, a body without "data" or a parse error, all reported as
                // -1 with no detail.
                callback.onFailure(-1, null)
            }
        })
    }


}

// Stands in for the app's backend (which cannot be had here): a small HTTP server on 127.0.0.1 that
// answers the app's POST endpoints in its BaseReq/BaseRsp envelopes, keeps state in memory
// (BackendState, seeded from seed.json), serves uploaded avatars and plain covers, and answers an
// ip-api style IP-location request (GET /json/). Not the app's code.
package backend

import app.util2.GsonProvider
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.miroto.newapi.cashback.gen.enums.BaseRspCode
import com.miroto.newapi.cashback.gen.enums.PersonalizedType
import com.miroto.newapi.cashback.gen.enums.PrizeType
import com.miroto.newapi.cashback.gen.enums.UserSexType
import com.miroto.newapi.cashback.gen.models.*
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import javax.imageio.ImageIO

class BackendServer(
    private val port: Int = 0,
    seedFile: File = File(System.getProperty("backend.seed", "stubs/server/backend/seed.json")),
) {
    private val gson = GsonProvider.gson()
    val state = BackendState(gson.fromJson(seedFile.readText(), Seed::class.java))
    private var server: HttpServer? = null

    /** The base URL, e.g. http://127.0.0.1:41234 (ServerConfig.url and the IP-location setting point here). */
    val url: String get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(): BackendServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> ex.use { handle(it) } }
        s.start()
        server = s
        state.baseUrl = url
        return this
    }

    fun stop() { server?.stop(0) }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (ex.requestMethod == "GET") return get(ex, path)
        val body = runCatching { JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject }.getOrNull()
        val out = JsonObject()
        val rsp = synchronized(state) {
            try {
                val call = Call(body ?: throw Fail(BaseRspCode.ParamsIsNull, "请求格式不正确"), ex.remoteAddress.address.hostAddress)
                val r = route(path, call)
                if (r is Page) {
                    out.addProperty("Total", r.total); out.addProperty("HasNext", r.hasNext); out.add("Rows", gson.toJsonTree(r.rows))
                    envelope(out, call.code, "", true, null)
                } else envelope(out, call.code, "", true, r)
            } catch (e: Fail) {
                envelope(out, e.code, e.message ?: "", false, null)
            } catch (e: RuntimeException) {
                System.err.println("backend: $path: $e")
                envelope(out, BaseRspCode.ParamsError, "请求参数不正确", false, null)
            }
        }
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(rsp).toByteArray())
    }

    private fun envelope(o: JsonObject, code: BaseRspCode, msg: String, ok: Boolean, busParam: Any?): JsonObject {
        o.addProperty("Code", code.name); o.addProperty("Msg", msg); o.addProperty("IsSuccess", ok)
        o.addProperty("RspTime", state.stamp()); o.addProperty("ReqId", UUID.randomUUID().toString())
        o.add("BusParam", gson.toJsonTree(busParam))
        return o
    }

    /** One request: its envelope (AuthToken, DeviceNo, Channel) and its BusParam. */
    private inner class Call(val env: JsonObject, val ip: String) {
        var code = BaseRspCode.Success
        val param: JsonElement? = env.get("BusParam")
        val token: String? = env.get("AuthToken")?.takeIf { it.isJsonPrimitive }?.asString
        val device: String? = env.get("DeviceNo")?.takeIf { it.isJsonPrimitive }?.asString
        val user get() = state.userByToken(token)
        val me get() = state.me(token)
        inline fun <reified T> bp(): T = gson.fromJson(param, T::class.java) ?: throw Fail(BaseRspCode.ParamsIsNull, "参数缺失")
        fun str(): String? = param?.takeIf { it.isJsonPrimitive }?.asString
    }

    private fun route(path: String, c: Call): Any? = with(state) {
        when (path) {
            // account
            "/account/login_by_wechat" -> loginWechat(c.bp(), c.env.get("Channel")?.takeIf { it.isJsonPrimitive }?.asLong ?: 0).let { (info, created) ->
                c.code = if (created) BaseRspCode.UserRegisterSuccess else BaseRspCode.UserLoginSuccess; info }
            "/account/base_info" -> baseInfo(c.me, c.token)
            "/account/account_info" -> accountInfo(c.me)
            "/account/flow" -> flows(c.me, c.bp())
            "/account/modify_userhead" -> setHead(c.me, c.str())
            "/account/modify_usernick" -> setNick(c.me, c.str())
            "/account/modify_usersextype" -> { c.me.sex = c.bp<UserSexType>() }
            "/account/modify_personalized_recommend" -> { c.me.recommend = c.bp<PersonalizedType>() }
            "/account/unregister_userinfo" -> unregister(c.me)
            // app
            "/app/report" -> settings(c.str())
            "/app/report_ecpm" -> report("ecpm device=${c.device} ${c.param}")
            "/app/report_ip" -> report("ip device=${c.device} ${ipData(c.param)}")
            "/app/report_ask_ip" -> report("ip device=${c.device} ${ipOf(c.ip)}")
            // customer service
            "/customerservice/feedback_create" -> createFeedback(c.me, c.bp())
            "/customerservice/feedback_list" -> feedbackList(c.me, c.bp())
            "/customerservice/feedback_replies_list" -> replies(c.me, c.bp<Long>())
            "/customerservice/feedback_reply_create" -> reply(c.me, c.bp())
            // Jx dramas
            "/jx/drama_by_recommend" -> c.bp<JxDramaByRecomandReq>().let { recommend(c.user, it.pageNum, it.pageSize) }
            "/jx/drama_by_category" -> byCategory(c.user, c.bp())
            "/jx/drama_by_search" -> search(c.user, c.bp())
            "/jx/tag_map" -> tagMap()
            "/jx/drama_detail" -> detail(c.user, c.bp<Long>())
            "/jx/drama_lock_status" -> lockStatus(c.user, c.bp<Long>())
            "/jx/drama_unlock" -> unlock(c.me, c.bp())
            "/jx/drama_watch" -> watch(c.me, c.bp())
            "/jx/drama_favor" -> favor(c.me, c.bp())
            "/jx/drama_watch_list" -> c.bp<PageWatchDramaReq>().let { watchList(c.me, it.pageNum, it.pageSize) }
            "/jx/drama_favor_list" -> c.bp<PageFavorDramaReq>().let { favorList(c.me, it.pageNum, it.pageSize) }
            // messages
            "/msg/list" -> c.bp<GetUserMessagesReq>().let { messages(c.me, it.pageNum, it.pageSize) }
            "/msg/unread_check" -> unread(c.user)
            "/msg/set_read" -> setRead(c.me)
            // rewards
            "/reward/earn_center" -> earnCenter(c.me)
            "/reward/daily_check_info" -> checkInfo(c.me)
            "/reward/daily_check_in" -> checkIn(c.me)
            "/reward/open_redpacket" -> openRedPacket(c.me)
            "/reward/dj_duration_prize_info" -> durationInfo(c.me)
            "/reward/dj_duration_prize" -> durationPrize(c.me)
            "/reward/dj_count_prize_info" -> countInfo(c.me)
            "/reward/dj_count_prize" -> countPrize(c.me)
            "/reward/other_prize" -> otherPrize(c.me, c.bp<PrizeType>())
            "/reward/dj_index" -> timerIndexes(c.user, c.bp<Long>())
            "/reward/dj_index2" -> timerIndexes(c.user, c.bp<WatchDJTimerRewardReq>().dramaId)
            "/reward/timer" -> timer(c.me, c.bp())
            "/reward/redpacket_newbie_info" -> newbieInfo(c.user, c.device)
            "/reward/redpacket_newbie_prize" -> newbiePrize(c.me, c.bp(), c.device)
            "/reward/redpacket_instant_info" -> instantInfo(c.user)
            "/reward/redpacket_instant_prize" -> instantPrize(c.me, c.bp())
            "/reward/reward_play_again_info" -> playAgainInfo(c.user)
            "/reward/reward_play_again_prize" -> playAgainPrize(c.me, c.bp())
            // withdraw
            "/withdraw/threshold_info" -> thresholds(c.me)
            "/withdraw/threshold_apply" -> withdraw(c.me, c.bp())
            "/withdraw/acount_info" -> c.me.account
            "/withdraw/set_acount_info" -> setAccount(c.me, c.bp())
            else -> throw Fail(BaseRspCode.NotFound, "接口不存在")
        }.let { if (it == Unit) null else it }
    }

    /** The reported record; the app's client sends it under PascalCase keys, ip-api itself uses lowercase. */
    private fun ipData(p: JsonElement?): IpApiData? =
        if (p is JsonObject && p.has("status")) Gson().fromJson(p, IpApiData::class.java) else gson.fromJson(p, IpApiData::class.java)

    /** The caller's address as an ip-api style record; this machine knows no places, only local and unknown networks. */
    private fun ipOf(ip: String): IpApiData {
        // ip-api answers with the country, region, city and network it finds for an address; this
        // stub looks nothing up and gives fixed local labels to loopback, site-local and
        // link-local callers and fixed unknown labels to every other address.
        val a = InetAddress.getByName(ip)
        val local = a.isLoopbackAddress || a.isSiteLocalAddress || a.isLinkLocalAddress
        // Status is "success" for every address here, while ip-api answers a private or reserved
        // address, such as loopback or site-local, with status "fail" and a message naming the
        // range.
        return IpApiData("success", if (local) "本机网络" else "未知", if (local) "本机" else "未知", if (local) "本机" else "未知",
            if (local) "local" else "unknown", ip)
    }

    private fun get(ex: HttpExchange, path: String) {
        when {
            // Every path starting with /json is answered about the caller's own address, even
            // /json/ followed by an address or domain, which ip-api looks up in place of the
            // caller.
            path.startsWith("/json") -> send(ex, 200, "application/json;charset=utf-8",
                Gson().toJson(ipOf(ex.remoteAddress.address.hostAddress)).toByteArray())
            path.startsWith("/static/avatar/") -> synchronized(state) { state.avatars[path.substringAfterLast('/')] }
                ?.let { send(ex, 200, "image/jpeg", it) } ?: send(ex, 404, "text/plain", ByteArray(0))
            path.startsWith("/static/cover/") -> send(ex, 200, "image/png", cover(path.filter { it.isDigit() }.toIntOrNull() ?: 0))
            path.endsWith(".html") -> send(ex, 200, "text/html;charset=utf-8", "<html><body><p>${path}</p></body></html>".toByteArray())
            else -> send(ex, 404, "text/plain", ByteArray(0))
        }
    }

    /** A plain cover: one solid colour per drama id. */
    private fun cover(id: Int): ByteArray {
        val img = BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = java.awt.Color.getHSBColor((id % 12) / 12f, 0.5f, 0.8f)
        g.fillRect(0, 0, 90, 120); g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Runs the server until killed: port from the first argument or -Dbackend.port (default 8080; 0 = any free port). */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = (args.firstOrNull() ?: System.getProperty("backend.port") ?: "8080").toInt()
            val s = BackendServer(port).start()
            println("Backend replacement listening on ${s.url} (ServerConfig.url and the IP-location setting point here)")
            Thread.currentThread().join()
        }
    }
}

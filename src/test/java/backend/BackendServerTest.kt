package backend

import app.util2.GsonProvider
import com.google.gson.reflect.TypeToken
import com.miroto.newapi.cashback.gen.enums.BaseRspCode
import com.miroto.newapi.cashback.gen.enums.FlowShowType
import com.miroto.newapi.cashback.gen.enums.LoginType
import com.miroto.newapi.cashback.gen.enums.PrizeType
import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType
import com.miroto.newapi.cashback.gen.models.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Type

/** The backend replacement's rules that the wallet, check-in and unlock jobs rest on, through HTTP. */
class BackendServerTest {
    private val server = BackendServer(port = 0).start()
    private val http = OkHttpClient()
    private val gson = GsonProvider.gson()

    @After
    fun stop() = server.stop()

    private fun <T> call(path: String, token: String, body: Any?, type: Type): T {
        val env = BaseReq("app", 100, "oaid_test-$token", "15", "test", 0, "2026-01-01 00:00:00", token, 1, body)
        val req = Request.Builder().url(server.url + path)
            .post(gson.toJson(env).toRequestBody("application/json;charset=utf-8".toMediaType())).build()
        return http.newCall(req).execute().use { gson.fromJson(it.body!!.string(), type) }
    }

    private inline fun <reified T> post(path: String, token: String = "", body: Any? = ""): BaseRsp<T> =
        call(path, token, body, TypeToken.getParameterized(BaseRsp::class.java, T::class.java).type)

    private fun login(openId: String): String =
        post<UserBaseInfoRsp>("/account/login_by_wechat", body = WechatUserInfoReq("用户", "http://x/h.jpg", openId)).busParam!!.authToken!!

    private fun balance(token: String) = post<UserAccountInfoRsp>("/account/account_info", token).busParam!!.userBalance

    @Test
    fun checkInPaysOnceADayAndTheStreakGoesOnTheNextDay() {
        val token = login("wx-check")
        assertEquals(0.01, post<Double>("/reward/daily_check_in", token).busParam!!, 1e-9)
        val again = post<Double>("/reward/daily_check_in", token)
        assertFalse(again.isSuccess)
        assertEquals(BaseRspCode.Fail.name, again.code)
        assertEquals(0.01, balance(token), 1e-9)
        assertEquals(1, post<CommonPrizeResult>("/reward/daily_check_info", token).busParam!!.resultData)

        val tomorrow = java.time.LocalDateTime.now().plusDays(1)
        server.state.now = { tomorrow }
        val info = post<CommonPrizeResult>("/reward/daily_check_info", token).busParam!!
        assertEquals(listOf(false, true, false), info.commonPrizeInfoList.take(3).map { it.canReceive })
        assertEquals(0.02, post<Double>("/reward/daily_check_in", token).busParam!!, 1e-9)
        assertEquals(0.03, balance(token), 1e-9)
    }

    @Test
    fun withdrawalChecksThresholdAndBalanceThenLowersItWithAFlowRecord() {
        val token = login("wx-wallet")
        post<Any>("/withdraw/set_acount_info", token, SetWithdrawAccountInfoReq(WithdrawAccountType.AliPay, "a@b.c", "a@b.c", "张三", null))
        val apply = SubmitWithdrawThresholdReq(6, WithdrawAccountType.AliPay) // Comment 1 time -> 0.3
        assertEquals("未达到提现条件", post<SubmitWithdrawRsp>("/withdraw/threshold_apply", token, apply).msg)
        post<Double>("/reward/other_prize", token, PrizeType.Comment)
        assertEquals("余额不足", post<SubmitWithdrawRsp>("/withdraw/threshold_apply", token, apply).msg)

        val offer = post<RedpacktInfo>("/reward/redpacket_newbie_info", token, GetRedPacketInfoReq(1, "dev")).busParam!!
        post<Any>("/reward/redpacket_newbie_prize", token, GetRedPacketPrizeReq(offer.id, offer.price, 1, 0, LoginType.WeChat))
        assertEquals(0.35, balance(token), 1e-9)
        assertTrue(post<SubmitWithdrawRsp>("/withdraw/threshold_apply", token, apply).isSuccess)
        assertEquals(0.05, balance(token), 1e-9)
        val flows = call<BasePageRsp<UserAccountFlowRsp>>("/account/flow", token, GetUserAccountFlowReq(1, 20, FlowShowType.Expend),
            object : TypeToken<BasePageRsp<UserAccountFlowRsp>>() {}.type)
        assertEquals(listOf(0.3), flows.rows!!.map { it.onPrice })
    }

    @Test
    fun unlockingChangesTheLockStatusOfThatUserOnly() {
        val token = login("wx-unlock")
        val locked = { t: String -> post<Array<JxDramaLockStatus>>("/jx/drama_lock_status", t, 1001L).busParam!!.filter { it.isLocked }.map { it.index } }
        assertEquals(11, locked(token).first())
        assertTrue(post<Any>("/jx/drama_unlock", token, UnlockDramaReq(1001, listOf(11, 12))).isSuccess)
        assertEquals(13, locked(token).first())
        assertEquals(11, locked("").first())
        assertFalse(post<Any>("/jx/drama_unlock", token, UnlockDramaReq(1001, listOf(999))).isSuccess)
    }
}

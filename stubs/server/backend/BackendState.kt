// Stands in for the app's backend (which cannot be had here): the in-memory state and rules behind
// BackendServer, seeded from seed.json beside this file. Not the app's code.
package backend

import com.miroto.newapi.cashback.gen.enums.*
import com.miroto.newapi.cashback.gen.models.*
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.math.roundToLong

/** A business failure, answered as an error envelope (IsSuccess false, Code, Msg). */
class Fail(val code: BaseRspCode, msg: String) : Exception(msg)

/** One page of rows, answered as a BasePageRsp. */
class Page(val rows: List<Any>, val total: Long, val hasNext: Boolean)

/** The data file's shape (seed.json); keys are PascalCase like the app's models. */
class Seed(
    val settings: AppGlobalSettingDTO, val testSettings: Map<String, String>, val tagMap: List<JxTagMap>,
    val dramas: List<JxDramaDTO>, val freeEpisodes: Int, val thresholds: List<WithdrawThresholdInfo>,
    val dailyWithdrawLimit: Int, val checkIn: List<Double>, val redPackets: List<Double>,
    val redPacketCooldownMinutes: Int, val duration: List<CommonPrizeInfo>, val count: List<CommonPrizeInfo>,
    val shares: List<Double>, val commentPrice: Double, val newbiePrice: Double, val instantPrices: List<Double>,
    val playAgainLimit: Int, val playAgainCoins: Int, val timerSeconds: Int, val timerPrice: Double,
)

class BackendState(private val seed: Seed, var now: () -> LocalDateTime = LocalDateTime::now) {
    private val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    fun stamp(): String = now().format(fmt)

    /** What a user has done on one day; replaced when the day changes. */
    class Day(val date: LocalDate) {
        var checked = false; var shares = 0; var playAgain = 0; var withdrawals = 0; var watchSeconds = 0
        val packets = mutableListOf<LocalDateTime>(); val episodes = HashSet<String>()
        val durationClaimed = HashSet<Int>(); val countClaimed = HashSet<Int>(); val instant = HashSet<Int>()
        val timerIndexes = HashMap<Long, MutableSet<Int>>()
    }

    class Feedback(val item: FeedbackItem, val userId: Long, val replies: MutableList<FeedbackReplyItem> = mutableListOf())

    class User(val id: Long, val openId: String, var nick: String?, var head: String?, val registered: String, val channel: Long) {
        var sex = UserSexType.Unknown; var recommend = PersonalizedType.Recommend; var state = UserInfoState.Normal
        var balance = 0.0; var total = 0.0; var frozen = 0.0; var totalFrozen = 0.0; var updatedAt = registered
        val flows = mutableListOf<Pair<FlowShowType, UserAccountFlowRsp>>()
        val favs = LinkedHashMap<Long, Long>(); val history = LinkedHashMap<Long, Pair<Int, Long>>()
        val unlocks = HashMap<Long, MutableSet<Int>>()
        var streak = 0; var lastCheck: LocalDate? = null; var packetsTotal = 0; var comments = 0; var newbie = false
        var account = WithdrawAccountInfo(null, null, null, null, null, null, null)
        val messages = mutableListOf<UserMessage>(); var readCount = 0
        var day = Day(LocalDate.MIN)
    }

    var baseUrl = ""
    private var nextId = 1L
    private val users = mutableListOf<User>()
    private val tokens = HashMap<String, User>()
    private val feedback = mutableListOf<Feedback>()
    private val views = seed.dramas.associate { it.videoId to it.viewCount }.toMutableMap()
    private val usedRewardTokens = HashSet<String>()
    private val newbieDevices = HashSet<String>()
    val avatars = HashMap<String, ByteArray>()
    val reports = mutableListOf<String>()

    private fun url(s: String?) = if (s != null && s.startsWith("/")) baseUrl + s else s
    private fun today(u: User): Day = now().toLocalDate().let { d -> if (u.day.date != d) u.day = Day(d); u.day }
    private fun round(x: Double) = (x * 10000).roundToLong() / 10000.0
    private fun on(key: String) = seed.settings.otherInfoSetting?.get(key) == "Yes"

    // ---- users, tokens, profile ----
    fun userByToken(token: String?): User? = tokens[token ?: ""]?.takeIf { it.state != UserInfoState.Unsub }

    fun me(token: String?): User {
        val u = userByToken(token) ?: throw Fail(BaseRspCode.Unauthorization, "请先登录")
        if (u.state == UserInfoState.Freeze) throw Fail(BaseRspCode.UserBeFreeze, "账号已冻结")
        return u
    }

    /** Finds the user of this WeChat open id or creates one; true in the pair when it was created. */
    fun loginWechat(req: WechatUserInfoReq, channel: Long): Pair<UserBaseInfoRsp, Boolean> {
        val openId = req.openId?.takeIf { it.isNotBlank() } ?: throw Fail(BaseRspCode.ParamsIsNull, "登录信息缺失")
        var u = users.firstOrNull { it.openId == openId && it.state != UserInfoState.Unsub }
        val created = u == null
        if (u == null) u = User(nextId++, openId, req.nickName, req.header, stamp(), channel).also { users += it }
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u
        return baseInfo(u, token) to created
    }

    fun baseInfo(u: User, token: String?) = UserBaseInfoRsp(u.id, u.channel, 1, u.nick, url(u.head), u.sex, u.registered,
        u.state, "I" + (100000 + u.id), 0, u.recommend, token)

    fun accountInfo(u: User) = UserAccountInfoRsp(u.balance, u.total, u.frozen, u.totalFrozen, u.registered, u.updatedAt)

    fun flows(u: User, req: GetUserAccountFlowReq) =
        page(u.flows.filter { it.first == req.showType }.map { it.second }.asReversed(), req.pageNum, req.pageSize)

    fun setNick(u: User, nick: String?) {
        val n = nick?.trim() ?: ""
        if (n.length !in 4..20) throw Fail(BaseRspCode.ParamsError, "昵称长度需在4到20个字符之间")
        u.nick = n
    }

    fun setHead(u: User, base64: String?) {
        val bytes = try { java.util.Base64.getDecoder().decode(base64 ?: "") } catch (e: IllegalArgumentException) { null }
        if (bytes == null || bytes.isEmpty() || bytes.size > 200_000) throw Fail(BaseRspCode.ParamsError, "头像格式不正确")
        val name = "${u.id}-${System.nanoTime()}.jpg"
        avatars[name] = bytes
        u.head = "/static/avatar/$name"
    }

    fun unregister(u: User) {
        u.state = UserInfoState.Unsub
        tokens.values.removeAll { it === u }
    }

    // ---- money ----
    private fun credit(u: User, amount: Double, reason: String): Double {
        u.balance = round(u.balance + amount); u.total = round(u.total + amount); u.updatedAt = stamp()
        u.flows += FlowShowType.Income to UserAccountFlowRsp(amount, reason, null, "已到账", null, stamp())
        return amount
    }

    private fun message(u: User, type: MessageCategory, temp: MessageTemplateType, text: String) {
        u.messages += UserMessage(type, temp, text, null, null, stamp())
    }

    // ---- app settings and reports ----
    fun settings(isTest: String?): AppGlobalSettingDTO {
        val s = seed.settings
        val other = s.otherInfoSetting.orEmpty().mapValues { url(it.value) } + if (isTest == "IS_TEST") seed.testSettings else emptyMap()
        return s.copy(appUrlSetting = s.appUrlSetting?.mapValues { url(it.value) }, otherInfoSetting = other)
    }

    fun report(what: String) { reports += "${stamp()} $what" }

    // ---- Jx dramas ----
    private fun drama(id: Long) = seed.dramas.firstOrNull { it.videoId == id } ?: throw Fail(BaseRspCode.NotFound, "短剧不存在")

    private fun unlocked(u: User?, d: JxDramaDTO, n: Int) = n <= seed.freeEpisodes || u?.unlocks?.get(d.videoId)?.contains(n) == true

    fun dto(d: JxDramaDTO, u: User?): JxDramaDTO {
        val h = u?.history?.get(d.videoId)
        return d.copy(logoImg = url(d.logoImg), isFavor = u?.favs?.containsKey(d.videoId) == true, watchIndex = h?.first ?: 1,
            updateTime = h?.second ?: u?.favs?.get(d.videoId) ?: d.updateTime, viewCount = views[d.videoId] ?: 0,
            buyEpisode = (1..d.videoTotal).count { unlocked(u, d, it) })
    }

    fun recommend(u: User?, num: Int, size: Int) = page(seed.dramas
        .sortedWith(compareByDescending<JxDramaDTO> { views[it.videoId] }.thenByDescending { it.publishTime }).map { dto(it, u) }, num, size)

    fun byCategory(u: User?, req: JxDramaByCategoryReq) = page(seed.dramas
        .filter { req.tags.isNullOrEmpty() || it.tagList.any { t -> t in req.tags } }.map { dto(it, u) }, req.pageNum, req.pageSize)

    fun search(u: User?, req: JxDramaBySearchReq): Page {
        val k = req.keyword?.trim() ?: ""
        if (k.isEmpty()) return page(emptyList(), 1, req.pageSize)
        return page(seed.dramas.filter { d -> (listOfNotNull(d.videoTitle, d.introduce) + d.tagList).any { it.contains(k, true) } }
            .map { dto(it, u) }, req.pageNum, req.pageSize)
    }

    fun tagMap() = seed.tagMap

    fun detail(u: User?, id: Long): List<JxDramaDetailDTO> {
        val d = dto(drama(id), u)
        val expire = System.currentTimeMillis() + 86_400_000
        return (1..d.videoTotal).map { n ->
            JxDramaDetailDTO(id, n, "第${n}集", d.logoImg, "1500000001", "jx-$id-$n", "psign-$id-$n", expire,
                "psign265-$id-$n", "psign264-$id-$n", d.isFavor, d.watchIndex, d.updateTime)
        }
    }

    fun lockStatus(u: User?, id: Long): List<JxDramaLockStatus> =
        drama(id).let { d -> (1..d.videoTotal).map { JxDramaLockStatus(it, !unlocked(u, d, it)) } }

    fun unlock(u: User, req: UnlockDramaReq) {
        val d = drama(req.dramaId)
        if (req.indexList.isNullOrEmpty() || req.indexList.any { it !in 1..d.videoTotal }) throw Fail(BaseRspCode.ParamsError, "剧集不存在")
        u.unlocks.getOrPut(d.videoId) { HashSet() } += req.indexList
    }

    fun watch(u: User, req: WatchDramaReq) {
        val d = drama(req.dramaId)
        u.history.remove(d.videoId)
        u.history[d.videoId] = req.watchIndex.coerceIn(1, d.videoTotal) to System.currentTimeMillis()
        views[d.videoId] = (views[d.videoId] ?: 0) + 1
        today(u).episodes += "${d.videoId}:${req.watchIndex}"
    }

    fun favor(u: User, req: FavorDramaReq) {
        drama(req.dramaId)
        if (req.isFavor) u.favs[req.dramaId] = System.currentTimeMillis() else u.favs.remove(req.dramaId)
    }

    fun watchList(u: User, num: Int, size: Int) = page(u.history.keys.reversed().map { dto(drama(it), u) }, num, size)
    fun favorList(u: User, num: Int, size: Int) =
        page(u.favs.entries.sortedByDescending { it.value }.map { dto(drama(it.key), u) }, num, size)

    // ---- rewards ----
    private fun prize(data: Int, price: Double, can: Boolean, got: Boolean, data2: Int = 0) = CommonPrizeInfo(data, data2, price, can, got, null)

    /** The streak that counts today: kept if signed yesterday or today (and not past day 7 before today). */
    private fun liveStreak(u: User): Int {
        val d = now().toLocalDate()
        return when (u.lastCheck) { d -> u.streak; d.minusDays(1) -> if (u.streak >= seed.checkIn.size) 0 else u.streak; else -> 0 }
    }

    fun checkInfo(u: User): CommonPrizeResult {
        val signed = today(u).checked; val s = liveStreak(u)
        return CommonPrizeResult(seed.checkIn.mapIndexed { i, p -> prize(i + 1, p, !signed && i == s, i < s) },
            if (signed) 1 else 0, if (signed) "今日奖励已到账，明天再来吧~" else null)
    }

    fun checkIn(u: User): Double {
        val day = today(u)
        if (day.checked) throw Fail(BaseRspCode.Fail, "今日已签到")
        u.streak = liveStreak(u) + 1; u.lastCheck = day.date; day.checked = true
        return credit(u, seed.checkIn[u.streak - 1], "签到奖励")
    }

    private fun packetWait(u: User): Int {
        val last = today(u).packets.lastOrNull() ?: return 0
        val ready = last.plusMinutes(seed.redPacketCooldownMinutes.toLong())
        return Duration.between(now(), ready).seconds.toInt().coerceAtLeast(0)
    }

    fun redPacketInfo(u: User): CommonPrizeResult {
        val r = today(u).packets.size; val wait = packetWait(u)
        return CommonPrizeResult(seed.redPackets.mapIndexed { i, p -> prize(i + 1, p, i == r && wait == 0, i < r, if (i == r) wait else 0) },
            seed.redPacketCooldownMinutes, null)
    }

    fun openRedPacket(u: User): Double {
        val day = today(u)
        if (day.packets.size >= seed.redPackets.size) throw Fail(BaseRspCode.Fail, "今日红包已领完")
        if (packetWait(u) > 0) throw Fail(BaseRspCode.Fail, "请等待倒计时完成")
        val price = seed.redPackets[day.packets.size]
        day.packets += now(); u.packetsTotal++
        return credit(u, price, "视频红包")
    }

    private fun steps(steps: List<CommonPrizeInfo>, have: Int, claimed: Set<Int>) = CommonPrizeResult(
        steps.map { prize(it.data, it.price, have >= it.data && it.data !in claimed, it.data in claimed) }, have, null)

    private fun claimStep(u: User, steps: List<CommonPrizeInfo>, have: Int, claimed: MutableSet<Int>, reason: String): Double {
        val s = steps.firstOrNull { have >= it.data && it.data !in claimed } ?: throw Fail(BaseRspCode.Fail, "暂无可领取的奖励")
        claimed += s.data
        return credit(u, s.price, reason)
    }

    fun durationInfo(u: User) = today(u).let { steps(seed.duration, it.watchSeconds / 60, it.durationClaimed) }
    fun durationPrize(u: User) = today(u).let { claimStep(u, seed.duration, it.watchSeconds / 60, it.durationClaimed, "刷剧时长奖励") }
    fun countInfo(u: User) = today(u).let { steps(seed.count, it.episodes.size, it.countClaimed) }
    fun countPrize(u: User) = today(u).let { claimStep(u, seed.count, it.episodes.size, it.countClaimed, "刷剧集数奖励") }

    private fun shareInfo(u: User) = today(u).shares.let { n ->
        CommonPrizeResult(seed.shares.mapIndexed { i, p -> prize(i + 1, p, i == n, i < n) }, n, null)
    }

    private fun commentInfo(u: User) = CommonPrizeResult(listOf(prize(1, seed.commentPrice, u.comments == 0, u.comments > 0)), u.comments, null)

    fun otherPrize(u: User, type: PrizeType?): Double = when (type) {
        PrizeType.Share -> today(u).let { day ->
            if (day.shares >= seed.shares.size) throw Fail(BaseRspCode.Fail, "暂无可领取的奖励")
            credit(u, seed.shares[day.shares++], "分享奖励")
        }
        PrizeType.Comment -> {
            if (u.comments > 0) throw Fail(BaseRspCode.Fail, "暂无可领取的奖励")
            u.comments++
            credit(u, seed.commentPrice, "好评奖励")
        }
        null -> throw Fail(BaseRspCode.ParamsError, "奖励类型不正确")
    }

    fun earnCenter(u: User) = listOf(
        EarnCenterTaskInfo(RewardCategory.DailyCheck, "每日签到", checkInfo(u)),
        EarnCenterTaskInfo(RewardCategory.WatchVideoRedPacket, "看视频领红包", redPacketInfo(u)),
        EarnCenterTaskInfo(RewardCategory.WatchDramaDuration, "刷剧时长奖励", durationInfo(u)),
        EarnCenterTaskInfo(RewardCategory.WatchDramaCount, "刷剧集数奖励", countInfo(u)),
        EarnCenterTaskInfo(RewardCategory.DailyShare, "每日分享", shareInfo(u)),
        EarnCenterTaskInfo(RewardCategory.Comment, "5星好评", commentInfo(u)),
    )

    /** A caller without a session (the timer asks at every drama start) has nothing counted. */
    fun timerIndexes(u: User?, dramaId: Long) = u?.let { today(it).timerIndexes[dramaId] }.orEmpty().sorted()

    fun timer(u: User, req: TimerRewardReq): Double {
        val token = req.dramaRewardToken ?: ""
        if (token.isEmpty() || !usedRewardTokens.add(token)) throw Fail(BaseRspCode.Fail, "奖励已领取")
        val day = today(u)
        day.watchSeconds += req.accumulatedTime.coerceAtLeast(0)
        req.dramaIndex.orEmpty().forEach { day.episodes += "${req.dramaId}:$it" }
        day.timerIndexes.getOrPut(req.dramaId) { HashSet() } += req.dramaIndex.orEmpty()
        if (req.accumulatedTime < seed.timerSeconds) throw Fail(BaseRspCode.Fail, "观看时长不足")
        return credit(u, seed.timerPrice, "看剧计时奖励")
    }

    fun newbieInfo(u: User?, device: String?): RedpacktInfo? =
        if (!on("NewbieRedPacket") || u?.newbie == true || device in newbieDevices) null
        else RedpacktInfo(1, seed.newbiePrice, false, "恭喜获得新人红包", seed.newbiePrice, RedPacketAdType.RewardAd, 1, "看完视频即可领取")

    fun newbiePrize(u: User, req: GetRedPacketPrizeReq, device: String?): Double {
        if (req.id != 1L) throw Fail(BaseRspCode.ParamsError, "红包不存在")
        if (u.newbie || device in newbieDevices) throw Fail(BaseRspCode.Fail, "新人红包已领取")
        u.newbie = true; device?.let { newbieDevices += it }
        return credit(u, seed.newbiePrice, "新人红包")
    }

    fun instantInfo(u: User?): List<InstantRedPacketInfo>? {
        val got = u?.let { today(it).instant }.orEmpty()
        if (!on("InstantRedPacket") || got.size >= seed.instantPrices.size) return null
        return seed.instantPrices.mapIndexed { i, p ->
            InstantRedPacketInfo(i + 1L, p, true, "恭喜获得红包", p, RedPacketAdType.RewardAd, 1, "看完视频即可领取", i, i in got)
        }
    }

    fun instantPrize(u: User, req: GetRedPacketPrizeReq): Double {
        val got = today(u).instant
        val next = seed.instantPrices.indices.firstOrNull { it !in got } ?: throw Fail(BaseRspCode.Fail, "今日红包已领完")
        if (req.index != next) throw Fail(BaseRspCode.Fail, "请按顺序领取红包")
        got += next
        return credit(u, seed.instantPrices[next], "即时红包")
    }

    fun playAgainInfo(u: User?) =
        PlayAgainInfo(u != null && today(u).playAgain < seed.playAgainLimit, "金币", seed.playAgainCoins)

    fun playAgainPrize(u: User, req: EcpmInfoReq): Double {
        val day = today(u)
        if (day.playAgain >= seed.playAgainLimit) throw Fail(BaseRspCode.Fail, "今日次数已用完")
        day.playAgain++
        report("play_again user=${u.id} ecpm=${req.eCPM} slot=${req.slotId}")
        return credit(u, seed.playAgainCoins / 10000.0, "再看一个奖励")
    }

    // ---- withdraw ----
    private fun reach(u: User, type: RewardCategory) = when (type) {
        RewardCategory.DailyCheck -> liveStreak(u)
        RewardCategory.WatchVideoRedPacket -> u.packetsTotal
        RewardCategory.WatchDramaDuration -> today(u).watchSeconds / 60
        RewardCategory.WatchDramaCount -> today(u).episodes.size
        RewardCategory.DailyShare -> today(u).shares
        RewardCategory.Comment -> u.comments
    }

    fun thresholds(u: User) = WithdrawThresholdResult(today(u).withdrawals, seed.dailyWithdrawLimit,
        seed.thresholds.map { it.copy(reachCount = reach(u, it.thresholdType)) })

    fun withdraw(u: User, r: SubmitWithdrawThresholdReq): SubmitWithdrawRsp {
        val t = seed.thresholds.firstOrNull { it.id == r.id } ?: throw Fail(BaseRspCode.ParamsError, "提现选项不存在")
        if (reach(u, t.thresholdType) < t.threshold) throw Fail(BaseRspCode.Fail, "未达到提现条件")
        val amount = t.amount; val channel = r.thirdChannel
        if (u.balance + 1e-9 < amount) throw Fail(BaseRspCode.Fail, "余额不足")
        val day = today(u)
        if (day.withdrawals >= seed.dailyWithdrawLimit) throw Fail(BaseRspCode.Fail, "今日提现次数已用完")
        val a = u.account
        val bound = when (channel) {
            WithdrawAccountType.AliPay -> !a.aliPayAccount.isNullOrEmpty() && !a.aliPayRealName.isNullOrEmpty()
            WithdrawAccountType.WeChatPay -> !a.weChatAccount.isNullOrEmpty()
            else -> false
        }
        if (!bound) throw Fail(BaseRspCode.Fail, "请先绑定提现账号")
        u.balance = round(u.balance - amount); u.frozen = round(u.frozen + amount)
        u.totalFrozen = round(u.totalFrozen + amount); u.updatedAt = stamp(); day.withdrawals++
        val to = if (channel == WithdrawAccountType.AliPay) "提现到支付宝" else "提现到微信"
        u.flows += FlowShowType.Expend to UserAccountFlowRsp(amount, to, null, "审核中", null, stamp())
        message(u, MessageCategory.SystemMessage, MessageTemplateType.WithdrawalMessage, "您的提现申请（${amount}元）已提交，正在审核")
        return SubmitWithdrawRsp(nextId++, "预计1-3个工作日到账")
    }

    fun setAccount(u: User, r: SetWithdrawAccountInfoReq) {
        if (r.account.isNullOrBlank()) throw Fail(BaseRspCode.ParamsError, "请输入账号")
        if ((r.realName?.length ?: 0) !in 2..20) throw Fail(BaseRspCode.ParamsError, "请输入真实姓名")
        if (!r.identityNum.isNullOrEmpty() && r.identityNum.length !in setOf(15, 18)) throw Fail(BaseRspCode.ParamsError, "身份证号不正确")
        u.account = when (r.withdrawType) {
            WithdrawAccountType.AliPay -> u.account.copy(aliPayAccount = r.account, aliPayRealName = r.realName, aliPayIdentityNum = r.identityNum)
            WithdrawAccountType.WeChatPay -> u.account.copy(weChatAccount = r.account, weChatNickName = r.nickName,
                weChatRealName = r.realName, weChatIdentityNum = r.identityNum)
            else -> throw Fail(BaseRspCode.ParamsError, "请选择提现方式")
        }
    }

    // ---- feedback and messages ----
    fun createFeedback(u: User, r: CreateFeedbackReq) {
        val text = r.content?.trim() ?: ""
        if (text.length !in 1..500 || r.feedbackType == null) throw Fail(BaseRspCode.ParamsError, "请输入1到500字的反馈内容")
        feedback += Feedback(FeedbackItem(nextId++, r.feedbackType, text, true, stamp()), u.id)
    }

    fun feedbackList(u: User, r: GetFeedbackListReq) =
        page(feedback.filter { it.userId == u.id && it.item.feedbackType == r.feedbackType }.map { it.item }.asReversed(), r.pageNum, r.pageSize)

    private fun ownFeedback(u: User, id: Long) = feedback.indexOfFirst { it.item.id == id && it.userId == u.id }
        .takeIf { it >= 0 } ?: throw Fail(BaseRspCode.NotFound, "反馈不存在")

    fun replies(u: User, id: Long): List<FeedbackReplyItem> {
        val i = ownFeedback(u, id); val f = feedback[i]
        feedback[i] = Feedback(f.item.copy(isRead = true), f.userId, f.replies)
        return listOf(FeedbackReplyItem(id, ReplySource.User, f.item.content, f.item.createdAt)) + f.replies
    }

    fun reply(u: User, r: CreateFeedbackReplyReq) {
        val text = r.content?.trim() ?: ""
        if (text.length !in 1..500) throw Fail(BaseRspCode.ParamsError, "请输入回复内容")
        feedback[ownFeedback(u, r.feedbackId)].replies += FeedbackReplyItem(nextId++, ReplySource.User, text, stamp())
    }

    fun messages(u: User, num: Int, size: Int) = page(u.messages.asReversed(), num, size)
    fun unread(u: User?) = u != null && u.messages.size > u.readCount
    fun setRead(u: User) { u.readCount = u.messages.size }

    companion object {
        /** Pages are 1-based; 0 or 1 is the first page, and a missing size means 20. */
        fun page(all: List<Any>, num: Int, size: Int): Page {
            val s = if (size > 0) size else 20; val n = num.coerceAtLeast(1)
            return Page(all.drop((n - 1) * s).take(s), all.size.toLong(), n * s < all.size)
        }
    }
}

/*
 * Drives MyFeedbackActivity against a local backend: the submit form, the history list and a reply
 * thread. Each outcome is checked in the backend's stored state. setUp signs in a user through
 * startBackendAndLogin, and every scenario a test launches is recorded so tearDown can close them
 * before stopping the backend. UI waits go through waitForText, which steps the main looper and
 * the Compose clock by hand.
 */
package app.withdraw

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.launch.AppSession
import backend.BackendServer
import com.miroto.dmiao.activity.MyFeedbackActivity
import com.miroto.newapi.cashback.gen.enums.FAQType
import com.miroto.newapi.cashback.gen.enums.MessageCategory
import com.miroto.newapi.cashback.gen.enums.ReplySource
import com.miroto.newapi.cashback.gen.models.CreateFeedbackReq
import com.miroto.newapi.cashback.gen.models.FeedbackItem
import com.miroto.newapi.cashback.gen.models.GetFeedbackListReq
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Feedback (MyFeedbackActivity) against the backend replacement: the form, the history, a thread. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var backend: BackendServer
    /**
     * Looked up on every read from the cached token, so it names the user signed in by setUp.
     */
    private val me get() = backend.state.me(AppSession.getCachedToken())

    @Before
    fun setUp() {
        // The nanoTime suffix gives each test's login a distinct open id.
        backend = startBackendAndLogin(app, "wx-feedback-" + System.nanoTime())
    }

    /**
     * Every scenario a test launches is added here so tearDown can close it.
     */
    private val opened = mutableListOf<ActivityScenario<MyFeedbackActivity>>()

    @After
    fun tearDown() {
        // pages left open would keep loading into the next test
        opened.forEach { it.close() }
        backend.stop()
    }

    @Test
    fun emptyFeedbackIsRefusedAndASubmittedOneShowsInTheHistory() {
        opened += ActivityScenario.launch(MyFeedbackActivity::class.java)
        compose.waitForText("提交反馈")
        // Picks a category first. Submit must still stay disabled while the text is empty.
        compose.onNodeWithText("提现问题").performClick()
        compose.onNodeWithText("提交反馈").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("提现一直在审核中")
        compose.onNodeWithText("提交反馈").assertIsEnabled().performClick()
        compose.waitForText("反馈提交成功")
        compose.onNodeWithText("好的").performClick()

        // the form was the start page, so the host closed; opened for a withdraw message it lists it
        assertEquals(1, backend.state.feedbackList(me, GetFeedbackListReq(FAQType.WithdrawalIssue, 1, 20)).rows.size)
        opened += ActivityScenario.launch<MyFeedbackActivity>(historyOf(MessageCategory.WithdrawQa))
        compose.waitForText("提现一直在审核中")
    }

    /**
     * Opens the activity on its history page by passing the category enum's name in the "category"
     * extra.
     */
    private fun historyOf(category: MessageCategory) =
        Intent(app, MyFeedbackActivity::class.java).putExtra("category", category.name)

    @Test
    fun aReplyThreadLoadsAndANewReplyIsAdded() {
        // Seeds a feedback entry straight into the backend state, so this test starts at the
        // history page.
        backend.state.createFeedback(me, CreateFeedbackReq(FAQType.GoldIssue, "金币没有到账"))
        opened += ActivityScenario.launch<MyFeedbackActivity>(historyOf(MessageCategory.GoldQa))
        compose.waitForText("金币没有到账")
        // Tapping the entry opens its thread, which has the reply input awaited next.
        compose.onNodeWithText("金币没有到账").performClick()
        compose.waitForText("输入新的回复")
        compose.onNode(hasSetTextAction()).performTextInput("请尽快处理")
        compose.onNodeWithText("提交").performClick()
        compose.waitForText("请尽快处理")
        // single() makes sure only the seeded entry exists. The row is cast to FeedbackItem to
        // read its id.
        val id = backend.state.feedbackList(me, GetFeedbackListReq(FAQType.GoldIssue, 1, 20)).rows.single()
            .let { (it as FeedbackItem).id }
        // Text on screen does not show the reply was stored, so the backend itself is polled until
        // the thread holds two replies.
        compose.waitUntil(5000) {
            shadowOf(Looper.getMainLooper()).idle()
            backend.state.replies(me, id).size == 2
        }
        // The last reply must come from the user and carry the typed text.
        assertEquals(ReplySource.User to "请尽快处理", backend.state.replies(me, id).last().let { it.replyFrom to it.replyContent })
    }
}

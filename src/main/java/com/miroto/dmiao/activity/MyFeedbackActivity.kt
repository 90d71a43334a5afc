/*
 * Opens the feedback screens. start stores an optional message category in the intent under its
 * enum name, and onCreate reads it back through parseCategory. It then hands the global view model
 * and that category to FeedbackNavHost, and also provides the view model as LocalGlobalVM so
 * nested composables can read it.
 */
package com.miroto.dmiao.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import app.feedback.FeedbackNavHost
import app.feedback.parseCategory
import app.state.LocalGlobalVM
import app.util.getGlobalVM
import com.miroto.dmiao.base.BaseFragmentActivity
import com.miroto.newapi.cashback.gen.enums.MessageCategory

/**
 * Feedback (FeedbackNavHost): the form, or with a message's category the history of that
 * category.
 */
class MyFeedbackActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vm = getGlobalVM()
        // A start without a category stores a null extra, so parseCategory receives null here.
        val category = parseCategory(intent.getStringExtra(EXTRA_CATEGORY))
        setContent {
            CompositionLocalProvider(LocalGlobalVM provides vm) {
                FeedbackNavHost(vm, category)
            }
        }
    }

    companion object {
        private const val EXTRA_CATEGORY = "category"

        fun start(context: Context, category: MessageCategory? = null) {
            context.startActivity(
                Intent(context, MyFeedbackActivity::class.java).putExtra(EXTRA_CATEGORY, category?.name)
            )
        }
    }
}

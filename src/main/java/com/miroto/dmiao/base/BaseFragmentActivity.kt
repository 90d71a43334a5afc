package com.miroto.dmiao.base

import androidx.fragment.app.FragmentActivity

/** Base of the app's own activities; the wallet's navigation host scopes its view model to it. */
open class BaseFragmentActivity : FragmentActivity()

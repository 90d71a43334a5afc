/*
 * getTopActivity reads the last entry of a copy-on-write list that the lifecycle callbacks add to
 * on creation and remove from on destruction. So "top" means the last created activity, not the
 * resumed or visible one. getApplication and getApplicationContext need init to have run first;
 * before that the lateinit field throws UninitializedPropertyAccessException.
 */
package com.miroto.base2.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 持有 Application 与当前的 Activity 栈。Application 启动时调用 [init]，
 * 之后由 ActivityLifecycleCallbacks 维护栈：创建时入栈，销毁时出栈。
 */
object ActivityStackManager {

    private lateinit var app: Application

    private val activities = CopyOnWriteArrayList<Activity>()

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    /** 由 Application.onCreate 调用；同一个 Application 只注册一次 */
    @JvmStatic
    fun init(application: Application) {
        if (::app.isInitialized && app === application) return
        // A different Application replaces the old one: its callbacks are unregistered and the
        // stack is emptied, so activities recorded under it don't linger as the top.
        if (::app.isInitialized) app.unregisterActivityLifecycleCallbacks(callbacks)
        app = application
        activities.clear()
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    @JvmStatic
    fun getApplication(): Application = app

    @JvmStatic
    fun getApplicationContext(): Context = app.applicationContext

    /** 最后创建且尚未销毁的 Activity，没有时为 null */
    @JvmStatic
    fun getTopActivity(): Activity? = activities.lastOrNull()
}

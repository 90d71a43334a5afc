/*
 * One shared instance keeps one Channel per key, created on first request and never removed from
 * the map. Every with or get call for a key returns that same Channel, whatever type it names.
 * Each Channel keeps its observers in a copy-on-write list, and post hands the dispatch to
 * MainThreadUtils.runOnMain.
 */
package com.miroto.base2.bus

import androidx.lifecycle.Observer
import app.core.MainThreadUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 进程内事件总线。通道只按 key 区分，with(key) 与 with(key, type) / get(key, type) 得到同一个通道；
 * 观察者没有生命周期所有者，需调用 removeObserver / clear 移除。事件在主线程分发。
 */
class LiveEventBus private constructor() {

    private val channels = ConcurrentHashMap<String, Channel<Any>>()

    fun with(key: String): Channel<Any> = channels.getOrPut(key) { Channel() }

    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String, type: Class<T>): Channel<T> = with(key) as Channel<T>

    fun <T> get(key: String, type: Class<T>): Channel<T> = with(key, type)

    class Channel<T> internal constructor() {
        private val observers = CopyOnWriteArrayList<Observer<T>>()

        fun observe(observer: Observer<T>) {
            if (!observers.contains(observer)) observers.add(observer)
        }

        fun post(value: T) {
            MainThreadUtils.runOnMain {
                // The loop walks a snapshot of the list, so observers added or removed during
                // dispatch don't change this round.
                for (observer in observers) observer.onChanged(value)
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun removeObserver(observer: Observer<*>) {
            observers.remove(observer as Observer<T>)
        }

        fun clear() {
            observers.clear()
        }
    }

    companion object {
        private val instance = LiveEventBus()

        @JvmStatic
        fun get(): LiveEventBus = instance

        @JvmStatic
        fun getInstance(): LiveEventBus = instance
    }
}

package app.flow.shared

import app.flow.SubscriptionCountFlow
import kotlin.coroutines.resume

/**
 * slots, subscriberCount and nextSlotIndex are only changed while holding the lock on this.
 */
abstract class AbstractSharedFlow<S : AbstractSharedFlowSlot<*>> {
    /** Slot array; doubled in size when all slots are taken. */
    var slots: Array<S?>? = null // allocated when needed
        private set
    var subscriberCount = 0
        private set
    private var nextSlotIndex = 0
    private var subscriptionCount: SubscriptionCountState? = null // init when needed

    /** Returns [SubscriptionCountState] instance */
    fun subscriptionCountFlow(): SubscriptionCountFlow = synchronized(this) {
        // Created on first request, seeded with the current subscriberCount.
        subscriptionCount ?: SubscriptionCountState(subscriberCount).also { subscriptionCount = it }
    }

    abstract fun createSlot(): S
    abstract fun createSlotArray(size: Int): Array<S?>

    @Suppress("UNCHECKED_CAST")
    fun allocateSlot(): S {
        val subscriptionCount: SubscriptionCountState?
        val slot = synchronized(this) {
            // Allocate the slot
            var slots = this.slots
            if (slots == null) {
                // The array starts at size 2 and grows as 2, 4, 8 and so on.
                slots = createSlotArray(2)
                this.slots = slots
            } else if (subscriberCount >= slots.size) {
                // copyOf pads the new upper half with nulls, which are filled lazily by
                // createSlot.
                this.slots = slots.copyOf(slots.size * 2)
                slots = this.slots!!
            }
            var index = nextSlotIndex
            var slot: S
            // This is a circular scan from nextSlotIndex. Since subscriberCount < slots.size here,
            // an unclaimed slot is expected.
            while (true) {
                slot = slots[index]
                    ?: createSlot().also { slots[index] = it }
                index++
                if (index >= slots.size) index = 0
                if ((slot as AbstractSharedFlowSlot<Any>).allocateLocked(this)) break // break when found unclaimed slot
            }
            // The next search starts just after the slot claimed now.
            nextSlotIndex = index
            subscriberCount++
            subscriptionCount = this.subscriptionCount
            slot
        }
        subscriptionCount?.increment(1) // must be performed outside of the lock
        return slot
    }

    /**
     * Frees the specified [slot] and resumes the continuations released by it.
     */
    @Suppress("UNCHECKED_CAST")
    fun freeSlot(slot: S) {
        val subscriptionCount: SubscriptionCountState?
        val toResume = synchronized(this) {
            subscriberCount--
            subscriptionCount = this.subscriptionCount
            if (subscriberCount == 0) nextSlotIndex = 0 // reset search position
            (slot as AbstractSharedFlowSlot<Any>).freeLocked(this)
        }
        // Outside of synchronized block
        for (cont in toResume) cont?.resume(Unit)
        // The decrement happens after resuming the released continuations and outside the lock.
        subscriptionCount?.increment(-1)
    }
}

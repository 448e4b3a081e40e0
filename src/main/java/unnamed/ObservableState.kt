/*
 * One observable value, handed on to kotlinx.coroutines' MutableStateFlow: read, compare-and-set
 * and collect.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

class ObservableState<T>(initial: T) {
    private val flow = MutableStateFlow(initial)

    val value: T
        get() = flow.value

    fun updateState(expect: T, update: T): Boolean = flow.compareAndSet(expect, update)

    suspend fun collect(observer: StateObserver<T>): Nothing = flow.collect(observer)
}

/*
 * Holds one observable state that can be collected, and updates it by compare-and-set so that
 * concurrent setters keep the replacement rule.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class StateHolder {
    val state: MutableStateFlow<Any>

    constructor() {
        state = MutableStateFlow(InitialState)
    }

    constructor(size: Int) {
        state = MutableStateFlow(IntArray(size))
    }

    suspend fun collect(collector: FlowCollector<Any>): Nothing = state.collect(collector)

    var value: StateValue
        get() = state.value as StateValue
        set(newState) {
            // If compareAndSet fails because another writer changed the state, the loop rereads it
            // and applies the rule again. Example: with an active state at sequence 3, a new one
            // at sequence 2 keeps 3.
            while (true) {
                val oldValue = state.value as StateValue

                // only a newer active state replaces an active one; a final state is never replaced
                val newValue = when (oldValue) {
                    is PendingState, InitialState -> newState
                    is ActiveState -> if (newState.sequence > oldValue.sequence) newState else oldValue
                    is FinalState -> oldValue
                }

                if (state.compareAndSet(oldValue, newValue)) {
                    return
                }
            }
        }
}

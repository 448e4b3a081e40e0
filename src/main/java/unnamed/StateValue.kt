/*
 * The states a StateHolder moves through, each with the sequence that orders them.
 */
package unnamed

sealed class StateValue(val sequence: Int)

class PendingState(sequence: Int) : StateValue(sequence)

object InitialState : StateValue(0)

class ActiveState(sequence: Int) : StateValue(sequence)

class FinalState(sequence: Int) : StateValue(sequence)

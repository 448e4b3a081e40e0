/*
 * Receives each value of an ObservableState.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

fun interface StateObserver<T> : FlowCollector<T>

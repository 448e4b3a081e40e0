/*
 * The credential calls' requests, results, failures, callbacks and provider lookup.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import java.util.concurrent.Executor
import kotlin.coroutines.Continuation

/** A credential to create, and what a get gives back: its type and its data. */
class CredentialRequestData(val type: String, val data: Bundle)

class GetCredentialRequestParams(val type: String)

/** A get request that the provider has prepared. */
class PreparedGetRequest(val request: GetCredentialRequestParams)

class GetCredentialResult(val credential: CredentialRequestData)

class ClearStateRequest(@JvmField val requestType: String)

open class GetFailureException(message: String?) : RuntimeException(message)

class CredentialException(message: String) : GetFailureException(message)

class CreateFailureException(message: String) : RuntimeException(message)

class CreateUnsupportedException(message: String) : RuntimeException(message)

open class ClearStateException(message: String?) : RuntimeException(message)

class NoProviderException : ClearStateException("No Credential Manager provider found")

/** The failure that a clear reports to its ResultHolder. */
class ClearFailure(val type: String, message: String?) : Exception(message)

fun interface ResultHolder {
    fun invoke(result: Any?)
}

fun interface ResultConsumer {
    fun invoke(result: Any?)
}

/** Answers a credential call through the callback, on the executor. */
interface CredentialProvider {
    fun onGetCredential(context: Context, request: PreparedGetRequest, signal: CancellationSignal, executor: Executor, callback: CredentialCallback)
    fun onGetCredential(context: Context, request: GetCredentialRequestParams, signal: CancellationSignal, executor: Executor, callback: CredentialCallback)
    fun onClearCredential(request: ClearStateRequest, signal: CancellationSignal, executor: Executor, callback: CredentialCallback)
    fun onCreateCredential(context: Context, request: CredentialRequestData, signal: CancellationSignal, executor: Executor, callback: CredentialCallback)
    fun onPrepareCredential(request: GetCredentialRequestParams, signal: CancellationSignal, executor: Executor, callback: CredentialCallback)
}

/**
 * Picks the provider: the device's credential service where it has one, else the pre-Android-U
 * sign-in service when a fallback is allowed on such a device.
 */
class CredentialManagerFactory(private val context: Context) {
    fun getProvider(fallbackToPreU: Boolean): CredentialProvider? =
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CREDENTIALS) ||
            fallbackToPreU && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) SignInService(context) else null

    companion object {
        /** The provider for a request or request type; every type goes to the one provider here. */
        @JvmStatic
        fun findProvider(factory: CredentialManagerFactory, request: Any): CredentialProvider? = factory.getProvider(true)
    }
}

/** Resumes the task with the result, or with the failure. */
open class ContinuationCallback(private val task: Continuation<Any?>, kind: Int) : CredentialCallback {
    override fun onResult(result: Any?) = task.resumeWith(Result.success(result))

    override fun onFailure(failure: Any?) = task.resumeWith(Result.failure(failure as Throwable))
}

class ResultContinuation(task: Continuation<Any?>, kind: Int) : ContinuationCallback(task, kind)

/** Cancels the signal when the task is cancelled. */
class CancelOnCancel(private val signal: CancellationSignal, kind: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = signal.cancel()
}

class DirectExecutor(kind: Int) : Executor {
    override fun execute(command: Runnable) = command.run()
}

/** The callers' continuations of the credential suspend calls. */
class GetPreparedContinuation(completion: Continuation<Any?>) : Continuation<Any?> by completion

class ClearStateContinuation(completion: Continuation<Any?>) : Continuation<Any?> by completion

class CreateCredentialContinuation(completion: Continuation<Any?>) : Continuation<Any?> by completion

class GetCredentialContinuation(completion: Continuation<Any?>) : Continuation<Any?> by completion

class PrepareGetContinuation(completion: Continuation<Any?>) : Continuation<Any?> by completion

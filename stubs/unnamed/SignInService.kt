/*
 * Stand-in for the sign-in service behind CredentialProvider: it keeps the credentials that
 * create stores, by type, answers get and prepare from them, forgets them on clear, and fails a
 * get that finds nothing.
 */
package unnamed

import android.content.Context
import android.os.CancellationSignal
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/**
 * Keeps each created credential, keyed by type, in one map shared by every instance; get (also
 * through a prepared request) looks it up when called and answers on the executor, failing when
 * absent, while clear empties every type.
 */
class SignInService(private val context: Context) : CredentialProvider {
    override fun onGetCredential(context: Context, request: PreparedGetRequest, signal: CancellationSignal, executor: Executor, callback: CredentialCallback) =
        onGetCredential(context, request.request, signal, executor, callback)

    override fun onGetCredential(context: Context, request: GetCredentialRequestParams, signal: CancellationSignal, executor: Executor, callback: CredentialCallback) {
        val credential = credentials[request.type]
        executor.execute {
            if (credential == null) callback.onFailure(GetFailureException("No credential of type ${request.type}"))
            else callback.onResult(GetCredentialResult(credential))
        }
    }

    override fun onClearCredential(request: ClearStateRequest, signal: CancellationSignal, executor: Executor, callback: CredentialCallback) {
        credentials.clear()
        executor.execute { callback.onResult(null) }
    }

    override fun onCreateCredential(context: Context, request: CredentialRequestData, signal: CancellationSignal, executor: Executor, callback: CredentialCallback) {
        credentials[request.type] = request
        executor.execute { callback.onResult(request) }
    }

    override fun onPrepareCredential(request: GetCredentialRequestParams, signal: CancellationSignal, executor: Executor, callback: CredentialCallback) =
        executor.execute { callback.onResult(PreparedGetRequest(request)) }

    companion object {
        private val credentials = ConcurrentHashMap<String, CredentialRequestData>()
    }
}

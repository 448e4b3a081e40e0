/*
 * The Play services binder calls of PlatformCallDispatcher.accept: clients, proxies, requests,
 * the callback binders that the service answers on, and the completion source they settle.
 */
package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import java.util.concurrent.CompletableFuture

/** A client bound to a service; getService gives the proxy that calls go through. */
interface ResponseSource {
    fun getService(): Any
}

interface BinderHolder

/** A proxy to a remote binder that speaks the interface named by descriptor. */
open class RemoteBinder(@JvmField val remote: IBinder, @JvmField val descriptor: String) : BinderHolder

class ServiceBinder(remote: IBinder) : RemoteBinder(remote, RESTORE_SERVICE)

class ServiceProxy(remote: IBinder, descriptor: String) : RemoteBinder(remote, descriptor)

class RemoteServiceProxy(remote: IBinder, descriptor: String) : RemoteBinder(remote, descriptor)

const val RESTORE_SERVICE = "com.google.android.gms.auth.blockstore.restorecredential.internal.IRestoreCredentialService"

class RestoreServiceClient(private val remote: IBinder) : ResponseSource {
    override fun getService(): Any = ServiceBinder(remote)
}

class BoundServiceClient(private val remote: IBinder, private val descriptor: String) : ResponseSource {
    override fun getService(): Any = ServiceProxy(remote, descriptor)
}

class RemoteHolder(private val remote: IBinder, private val descriptor: String) : ResponseSource {
    override fun getService(): Any = RemoteServiceProxy(remote, descriptor)
}

/** The requests, each parcelled as its text. */
class RestoreParams(val text: String) {
    fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(text)
}

class RemoteRequest(val text: String) {
    fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(text)
}

class ServiceStub(val text: String) {
    fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(text)
}

/** The outcome of a binder call. */
class CompletionSource {
    val task = CompletableFuture<Any?>()

    fun setResult(result: Any?) = task.complete(result)
}

/** The callback binder the service answers on: its answer, a text, settles the source. */
open class ResultCallbackStub(private val source: CompletionSource) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        source.setResult(data.readString())
        return true
    }
}

class TaskResultStub(source: CompletionSource) : ResultCallbackStub(source)

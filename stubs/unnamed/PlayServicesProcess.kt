/*
 * Stand-in for the Google Play services process behind the binder calls: it reads each call's
 * parcel back in its layout and answers through the callback binder with the request it was given.
 * A call without a callback (the one-way layout) is only kept in received.
 */
package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.Parcel

class PlayServicesProcess(private val descriptor: String) : Binder() {
    val received = mutableListOf<String?>()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        try {
            data.enforceInterface(descriptor)
            val callback: IBinder?
            val request: String?
            if (code == 4) {
                request = if (data.readInt() == 1) data.readString() else null
                callback = data.readStrongBinder()
            } else if (flags and FLAG_ONEWAY != 0) {
                request = if (data.readInt() == 1) data.readString() else null
                callback = null
            } else {
                callback = data.readStrongBinder()
                request = if (data.readInt() == 1) data.readString() else null
            }
            received.add(request)
            reply?.writeNoException()
            if (callback != null) {
                val answer = Parcel.obtain()
                answer.writeString(request)
                callback.transact(1, answer, null, FLAG_ONEWAY)
                answer.recycle()
            }
        } catch (e: SecurityException) {
            reply?.writeException(e) ?: throw e
        }
        return true
    }
}

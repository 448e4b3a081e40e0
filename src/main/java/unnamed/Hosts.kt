/*
 * The hosts and values that PlatformCallDispatcher forwards to: request invoker, activity binding,
 * completed tasks, fragment results, phone-number hints and the suppliers' products.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class InvokeRequest

/** Answers an invoked request. */
fun interface InvokeHost {
    fun invoke(request: InvokeRequest): Any?
}

/** What attaches to the host activity's binding. */
interface ActivityBinding

class CompletedTask

/** A launch that waits for its activity result: the fragment's who and the request code. */
class LaunchedRequest(@JvmField val who: String, @JvmField val requestCode: Int)

class ActivityResultData(@JvmField val resultCode: Int, @JvmField val data: Intent?)

/** A fragment that takes activity results; it ignores them unless it overrides onActivityResult. */
open class FragmentHolder(val who: String) {
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}

class FragmentStore {
    val fragments = mutableListOf<FragmentHolder>()

    fun findByWho(who: String): FragmentHolder? = fragments.find { it.who == who }
}

class FragmentHost {
    @JvmField
    val pendingResults = java.util.ArrayDeque<LaunchedRequest>()

    @JvmField
    val fragmentStore = FragmentStore()
}

class PhoneHintHandler {
    @JvmField
    var pendingCallback: ResultConsumer? = null
}

class ContextSource(@JvmField val value: Any?)

class ContextProvider(private val context: Context) {
    fun get(): Any = context
}

class ObjectFactory

class AuxiliaryFactory

class ObjectCache(val context: Context, val factory: ObjectFactory, val auxiliary: AuxiliaryFactory, val size: Int)

/** The events database, opened under its name at its schema version. */
class EventDatabase(version: Int, context: Context, name: String) : SQLiteOpenHelper(context, name, null, version) {
    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        const val SCHEMA_VERSION = 1
    }
}

class ConfigHolder

class ViewEvents

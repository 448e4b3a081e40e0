/*
 * The plugin's JSON format, handed on to kotlinx.serialization.
 */
package unnamed

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

class JsonFormat private constructor(private val json: Json) {

    fun <T> decode(deserializer: DeserializationStrategy<T>, string: String): T = json.decodeFromString(deserializer, string)

    fun <T> encode(serializer: SerializationStrategy<T>, value: T): String = json.encodeToString(serializer, value)

    companion object {
        val instance = JsonFormat(Json { ignoreUnknownKeys = true })
    }
}

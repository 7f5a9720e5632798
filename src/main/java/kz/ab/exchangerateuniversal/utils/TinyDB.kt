/*
 * Thin wrapper over one SharedPreferences file that gives defaults for missing keys and uses Gson
 * for lists. A list is written as one JSON array string and read back as a fresh ArrayList.
 */
package kz.ab.exchangerateuniversal.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The app's settings store. Every put is applied at once in memory and written in the background;
 * save() writes the pending changes to disk before it returns.
 */
class TinyDB(context: Context) {
    /**
     * The file name, packageName plus "_preferences", is the same one the app's default
     * SharedPreferences use.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getInt(key: String): Int = preferences.getInt(key, 0)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    /**
     * null is stored as the empty string, so getString cannot tell a stored null from an empty
     * value.
     */
    fun putString(key: String, value: String?) = preferences.edit().putString(key, value ?: "").apply()

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    /** A new mutable list each call; an unknown key gives an empty one. */
    fun getListString(key: String): ArrayList<String> {
        val json = preferences.getString(key, null) ?: return ArrayList()
        // The stored text must be a JSON array of strings, such as ["USD","BTC"].
        return ArrayList(gson.fromJson(json, Array<String>::class.java).asList())
    }

    /**
     * putListObject also writes through here, so each of its elements ends up as a JSON string
     * inside the array.
     */
    fun putListString(key: String, list: List<String>) = putString(key, gson.toJson(list))

    /** Each object is stored as its JSON text. */
    fun putListObject(key: String, list: ArrayList<Any>) = putListString(key, list.map { gson.toJson(it) })

    fun save() {
        preferences.edit().commit()
    }
}

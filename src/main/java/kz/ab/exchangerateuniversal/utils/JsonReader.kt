/*
 * Reads a whole asset file as text, with use closing the reader. Returns null after printing the
 * trace if opening or reading throws IOException.
 */
package kz.ab.exchangerateuniversal.utils

import android.content.Context

import java.io.IOException

class JsonReader {
    companion object{
        fun getJsonDataFromAsset(context: Context, fileName: String): String? {
            return try {
                context.assets.open(fileName).bufferedReader().use { it.readText() }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
    }
}

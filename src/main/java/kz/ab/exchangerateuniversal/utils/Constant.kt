/*
 * Holds backend and third-party endpoint strings, preference keys, and helpers that map currency
 * codes to countries, rate-archive sources and display names. Everything lives in the companion
 * object, so callers use it without an instance. Name helpers either read a currency dictionary
 * that Gson parses from the JSON stored under CURRENCIES_DICTIONARY through TinyDB, or scan the
 * platform's available locales with java.util.Currency. Favourite and converter lists are kept per
 * country code in TinyDB; each call builds its own TinyDB and does a read-modify-write. The
 * getters seed and save defaults when a list is empty, so removing the last item brings the
 * defaults back on the next read.
 */
package kz.ab.exchangerateuniversal.utils

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import java.io.UnsupportedEncodingException
import java.util.Currency
import java.util.Locale
import kz.ab.exchangerateuniversal.model.CountryModel
import kz.ab.exchangerateuniversal.model.dictionary.CurrencyDictionaryModel

class Constant {

    companion object {
        /**
         * Fixed base addresses; the ones ending in a slash take a path segment appended after
         * them.
         */
        const val IMG_URL = "https://www.app-backend.example/img/"
        const val EXCHANGERS_URL = "https://www.app-backend.example/api/exchangers/"
        const val RESOURCES_URL = "https://www.app-backend.example/api/resources/resources.json"
        const val NB_URL = "https://app-backend.example/api/NB/"
        const val IB_URL = "https://www.app-backend.example/api/IB/"
        const val CRYPTO_URL = "https://www.app-backend.example/api/resources/cryptocurrency.json"

        /**
         * Each history URL ends with fsym= so a coin symbol can be appended. All four price
         * against USD: 60 one-minute points, 24 hourly points, 30 daily points and 365 daily
         * points.
         */
        const val CRYPTO_HISTORY_URL_1 = "https://min-api.cryptocompare.com/data/histominute?tsym=USD&limit=60&aggregate=1&fsym="
        const val CRYPTO_HISTORY_URL_2 = "https://min-api.cryptocompare.com/data/histohour?aggregate=1&e=CCCAGG&limit=24&tsym=USD&fsym="
        const val CRYPTO_HISTORY_URL_3 = "https://min-api.cryptocompare.com/data/histoday?aggregate=1&e=CCCAGG&limit=30&tsym=USD&fsym="
        const val CRYPTO_HISTORY_URL_4 = "https://min-api.cryptocompare.com/data/histoday?aggregate=1&e=CCCAGG&limit=365&tsym=USD&fsym="

        /**
         * Preference keys passed to TinyDB. The two list keys are also used as prefixes, with "_"
         * and a country code appended.
         */
        const val CURRENCIES_DICTIONARY = "currencies_dictionary"
        const val CURRENT_COUNTRY = "current_country"
        const val CURRENT_LOCALE = "current_locale"
        const val SAVED_PUSH_STATUS = "saved_push_status"
        const val SAVED_FAVOURITE_CURRENCIES = "saved_favourite_currencies"
        const val SAVED_CONVERTER_CURRENCIES = "saved_converter_currencies"
        const val CURRENT_THEME = "current_theme"

        // Language code to the language's own name
        var languages: HashMap<String, String> = object : HashMap<String, String>() {
            // The entries are added in the instance initializer of an anonymous HashMap subclass,
            // so the map is filled once, when the companion object is first loaded.
            init {
                put("en", "Eng" + "l" + "ish")
                put("ru", "Р" + "усский")
                put("kk", "Қ" + "аз" + "ақ " + "тілі")
                put("tg", "Тоҷ" + "икӣ")
                put("be", "Бел" + "аруск" + "ая")
                put("uk", "У" + "країнс" + "ька")
                put("az", "Azərb" + "aycan")
                put("hy", "հայ" + "երեն")
                put("tk", "" + "Türkm" + "en dili")
                put("ro", "Română")
                put("uz", "" + "O'zbe" + "k")
                put("ky", "Кы" + "ргызч" + "а")
                put("ka", "ქართველი")
                put("mn", "Мо" + "нгол")
                put("de", "Deutsch")
                put("es", "Español")
                put("fr", "Français")
                put("it", "Italiano")
                put("ja", "日本")
                put("ko", "한국인")
                put("nl", "Nederlands")
                put("pl", "Polski")
                put("pt", "Português")
                put("tr", "Türkçe")
                put("zh", "中国" + "人")
            }
        }

        /**
         * Pairs each of 14 currency codes with its country name, shown in the current default
         * locale through a region-only Locale. The list is rebuilt on each call, so it follows a
         * change of default locale. It covers the same 14 codes that getDefaultCountry can return.
         */
        fun getCountries(): List<CountryModel> {
            return listOf(
                CountryModel("KZT", Locale("", "KZ").displayCountry),
                CountryModel("RUB", Locale("", "RU").displayCountry),
                CountryModel("KGS", Locale("", "KG").displayCountry),
                CountryModel("UAH", Locale("", "UA").displayCountry),
                CountryModel("BYN", Locale("", "BY").displayCountry),
                CountryModel("AMD", Locale("", "AM").displayCountry),
                CountryModel("UZS", Locale("", "UZ").displayCountry),
                CountryModel("TJS", Locale("", "TJ").displayCountry),
                CountryModel("MDL", Locale("", "MD").displayCountry),
                CountryModel("TMT", Locale("", "TM").displayCountry),
                CountryModel("AZN", Locale("", "AZ").displayCountry),
                CountryModel("GEL", Locale("", "GE").displayCountry),
                CountryModel("MNT", Locale("", "MN").displayCountry),
                CountryModel("RON", Locale("", "RO").displayCountry) // Romania
            )
        }

        /**
         * The context parameter is not read. The result keeps the platform's locale order,
         * including duplicate country names and the empty names of language-only locales.
         */
        fun getCountryLocales(context: Context): Array<String> {
            var locales: List<String> = ArrayList()
            for (locale in Locale.getAvailableLocales()) {
                // List plus element builds a new list on each pass, so locales ends up as an
                // immutable snapshot before it is turned into an array.
                locales = locales + locale.displayCountry
            }
            return locales.toTypedArray()
        }

        val authToken: String
            get() {
                // Starts empty so the header can still be built if the charset lookup throws.
                var data = ByteArray(0)
                try {
                    data = "API_USER:API_PASSWORD".toByteArray(charset("UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // NO_WRAP keeps the Base64 text on one line with no trailing newline, as an
                // Authorization header value needs.
                return "Basic " + Base64.encodeToString(data, Base64.NO_WRAP)
            }

        /**
         * Base address of a central bank's historical-rate feed for 8 of the country codes. A date
         * formatted with getArchiveDateFormat and the suffix from getArchivePostUrl go after it.
         * null means the country has no archive source.
         */
        fun getArchiveUrl(currentCountry: String): String? {
            when (currentCountry) {
                "KZT" -> return "https://www.nationalbank.kz/rss/get_rates.cfm?fdate="
                "BYN" -> return "https://www.nbrb.by/Services/XmlExRates.aspx?ondate="
                "MDL" -> return "https://bnm.md/ru/official_exchange_rates?get_xml=1&date="
                "RUB" -> return "https://www.cbr.ru/scripts/XML_daily.asp?date_req="
                "UAH" -> return "https://bank.gov.ua/NBUStatService/v1/statdirectory/exchange?date="
                "AZN" -> return "https://www.cbar.az/currencies/"
                "TJS" -> return "http://nbt.tj/ru/kurs/export_xml.php?export=xmlout&date="
                "UZS" -> return "https://cbu.uz/ru/arkhiv-kursov-valyut/xml/all/"
            }
            return null
        }

        /**
         * Date patterns match getArchiveUrl case for case. For example, UAH gives yyyyMMdd, so the
         * date is written as eight digits with no separators.
         */
        fun getArchiveDateFormat(currentCountry: String): String? {
            when (currentCountry) {
                "KZT" -> return "dd.MM.yyyy"
                "BYN" -> return "MM.dd.yyyy"
                "MDL" -> return "dd.MM.yyyy"
                "RUB" -> return "dd.MM.yyyy"
                "UAH" -> return "yyyyMMdd"
                "AZN" -> return "dd.MM.yyyy"
                "TJS" -> return "yyyy-MM-dd"
                "UZS" -> return "yyyy-MM-dd"
            }
            return null
        }

        /**
         * Suffix that follows the date in the archive URL. For AZN the address becomes base +
         * dd.MM.yyyy date + ".xml", and for UZS the date is closed with a slash.
         */
        fun getArchivePostUrl(currentCountry: String): String? {
            when (currentCountry) {
                "AZN" -> return ".xml"
                "UZS" -> return "/"
            }
            // Every other code gets an empty suffix rather than null, so this function never
            // returns null.
            return ""
        }

        /**
         * Ends with id= so an application id can be appended to form a store link.
         */
        var shareUrl = "market://details?id="

        /**
         * Picks the home currency from the installed package name, so each country-specific build
         * opens on its own country. Any unlisted package falls back to RUB.
         */
        fun getDefaultCountry(context: Context): String {
            var defaultCountry = "RUB"
            val packageName = context.packageName
            when (packageName) {
                "ab.exchangerate" -> defaultCountry = "KZT"
                "ab.exchangerateam" -> defaultCountry = "AMD"
                "ab.exchangerateaz" -> defaultCountry = "AZN"
                "ab.exchangerateby" -> defaultCountry = "BYN"
                "ab.exchangeratege" -> defaultCountry = "GEL"
                "ab.exchangeratekg" -> defaultCountry = "KGS"
                "ab.exchangeratemd" -> defaultCountry = "MDL"
                "ab.exchangeratemn" -> defaultCountry = "MNT"
                "ab.exchangeratero" -> defaultCountry = "RON"
                "ab.exchangerateru" -> defaultCountry = "RUB"
                "ab.exchangeratetj" -> defaultCountry = "TJS"
                "ab.exchangeratetm" -> defaultCountry = "TMT"
                "ab.exchangerateua" -> defaultCountry = "UAH"
                "ab.exchangerateuz" -> defaultCountry = "UZS"
            }
            return defaultCountry
        }

        /**
         * Maps each dictionary key to the first string of the entry at the same index, treating
         * dict.key and dict.dict as parallel lists. The dictionary JSON must already be stored: if
         * the dict or key part is missing, the !! calls throw.
         */
        fun parseSymbols(context: Context): Map<String, String> {
            val tinyDB = TinyDB(context)
            val json = tinyDB.getString(CURRENCIES_DICTIONARY)
            val gson = Gson()
            val dictItems = gson.fromJson(json, CurrencyDictionaryModel::class.java)
            val map = HashMap<String, String>()
            val symbols = dictItems.dict?.key!!
            for (i in symbols.indices) {
                val localeValue =
                    dictItems.dict?.dict!!.get(i).string?.get(0)
                if (localeValue != null)
                    map[dictItems.dict?.key!!.get(i)] = localeValue
            }
            return map
        }

        /**
         * Uses only the dictionary keys and ignores their stored values. Each key is named from
         * the platform locales through getDisplayCurrency.
         */
        fun parseoldNames(context: Context): Map<String, String> {
            val tinyDB = TinyDB(context)
            val json = tinyDB.getString(CURRENCIES_DICTIONARY)
            val gson = Gson()
            val dictItems = gson.fromJson(json, CurrencyDictionaryModel::class.java)
            val map = HashMap<String, String>()
            val symbols = dictItems.dict?.key!!
            for (i in symbols.indices) {
                val localeValue =
                    getDisplayCurrency(dictItems.dict?.key!!.get(i))
                // getDisplayCurrency returns "" rather than null when no locale matches, so this
                // !! does not throw for unknown codes.
                map[dictItems.dict?.key!!.get(i)] = localeValue!!
            }
            return map
        }

        /**
         * Builds a code-to-name map from every available locale. If a later locale has the same
         * currency code, it overwrites the earlier name.
         */
        fun parseNames(): Map<String, String> {
            val map = HashMap<String, String>()
            for (locale in Locale.getAvailableLocales()) {
                var symbol: String
                var localeLabel: String
                try {
                    symbol =
                        Currency.getInstance(locale).currencyCode.uppercase(Locale.ROOT)
                } catch (e: java.lang.Exception) {
                    // Currency.getInstance throws for locales without a country, such as
                    // language-only ones. Those locales all land under the "" key.
                    symbol = ""
                }
                try {
                    localeLabel = Currency.getInstance(locale).displayName
                    // Title-cases only the first character; for example, "euro" becomes "Euro".
                    // The else branch rebuilds the same string unchanged.
                    if (localeLabel.length > 0) {
                        val c = localeLabel.get(0)
                        if (Character.isLowerCase(c)) {
                            localeLabel = c.titlecase(Locale.getDefault()) + localeLabel.substring(1)
                        } else {
                            localeLabel = c.toString() + localeLabel.substring(1)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    localeLabel = ""
                }
                // An empty symbol or label is still stored, so the map can hold a "" key or empty
                // names.
                map[symbol] = localeLabel
            }
            return map
        }

        // Display name of the first locale currency matching the code, first letter title-cased
        private fun getDisplayCurrency(loc: String): String? {
            var localeLabel: String
            for (locale in Locale.getAvailableLocales()) {
                var symbol: String
                try {
                    symbol =
                        Currency.getInstance(locale).currencyCode.uppercase(Locale.ROOT)
                } catch (e: java.lang.Exception) {
                    symbol = ""
                }
                // The comparison is not case-sensitive: both sides are uppercased with
                // Locale.ROOT, so "usd" matches USD.
                if (symbol == loc.uppercase(Locale.ROOT)) {
                    try {
                        localeLabel = Currency.getInstance(locale).displayName
                        if (localeLabel.length > 0) {
                            val c = localeLabel.get(0)
                            if (Character.isLowerCase(c)) {
                                localeLabel = c.titlecase(Locale.getDefault()) + localeLabel.substring(1)
                            } else {
                                localeLabel = c.toString() + localeLabel.substring(1)
                            }
                        }
                        // Returns at the first matching locale; the name comes from
                        // Currency.displayName in the default locale, not from the matching
                        // locale.
                        return localeLabel
                    } catch (e: java.lang.Exception) {
                        return ""
                    }
                }
            }
            // Also reached for unknown codes; callers get "" instead of null.
            return ""
        }

        // Display country of the first locale whose currency matches the code
        private fun getDisplayCountry(loc: String): String? {
            for (locale in Locale.getAvailableLocales()) {
                var symbol: String
                try {
                    symbol =
                        Currency.getInstance(locale).currencyCode.uppercase(Locale.ROOT)
                } catch (e: java.lang.Exception) {
                    symbol = ""
                }
                // Because locales are scanned in platform order, a code shared by several
                // countries, such as EUR, yields whichever of those countries comes first.
                if (symbol == loc.uppercase(Locale.ROOT)) {
                    return locale.displayCountry
                }
            }
            return ""
        }

        /**
         * Looks up a string resource by its entry name in the given package.
         */
        fun getStringResourceByName(context: Context, aString: String, packageName: String): String {
            val resId = context.resources.getIdentifier(aString, "string", packageName)
            // getIdentifier returns 0 when no resource matches, and then the name itself is
            // returned as the text.
            return if (resId == 0) {
                aString
            } else {
                context.getString(resId)
            }
        }

        /**
         * Converter list for one country, stored under the converter key plus "_" and the code;
         * for KZT that is saved_converter_currencies_KZT.
         */
        fun getSavedConverterCurrencies(context: Context, code: String): List<String> {
            val tinyDB = TinyDB(context)
            var savedCurrencies = tinyDB.getListString("$SAVED_CONVERTER_CURRENCIES" + "_$code")
            // An empty list is seeded with USD and saved at once, so later reads see the default
            // as stored data.
            if (savedCurrencies.isEmpty()) {
                savedCurrencies.add("USD")
                tinyDB.putListString("$SAVED_CONVERTER_CURRENCIES" + "_$code", savedCurrencies)
            }
            return savedCurrencies
        }

        fun saveFavoriteConverterCurrency(context: Context, code: String, name: String) {
            val tinyDB = TinyDB(context)
            val savedCurrencies = tinyDB.getListString("$SAVED_CONVERTER_CURRENCIES" + "_$code")
            // Appends without a duplicate check, so saving the same code twice stores it twice.
            savedCurrencies.add(name)
            tinyDB.putListString("$SAVED_CONVERTER_CURRENCIES" + "_$code", savedCurrencies)
        }

        fun removeFavoriteConverterCurrency(context: Context, code: String, name: String) {
            val tinyDB = TinyDB(context)
            val savedCurrencies = tinyDB.getListString("$SAVED_CONVERTER_CURRENCIES" + "_$code")
            // Removes only the first occurrence; if the list becomes empty, the next
            // getSavedConverterCurrencies call brings back USD.
            savedCurrencies.remove(name)
            tinyDB.putListString("$SAVED_CONVERTER_CURRENCIES" + "_$code", savedCurrencies)
        }

        /**
         * Favourite list for one country, under the favourites key plus "_" and the code. An empty
         * list is replaced by USD, EUR and RUB, which are saved at once.
         */
        fun getSavedCurrencies(context: Context, code: String): ArrayList<String> {
            val tinyDB = TinyDB(context)
            var savedCurrencies = tinyDB.getListString("$SAVED_FAVOURITE_CURRENCIES" + "_$code")
            if (savedCurrencies.isEmpty()) {
                savedCurrencies.add("USD")
                savedCurrencies.add("EUR")
                savedCurrencies.add("RUB")
                tinyDB.putListString("$SAVED_FAVOURITE_CURRENCIES" + "_$code", savedCurrencies)
            }
            return savedCurrencies
        }

        /**
         * Appends without a duplicate check, just like the converter list.
         */
        fun saveFavoriteCurrency(context: Context, code: String, name: String) {
            val tinyDB = TinyDB(context)
            val saveCurrencies = tinyDB.getListString("$SAVED_FAVOURITE_CURRENCIES" + "_$code")
            saveCurrencies.add(name)
            tinyDB.putListString("$SAVED_FAVOURITE_CURRENCIES" + "_$code", saveCurrencies)
        }

        /**
         * Removes the first matching entry. Emptying the list brings the three defaults back on
         * the next getSavedCurrencies call.
         */
        fun removeFavoriteCurrency(context: Context, code: String, name: String) {
            val tinyDB = TinyDB(context)
            val saveCurrencies = tinyDB.getListString("$SAVED_FAVOURITE_CURRENCIES" + "_$code")
            saveCurrencies.remove(name)
            tinyDB.putListString("$SAVED_FAVOURITE_CURRENCIES" + "_$code", saveCurrencies)
        }

        /**
         * A single global flag, not kept per country.
         */
        fun savePushStatus(context: Context, pushStatus: Boolean) {
            val tinyDB = TinyDB(context)
            tinyDB.putBoolean(SAVED_PUSH_STATUS, pushStatus)
        }

        /**
         * The value comes straight from TinyDB.getBoolean for the push-status key.
         */
        fun getPushStatus(context: Context): Boolean? {
            val tinyDB = TinyDB(context)
            return tinyDB.getBoolean(SAVED_PUSH_STATUS)
        }
    }
}

/*
 * Fetches a national bank's archive rates for one country and turns the XML answer into
 * ExchangerateModel rows. getArchiveRates downloads and parses on the IO dispatcher and posts the
 * result to ratesLiveData. parseArchive looks up the country's ArchiveFormat in FORMATS and walks
 * the XML with a pull parser, collecting each row's child texts by element name. It hands each
 * finished row to toRate, which normalises numbers through number and drops incomplete rows.
 */
package kz.ab.exchangerateuniversal.ui.archive

import android.content.Context
import android.util.Xml
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.nativead.NativeAd
import java.io.StringReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.network.Apifactory
import kz.ab.exchangerateuniversal.network.ExchangeRateRepository
import kz.ab.exchangerateuniversal.utils.loadNativeAds
import org.xmlpull.v1.XmlPullParser

class ArchiveViewModel : ViewModel() {

    internal val repository = ExchangeRateRepository(Apifactory.api)
    var ratesLiveData = MutableLiveData<List<ExchangerateModel>>()
    var nativeAdsLiveData = MutableLiveData<List<NativeAd>>()

    /**
     * A failed request or an answer that can't be read posts an empty list, so the observer
     * still stops the refresh indicator.
     */
    fun getArchiveRates(url: String, country: String) {
        // The XML is parsed inside the IO block as well, so only the posting happens outside it.
        viewModelScope.launch {
            var rates: List<ExchangerateModel> = ArrayList()
            try {
                rates = withContext(Dispatchers.IO) {
                    parseArchive(repository.getArchiveRates(url), country)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached after success and failure alike, so each call posts exactly one list.
            ratesLiveData.postValue(rates)
        }
    }

    /**
     * Hands loadNativeAds the count 4 and nativeAdsLiveData as its target.
     */
    fun loadNative(context: Context) = loadNativeAds(context, 4, nativeAdsLiveData)

    /**
     * Where a bank's answer keeps its rates: the element of one row, and the child elements of
     * the code, the nominal (null: always 1), the value and the change (null: none given).
     * codeAttribute: the code is an attribute of the row. skippedValType: rows inside
     * <ValType Type="..."> of this type are left out (AZN lists bank metals there).
     */
    private class ArchiveFormat(
        val row: String,
        val code: String,
        val amount: String?,
        val value: String,
        val change: String?,
        val codeAttribute: Boolean = false,
        val skippedValType: String? = null
    )

    companion object {
        // Shared by MDL, RUB and TJS, whose answers use the same element names.
        private val VAL_CURS = ArchiveFormat("Valute", "CharCode", "Nominal", "Value", null)

        // Keyed by the country code passed to parseArchive; a code missing here makes parseArchive
        // return an empty list without reading the body.
        private val FORMATS = mapOf(
            "KZT" to ArchiveFormat("item", "title", "quant", "description", "change"),
            "BYN" to ArchiveFormat("Currency", "CharCode", "Scale", "Rate", null),
            "MDL" to VAL_CURS,
            "RUB" to VAL_CURS,
            "TJS" to VAL_CURS,
            "UAH" to ArchiveFormat("currency", "cc", null, "rate", null),
            "AZN" to ArchiveFormat("Valute", "Code", "Nominal", "Value", null, true, "Bank metals"),
            "UZS" to ArchiveFormat("CcyNtry", "Ccy", "Nominal", "Rate", "Diff")
        )

        /**
         * Reads the XML answer of country's national bank into rates with a '.' decimal point.
         * An unknown country or an answer that isn't such XML gives an empty list; rows without
         * a code or a numeric value are skipped.
         */
        fun parseArchive(body: String, country: String): List<ExchangerateModel> {
            val format = FORMATS[country] ?: return ArrayList()
            val rates = ArrayList<ExchangerateModel>()
            try {
                val parser = Xml.newPullParser()
                // Leading whitespace and a byte order mark are cut, so the parser starts at the
                // first character of markup.
                parser.setInput(StringReader(body.trim().removePrefix("\uFEFF")))
                // fields is null outside a row, so elements before, between or after rows are not
                // collected. Inside a row it maps child element name to text, and a repeated child
                // keeps its last text.
                var fields: HashMap<String, String>? = null
                // skipped holds until the next ValType start tag, so it covers every row after a
                // matching ValType. For AZN, rows after the matching ValType are dropped, and rows
                // after the next ValType with another Type are kept again.
                var skipped = false
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        if (format.skippedValType != null && parser.name == "ValType") {
                            skipped = parser.getAttributeValue(null, "Type") == format.skippedValType
                        } else if (parser.name == format.row) {
                            fields = HashMap()
                            if (format.codeAttribute) {
                                fields[format.code] = parser.getAttributeValue(null, format.code) ?: ""
                            }
                        } else if (fields != null) {
                            // nextText leaves the parser on the child's end tag, so next() moves
                            // past it. A child that holds further elements makes nextText throw,
                            // and the whole answer then yields an empty list.
                            fields[parser.name] = parser.nextText()
                        }
                    } else if (event == XmlPullParser.END_TAG && parser.name == format.row) {
                        // A row closed while skipped is dropped. fields is reset either way, so
                        // text after the row is ignored until the next row opens.
                        val rate = if (fields != null && !skipped) toRate(fields, format) else null
                        if (rate != null) rates.add(rate)
                        fields = null
                    }
                    event = parser.next()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return ArrayList()
            }
            return rates
        }

        private fun toRate(fields: Map<String, String>, format: ArchiveFormat): ExchangerateModel? {
            val code = fields[format.code]?.trim()
            val value = number(fields[format.value])
            // A row is rejected if its code is blank after trimming or its value doesn't parse
            // after number(). E.g. value "1 234,56" becomes "1234.56" and is kept, while "-" is
            // dropped.
            if (code.isNullOrEmpty() || value.toDoubleOrNull() == null) return null
            // If the format has an amount element but the row lacks it, this gives "", which the
            // constructor call below turns into "1".
            val amount = if (format.amount == null) "1" else number(fields[format.amount])
            // The adapter reads only a leading '+' as a rise, and UZS writes a rise unsigned.
            val change = if (format.change == null) null else number(fields[format.change]).let {
                if ((it.toDoubleOrNull() ?: 0.0) > 0 && !it.startsWith("+")) "+$it" else it
            }
            return ExchangerateModel(
                code = code,
                value = value,
                amount = if (amount.isEmpty()) "1" else amount,
                change = change
            )
        }

        // Some banks write a decimal comma.
        private fun number(text: String?): String {
            return (text ?: "").trim().replace(" ", "").replace(',', '.')
        }
    }
}

/*
 * Chooses ad unit id strings from the running app's package name, so one build of this code serves
 * several country-specific application ids. Each of the three companion functions is a plain when
 * over context.packageName with no shared state. Any package that a function does not list falls
 * through to else and gets an empty string.
 */
package kz.ab.exchangerateuniversal.utils

import android.content.Context

class Ads {
    companion object{
        const val TEST_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110"
         /**
          * Reads the package name from the given context. For example, a context from package
          * ab.exchangeratekg yields the KG native id, while an unlisted package such as
          * ab.exchangeratex yields an empty string.
          */
         fun getNativeAdsId(context: Context): String {
            return when(context.packageName){
                "ab.exchangerateby" -> "YOUR_NATIVE_AD_UNIT_ID_BY"
                "ab.exchangerateua" -> "YOUR_NATIVE_AD_UNIT_ID_UA"
                "ab.exchangerateru" -> "YOUR_NATIVE_AD_UNIT_ID_RU"
                "ab.exchangeratekg" -> "YOUR_NATIVE_AD_UNIT_ID_KG"
                "ab.exchangerate" -> "YOUR_NATIVE_AD_UNIT_ID_DEFAULT"
                "ab.exchangerateuz" -> "YOUR_NATIVE_AD_UNIT_ID_UZ"
                "ab.exchangeratemd" -> "YOUR_NATIVE_AD_UNIT_ID_MD"
                "ab.exchangeratetm" -> "YOUR_NATIVE_AD_UNIT_ID_TM"
                "ab.exchangerateam" -> "YOUR_NATIVE_AD_UNIT_ID_AM"
                "ab.exchangeratero" -> "YOUR_NATIVE_AD_UNIT_ID_RO"
                "ab.exchangeratetj" -> "YOUR_NATIVE_AD_UNIT_ID_TJ"
                "ab.exchangeratemn" -> "YOUR_NATIVE_AD_UNIT_ID_MN"
                "ab.exchangerateaz" -> "YOUR_NATIVE_AD_UNIT_ID_AZ"
                "ab.exchangeratege" -> "YOUR_NATIVE_AD_UNIT_ID_GE"
                else -> ""
            }
        }

        /**
         * Uses the same package list and lookup as getNativeAdsId, but returns the interstitial id
         * for each package.
         */
        fun getInterstitialAdsId(context: Context): String {
            return when(context.packageName){
                "ab.exchangerateby" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_BY"
                "ab.exchangerateua" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_UA"
                "ab.exchangerateru" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_RU"
                "ab.exchangeratekg" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_KG"
                "ab.exchangerate" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_DEFAULT"
                "ab.exchangerateuz" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_UZ"
                "ab.exchangeratemd" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_MD"
                "ab.exchangeratetm" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_TM"
                "ab.exchangerateam" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_AM"
                "ab.exchangeratero" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_RO"
                "ab.exchangeratetj" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_TJ"
                "ab.exchangeratemn" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_MN"
                "ab.exchangerateaz" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_AZ"
                "ab.exchangeratege" -> "YOUR_INTERSTITIAL_AD_UNIT_ID_GE"
                else -> ""
            }
        }

        /**
         * Only ab.exchangerateuz maps to a non-empty string here. ab.exchangeratero and
         * ab.exchangeratemn have no branch of their own, so they reach else, which also returns an
         * empty string.
         */
        fun getRewardedAdsId(context: Context): String {
            return when(context.packageName){
                "ab.exchangerateby" -> ""
                "ab.exchangerateua" -> ""
                "ab.exchangerateru" -> ""
                "ab.exchangeratekg" -> ""
                "ab.exchangerate" -> ""
                "ab.exchangerateuz" -> "YOUR_REWARDED_AD_UNIT_ID_UZ"
                "ab.exchangeratemd" -> ""
                "ab.exchangeratetm" -> ""
                "ab.exchangerateam" -> ""
                "ab.exchangeratege" -> ""
                "ab.exchangeratetj" -> ""
                "ab.exchangerateaz" -> ""
                else -> ""
            }
        }
    }
}

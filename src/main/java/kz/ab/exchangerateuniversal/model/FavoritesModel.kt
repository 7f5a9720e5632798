package kz.ab.exchangerateuniversal.model

/**
 * A row of the favourites screen; isIB marks an interbank rate, saved with the "IB_" prefix.
 */
data class FavoritesModel(
    var code: String? = null,
    var name: String? = null,
    var fav: Boolean = false,
    var isIB: Boolean = false
)

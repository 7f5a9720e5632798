package ab.exchangeratero

/**
 * Splash delay in milliseconds before MainActivity opens.
 */
const val splashDisplayLength = 1000

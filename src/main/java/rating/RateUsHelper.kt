package rating

import android.content.Context
import android.os.Bundle

/** Remembers that the user went to rate the app, so it is not asked again. */
object RateUsHelper {
    private const val PREFS = "rate_us"
    private const val KEY_RATED = "KEY_RATED"

    @JvmStatic
    fun onRateClicked(context: Context?, savedState: Bundle?) {
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.putBoolean(KEY_RATED, true)?.apply()
    }
}

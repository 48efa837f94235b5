package app.config

import android.content.Context
import app.api.AppConfig
import com.lornerel.rest.R

/**
 * The app's backend settings, read from the app's resources. The endpoint is the api_url string the
 * REST clients use as their base URL; no key or secret is configured for the app, so both are null.
 */
class AppConfigImpl(private val applicationContext: Context) : AppConfig {

    override fun getApiKey(): String? = null

    override fun getApiSecret(): String? = null

    override fun getApiEndpoint(): String = applicationContext.getString(R.string.api_url)
}

package talnolor

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import de.talnolor.tariff.filters.config.TariffFilterConfig
import de.talnolor.utils.async
import java.io.IOException
import java.io.InputStreamReader

abstract class TariffFilterViewModel(val context: Context) {

    val errorMessage = MutableLiveData<String?>()
    val loading = MutableLiveData<Boolean>()
    val configResult = MutableLiveData<TariffFilterInfo>()

    /**
     * Whether the user may refresh the tariffs (swipe); false unless a loader can reload them.
     */
    open val isRefreshable: LiveData<Boolean> = MutableLiveData(false)

    abstract fun getFilterState(): LiveData<TariffList>
    abstract fun getFilterRows(): LiveData<List<TariffVariant>>

    /**
     * Called when the tariffs changed: loads the filter configuration again, which also ends the
     * loading state.
     */
    open fun update() {
        loadConfig()
    }

    open fun loadConfig() {
        // On a load or parse failure, loading is set false and errorMessage is posted. configResult
        // is posted only after a successful parse.
        async {
            val config = try {
                InputStreamReader(TariffFilterConfig.openStream(context)).use { reader ->
                    Gson().fromJson(reader, TariffFilterConfig::class.java)
                }
            } catch (e: Resources.NotFoundException) {
                postConfigError()
                return@async
            } catch (e: IOException) {
                postConfigError()
                return@async
            } catch (e: JsonParseException) {
                postConfigError()
                return@async
            }

            // True only if the first definition of the first tariff group has a non-empty filter
            // list and some config row is non-empty. A null anywhere on that path gives false.
            val hasCategoryItems = getFilterState().value?.tariffGroups?.firstOrNull()
                ?.tariffDefinitions?.firstOrNull()?.filterValues
                ?.takeIf { it.isNotEmpty() }
                ?.let { config.rows.any { row -> row.isNotEmpty() } } == true

            loading.postValue(false)

            configResult.postValue(TariffFilterInfo(config, TariffSelectionState(config), hasCategoryItems))
        }
    }

    private fun postConfigError() {
        loading.postValue(false)
        errorMessage.postValue("cannot load filter configuration")
    }

}

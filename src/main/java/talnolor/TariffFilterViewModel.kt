package talnolor

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import de.talnolor.tariff.filters.config.TariffFilterConfig
import de.talnolor.utils.async
import java.io.IOException
import java.io.InputStreamReader

abstract class TariffFilterViewModel(val context: Context) {

    val errorMessage = PostableLiveData<String>()
    val loading = PostableLiveData<Boolean>()
    val configResult = PostableLiveData<TariffFilterInfo>()

    abstract val filterState: LiveData<TariffList>
    abstract val filterRows: LiveData<List<TariffVariant>>

    open fun loadConfig() {
        // On a load or parse failure, ConfigLoadException is thrown. loading and configResult are
        // posted only after a successful parse.
        async {
            val config = try {
                InputStreamReader(TariffFilterConfig.openStream(context)).use { reader ->
                    Gson().fromJson(reader, TariffFilterConfig::class.java)
                }
            } catch (e: Resources.NotFoundException) {
                throw ConfigLoadException("cannot load filter configuration", e)
            } catch (e: IOException) {
                throw ConfigLoadException("cannot load filter configuration", e)
            } catch (e: JsonParseException) {
                throw ConfigLoadException("cannot load filter configuration", e)
            }

            // True only if the first definition of the first tariff group has a non-empty filter
            // list and some config row is non-empty. A null anywhere on that path gives false.
            val hasCategoryItems = filterState.value?.tariffGroups?.firstOrNull()
                ?.tariffDefinitions?.firstOrNull()?.filters
                ?.takeIf { it.isNotEmpty() }
                ?.let { config.getRows().any { row -> row.isNotEmpty() } } == true

            loading.postValue(false)

            configResult.postValue(TariffFilterInfo(config, TariffSelectionState(config), hasCategoryItems))
        }
    }

}

package talnolor

import android.content.Context
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.utils.StreamUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Copies the file of a network map that ships with the app (the asset "tiles/<id>.zip") to the
 * map's file on the device, then tells [callback] (the map's [NetworkMap.DownloadCallback]) and
 * [copyCallback] the outcome.
 */
class MapLoader(
    private val context: Context?,
    private val callback: NetworkMap.DownloadCallback,
    private val copyCallback: LoadDataCallback?
) : Thread() {

    override fun run() {
        val map = callback.map
        var input: InputStream? = null
        var output: OutputStream? = null
        try {
            val file = File(map.getFilePath())
            file.parentFile?.mkdirs()
            input = context!!.assets.open("tiles${File.separator}${map.getId()}.zip")
            output = FileOutputStream(file)
            StreamUtils.copyToStream(input, output)
            output.close()
            output = null
            copyCallback?.onLoadingComplete()
            callback.onLoadingComplete()
        } catch (e: Exception) {
            val error = LoadError(e.message)
            copyCallback?.onLoadingError(error)
            callback.onLoadingError(error)
        } finally {
            StreamUtils.closeStream(input)
            StreamUtils.closeStream(output)
        }
    }
}

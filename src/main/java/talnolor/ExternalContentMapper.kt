package talnolor

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIExternalContent

/**
 * Maps external content (a link or text of another provider) of a result.
 */
object ExternalContentMapper {
    @JvmStatic
    fun mapExternalContent(extCont: HCIExternalContent?, common: HCICommon?): ExternalContentObject? {
        if (extCont == null) return null
        val icon = TalnolorUtils.getItemOrNull(common?.icoL, extCont.icoX)
        return ExternalContentObject(
            content = extCont.content?.let { ContentObject(ExternalContentType.values().firstOrNull { type -> type.name == extCont.type }, it) },
            text = extCont.text,
            iconName = icon?.res
        )
    }
}

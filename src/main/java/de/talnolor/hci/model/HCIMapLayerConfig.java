package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A map configuration: base maps and overlays for some tags. */
public class HCIMapLayerConfig {
    private List<HCIMapLayerExt> baseMapL;
    private List<HCIMapLayerExt> overlayL;
    private List<String> tagL;
    private List<HCIKeyValue> keyValueL = new ArrayList<>();

    public List<HCIMapLayerExt> getBaseMapL() {
        return baseMapL;
    }

    public void setBaseMapL(List<HCIMapLayerExt> baseMapL) {
        this.baseMapL = baseMapL;
    }

    public List<HCIMapLayerExt> getOverlayL() {
        return overlayL;
    }

    public void setOverlayL(List<HCIMapLayerExt> overlayL) {
        this.overlayL = overlayL;
    }

    public List<String> getTagL() {
        return tagL;
    }

    public void setTagL(List<String> tagL) {
        this.tagL = tagL;
    }

    public List<HCIKeyValue> getKeyValueL() {
        return keyValueL;
    }

    public void setKeyValueL(List<HCIKeyValue> keyValueL) {
        this.keyValueL = keyValueL;
    }
}

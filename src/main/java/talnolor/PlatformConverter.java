/*
 * Converts an HCI platform into the app's Platform. The text is passed through unchanged, and each
 * listed HCIPlatformType constant is mapped to one PlatformType. A null input gives a null result.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Platform;
import de.talnolor.hci.model.HCIPlatform;
import de.talnolor.hci.model.HCIPlatformType;

public class PlatformConverter {

    public static Platform convertPlatform(HCIPlatform platform) {
        if (platform == null) {
            return null;
        }

        String plattform = platform.getTxt();

        HCIPlatformType pType = platform.getType();
        TalnolorDataTypes.PlatformType type;

        // A missing type still produces a Platform, typed UNKNOWN.
        if (pType == null) {
            type = TalnolorDataTypes.PlatformType.UNKNOWN;
        } else {
            switch (pType) {
                case PL:
                    type = TalnolorDataTypes.PlatformType.PLATFORM;
                    break;
                case ST:
                    type = TalnolorDataTypes.PlatformType.STOP_PLATFORM;
                    break;
                case GA:
                    type = TalnolorDataTypes.PlatformType.GATE;
                    break;
                case PI:
                    type = TalnolorDataTypes.PlatformType.PIER;
                    break;
                case SL:
                    type = TalnolorDataTypes.PlatformType.PARKING_LOT;
                    break;
                case FL:
                    type = TalnolorDataTypes.PlatformType.FLOOR;
                    break;
                case CI:
                    type = TalnolorDataTypes.PlatformType.CHECK_IN;
                    break;
                case CO:
                    type = TalnolorDataTypes.PlatformType.CHECK_OUT;
                    break;
                case X:
                    type = TalnolorDataTypes.PlatformType.IGNORE;
                    break;
                case H:
                    type = TalnolorDataTypes.PlatformType.INFO;
                    break;
                // Any HCIPlatformType constant not listed above also ends up as UNKNOWN.
                default:
                    type = TalnolorDataTypes.PlatformType.UNKNOWN;
                    break;
            }
        }

        return new Platform(plattform, type);
    }

}

/*
 * Adapts an HCIProductStatus to the ProductStatus interface and resolves its two icon references
 * against the icon list in HCICommon once, at construction. With a null status both icons are
 * null, and every count, the percentage included, is -1.
 */
package talnolor;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIProductStatus;

public class ProductStatusInfo implements ProductStatus {
    public HCIProductStatus productStatus;
    public HCIIcon rtIcon;
    public HCIIcon himIcon;

    public ProductStatusInfo(HCIProductStatus productStatus, HCICommon common) {
        this.productStatus = productStatus;
        // The status holds indices into common.getIcoL(), and getElementOrNull resolves each one
        // to an HCIIcon.
        himIcon = productStatus != null ? TalnolorUtils.getElementOrNull(common.getIcoL(), productStatus.getHimIcoX()) : null;
        rtIcon = productStatus != null ? TalnolorUtils.getElementOrNull(common.getIcoL(), productStatus.getRtIcoX()) : null;
    }

    @Override
    public int getTotalCount() {
        // A value of -1 marks a missing status.
        return productStatus != null ? productStatus.getCnt() : -1;
    }

    @Override
    public int getOnTimeCount() {
        return productStatus != null ? productStatus.getOnt() : -1;
    }

    @Override
    public int getCancelledCount() {
        return productStatus != null ? productStatus.getCncl() : -1;
    }

    @Override
    public int getOnTimePercentage() {
        if (getTotalCount() != -1 && getOnTimeCount() != -1) {
            // The share is computed in float and then truncated, so 7 on time out of 9 gives 77.7,
            // which is returned as 77.
            return (int) (((float) getOnTimeCount() / getTotalCount()) * 100);
        }
        return -1;
    }

    @Override
    public String getRealtimeIconText() {
        return rtIcon != null ? rtIcon.getTxt() : null;
    }

    @Override
    public StyledProductIcon getRealtimeIconStyle() {
        return LiveDataUtils.createIconStyle(rtIcon);
    }

    @Override
    public String getHimIconText() {
        return himIcon != null ? himIcon.getTxt() : null;
    }

    @Override
    public StyledProductIcon getHimIconStyle() {
        return LiveDataUtils.createIconStyle(himIcon);
    }
}

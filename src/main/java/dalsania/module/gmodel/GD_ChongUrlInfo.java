/*
 * Carries a single chargeDotUrl string on top of BaseModel, with a getter, a setter and a toString
 * printing only that field.
 */
package dalsania.module.gmodel;

/**
 * 充电地址Info
 */
public class GD_ChongUrlInfo extends BaseModel {

    private String chargeDotUrl;

    public String getChargeDotUrl() {
        return chargeDotUrl;
    }

    public void setChargeDotUrl(String chargeDotUrl) {
        this.chargeDotUrl = chargeDotUrl;
    }

    @Override
    public String toString() {
        return "GD_ChongUrlInfo{" +
                "chargeDotUrl='" + chargeDotUrl + '\'' +
                '}';
    }
}

/*
 * A response envelope whose toString prints its code and message.
 */
package dalsania.module.ghttp;

public class GD_ResponseInfo extends GD_EntityBase {
    @Override
    public String toString() {
        return "{respCode:" + getRespCode() + ",respMsg:" + message + "}";
    }
}

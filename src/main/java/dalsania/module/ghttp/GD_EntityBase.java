/*
 * Holds a reply's status pair and gives the code back as a number.
 */
package dalsania.module.ghttp;

/**
 * The "code" and "message" of a reply; code "10000" is success.
 */
public class GD_EntityBase {
    protected String code;
    protected String message;

    /**
     * Parses code as an int, so "10000" gives 10000, while a null or non-numeric code such as "ok"
     * gives -1 instead of throwing.
     */
    public int getRespCode() {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * A fixed set of service codes, built from lower-case names through a private factory. The factory
 * returns null for null or empty input and otherwise passes the upper-cased value to the parent,
 * so OUTLET holds "OUTLET".
 */
package cpdt.client.remote.service;

import cpdt.domain.util.StringEnum;

public class RemoteServiceCode extends StringEnum {

    private static final long serialVersionUID = 1L;

    public static final RemoteServiceCode OUTLET = getInstance("outlet");
    public static final RemoteServiceCode DOP = getInstance("dop");
    public static final RemoteServiceCode SHIP = getInstance("ship");
    public static final RemoteServiceCode MAIL = getInstance("mail");

    private static RemoteServiceCode getInstance(String code) {
        if (null == code) {
            return null;
        }

        if (code.length() == 0) {
            return null;
        }

        return new RemoteServiceCode(code);
    }

    private RemoteServiceCode(String code) {
        super(code.toUpperCase());
    }
}

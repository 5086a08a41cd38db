/*
 * String constants for vendor media types, with one or more per remote service. The part after '+'
 * is what getMimeSuffix returns, such as "json" for OUTLET or "csv" for MAIL_CSV. The private
 * constructor stops the class from being instantiated.
 */
package cpdt.client.remote.service;

public class CustomMediaTypes {

    public static final String OUTLET = "application/vnd.cpc.outlet.priv-v1+json";
    public static final String DOP = "application/vnd.cpc.dop-v1+xml";
    public static final String SHIP = "application/vnd.cpc.ship-v1+xml";
    public static final String SHIP_TEXT = "application/vnd.cpc.ship-v1+text";
    public static final String SHIP_OCTET = "application/vnd.cpc.ship-v1+octet-stream";
    public static final String MAIL = "application/vnd.cpc.mail-v1+xml";
    public static final String MAIL_TEXT = "application/vnd.cpc.mail-v1+text";
    public static final String MAIL_CSV = "application/vnd.cpc.mail-v1+csv";

    private CustomMediaTypes() {
        // private constructor for constants class
    }
}

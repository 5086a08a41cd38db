package cpdt.client.scale.service.impl;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Weightronix driver: sends a weight request and waits for handleResponse to parse a kg reading
 * from the reply.
 */
public class Weightronix extends Scale {

    /** The logger to use in this class. */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /** The offset within the status string for the first byte. */
    private static final int OFFSET_1 = 0;
    /** The in motion flag. */
    private static final byte IN_MOTION_BIT = 0x001;
    /** The bits for the device errors byte 1. */
    private static final byte DEV_ERROR_BITS1 = 0x00C;
    /** The bits for the device errors byte 2. */
    private static final byte DEV_ERROR_BITS2 = 0x00C;
    /** The offset within the status string for the second byte. */
    private static final int OFFSET_2 = 2;

    /** The request string that we issue to the scale. */
    private static final String REQUEST_WEIGHT = "W\r";

    /**
     * Requests the weight from the scale and waits up to two seconds
     * for the response.
     */
    public Weight getWeight() throws ScaleException {
        super.getWeight();
        try {
            /*
             * Submit a request to the serial port for the weight.
             */
            this.sendRequest(REQUEST_WEIGHT.getBytes());
            // The wait ends on notify from handleResponse or after 2000 ms. On timeout, whatever
            // getInternalWeight holds is returned.
            synchronized(getMutex()) {
                getMutex().wait(TIMEOUT);
            }
        } catch (InterruptedException ie) {
            // An interrupt only ends the wait early; the stored weight is still returned.
            logger.debug(ie.getMessage());
            Thread.currentThread().interrupt();
        }
        return getInternalWeight();
    }

    /**
     * <p>This method is invoked by the serial port when data is available.
     * This method should return whether the response has been received in
     * its entirety.  If this method returns true then the system will
     * no longer send any bytes in.  If this method returns false then
     * the system will continue to send bytes to the this class until it
     * returns true, or a certain amount of bytes has been received.
     *
     * <p>Once the response is complete, the weight line and the status
     * line are parsed.  A weight in kg without device errors is stored and
     * the waiting thread is woken up; otherwise the scale is flagged as
     * having a wrong setting.
     *
     *
     * @param responseBytes
     *      the bytes that were received from the serial port
     *
     * @return
     *      true if the response has been received in its entirety, false
     *      otherwise
     *
     * @throws ScaleException
     *      on error
     *
     *
     */
    protected boolean handleResponse(byte[] responseBytes) throws ScaleException {
        /*
         * Call the super to check for line terminators.
         */
        boolean toReturn = super.handleResponse(responseBytes);
        if (toReturn) {
            // The reply is read as two lines: the first holds the weight, the second the status
            // bytes.
            StringTokenizer tokenizer = 
                new StringTokenizer(this.getResponse().toString(), "\n");

            if (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                String status = null;
                if (tokenizer.hasMoreTokens()) {
                    status = tokenizer.nextToken().trim();
                }
                // A one-line reply changes nothing here, though it is still reported as complete.
                if (status != null) {
                    // A weight line without "kg" is flagged as a wrong setting rather than
                    // converted.
                    if (token.contains("kg")) {
                        /*
                         * Check for device errors.
                         */
                        if (!hasErrors(status.getBytes())) {
                            token = stripKGKeyword(token);
                            // Weight defaults to KG, so no unit needs setting here.
                            this.setWeight(new Weight(token));
                            /*
                             * Wake up the calling thread because we got the
                             * response.
                             */
                            synchronized(getMutex()) {
                                // Notify only on a valid reading; in every other case the caller
                                // waits out the full timeout.
                                getMutex().notify();
                            }
                        } else {
                            scaleWrongSetting = true;
                        }
                    } else  {
                        scaleWrongSetting = true;
                    }
                }
            }
        }
        return toReturn;
    }

    /**
     * Returns true if this device status determines that errors exists
     * in the scale.
     *
     * @param status
     *      the status of the device
     *
     * @return
     *      true if the scale has error status, false otherwise.
     */
    private boolean hasErrors(byte[] status) {
        boolean hasError = false;
        if (status != null) {

            // A null or empty status counts as no error. The second byte is checked only when the
            // status is longer than two bytes.
            if (status.length > 0) {
                hasError = (status[OFFSET_1] & DEV_ERROR_BITS1) != 0;
                hasError = hasError || ((status[OFFSET_1] & IN_MOTION_BIT) != 0);
            }

            if (status.length > OFFSET_2) {
                hasError = hasError || (status[OFFSET_2] & DEV_ERROR_BITS2) != 0;
            }
        }
        return hasError;
    }
}

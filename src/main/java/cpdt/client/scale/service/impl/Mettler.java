/*
 * Mettler scale driver on top of the shared serial Scale base. getWeight clears the previous
 * reading and sends a one-letter request chosen by the Pitney Bowes driver setting. It then blocks
 * on the shared mutex for up to TIMEOUT while the port listener thread calls handleResponse. Once
 * a full line has arrived, handleResponse flags a wrong setting, records the switch-disabled
 * reply, or stores a weight and wakes the caller. After a switch-disabled reply, getWeight retries
 * once with a second command.
 */
package cpdt.client.scale.service.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mettler extends Scale
{

    private final Logger                     logger                  = LoggerFactory.getLogger(
                                                                             getClass());

    private static final String    REQUEST_WEIGHT          = "K";

    private static final String    REQUEST_WEIGHT_NOSWITCH = "W";

    private static final String    REQUEST_WEIGHT_PB       = "D";

    private static final String    SWITCH_DISABLED_IND     = "N";

    /**
     * Set by handleResponse on the listener thread and read by getWeight after its wait; reset at
     * the start of each getWeight.
     */
    protected boolean                        switchModeDisabled      = false;

    /**
     * Keyed by the usePitneyBowesDriver flag: true sends "D", false sends "K".
     */
    private static final Map<Boolean, String> WEIGHT_REQUESTS         = new HashMap<Boolean, String>();

    static
    {
        WEIGHT_REQUESTS.put(Boolean.TRUE, REQUEST_WEIGHT_PB);
        WEIGHT_REQUESTS.put(Boolean.FALSE, REQUEST_WEIGHT);
    }

    @Override
    public Weight getWeight() throws ScaleException
    {
        super.getWeight();
        switchModeDisabled = false;
        Boolean usePitneyBowesDriver = getConfiguration().isUsePitneyBowesDriver();
        try
        {
            sendRequest(WEIGHT_REQUESTS.get(usePitneyBowesDriver).getBytes());
            synchronized (getMutex())
            {
                // Returns on notify or after TIMEOUT (2000 ms); a timeout is not an error here,
                // and getInternalWeight then just returns null.
                getMutex().wait(TIMEOUT);
            }
        }
        catch (InterruptedException ie)
        {
            logger.debug(ie.getMessage());
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        }

        // Having this accommodates scales with and without the SWITCH command:
        // if the "K" request is answered with the switch-disabled indicator, retry with "W".
        if (switchModeDisabled && REQUEST_WEIGHT.equals(WEIGHT_REQUESTS.get(usePitneyBowesDriver)))
        {
            super.getWeight(); // Clear
            try
            {
                sendRequest(REQUEST_WEIGHT_NOSWITCH.getBytes());
                synchronized (getMutex())
                {
                    getMutex().wait(TIMEOUT);
                }
            }
            catch (InterruptedException ie)
            {
                logger.debug(ie.getMessage());
                Thread.currentThread().interrupt();
            }
        }

        return getInternalWeight();
    }

    @Override
    protected boolean handleResponse(byte[] responseBytes) throws ScaleException
    {
        logger.debug(new String(responseBytes));
        boolean toReturn = super.handleResponse(responseBytes);
        if (toReturn)
        {
            // Only the text before the first carriage return is used, with a leading STX blanked
            // and whitespace trimmed.
            StringTokenizer tokenizer = new StringTokenizer(getResponse().toString(), "\r");
            if (tokenizer.hasMoreTokens())
            {
                String token = tokenizer.nextToken();
                token = token.replace(STX.charAt(0), ' ').trim();
                if (token.length() == 0)
                {
                    return toReturn;
                }
                if ("?".equals(token.substring(0, 1)))
                {
                    // No notify on this branch, so getWeight keeps waiting until TIMEOUT and
                    // returns null.
                    scaleWrongSetting = true;
                }
                else if (SWITCH_DISABLED_IND.equals(token.substring(0, 1)))
                {
                    switchModeDisabled = true;
                    synchronized (getMutex())
                    {
                        getMutex().notify();
                    }
                }
                else
                {
                    // setWeight also clears the timed-out flag, since the value is non-null.
                    setWeight(new Weight(token));
                    synchronized (getMutex())
                    {
                        getMutex().notify();
                    }
                }
            }
        }
        return toReturn;
    }
}

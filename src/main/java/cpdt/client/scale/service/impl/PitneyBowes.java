/*
 * Pitney Bowes scale driver that reuses the Scale base's response buffering and mutex but installs
 * its own serial listener with a CTS branch for manual RTS/CTS handshaking. getWeight picks the
 * "D" or "W" command from the native-mode setting, optionally pulses RTS, sends the command and
 * waits up to TIMEOUT on the mutex. The listener feeds incoming data to handleResponse, which
 * parses pounds or kilograms into pbWeight and notifies. start reopens the port, swaps in this
 * listener and reads the scale, closing the port in a finally block; getWeight throws instead of
 * returning null when no reading arrives.
 */
package cpdt.client.scale.service.impl;

import cpdt.rule.util.ApplicationMessages;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PitneyBowes extends Scale
{

    private final Logger                     logger                 = LoggerFactory.getLogger(
                                                                            getClass());

    private static final String    REQUEST_WEIGHT         = "D";

    private static final String    REQUEST_WEIGHT_NATIVE  = "W";

    /**
     * Last command chosen by getWeight; the CTS listener writes it whenever a CTS event finds CTS
     * asserted, and it stays null until the first getWeight.
     */
    private byte[]                           request;

    /**
     * Set by handleResponse and cleared by getWeight before each request.
     */
    private Weight                           pbWeight                = null;

    /**
     * Keyed by native mode: true sends "W", whose reply handleResponse treats as pounds; false
     * sends "D", read as kilograms.
     */
    private static final Map<Boolean, String> WEIGHT_REQUESTS        = new HashMap<Boolean, String>();

    static
    {
        WEIGHT_REQUESTS.put(Boolean.TRUE, REQUEST_WEIGHT_NATIVE);
        WEIGHT_REQUESTS.put(Boolean.FALSE, REQUEST_WEIGHT);
    }

    // Pause between read attempts in start(); unrelated to the response timeouts.
    private static final long                READ_RETRY_PAUSE_MILLIS = 300L;

    @Override
    public Weight getWeight() throws ScaleException
    {
        logger.debug("----->(PB)Get Weight");
        super.getWeight();
        // Cleared along with the base weight, so a reading from an earlier request cannot pass the
        // null check below.
        pbWeight = null;
        logger.debug("----->(PB)Get Weight after super");
        try
        {
            Boolean nativeMode = getConfiguration().isA217218NativeMode(); // 217 only supports the "D" command. 218 if
                                                                           // true we will use "W"
            // Must be set before the RTS pulse, because the CTS event it triggers writes this
            // field.
            request = WEIGHT_REQUESTS.get(nativeMode).getBytes();
            // With manual handshaking, RTS is dropped and raised; a resulting CTS event makes the
            // listener write request, in addition to the sendRequest below.
            if (getConfiguration().isManualRtsCtsHandshaking())
            {
                getSerialPort().setRTS(false); // pulse RTS
                getSerialPort().setRTS(true);
            }
            sendRequest(request);
            // Returns on notify from handleResponse or after TIMEOUT (2000 ms).
            synchronized (getMutex())
            {
                getMutex().wait(TIMEOUT);  // there is an optimum time here and this should be tested since all the machines will be different
            }
        }
        catch (InterruptedException ie)
        {
            logger.info("----->(PB) 2 Interrupted Exception - {}", ie.getMessage());
            Thread.currentThread().interrupt();
        }
        logger.debug("----->(PB)Get Weight after get Mutex");

         // A null weight should produce an error.
        if (this.pbWeight == null)
            throw new ScaleException(ApplicationMessages.M1401, "The scale hasn't responded to the getWeight request.");
        // Stored again through setWeight, which also clears the timed-out flag.
        this.setWeight(pbWeight);
        return pbWeight;
    }

    @Override
    protected boolean handleResponse(byte[] responseBytes) throws ScaleException
    {
        logger.debug("--------->PB.handleResponse");
        // The base appends to the shared response buffer and returns true only once the chunk
        // holds CR or LF; partial chunks neither parse nor notify.
        boolean toReturn = super.handleResponse(responseBytes);

        if (toReturn)
        {
            logger.debug("------>PB.Reading(Request) : {}", new String(responseBytes));
            StringTokenizer tokenizer = new StringTokenizer(getResponse().toString(), "\r");
            if (tokenizer.hasMoreTokens())
            {
                String token = tokenizer.nextToken();
                token = token.replace(STX.charAt(0), ' ').trim();
                if (token.length() == 0)
                {
                    // An empty segment returns before the notify, so the waiting getWeight runs to
                    // TIMEOUT and then throws.
                    return toReturn;
                }
                if ("?".equals(token.substring(0, 1)))
                {
                    // pbWeight stays null but notify still runs, so getWeight throws at once.
                    scaleWrongSetting = true;
                    logger.info("Problem while retrieving weight. What should we do?");
                }
                else
                {
                    logger.debug("---------->token : {}",token);
                    // native mode reports pounds, converted here to kilograms
                    BigDecimal weight;
                    if (getConfiguration().isA217218NativeMode())
                    {
                        // Example: token "2.00 lb" strips to "2.00", times 0.45359237 gives
                        // 0.9071847400, rounded half up to 0.907 kg; other characters make new
                        // BigDecimal throw NumberFormatException.
                        BigDecimal w = new BigDecimal(stripLBKeyword(token));
                        w = Helper.convertPoundsToKG(w);
                        weight = w.setScale(3,BigDecimal.ROUND_HALF_UP);
                    }
                    else
                    {
                        // Kilogram readings keep the scale's own precision: only 'k' and 'g' are
                        // blanked, so "1.250 kg" becomes 1.250.
                        weight = new BigDecimal(stripKGKeyword(token));
                    }
                    pbWeight = new Weight(weight.toString());
                    this.setWeight(pbWeight);
                }
            }
            logger.debug("PB.handleResponse.getMutex");
            // Reached for every complete, non-empty line, so getWeight wakes as soon as a reply
            // line arrives.
            synchronized (getMutex())
            {
                getMutex().notify();
            }
        }
        logger.debug("--------->PB.handleResponse exit. Return: {}",toReturn);
        return toReturn;
    }

    /**
     * Not an override, since the base listener factory is private; start uses this one to replace
     * the listener that apply installed.
     */
    protected SerialPortEventListener getSerialPortEventListener()
    {

        return new SerialPortEventListenerImpl();
    }

    @Override
    public Weight start() throws ScaleException
    {
        logger.debug("----->(PB) Start Scales");
        apply(this.getConfiguration());
        SerialPort port = getSerialPort();
        // apply has already registered the base listener, and addEventListener rejects a second
        // one, so it is removed first.
        port.removeEventListener();
        try
        {
            port.addEventListener(getSerialPortEventListener());
        }
        catch (TooManyListenersException e)
        {
            logger.debug(e.getMessage());
        }
        port.notifyOnOverrunError(true);
        port.notifyOnParityError(true);
        port.notifyOnDataAvailable(true);
        port.notifyOnCTS(true);  // always for this scale
        boolean connectionSuccessful = false;
        int i = 0;
        try
        {
            for (i = 0; i < 3; i++)
            {
                logger.debug(" try to read scale #{}", i);
                // A missing reply makes getWeight throw, which leaves start through the finally
                // block; when it returns, getWeightValue is non-null and the loop breaks.
                this.getWeight();   // should throw an exception on its own so as to segregate simple scaling errors from port errors on this scale
                try
                {
                    Thread.sleep(READ_RETRY_PAUSE_MILLIS);
                }
                catch (Throwable e)
                {
                    logger.debug(e.getMessage());
                }
                if (this.getWeightValue() != null)
                {
                    connectionSuccessful = true;
                    setIsTimedOut(false);
                    break;
                }
            }
            // We want to make sure that we leave the port closed.
            if (!connectionSuccessful)
            {
                // we could not get the weight returned in three attempts.
                throw new ScaleException(ApplicationMessages.M1401);
            }
            if (port != null)
            {
                // closePort nulls the stored serial port, so the second call in finally finds none
                // and does nothing.
                closePort();
            }
            logger.debug("----->Start Scales exit");
        }
        catch (ScaleException be)
        {
            logger.debug(be.getMessage());
            throw be;
        }
        finally
        {
            if (port != null)
            {
                closePort();
            }
        }
        // Returns the reading captured by the last getWeight, after the port is closed.
        return pbWeight;
    }

    /**
     * Reads and writes through getSerialPort, so it only works while the port is open.
     */
    private class SerialPortEventListenerImpl implements SerialPortEventListener
    {

        public void serialEvent(SerialPortEvent e)
        {
            try
            {
                switch (e.getEventType())
                {
                    case SerialPortEvent.DATA_AVAILABLE:

                        logger.debug("----->PB AUTO: Data Available Event");
                        InputStream is = getSerialPort().getInputStream();
                        StringBuffer s = new StringBuffer();

                        // Drains everything currently buffered into one string before parsing; a
                        // line split across events is joined in the base response buffer.
                        while (is.available() != -1 && is.available() != 0)
                        {
                            byte[] b = new byte[is.available()];
                            is.read(b);
                            s.append(new String(b));
                        }
                        logger.debug("----->PB AUTO: value={}", s);
                        handleResponse(s.toString().getBytes());
                        break;
                    case SerialPortEvent.CTS:
                        // The null check skips CTS events that arrive before the first getWeight
                        // has chosen a command.
                        if (getSerialPort().isCTS() && request != null)
                        {
                            try (OutputStream os = getSerialPort().getOutputStream())
                            {
                                logger.debug("----->PB MANUAL:  CTS Event True Received");
                                os.write(request);
                            }
                            logger.debug("----->PB MANUAL:  Request written");
                        }
                        break;
                    default:
                        // ignore these
                        logger.debug("-----> nothing was done with this event");
                        break;
                }

            }
            catch (Exception ex)
            {
                // Any I/O or parse failure, including one from handleResponse, is rethrown on the
                // event thread and never reaches getWeight, which then throws on the null pbWeight
                // after TIMEOUT.
                throw new ScaleException(ApplicationMessages.M1401, ex);
            }

        }

    };
}

package cpdt.client.scale.service.impl;

import cpdt.client.scale.ScaleConfig;
import cpdt.rule.util.ApplicationMessages;

import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Scale
{
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

    protected static final long TIMEOUT = 2000L;
    protected static final String STX   = "\u0002";
    protected static final String CR    = "\r";
    protected static final String LF    = "\n";
    protected static final String KG    = "kg";
    protected static final String LB = "lb";
    
    protected boolean				scaleWrongSetting = false;
    
    private SerialPort serialPort = null;
    private ScaleConfig scaleConfig = null;
    private StringBuffer   response    = null;
    private final Object   mutex       = new Object();
    private Weight        weightValue = null;
    
    private volatile boolean    isTimedOut  = false;
    
    private static final int OPEN_TIMEOUT_MILLIS = 2000;

    protected void apply(ScaleConfig cfg) throws ScaleException
    {
        initPort(cfg);
    }

    protected void closePort() throws ScaleException
    {
        if (getSerialPort() != null)
        {
            getSerialPort().removeEventListener();
            getSerialPort().close();
            setSerialPort(null);
        }
    }

    public ScaleConfig getConfiguration()
    {
        return scaleConfig;
    }

    protected Weight getInternalWeight()
    {
        return getWeightValue();
    }

    protected Object getMutex()
    {
        return mutex;
    }

    protected SerialPort getSerialPort()
    {
        return serialPort;
    }

    private SerialPortEventListenerImpl getSerialPortEventListener()
    {
        return new SerialPortEventListenerImpl();
    }

    public Weight getWeight() throws ScaleException
    {
    	logger.debug("----->Get Weight");
        setWeight(null);
        response = null;
        return getInternalWeight();
    }

    protected boolean handleResponse(byte[] responseBytes) throws ScaleException
    {
        String result = new String(responseBytes);
        if (getResponse() == null)
        {
            response = new StringBuffer();
        }
        getResponse().append(result);
        logger.debug("--------->SM.handleResponse response: {}",response);
        logger.debug("--------->SM.handleResponse result: {}",result);

        return result.contains(CR) || result.contains(LF);

    }

    /**
     * 
     * Opens and configures the serial port described by the configuration.
     * 
     */
    private void initPort(ScaleConfig cfg) throws ScaleException
    {
        closePort();
        try
        {
            SerialPort port = (SerialPort) CommPortIdentifier.getPortIdentifier(cfg.getPort().toString()).open(
                    cfg.getAppName(), OPEN_TIMEOUT_MILLIS);
            setSerialPort(port);
            port.addEventListener(getSerialPortEventListener());
            port.notifyOnOverrunError(true);
            port.notifyOnParityError(true);
            port.notifyOnDataAvailable(true);
            // set comm parms
            int[] portParams = new int[4];
            if (cfg.getBaudRate() != null)
            {
                portParams[0] = cfg.getBaudRate().getValue();
            }
            if (cfg.getDataBits() != null)
            {
                portParams[1] = cfg.getDataBits().getValue();
            }
            if (cfg.getStopBits() != null)
            {
                portParams[2] = cfg.getStopBits().getValue();
            }
            if (cfg.getParity() != null)
            {
                portParams[3] = cfg.getParity().getValue();
            }
            port.setSerialPortParams(portParams[0], portParams[1], portParams[2], portParams[3]);
            if (cfg.isManualRtsCtsHandshaking())
            {
                port.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
                port.notifyOnCTS(true);
            }
        }
        catch (Exception e)
        {
            closePort();
            throw new ScaleException(ApplicationMessages.M1401,e);
        }
        logger.debug("----->Init Port exit");
    }

    protected void sendRequest(byte[] request) throws ScaleException
    {
    	logger.debug("----->Send Request to Scale");
        try (OutputStream os = getSerialPort().getOutputStream())
        {
            os.write(request);
        }
        catch (Exception e)
        {
        	throw new ScaleException(ApplicationMessages.M1401,e);
        }
    }

    public void setConfiguration(ScaleConfig cfg)
    {
        scaleConfig = cfg;
        initPort(cfg);
    }

    private void setSerialPort(SerialPort serialPort)
    {
        this.serialPort = serialPort;
        logger.debug("----->set Port: {}",serialPort);
    }

    protected void setWeight(Weight newWeight)
    {
        weightValue = newWeight;
        logger.debug("----->Set Weight: {}",newWeight);
        setIsTimedOut((newWeight == null));
    }

    public void stop() throws ScaleException
    {
    	logger.debug("----->Stop Scale Processing");
        closePort();
    }

    protected String stripKGKeyword(String s)
    {
        return s.replace(KG.charAt(0), ' ').replace(KG.charAt(1), ' ').trim();
    }
    
    protected String stripLBKeyword(String s)
    {
        return s.replace(LB.charAt(0), ' ').replace(LB.charAt(1), ' ').trim();
    }

    @Override
    public String toString()
    {
        if (getConfiguration() == null)
        {
            return "Not started yet or none active!";
        }
        return getConfiguration().getAppName() + " - Class : " + this.getClass().getName();
    }

    protected boolean isConnected() throws ScaleException
    {
        logger.debug("----->IsConnected");
        getWeight();
        return !isTimedOut();
    }

    protected boolean isTimedOut()
    {
    	logger.debug("----->Is Timed Out: {}", Boolean.toString(this.isTimedOut));
        return this.isTimedOut;
    }

    protected void setIsTimedOut(boolean isTimedOut)
    {
    	logger.debug("----->Is Timed Out: {}", isTimedOut);
        this.isTimedOut = isTimedOut;
    }

    public Weight start() throws ScaleException
    {
        logger.debug("----->Start Scale");
        apply(this.getConfiguration());
        boolean connectionSuccessful = false;
        int i = 0;
        try
        {
            for (i = 0; i < 3; i++)
            {
            	logger.debug(" try to read scale # {}", i);
                if (isConnected())
                {
                    connectionSuccessful = true;
                }
                else
                {
                    try
                    {
                        Thread.sleep(TIMEOUT);
                    }
                    catch (Throwable e)
                    {
                    	logger.info("----->Start Scale thread sleep exception - {}", e.getMessage());
                    }
                }
                if (connectionSuccessful)
                {
                    break;
                }
            }

            // We want to make sure that we leave the port closed.

            if (!connectionSuccessful)
            {
                // we could not get the weight returned in three attempts.
            	throw new ScaleException(ApplicationMessages.M1401);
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
            if (getSerialPort() != null)
            {
                closePort();
            }
        }
        return getInternalWeight();
    }

    protected StringBuffer getResponse() {
        return response;
    }

    protected void setResponse(StringBuffer response) {
        this.response = response;
    }

    protected Weight getWeightValue() {
        return weightValue;
    }

    protected void setWeightValue(Weight weightValue) {
        this.weightValue = weightValue;
    }

    private class SerialPortEventListenerImpl implements SerialPortEventListener
    {

        public void serialEvent(SerialPortEvent e)
        {
            try
            {
                switch (e.getEventType())
                {
                    case SerialPortEvent.DATA_AVAILABLE:
                        InputStream is = getSerialPort().getInputStream();
                        StringBuilder s = new StringBuilder();
                        while (is.available() != -1 && is.available() != 0)
                        {
                            byte[] b = new byte[is.available()];
                            is.read(b);
                            s.append(new String(b));
                        }
                        handleResponse(s.toString().getBytes());
                        break;
                    default:
                        // ignore these
                        break;
                }

            }
            catch (Exception ex)
            {
            	logger.debug("Exception", ex);
            }

        }

    };

	public boolean isScaleWrongSetting() {
		return scaleWrongSetting;
	}
}

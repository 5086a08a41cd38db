package cpdt.client.scale.service.impl;

import cpdt.client.scale.Manufacturer;
import cpdt.client.scale.ScaleConfig;
import cpdt.client.scale.dao.ScaleConfigDao;
import cpdt.client.scale.service.ScaleAccessService;
import cpdt.client.scale.service.ScaleConfigService;
import cpdt.rule.util.ApplicationMessages;

import java.math.BigDecimal;

/**
 * Implementation of the {@link ScaleAccessService}.  This class is used
 * as a proxy for the actual {@link Scale} implementations.
 *
 */
public class ScaleServiceImpl implements ScaleAccessService, ScaleConfigService {

    /** The scale config dao that we use to save and retrieve the scale. */
    private ScaleConfigDao scaleConfigDao;

    /** The actual implementation of the scale */
    private Scale scale;

    /** The scale of the last read (the cached one or a test read's), asked for its wrong-setting flag. */
    private Scale lastScale;

    /**
     * Creates and returns a scale based on the manufacturer.
     *
     * @param scaleConfig
     *      the cfg to use
     *
     * @return
     *      the correct scale based on the manufacturer
     *
     */
    private static Scale getScale(ScaleConfig scaleConfig)
            throws ScaleException {
        Scale toReturn = null;
        Manufacturer manufacturer = scaleConfig.getManufacturer();

        // Manufacturer is checked first so the switch below never sees null. Each serial setting
        // must also be present; M1402 names the first missing one.
        if (manufacturer == null) {
            throw new ScaleException(ApplicationMessages.M1402,
                    "Scale manufacturer has not been configured yet.");
        } else if (scaleConfig.getBaudRate() == null) {
            throw new ScaleException(ApplicationMessages.M1402,
                    "Baud Rate has not been configured yet.");
        } else if (scaleConfig.getDataBits() == null) {
            throw new ScaleException(ApplicationMessages.M1402,
                    "Data Bits has not been configured yet.");
        } else if (scaleConfig.getStopBits() == null) {
            throw new ScaleException(ApplicationMessages.M1402,
                    "Stop Bits has not been configured yet.");
        } else if (scaleConfig.getParity() == null) {
            throw new ScaleException(ApplicationMessages.M1402,
                    "Parity has not been configured yet.");
        } else if (scaleConfig.getPort() == null) {
            throw new ScaleException(ApplicationMessages.M1402,
                    "Serial Port has not been configured yet.");
        }
        /*
         * This section is a good place for an abstract factory.
         */
        switch (manufacturer) {
        case METTLER:
            toReturn = new Mettler();
            break;
        case PITNEY_BOWES:
            toReturn = new PitneyBowes();
            break;
        case WEIGHTRONIX:
            toReturn = new Weightronix();
            break;
        // Reached only for a Manufacturer constant that has no case here.
        default:
            throw new ScaleException(ApplicationMessages.M1402,
                    "Unknown manufacturer: " + manufacturer);
        }
        toReturn.setConfiguration(scaleConfig);
        return toReturn;
    }

    /**
     * @see ScaleAccessService#getWeight()
     */
    public BigDecimal getWeight() {
        // The scale is built once from the stored config and then reused. getWeight(ScaleConfig)
        // and saveScaleConfig clear it, so the next call here rebuilds it.
        if (scale == null) {
            scale = getScale(getScaleConfig());
        }
        lastScale = scale;
        // A Weight without a value yields null here rather than an exception.
        return inGrams(scale.getWeight());
    }

    /**
     * No Weight at all means the scale gave no usable reply in time (none, or a wrong one): that
     * is the scale error, as PitneyBowes reports it.
     */
    private static BigDecimal inGrams(Weight weight) {
        if (weight == null) {
            throw new ScaleException(ApplicationMessages.M1401, "The scale hasn't responded to the getWeight request.");
        }
        return weight.getValueInGrams();
    }

    /**
     * Stops the current scale and saves the new scale config.
     */
    public void saveScaleConfig(ScaleConfig scaleConfig) {
        if (scale != null) {
            /*
             * If the scale is not null then it is stopped and dropped so that
             * the next getWeight() opens the serial port with the new scale config.
             */
            scale.stop();
            scale = null;
        }
        /*
         * Now simply save the scale config in the repository for persistence.
         */
        this.scaleConfigDao.save(scaleConfig);
    }

    /**
     * Returns the stored scale config.
     */
    public ScaleConfig getScaleConfig() {
        return this.scaleConfigDao.get();
    }

    /**
     * @see ScaleAccessService#getWeight(ScaleConfig)
     */
    public BigDecimal getWeight(ScaleConfig scaleConfig) {
        /*
         * First dispose of the existing scale if it is not null.
         */
        if (this.scale != null) {
            // Stopping and dropping the cached scale lets the next getWeight() rebuild it from the
            // stored config instead of reusing this one.
            this.scale.stop();
            this.scale = null;
        }
        /*
         * Now get the weight using the new config that has been passed in.
         */
        Scale tmpScale = getScale(scaleConfig);
        lastScale = tmpScale;

        BigDecimal weight;
        try {
            weight = inGrams(tmpScale.getWeight());
        } finally {
            // Stopped even when reading fails, so the temporary scale does not outlive this call.
            tmpScale.stop();
        }

        return weight;
    }

    /**
     * Sets the ScaleConfigDao.
     * @param scaleConfigDaoIn the dao to use
     */
    public void setScaleConfigDao(ScaleConfigDao scaleConfigDaoIn) {
        this.scaleConfigDao = scaleConfigDaoIn;
    }

    /**
     * @see ScaleAccessService#isScaleConnectButWrongSetting
     */
    public boolean isScaleConnectButWrongSetting() {
        return lastScale != null && lastScale.isScaleWrongSetting();
    }
}

/*
 * Maps a scale configuration onto nine client properties through a property DAO, with one key per
 * setting. get builds a fresh configuration and copies in each stored property: enum names go
 * through valueOf, booleans through Boolean.parseBoolean and the port through Port.get. save
 * writes every setting back as text. Both methods are marked @Transactional, and the property DAO
 * must be injected through its setter before either is called.
 */
package cpdt.client.scale.dao.springjdbc;

import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.scale.BaudRate;
import cpdt.client.scale.DataBits;
import cpdt.client.scale.Manufacturer;
import cpdt.client.scale.Parity;
import cpdt.client.scale.Port;
import cpdt.client.scale.ScaleConfig;
import cpdt.client.scale.StopBits;
import cpdt.client.scale.dao.ScaleConfigDao;

import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.transaction.annotation.Transactional;

public class SpringJdbcScaleConfigDao extends JdbcDaoSupport implements ScaleConfigDao
{

    private static final String  SCALE_BAUDRATE             = "SCALE.BAUDRATE";
    private static final String  SCALE_MANUFACTURER         = "SCALE.MANUFACTURER";
    private static final String  SCALE_PORT                 = "SCALE.PORT";
    private static final String  SCALE_PARITY               = "SCALE.PARITY";
    private static final String  SCALE_DATABITS             = "SCALE.DATABITS";
    private static final String  SCALE_STOPBITS             = "SCALE.STOPBITS";
    private static final String  SCALE_217218NATIVEMODE     = "SCALE.217218NATIVEMODE";
    private static final String  SCALE_PITNEYBOWESDRIVER    = "SCALE.PITNEYBOWESDRIVER";
    private static final String  SCALE_MANUALHANDSHAKING    = "SCALE.MANUALHANDSHAKING";

    /**
     * Injected by setClientPropertyDao; every read and write goes through it, so get and save
     * throw NullPointerException until it is set.
     */
    private ClientPropertyDao    clientPropertyDao;

    @Override
    @Transactional
    public ScaleConfig get()
    {
        ScaleConfig config = new ScaleConfig();

        String baudRate = clientPropertyDao.get(SCALE_BAUDRATE);
        // Missing keys and the literal text "null" are skipped, so that field keeps whatever
        // default the new ScaleConfig holds.
        if (notNull(baudRate))
        {
            config.setBaudRate(BaudRate.valueOf(baudRate));
        }

        String manufacturer = clientPropertyDao.get(SCALE_MANUFACTURER);
        if (notNull(manufacturer))
        {
            // Manufacturer does not override toString, so save stores the constant name, e.g.
            // "METTLER", which valueOf reads back; any other text throws IllegalArgumentException.
            config.setManufacturer(Manufacturer.valueOf(manufacturer));
        }

        String port = clientPropertyDao.get(SCALE_PORT);
        if (notNull(port))
        {
            config.setPort(Port.get(port));
        }

        String parity = clientPropertyDao.get(SCALE_PARITY);
        if (notNull(parity))
        {
            config.setParity(Parity.valueOf(parity));
        }

        String dataBits = clientPropertyDao.get(SCALE_DATABITS);
        if (notNull(dataBits))
        {
            config.setDataBits(DataBits.valueOf(dataBits));
        }

        String stopBits = clientPropertyDao.get(SCALE_STOPBITS);
        if (notNull(stopBits))
        {
            config.setStopBits(StopBits.valueOf(stopBits));
        }

        String nativeMode = clientPropertyDao.get(SCALE_217218NATIVEMODE);
        if (notNull(nativeMode))
        {
            // parseBoolean yields true only for "true" in any letter case; any other stored text
            // reads as false.
            config.setA217218NativeMode(Boolean.parseBoolean(nativeMode));
        }

        String pitneyBowesDriver = clientPropertyDao.get(SCALE_PITNEYBOWESDRIVER);
        if (notNull(pitneyBowesDriver))
        {
            config.setUsePitneyBowesDriver(Boolean.parseBoolean(pitneyBowesDriver));
        }

        String rtsCtsHandshake = clientPropertyDao.get(SCALE_MANUALHANDSHAKING);
        if (notNull(rtsCtsHandshake))
        {
            config.setManualRtsCtsHandshaking(Boolean.parseBoolean(rtsCtsHandshake));
        }

        return config;
    }

    /**
     * Also treats the text "null" as missing, because save stores String.valueOf of a null field
     * as "null".
     */
    private static boolean notNull(String value)
    {
        return value != null && !"null".equals(value);
    }

    @Override
    @Transactional
    public void save(ScaleConfig scaleConfig)
    {
        // All nine keys are written, unset ones included, so a later get sees "null" and keeps the
        // default rather than an older stored value.
        saveOrUpdate(SCALE_BAUDRATE, scaleConfig.getBaudRate());
        saveOrUpdate(SCALE_MANUFACTURER, scaleConfig.getManufacturer());
        saveOrUpdate(SCALE_PORT, scaleConfig.getPort());
        saveOrUpdate(SCALE_PARITY, scaleConfig.getParity());
        saveOrUpdate(SCALE_DATABITS, scaleConfig.getDataBits());
        saveOrUpdate(SCALE_STOPBITS, scaleConfig.getStopBits());
        saveOrUpdate(SCALE_217218NATIVEMODE, scaleConfig.isA217218NativeMode());
        saveOrUpdate(SCALE_PITNEYBOWESDRIVER, scaleConfig.isUsePitneyBowesDriver());
        saveOrUpdate(SCALE_MANUALHANDSHAKING, scaleConfig.isManualRtsCtsHandshaking());
    }

    private void saveOrUpdate(String name, Object value)
    {
        // String.valueOf turns a null setting into "null", which notNull filters out on read.
        clientPropertyDao.saveOrUpdate(name, String.valueOf(value));
    }

    /**
     * Boolean.toString gives exactly "true" or "false", the forms parseBoolean in get reads back.
     */
    private void saveOrUpdate(String name, boolean value)
    {
        clientPropertyDao.saveOrUpdate(name, Boolean.toString(value));
    }

    /**
     * Must be called before get or save, since both dereference this DAO.
     */
    public void setClientPropertyDao(ClientPropertyDao clientPropertyDao)
    {
        this.clientPropertyDao = clientPropertyDao;
    }

}

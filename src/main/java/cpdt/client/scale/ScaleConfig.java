/*
 * Holds the serial settings of the scale as plain mutable fields, each read and written through a
 * matching getter and setter with no checks. The enum-typed settings stay null until set, and the
 * three boolean switches start false. getAppName returns a class constant rather than a stored
 * field, so it has no setter and gives the same name for every instance.
 */
package cpdt.client.scale;

/**
 * Serial settings of the scale. A setting never saved stays null (or false); the scale service
 * refuses to open a port until every serial setting is given.
 */
public class ScaleConfig {

    /** Owner name given to the serial driver when the port is opened. */
    private static final String APP_NAME = "cpdt-client";

    private Manufacturer manufacturer;
    /**
     * Null until set; Port.get(null) also gives null, so a missing saved port name leaves this
     * null.
     */
    private Port port;
    /**
     * Held as the enum; getValue gives the rate itself, e.g. BAUD_9600 gives 9600.
     */
    private BaudRate baudRate;
    private DataBits dataBits;
    private StopBits stopBits;
    private Parity parity;
    private boolean a217218NativeMode;
    private boolean usePitneyBowesDriver;
    private boolean manualRtsCtsHandshaking;

    /**
     * Returns the class constant, so every instance reports the same owner name.
     */
    public String getAppName() {
        return APP_NAME;
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(Manufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Port getPort() {
        return port;
    }

    public void setPort(Port port) {
        this.port = port;
    }

    public BaudRate getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(BaudRate baudRate) {
        this.baudRate = baudRate;
    }

    public DataBits getDataBits() {
        return dataBits;
    }

    public void setDataBits(DataBits dataBits) {
        this.dataBits = dataBits;
    }

    public StopBits getStopBits() {
        return stopBits;
    }

    public void setStopBits(StopBits stopBits) {
        this.stopBits = stopBits;
    }

    public Parity getParity() {
        return parity;
    }

    public void setParity(Parity parity) {
        this.parity = parity;
    }

    public boolean isA217218NativeMode() {
        return a217218NativeMode;
    }

    public void setA217218NativeMode(boolean a217218NativeMode) {
        this.a217218NativeMode = a217218NativeMode;
    }

    public boolean isUsePitneyBowesDriver() {
        return usePitneyBowesDriver;
    }

    public void setUsePitneyBowesDriver(boolean usePitneyBowesDriver) {
        this.usePitneyBowesDriver = usePitneyBowesDriver;
    }

    public boolean isManualRtsCtsHandshaking() {
        return manualRtsCtsHandshaking;
    }

    public void setManualRtsCtsHandshaking(boolean manualRtsCtsHandshaking) {
        this.manualRtsCtsHandshaking = manualRtsCtsHandshaking;
    }
}

/*
 * Stand-in for the serial-port API (javax.comm) of a scale this machine lacks. A port exists when
 * the system property javax.comm.port.<NAME> names a file (or named pipe) holding the device's
 * reply; javax.comm.port.<NAME>.sent optionally names a file that receives what is written to the
 * port. See SerialPort.
 */
package javax.comm;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CommPortIdentifier {

    private static final Set<String> OPEN_PORTS = ConcurrentHashMap.newKeySet();

    private final String name;
    private final String replyPath;

    private CommPortIdentifier(String name, String replyPath) {
        this.name = name;
        this.replyPath = replyPath;
    }

    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        String replyPath = System.getProperty("javax.comm.port." + portName);
        if (replyPath == null) {
            throw new NoSuchPortException(portName);
        }
        return new CommPortIdentifier(portName, replyPath);
    }

    /** A port has one owner at a time; the timeout is not waited out. */
    public SerialPort open(String appName, int timeout) throws PortInUseException {
        if (!OPEN_PORTS.add(name)) {
            throw new PortInUseException(name);
        }
        return new SerialPort(name, replyPath, System.getProperty("javax.comm.port." + name + ".sent"),
                () -> OPEN_PORTS.remove(name));
    }
}

/*
 * Stand-in for the serial-port API (javax.comm) of a scale this machine lacks. The simulated
 * device answers every write to the port (a request): on the port's own event thread, after a
 * short pause, it reads the reply file (javax.comm.port.<NAME>) from its start and delivers the
 * bytes to the input stream, one DATA_AVAILABLE event per chunk read. A plain file gives the same
 * reply to every request; a named pipe gives whatever its writer sends for each request. A missing
 * file means the device stays silent. Written bytes are appended to javax.comm.port.<NAME>.sent
 * when that property is set, else dropped. No overrun, parity or CTS events are raised.
 */
package javax.comm;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.TooManyListenersException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialPort {

    public static final int FLOWCONTROL_NONE = 0;

    /** The device's pause before it answers, so the reply comes after the caller starts waiting. */
    private static final long REPLY_DELAY_MILLIS = 50L;

    private final String name;
    private final String replyPath;
    private final String sentPath;
    private final Runnable onClose;
    private final PortInputStream input = new PortInputStream();
    private final ExecutorService eventThread;
    private volatile SerialPortEventListener listener;
    private volatile boolean notifyOnDataAvailable;

    SerialPort(String name, String replyPath, String sentPath, Runnable onClose) {
        this.name = name;
        this.replyPath = replyPath;
        this.sentPath = sentPath;
        this.onClose = onClose;
        this.eventThread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "serial-port-" + name);
            t.setDaemon(true);
            return t;
        });
    }

    public synchronized void addEventListener(SerialPortEventListener newListener)
            throws TooManyListenersException {
        if (listener != null) {
            throw new TooManyListenersException();
        }
        listener = newListener;
    }

    public void removeEventListener() {
        listener = null;
    }

    public void notifyOnDataAvailable(boolean enable) {
        notifyOnDataAvailable = enable;
    }

    public void notifyOnOverrunError(boolean enable) {
    }

    public void notifyOnParityError(boolean enable) {
    }

    public void notifyOnCTS(boolean enable) {
    }

    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
            throws UnsupportedCommOperationException {
        if (baudRate <= 0 || dataBits < 5 || dataBits > 8 || stopBits < 1 || stopBits > 3
                || parity < 0 || parity > 4) {
            throw new UnsupportedCommOperationException("Unsupported serial parameters: " + baudRate
                    + ", " + dataBits + ", " + stopBits + ", " + parity);
        }
    }

    public void setFlowControlMode(int mode) {
    }

    public void setRTS(boolean rts) {
    }

    /** The simulated device is always ready to receive. */
    public boolean isCTS() {
        return true;
    }

    public InputStream getInputStream() {
        return input;
    }

    /** A new stream each time; closing it leaves the port open. Each write is one request. */
    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (sentPath != null) {
                    try (OutputStream out = new FileOutputStream(sentPath, true)) {
                        out.write(b, off, len);
                    }
                }
                eventThread.execute(SerialPort.this::reply);
            }
        };
    }

    public synchronized void close() {
        if (!eventThread.isShutdown()) {
            eventThread.shutdownNow();
            listener = null;
            onClose.run();
        }
    }

    private void reply() {
        try {
            Thread.sleep(REPLY_DELAY_MILLIS);
            try (InputStream in = new FileInputStream(replyPath)) {
                byte[] buffer = new byte[256];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    input.receive(Arrays.copyOf(buffer, n));
                    SerialPortEventListener current = listener;
                    if (notifyOnDataAvailable && current != null) {
                        current.serialEvent(new SerialPortEvent(this, SerialPortEvent.DATA_AVAILABLE));
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            // a silent device, or the port was closed
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /** Bytes received and not yet read; read() gives -1 rather than blocking when there are none. */
    private static final class PortInputStream extends InputStream {

        private byte[] data = new byte[0];
        private int pos;

        synchronized void receive(byte[] bytes) {
            byte[] joined = Arrays.copyOfRange(data, pos, data.length + bytes.length);
            System.arraycopy(bytes, 0, joined, data.length - pos, bytes.length);
            data = joined;
            pos = 0;
        }

        @Override
        public synchronized int available() {
            return data.length - pos;
        }

        @Override
        public synchronized int read() {
            return pos < data.length ? data[pos++] & 0xff : -1;
        }
    }
}

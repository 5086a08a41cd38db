package cpdt.client.scale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.scale.service.ScaleAccessService;
import cpdt.client.scale.service.ScaleConfigService;
import cpdt.client.scale.service.impl.Mettler;
import cpdt.client.scale.service.impl.Scale;
import cpdt.client.scale.service.impl.ScaleException;
import cpdt.rule.util.ApplicationMessages;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each test names its own port (javax.comm.port.<NAME>, see the javax.comm stand-in) whose reply
 * file holds what the simulated scale answers; what the driver sends lands in the .sent file.
 */
class ScaleServiceTest {

    private final ScaleAccessService access = TestProgram.bean(ScaleAccessService.class);
    private final ScaleConfigService configService = TestProgram.bean(ScaleConfigService.class);

    private final List<String> ports = new ArrayList<>();

    @AfterEach
    void forgetTheSettingsAndPorts() {
        // Saving also stops the cached scale, which closes its port.
        configService.saveScaleConfig(new ScaleConfig());
        ports.forEach(System::clearProperty);
    }

    @Test
    void savedSettingsComeBackFromTheDatabase() {
        ScaleConfig saved = config(Manufacturer.PITNEY_BOWES, "COM7");
        saved.setBaudRate(BaudRate.BAUD_2400);
        saved.setParity(Parity.EVEN);
        saved.setA217218NativeMode(true);
        configService.saveScaleConfig(saved);

        ScaleConfig read = configService.getScaleConfig();
        assertEquals(Manufacturer.PITNEY_BOWES, read.getManufacturer());
        assertEquals("COM7", read.getPort().toString());
        assertEquals(BaudRate.BAUD_2400, read.getBaudRate());
        assertEquals(DataBits.DATA_BITS_8, read.getDataBits());
        assertEquals(StopBits.STOP_BITS_1, read.getStopBits());
        assertEquals(Parity.EVEN, read.getParity());
        assertTrue(read.isA217218NativeMode());
        assertFalse(read.isManualRtsCtsHandshaking());
    }

    @Test
    void readsTheWeightWithTheSavedSettingsAndAgainAfterTheyChange() throws IOException {
        Path sent = port("SAVED1", "\u00021.250\r");
        configService.saveScaleConfig(config(Manufacturer.METTLER, "SAVED1"));
        assertGrams("1250", access.getWeight());
        assertEquals("K", Files.readString(sent));

        port("SAVED2", "  3.210kg\r\n00\r\n");
        configService.saveScaleConfig(config(Manufacturer.WEIGHTRONIX, "SAVED2"));
        assertGrams("3210", access.getWeight());
    }

    @Test
    void mettlerReadsAReplyThatComesInPieces() throws Exception {
        Path pipe = Files.createTempDirectory("scale").resolve("pipe");
        new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor();
        setPort("PIECES", pipe.toString());
        Thread device = new Thread(() -> {
            try (OutputStream out = Files.newOutputStream(pipe)) {
                out.write("\u00021.".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(200);
                out.write("125\r".getBytes(StandardCharsets.US_ASCII));
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        device.start();
        assertGrams("1125", access.getWeight(config(Manufacturer.METTLER, "PIECES")));
        device.join();
    }

    @Test
    void pitneyBowesReadsKilogramsOrPoundsInNativeModeAndNeverGivesAnOldReadingAgain() throws IOException {
        ScaleConfig kg = config(Manufacturer.PITNEY_BOWES, "PBKG");
        kg.setManualRtsCtsHandshaking(true);
        Path sentKg = port("PBKG", "\u00022.345kg\r");
        assertGrams("2345", access.getWeight(kg));
        assertEquals("D", Files.readString(sentKg));

        ScaleConfig lb = config(Manufacturer.PITNEY_BOWES, "PBLB");
        lb.setManualRtsCtsHandshaking(true);
        lb.setA217218NativeMode(true);
        Path sentLb = port("PBLB", "\u000210.00 lb\r");
        assertGrams("4536", access.getWeight(lb));
        assertEquals("W", Files.readString(sentLb));

        // without manual handshaking too; then the scale falls silent, which is no weight
        Path sentAuto = port("PBAUTO", "\u00021.500kg\r");
        configService.saveScaleConfig(config(Manufacturer.PITNEY_BOWES, "PBAUTO"));
        assertGrams("1500", access.getWeight());
        assertEquals("D", Files.readString(sentAuto));
        Files.delete(sentAuto.resolveSibling("reply"));
        ScaleException silent = assertThrows(ScaleException.class, () -> access.getWeight());
        assertEquals(ApplicationMessages.M1401, silent.getMessageIdentifier());
    }

    @Test
    void aStartedScaleGivesTheWeightItReadBeforeClosingThePort() throws IOException {
        port("START", "\u00021.250\r");
        Scale mettler = new Mettler();
        mettler.setConfiguration(config(Manufacturer.METTLER, "START"));
        assertGrams("1250", mettler.start().getValueInGrams());
    }

    @Test
    void weightronixReadsKilogramsAndFlagsAWeightInPounds() throws IOException {
        Path sent = port("WTX", "  0.750kg\r\n00\r\n");
        assertGrams("750", access.getWeight(config(Manufacturer.WEIGHTRONIX, "WTX")));
        assertEquals("W\r", Files.readString(sent));
        assertFalse(access.isScaleConnectButWrongSetting());

        port("WTXLB", "  1.650lb\r\n00\r\n");
        assertScaleError(config(Manufacturer.WEIGHTRONIX, "WTXLB"));
        assertTrue(access.isScaleConnectButWrongSetting());

        // status byte 1 = 0x31: the load is still in motion, so the reading is not taken
        port("WTXMOTION", "  0.750kg\r\n10\r\n");
        assertScaleError(config(Manufacturer.WEIGHTRONIX, "WTXMOTION"));
    }

    @Test
    void aWrongReplyFlagsTheSettingsAndNoReplyIsTheScaleError() throws IOException {
        port("WRONG", "?\r");
        assertScaleError(config(Manufacturer.METTLER, "WRONG"));
        assertTrue(access.isScaleConnectButWrongSetting());

        setPort("SILENT", Files.createTempDirectory("scale").resolve("none").toString());
        assertScaleError(config(Manufacturer.METTLER, "SILENT"));
        assertFalse(access.isScaleConnectButWrongSetting());
        assertScaleError(config(Manufacturer.WEIGHTRONIX, "SILENT"));
        ScaleConfig pb = config(Manufacturer.PITNEY_BOWES, "SILENT");
        pb.setManualRtsCtsHandshaking(true);
        assertScaleError(pb);

        ScaleException unset = assertThrows(ScaleException.class, () -> access.getWeight());
        assertEquals(ApplicationMessages.M1402, unset.getMessageIdentifier());
    }

    private void assertScaleError(ScaleConfig config) {
        ScaleException e = assertThrows(ScaleException.class, () -> access.getWeight(config));
        assertEquals(ApplicationMessages.M1401, e.getMessageIdentifier());
    }

    private static void assertGrams(String expected, BigDecimal grams) {
        assertEquals(0, new BigDecimal(expected).compareTo(grams), () -> expected + " g expected, got " + grams);
    }

    /** Names a port whose scale answers the reply; returns the file that receives what is sent. */
    private Path port(String name, String reply) throws IOException {
        Path dir = Files.createTempDirectory("scale");
        setPort(name, Files.writeString(dir.resolve("reply"), reply).toString());
        Path sent = dir.resolve("sent");
        setPort(name + ".sent", sent.toString());
        return sent;
    }

    private void setPort(String name, String file) {
        ports.add("javax.comm.port." + name);
        System.setProperty("javax.comm.port." + name, file);
    }

    private static ScaleConfig config(Manufacturer manufacturer, String port) {
        ScaleConfig config = new ScaleConfig();
        config.setManufacturer(manufacturer);
        config.setPort(Port.get(port));
        config.setBaudRate(BaudRate.BAUD_9600);
        config.setDataBits(DataBits.DATA_BITS_8);
        config.setStopBits(StopBits.STOP_BITS_1);
        config.setParity(Parity.NONE);
        return config;
    }
}

/*
 * Asks AirportCodeSource for a destination airport by origin prefix, destination prefix and
 * product. Only the known pair with the priority product yields a code. Any other destination,
 * product or an unknown origin yields an empty string, not null.
 */
package cpdt.client.airportcode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cpdt.client.TestProgram;
import cpdt.domain.airportcode.AirportCodeSource;
import cpdt.domain.common.ProductId;

import org.junit.jupiter.api.Test;

class AirportCodeServiceTest {

    @Test
    void givesTheDestinationAirportWhenTheProductGroupFliesTheRoute() {
        // The tables were loaded by the login prefetch.
        AirportCodeSource source = TestProgram.bean(AirportCodeSource.class);
        ProductId priority = new ProductId("DOM.PRI");
        assertEquals("YVR", source.getAirportCode("K1A", "V6B", priority));
        assertEquals("", source.getAirportCode("K1A", "M5V", priority));
        assertEquals("", source.getAirportCode("K1A", "V6B", new ProductId("DOM.EP")));
        assertEquals("", source.getAirportCode("X0X", "V6B", priority));
    }
}

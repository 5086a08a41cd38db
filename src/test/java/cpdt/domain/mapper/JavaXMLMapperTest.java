/*
 * Round-trips a small map through JavaXMLMapper, once as a string with getXML and getObject and
 * once through a javax.xml.transform Result and Source with marshal and unmarshal. Each result is
 * compared with a freshly built map using equals.
 */
package cpdt.domain.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.domain.util.IDAndSortValue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

class JavaXMLMapperTest {

    private final JavaXMLMapper mapper = new JavaXMLMapper();

    /**
     * Built anew on each call, so the expected value is never the instance that went through the
     * mapper. The second pair's null sort value checks that a null survives the trip.
     */
    private Map<String, Object> sample() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("fileName", "a.txt");
        map.put("ids", new ArrayList<Object>(Arrays.asList(
                new IDAndSortValue<String>("42", "ottawa"), new IDAndSortValue<String>("7", null))));
        return map;
    }

    @Test
    void getObjectGivesBackAnEqualObject() {
        String xml = mapper.getXML(sample());

        // The root element is named after the map's class, LinkedHashMap.
        assertTrue(xml.startsWith("<linked-hash-map>"), xml);
        assertEquals(sample(), mapper.getObject(xml));
    }

    @Test
    void unmarshalGivesBackWhatMarshalWrote() {
        StringWriter writer = new StringWriter();
        mapper.marshal(sample(), new StreamResult(writer));

        Object back = mapper.unmarshal(new StreamSource(new StringReader(writer.toString())));

        assertEquals(sample(), back);
        @SuppressWarnings("unchecked")
        List<Object> ids = (List<Object>) ((Map<String, Object>) back).get("ids");
        // The cast throws if the list came back holding something other than IDAndSortValue, and
        // the id must still be "42".
        assertEquals("42", ((IDAndSortValue<?>) ids.get(0)).getId());
    }
}

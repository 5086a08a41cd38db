/*
 * Gson adapter for LocalDate. It writes ISO dates, and it reads a string by trying three strict
 * patterns in turn. It also formats LocalDate or java.util.Date values with the first pattern.
 * JSON null maps to null in both directions.
 */
package cpdt.client.remote.service;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Date;

public class LocalDateConverter extends TypeAdapter<LocalDate> {

    private final DateTimeFormatter[] dateFormats;

    public LocalDateConverter() {
        dateFormats = new DateTimeFormatter[3];
        // Order matters: read tries these patterns in array order, and format always uses index 0,
        // the dashed form. STRICT resolution rejects a day that does not exist, such as a 30th day
        // in month 02, instead of adjusting it.
        dateFormats[0] = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
        dateFormats[1] = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
        dateFormats[2] = DateTimeFormatter.ofPattern("uuuu/MM/dd").withResolverStyle(ResolverStyle.STRICT);
    }

    @Override
    public void write(JsonWriter writer, LocalDate value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        writer.value(value.toString());
    }

    @Override
    public LocalDate read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // The null token must be consumed, or the reader stays on it and the next read fails.
            reader.nextNull();
            return null;
        }

        String str = reader.nextString();
        for (DateTimeFormatter fmt : dateFormats) {
            try {
                // The first pattern that parses wins. An eight-digit string with no separators
                // fails the first pattern and matches the second.
                return LocalDate.parse(str, fmt);
            } catch (Exception e) {
                // try the next format
            }
        }
        throw new IllegalArgumentException("Can't parse as date: '" + str + '\'');
    }

    public String format(LocalDate date) {
        if(date==null) {
            return null;
        }
        return date.format(dateFormats[0]);
    }

    public String format(Date date) {
        if(date==null) {
            return null;
        }
        // The conversion uses the JVM's default zone, so the resulting day depends on that zone.
        return format(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }
}

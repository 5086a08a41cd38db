/*
 * Drives AddressCSVParser, built with a comma separator and the program's GeographyService,
 * through line claiming, quoted-field splitting, contact-name assembly, region and postal-code
 * normalisation, and country errors. Each parse fills a fresh AddressClient from an ImportRecord.
 * The String overload also asserts that the record collected no errors, so those cases prove that
 * values were normalised or silently dropped. Fields are positional: type, id, title, first name,
 * last name, contact, company, extra info, address fields, city, region, postal code, and the
 * country as the fourteenth.
 */
package cpdt.client.address.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.geo.service.GeographyService;
import cpdt.domain.address.AddressClient;
import cpdt.domain.common.CountryCode;
import cpdt.util.importing.ImportRecord;

import org.junit.jupiter.api.Test;

/**
 * The CSV address parser's branches, with the program's countries and regions (CA, US).
 */
class AddressCSVParserTest {

    private final AddressCSVParser parser = new AddressCSVParser(',', TestProgram.bean(GeographyService.class));

    private AddressClient parse(ImportRecord record) {
        AddressClient address = new AddressClient();
        parser.updateEntity(address, record);
        return address;
    }

    private AddressClient parse(String line) {
        ImportRecord record = new ImportRecord(1, line);
        AddressClient address = parse(record);
        assertFalse(record.hasErrors(), line);
        return address;
    }

    @Test
    void claimsOnlyTypeOneLinesOfAtMostNineteenFields() {
        assertTrue(parser.parsesLine("1,C1"));
        // The quoted "a,b" counts as one field, so this line still has at most nineteen fields and
        // is claimed. Spaces around the type value are tolerated.
        assertTrue(parser.parsesLine(" 1 ,\"a,b\",,,,,,,,,,,,,,,,,"));
        assertFalse(parser.parsesLine("2,C1"));
        assertFalse(parser.parsesLine("x,C1"));
        // This line's type is 1, but it is refused for having one field too many.
        assertFalse(parser.parsesLine("1,,,,,,,,,,,,,,,,,,,"));
    }

    @Test
    void quotedFieldsKeepSeparatorsAndDoubledQuotes() {
        // The sixth field keeps the comma inside its quotes, and in the seventh a doubled quote
        // becomes one literal quote character.
        AddressClient address = parse("1,C1,,,,\"Doe, Jane\",\"The \"\"Best\"\" Co\",,,,Ottawa,,,CA");
        assertEquals("Doe, Jane", address.getContactName());
        assertEquals("The \"Best\" Co", address.getCompanyName());
    }

    @Test
    void contactNameIsBuiltFromTitleFirstAndLastNameWithinFortyFourCharacters() {
        assertEquals("Dr Ann Lee", parse("1,C1,Dr,Ann,Lee,Attn,Acme,desk 4,,,,,,CA").getContactName());
        // When names are present, the sixth field moves into additional info ahead of the eighth,
        // joined by a space.
        assertEquals("Attn desk 4", parse("1,C1,Dr,Ann,Lee,Attn,Acme,desk 4,,,,,,CA").getAdditionalInfo());
        String last = "Abcdefghijklmnopqrstuvwxyzabcdefghijklm";
        // The last name has 39 characters. "Dr Alexandra " plus that name would make 52, over the
        // 44 limit, so the first name shrinks to its initial, giving exactly 44.
        assertEquals("Dr A " + last, parse("1,C1,Dr,Alexandra," + last + ",,,,,,,,,CA").getContactName());
        // With the longer title even the initial form is 51 characters, so the title is dropped,
        // leaving 41.
        assertEquals("A " + last, parse("1,C1,Professor,Alexandra," + last + ",,,,,,,,,CA").getContactName());
        // With no title or names, the sixth field is the contact name itself and the eighth alone
        // is the additional info.
        AddressClient noNames = parse("1,C1,,,,Front desk,,Floor 2,,,,,,CA");
        assertEquals("Front desk", noNames.getContactName());
        assertEquals("Floor 2", noNames.getAdditionalInfo());
    }

    @Test
    void canadianAndUsRegionsAndCodesAreNormalisedOrDropped() {
        // Lower-case country and region names are still matched. The Canadian postal code loses
        // its hyphen and is upper-cased.
        AddressClient ca = parse("1,C1,,,,Ann,,,1 Main,,Ottawa,ontario,k1a-0b1,ca");
        assertEquals(CountryCode.CANADA, ca.getCountryCode());
        assertEquals("ON", ca.getProvState());
        assertEquals("K1A0B1", ca.getPostalZipCode());
        // An unknown region and a postal code not in Canadian form are set to null rather than
        // reported, since the String overload asserts that no error was recorded.
        AddressClient badCa = parse("1,C1,,,,Ann,,,1 Main,,Ottawa,ZZ,12345,CA");
        assertNull(badCa.getProvState());
        assertNull(badCa.getPostalZipCode());
        // A nine-digit US code gets a hyphen after the fifth digit, whether a space or a letter
        // stood there. A four-digit code is dropped.
        assertEquals("02101-1234", parse("1,C1,,,,Ann,,,,,Albany,NY,02101 1234,US").getPostalZipCode());
        assertEquals("02101-1234", parse("1,C1,,,,Ann,,,,,Albany,NY,02101x1234,US").getPostalZipCode());
        assertNull(parse("1,C1,,,,Ann,,,,,Albany,NY,2101,US").getPostalZipCode());
    }

    @Test
    void aMissingOrUnknownCountryIsAnErrorInColumnFourteen() {
        // An unknown country and a line that stops before the country column give the same error
        // text, naming column 14.
        for (String line : new String[] {"1,C1,,,,Ann,,,1 Main,,Paris,IDF,75001,XX", "1,C1,,,,Ann"}) {
            ImportRecord record = new ImportRecord(1, line);
            AddressClient address = parse(record);
            assertEquals("Column 14: COUNTRY_CODE_MISSING", record.getErrors().next(), line);
            // The country error does not stop the rest of the line from being applied.
            assertEquals("Ann", address.getContactName());
        }
    }
}

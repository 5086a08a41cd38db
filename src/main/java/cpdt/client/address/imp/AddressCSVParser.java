/*
 * Turns one delimited text line of an address import into the fields of an AddressClient. A line
 * is accepted only when it splits into 1 to 19 fields and its first field yields record type 1.
 * updateEntity then copies fields by fixed position and folds title, first and last name into one
 * contact name of at most 44 characters. It also checks country, province or state, and postal
 * code against the geography service and the format patterns. Values that fail these checks are
 * stored as null, and a missing or unknown country adds an error to the record.
 */
package cpdt.client.address.imp;

import cpdt.client.geo.service.GeographyService;
import cpdt.domain.address.AddressClient;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.RegionCode;
import cpdt.domain.geography.Country;
import cpdt.domain.geography.Region;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.importing.ImportParser;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.impl.AbstractBaseCSVParser;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class AddressCSVParser extends AbstractBaseCSVParser implements ImportParser<AddressClient>
{
	/**
	 * Record type that the first field of a line must yield for the line to be parsed.
	 */
	private static final int TYPE_1_FILE = 1;
	/**
	 * Matches the whole string: six characters alternating letter and digit with no separator,
	 * such as K1A0B1. updateEntity removes spaces and hyphens before testing.
	 */
	private static final Pattern caPostalCodePattern = Pattern.compile("[A-Z]\\d[A-Z]\\d[A-Z]\\d");
	/**
	 * Matches the whole string: five digits, five digits plus a hyphen plus four, or nine digits.
	 * updateEntity inserts the hyphen in longer codes first, so a nine-digit input arrives here as
	 * 12345-6789.
	 */
	private static final Pattern usZipCodePattern = Pattern.compile("(\\d{5}-\\d{4})|\\d{5}|\\d{9}");

	private final GeographyService geographyService;

	/**
	 * Filled from the geography service on first use and then kept for the life of the parser.
	 * provinces and states are loaded the same way, for Canada and the US only.
	 */
	private Set<CountryCode> countries;
	private Set<RegionCode> provinces;
	private Set<RegionCode> states;

	public AddressCSVParser(char separatorChar, GeographyService geographyService)
	{
		super(separatorChar, '"');
		this.geographyService = geographyService;
	}

	public boolean parsesLine(String line)
	{
		String[] fields = splitLine(line);
		// A null or empty split, or more than 19 fields, means the line is not in this format.
		if (fields != null && fields.length != 0 && fields.length <= 19)
		{
			if (getRecordType(fields[0]) != TYPE_1_FILE)
				return false;

			return true;
		}

		return false;
	}

	public boolean isChildRecordLine(String importRawData)
	{
		return false;
	}

	public String getSortValue(String importRawData)
	{
		return null;
	}

	@Override
	public void updateEntity(AddressClient entity, ImportRecord importRecord)
	{
		// Repeats the checks of parsesLine; a record that fails them is marked bad format instead
		// of being parsed.
		String[] fields = splitLine(importRecord.getData());
		if (fields.length != 0 && fields.length <= 19 && getRecordType(fields[0]) == TYPE_1_FILE)
		{
			if (fields.length >= 2)
				entity.setCustomerClientId(trim(fields[1], 30));

			if (fields.length >= 3)
			{
				// Fields 2, 3 and 4 are title, first name and last name. On a short line the
				// missing ones are passed as null.
				String titleName = fields[2];
				String firstName = null;
				String lastName = null;
				if (fields.length >= 4)
				{
					firstName = fields[3];
					if (fields.length >= 5)
						lastName = fields[4];
				}
				String clientName = getClientName(titleName, firstName, lastName);
				entity.setContactName(clientName);
			}

			// When title, first and last name give no name, field 5 becomes the contact name.
			// Otherwise field 5 is treated as additional info below.
			if (fields.length >= 6 && getClientName(fields[2], fields[3], fields[4]) == null)
				entity.setContactName(trim(fields[5], 44));

			if (fields.length >= 7)
				entity.setCompanyName(trim(fields[6], 44));

			// With a name present, fields 5 and 7 are joined by a space and limited again to 44.
			// For example, Suite 5 and Rear give Suite 5 Rear. If field 5 is empty, only field 7
			// is used.
			if (fields.length >= 6 && getClientName(fields[2], fields[3], fields[4]) != null)
			{
				String addlInfo = trim(fields[5], 44);
				if (fields.length >= 8 && addlInfo != null && trim(fields[7], 44) != null)
				{
					addlInfo = addlInfo + " " + trim(fields[7], 44);
				}
				if (fields.length >= 8 && addlInfo == null)
				{
					addlInfo = trim(fields[7], 44);
				}
				entity.setAdditionalInfo(trim(addlInfo, 44));
			}
			else if (fields.length >= 8)
			{
				entity.setAdditionalInfo(trim(fields[7], 44));
			}

			if (fields.length >= 9)
				entity.setAddress1(trim(fields[8], 44));

			if (fields.length >= 10)
				entity.setAddress2(trim(fields[9], 44));

			if (fields.length >= 11)
				entity.setCity(trim(fields[10], 25));

			CountryCode countryCode = null;
			// Province or state and postal code are read only when the row reaches the country
			// column, because both depend on the country chosen here.
			if (fields.length >= 14)
			{
				String country = trim(fields[13], 3);
				if (country != null)
				{
					// The code is upper-cased before the lookup, so ca and CA both match. An
					// unknown code is treated as no country.
					countryCode = CountryCode.getInstance(country.toUpperCase());
					if (!isValidCountry(countryCode))
						countryCode = null;
				}
				entity.setCountryCode(countryCode);

				// Only Canada and the US have the region cut to two upper-case characters and
				// checked against the geography list, with an invalid value stored as null. For
				// other countries the value is kept without validation.
				boolean toCanadaOrUS = CountryCode.CANADA.equals(countryCode) || CountryCode.USA.equals(countryCode);
				String provState = trim(fields[11], 20);
				if (provState != null)
				{
					if (toCanadaOrUS)
					{
						provState = trim(provState, 2).toUpperCase();
						if (!isValidRegion(countryCode, provState))
							provState = null;
					}

					entity.setProvState(provState);
				}

				String postalZipCode = trim(fields[12], 14);
				if (postalZipCode != null)
				{
					if (CountryCode.CANADA.equals(countryCode))	// postal codes are only validated for Canada and the US
					{
						// For example, k1a 0b1 and K1A-0B1 both become K1A0B1 before the pattern
						// check. A code that still fails the check is stored as null.
						postalZipCode = postalZipCode.toUpperCase();
						postalZipCode = StringUtils.replaceChars(postalZipCode, " -", null); // remove any spaces or hyphens
						if( !isValidPostalCode(postalZipCode, countryCode ) ) {
							postalZipCode = null;
						}
					}
					else if (CountryCode.USA.equals(countryCode))
					{			
						postalZipCode = postalZipCode.toUpperCase();	
						postalZipCode = StringUtils.deleteWhitespace(postalZipCode);
						// add a hyphen if it's missing
						if (postalZipCode.length() > 5)
						{
							// If the sixth character is a digit, a hyphen is inserted before it,
							// so 123456789 becomes 12345-6789. Any other separator is replaced by
							// a hyphen, so 12345.6789 becomes 12345-6789.
							char ch = postalZipCode.charAt(5);
							if (ch != '-')
							{
								StringBuilder buf = new StringBuilder();
								buf.append(postalZipCode.substring(0, 5));
								buf.append('-');
								if (Character.isDigit(ch))
								{
									buf.append(postalZipCode.substring(5));
								}
								else
								{
									buf.append(postalZipCode.substring(6));
								}
								postalZipCode = buf.toString();
							}
						}
						if( !isValidPostalCode(postalZipCode, countryCode ) ) {
							postalZipCode = null;
						}
					}
					entity.setPostalZipCode(postalZipCode);	

				}
			}
			// Also reached by every row shorter than 14 fields, so such rows always carry this
			// error, reported against column number 14.
			if (countryCode == null)	// country code is required
				addError(importRecord, 14, ApplicationMessages.COUNTRY_CODE_MISSING);

			// Field 14 is the contact number, and fields 16, 17 and 18 are primary email, VAT
			// number and secondary email. Index 15 is not read.
			if (fields.length >= 15)
				entity.setContactNumber(trim(fields[14], 25));
			if (fields.length >= 17)
				entity.setPrimaryEmailAddress(trim(fields[16], 60));
			if (fields.length >= 18)
				entity.setReceiverVatNumber(trim(fields[17], 18));
			if (fields.length >= 19)
				entity.setSecondaryEmailAddress(trim(fields[18], 60));
		}
		else
		{
			importRecord.addError("bad format");
		}
	}

	private boolean isValidCountry(CountryCode countryCode)
	{
		// Null is rejected before the cache is touched, so a missing code never triggers the load.
		if (countryCode == null)
			return false;

		if (countries == null)
		{
			countries = new HashSet<CountryCode>();
			for (Country current : geographyService.getCountries())
				countries.add(current.getCode());
		}

		return countries.contains(countryCode);
	}
	
	private boolean isValidRegion(CountryCode countryCode, String regionStr)
	{
		if (countryCode == null || regionStr == null)
			return false;

		RegionCode testRegion = RegionCode.getInstance(regionStr);

		// Canada and the US use the cached sets. For any other country the service is queried on
		// every call, and the loop returns true on the first matching region code. Otherwise
		// regions stays null and the method returns false.
		Set<RegionCode> regions = null;
		if (CountryCode.CANADA.equals(countryCode))
		{
			if (provinces == null)
			{
				provinces = new HashSet<RegionCode>();
				for (Region region : geographyService.getRegions(countryCode))
					provinces.add(region.getCode());
			}

            regions = provinces;
		}
        else if( CountryCode.USA.equals(countryCode) )
        {
            if( states == null )
            {
                states = new HashSet<RegionCode>();
				for (Region region : geographyService.getRegions(countryCode))
					states.add(region.getCode());
            }
            regions = states;
        }
        else   // neither Canada nor the US
        {
			for (Region region : geographyService.getRegions(countryCode))
				if (region.getCode().equals(testRegion))			
                {
                    return true;
				}
        }
		return regions != null && regions.contains(testRegion);
	}

	private boolean isValidPostalCode(String postalCode, CountryCode countryCode)
	{
		// Countries other than Canada and the US are not format-checked, so their codes always
		// pass.
		boolean valid = true;

		if (CountryCode.CANADA.equals(countryCode))
			valid = caPostalCodePattern.matcher(postalCode).matches();

		if (CountryCode.USA.equals(countryCode))
			valid = usZipCodePattern.matcher(postalCode).matches();

		return valid;
	}

	/**
	 * Builds the contact name from the first of three layouts whose length fits in 44. The layouts
	 * are the full Title First Last, then the title with only the first initial, then the initial
	 * and last name without the title. The last layout cuts the last name to the room left. For
	 * example, Dr with a 10-letter first name and a 35-letter last name gives 2+1+10+1+35=49,
	 * which is too long. The initial layout gives 2+1+1+1+35=40, which fits.
	 */
	private String getClientName(String title, String firstName, String lastName)
	{
		StringBuilder buf = new StringBuilder();
		title = trim(title, 15);
		firstName = trim(firstName, 30);
		lastName = trim(lastName, 40);
		int titleLen = title == null ? 0 : title.length();
		int firstLen = firstName == null ? 0 : firstName.length();
		int lastLen = lastName == null ? 0 : lastName.length();
		int firstAndLastLen = firstLen + lastLen;
		int option1Len = 0;
		int option2Len = 0;
		int option3Len = 0;

		// The first two layouts count the title plus one separating space when a name follows it.
		// The third layout leaves the title out.
		if (titleLen > 0)
		{
			option1Len += titleLen;
			option2Len += titleLen;
			if (firstAndLastLen > 0)
			{
				option1Len++;
				option2Len++;
			}
		}
		if (firstLen > 0)
		{
			option1Len += firstLen;
			// An initial counts as one character in the second and third layouts, plus one space
			// when a last name follows.
			option2Len += 1;
			option3Len += 1;
			if (lastLen > 0)
			{
				option1Len += 1;
				option2Len += 1;
				option3Len += 1;
			}
		}
		option1Len += lastLen;
		option2Len += lastLen;
		option3Len += lastLen;

		int maxClientNameLen = 44;
		if (option1Len <= maxClientNameLen)
		{
			if (titleLen != 0)
			{
				buf.append(title);
				if (firstAndLastLen > 0)
					buf.append(' ');
			}
			if (firstLen > 0)
			{
				buf.append(firstName);
				if (lastLen > 0)
					buf.append(' ');
			}
			if (lastLen > 0)
				buf.append(lastName);
		}
		else if (option2Len <= maxClientNameLen)
		{
			if (titleLen != 0)
			{
				buf.append(title);
				if (firstAndLastLen > 0)
					buf.append(' ');
			}
			if (firstLen > 0)
			{
				assert (firstName != null);
				buf.append(firstName.charAt(0));
				if (lastLen > 0)
					buf.append(' ');
			}
			if (lastLen > 0)
				buf.append(lastName);
		}
		else
		{
			if (firstLen > 0)
			{
				assert (firstName != null);
				buf.append(firstName.charAt(0));
				if (lastLen > 0)
					buf.append(' ');
			}

			if (lastLen > 0)
			{
				assert (lastName != null);
				// Room left after the initial and its space. The cut part is trimmed so it does
				// not end in a space.
				int maxLastName = maxClientNameLen - buf.length();
				if (lastLen > maxLastName)
					buf.append(lastName.substring(0, maxLastName).trim());
				else
					buf.append(lastName);
			}
		}

		String ret = buf.toString();
		// Returning null instead of an empty string tells updateEntity that no name was given,
		// which moves field 5 into the contact name.
		if (ret.length() == 0)
			ret = null;

		return ret;
	}

	public boolean allowsChildRecords()
	{
		return false;
	}
}

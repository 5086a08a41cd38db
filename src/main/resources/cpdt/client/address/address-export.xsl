<?xml version="1.0" encoding="UTF-8"?>
<!-- Address book export: turns the mapped list of address entries into an addressBook file, one
     address element per entry, its fields as child elements named like the entry's fields (the
     country as its code) and one group element per group it belongs to. address-import.xsl reads
     each address element back. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" indent="yes"/>

    <xsl:template match="/">
        <addressBook>
            <xsl:for-each select="*/cpdt.domain.address.AddressClient">
                <address>
                    <xsl:for-each select="*[not(self::id) and not(self::addressGroups)]">
                        <xsl:element name="{local-name()}">
                            <xsl:choose>
                                <xsl:when test="self::countryCode"><xsl:value-of select="code"/></xsl:when>
                                <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
                            </xsl:choose>
                        </xsl:element>
                    </xsl:for-each>
                    <xsl:for-each select="addressGroups/string">
                        <group><xsl:value-of select="."/></group>
                    </xsl:for-each>
                </address>
            </xsl:for-each>
        </addressBook>
    </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Address import: turns one address element of an addressBook file (the format
     address-export.xsl writes) into the mapped form of an address entry; its group elements
     become the entry's group tags. An element that is not a field of the entry makes the mapping
     fail, which rejects the record. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml"/>

    <xsl:template match="address">
        <cpdt.domain.address.AddressClient>
            <xsl:for-each select="*[not(self::group) and normalize-space(.) != '']">
                <xsl:element name="{local-name()}">
                    <xsl:choose>
                        <xsl:when test="self::countryCode"><code><xsl:value-of select="normalize-space(.)"/></code></xsl:when>
                        <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
                    </xsl:choose>
                </xsl:element>
            </xsl:for-each>
            <addressGroups>
                <xsl:for-each select="group">
                    <string><xsl:value-of select="normalize-space(.)"/></string>
                </xsl:for-each>
            </addressGroups>
        </cpdt.domain.address.AddressClient>
    </xsl:template>
</xsl:stylesheet>

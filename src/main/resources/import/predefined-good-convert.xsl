<?xml version="1.0" encoding="UTF-8"?>
<!-- A predefined-good record of an import file, as the XML mapper reads a PredefinedGood. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="/predefined-good">
        <cpdt.domain.common.PredefinedGood>
            <countryCode>
                <code><xsl:value-of select="normalize-space(country-code)"/></code>
            </countryCode>
            <xsl:if test="normalize-space(prov-state) != ''">
                <regionCode>
                    <code><xsl:value-of select="normalize-space(prov-state)"/></code>
                </regionCode>
            </xsl:if>
        </cpdt.domain.common.PredefinedGood>
    </xsl:template>
</xsl:stylesheet>

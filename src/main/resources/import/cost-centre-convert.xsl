<?xml version="1.0" encoding="UTF-8"?>
<!-- A cost-centre record of an import file, as the XML mapper reads a CostCentreId. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="/cost-centre">
        <cpdt.domain.common.CostCentreId>
            <code><xsl:value-of select="normalize-space(.)"/></code>
        </cpdt.domain.common.CostCentreId>
    </xsl:template>
</xsl:stylesheet>

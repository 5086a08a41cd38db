<?xml version="1.0"?>
<!-- The server's end-of-day mailing preview of an induction set as a MailingPreview (the mapper's
     XML): items and amount summed, one line per product, described in the language Lang. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" omit-xml-declaration="yes"/>
  <xsl:param name="Lang" select="'en'"/>
  <xsl:template match="/eodMailingPreview">
    <cpdt.domain.mailing.preview.MailingPreview>
      <inductionSetId><code><xsl:value-of select="@inductionSetId"/></code></inductionSetId>
      <itemCount><xsl:value-of select="sum(line/quantity)"/></itemCount>
      <totalAmount><xsl:value-of select="format-number(sum(line/amount), '0.00')"/></totalAmount>
      <lines>
        <xsl:for-each select="line">
          <string><xsl:value-of select="product/description[@lang = $Lang]"/>: <xsl:value-of select="quantity"/></string>
        </xsl:for-each>
      </lines>
    </cpdt.domain.mailing.preview.MailingPreview>
  </xsl:template>
</xsl:stylesheet>

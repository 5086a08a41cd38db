<?xml version="1.0" encoding="UTF-8"?>
<!-- One delivery request, as the XML mapper writes it, to one record of a delivery-request export
     file (the form the DR import reads back). Absent values give no element. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>

    <xsl:template match="/cpdt.domain.dr.DeliveryRequest">
        <delivery-request>
            <xsl:call-template name="value"><xsl:with-param name="name" select="'id'"/><xsl:with-param name="node" select="id/code"/></xsl:call-template>
            <xsl:call-template name="value"><xsl:with-param name="name" select="'status'"/><xsl:with-param name="node" select="status"/></xsl:call-template>
            <xsl:call-template name="value"><xsl:with-param name="name" select="'category'"/><xsl:with-param name="node" select="category/code"/></xsl:call-template>
            <xsl:apply-templates select="deliverySpecList/*[1]"/>
            <xsl:apply-templates select="settlementDetails"/>
        </delivery-request>
    </xsl:template>

    <xsl:template match="deliverySpecList/*">
        <delivery-spec>
            <xsl:call-template name="value"><xsl:with-param name="name" select="'product-id'"/><xsl:with-param name="node" select="productId/code"/></xsl:call-template>
            <xsl:for-each select="destination/recipient">
                <destination>
                    <recipient>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'name'"/><xsl:with-param name="node" select="name"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'company'"/><xsl:with-param name="node" select="company"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'address1'"/><xsl:with-param name="node" select="address1"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'address2'"/><xsl:with-param name="node" select="address2"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'city'"/><xsl:with-param name="node" select="city"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'prov-state'"/><xsl:with-param name="node" select="provState"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'postal-zip-code'"/><xsl:with-param name="node" select="postalZipCode"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'country-code'"/><xsl:with-param name="node" select="country/code"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'phone-number'"/><xsl:with-param name="node" select="phoneNumber"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'customer-client-id'"/><xsl:with-param name="node" select="customerClientId"/></xsl:call-template>
                    </recipient>
                </destination>
            </xsl:for-each>
            <xsl:for-each select="notification/clientNotifEmail[email]">
                <notification>
                    <client-notif-email><email><xsl:value-of select="email"/></email></client-notif-email>
                </notification>
            </xsl:for-each>
            <xsl:for-each select="reference">
                <reference>
                    <xsl:call-template name="value"><xsl:with-param name="name" select="'item-id'"/><xsl:with-param name="node" select="itemId"/></xsl:call-template>
                    <xsl:call-template name="value"><xsl:with-param name="name" select="'customer-supplied-item-id'"/><xsl:with-param name="node" select="customerSuppliedItemId"/></xsl:call-template>
                    <xsl:call-template name="value"><xsl:with-param name="name" select="'barcode'"/><xsl:with-param name="node" select="barcode"/></xsl:call-template>
                    <xsl:call-template name="value"><xsl:with-param name="name" select="'customer-ref1'"/><xsl:with-param name="node" select="customerRef1"/></xsl:call-template>
                    <xsl:call-template name="value"><xsl:with-param name="name" select="'customer-ref2'"/><xsl:with-param name="node" select="customerRef2"/></xsl:call-template>
                    <xsl:call-template name="value"><xsl:with-param name="name" select="'cost-centre'"/><xsl:with-param name="node" select="costCentre/code"/></xsl:call-template>
                </reference>
            </xsl:for-each>
            <xsl:for-each select="itemSpecificationList/*[1]">
                <item-spec>
                    <xsl:call-template name="value"><xsl:with-param name="name" select="'quantity'"/><xsl:with-param name="node" select="quantity"/></xsl:call-template>
                    <xsl:if test="physicalCharacteristics/weight">
                        <physical-characteristics><weight><xsl:value-of select="physicalCharacteristics/weight"/></weight></physical-characteristics>
                    </xsl:if>
                </item-spec>
            </xsl:for-each>
            <xsl:if test="options/*">
                <options>
                    <xsl:for-each select="options/*">
                        <option code="{code/code}"/>
                    </xsl:for-each>
                </options>
            </xsl:if>
        </delivery-spec>
    </xsl:template>

    <xsl:template match="settlementDetails">
        <settlement-details>
            <xsl:call-template name="value"><xsl:with-param name="name" select="'paid-by-customer'"/><xsl:with-param name="node" select="paidByCustomer/code"/></xsl:call-template>
            <xsl:call-template name="value"><xsl:with-param name="name" select="'contract-id'"/><xsl:with-param name="node" select="contractId/code"/></xsl:call-template>
            <xsl:if test="mailingDate">
                <mailing-date><xsl:value-of select="substring(mailingDate, 1, 10)"/></mailing-date>
            </xsl:if>
        </settlement-details>
    </xsl:template>

    <!-- An element named $name holding the text of $node, when there is one. -->
    <xsl:template name="value">
        <xsl:param name="name"/>
        <xsl:param name="node"/>
        <xsl:if test="$node">
            <xsl:element name="{$name}"><xsl:value-of select="$node"/></xsl:element>
        </xsl:if>
    </xsl:template>
</xsl:stylesheet>

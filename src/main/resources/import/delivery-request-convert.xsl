<?xml version="1.0" encoding="UTF-8"?>
<!-- A delivery-request record of an import file (or of an export file, or a CSV row as the import
     template builds it) to a DeliveryRequest as the XML mapper reads it. Values the model has no
     place for (second e-mail, notification flags, dimensions, method of collection) are left out. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>

    <xsl:template match="/delivery-request">
        <cpdt.domain.dr.DeliveryRequest>
            <xsl:call-template name="code"><xsl:with-param name="name" select="'category'"/><xsl:with-param name="node" select="category"/></xsl:call-template>
            <deliverySpecList>
                <xsl:apply-templates select="delivery-spec[1]"/>
            </deliverySpecList>
            <xsl:apply-templates select="settlement-details"/>
        </cpdt.domain.dr.DeliveryRequest>
    </xsl:template>

    <xsl:template match="delivery-spec">
        <cpdt.domain.dr.DeliverySpecification>
            <xsl:call-template name="code"><xsl:with-param name="name" select="'productId'"/><xsl:with-param name="node" select="product-id"/></xsl:call-template>
            <xsl:for-each select="destination/recipient">
                <destination>
                    <recipient>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'name'"/><xsl:with-param name="node" select="name"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'company'"/><xsl:with-param name="node" select="company"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'address1'"/><xsl:with-param name="node" select="address1"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'address2'"/><xsl:with-param name="node" select="address2"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'city'"/><xsl:with-param name="node" select="city"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'provState'"/><xsl:with-param name="node" select="prov-state"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'postalZipCode'"/><xsl:with-param name="node" select="postal-zip-code"/></xsl:call-template>
                        <xsl:call-template name="code"><xsl:with-param name="name" select="'country'"/><xsl:with-param name="node" select="country-code"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'phoneNumber'"/><xsl:with-param name="node" select="phone-number"/></xsl:call-template>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'customerClientId'"/><xsl:with-param name="node" select="customer-client-id"/></xsl:call-template>
                    </recipient>
                </destination>
            </xsl:for-each>
            <xsl:for-each select="notification/client-notif-email[normalize-space(email) != '']">
                <notification>
                    <clientNotifEmail><email><xsl:value-of select="normalize-space(email)"/></email></clientNotifEmail>
                </notification>
            </xsl:for-each>
            <xsl:for-each select="reference">
                <reference>
                    <xsl:call-template name="value"><xsl:with-param name="name" select="'itemId'"/><xsl:with-param name="node" select="item-id"/></xsl:call-template>
                    <xsl:call-template name="value"><xsl:with-param name="name" select="'customerRef1'"/><xsl:with-param name="node" select="customer-ref1"/></xsl:call-template>
                    <xsl:call-template name="value"><xsl:with-param name="name" select="'customerRef2'"/><xsl:with-param name="node" select="customer-ref2"/></xsl:call-template>
                    <xsl:call-template name="code"><xsl:with-param name="name" select="'costCentre'"/><xsl:with-param name="node" select="cost-centre"/></xsl:call-template>
                    <customerSuppliedItemId><xsl:value-of select="normalize-space(customer-supplied-item-id) = 'true'"/></customerSuppliedItemId>
                </reference>
            </xsl:for-each>
            <itemSpecificationList>
                <cpdt.domain.dr.ItemSpecification>
                    <xsl:call-template name="value"><xsl:with-param name="name" select="'quantity'"/><xsl:with-param name="node" select="item-spec/quantity"/></xsl:call-template>
                    <physicalCharacteristics>
                        <xsl:call-template name="value"><xsl:with-param name="name" select="'weight'"/><xsl:with-param name="node" select="item-spec/physical-characteristics/weight"/></xsl:call-template>
                    </physicalCharacteristics>
                </cpdt.domain.dr.ItemSpecification>
            </itemSpecificationList>
            <options>
                <xsl:for-each select="options/option[@code]">
                    <cpdt.domain.dr.Option><code><code><xsl:value-of select="@code"/></code></code></cpdt.domain.dr.Option>
                </xsl:for-each>
            </options>
        </cpdt.domain.dr.DeliverySpecification>
    </xsl:template>

    <xsl:template match="settlement-details">
        <settlementDetails>
            <xsl:call-template name="code"><xsl:with-param name="name" select="'paidByCustomer'"/><xsl:with-param name="node" select="paid-by-customer"/></xsl:call-template>
            <xsl:call-template name="code"><xsl:with-param name="name" select="'contractId'"/><xsl:with-param name="node" select="contract-id"/></xsl:call-template>
            <xsl:if test="normalize-space(mailing-date) != ''">
                <mailingDate><xsl:value-of select="concat(normalize-space(mailing-date), ' 00:00:00.0 UTC')"/></mailingDate>
            </xsl:if>
        </settlementDetails>
    </xsl:template>

    <!-- An element named $name holding the trimmed text of $node, when it is not blank. -->
    <xsl:template name="value">
        <xsl:param name="name"/>
        <xsl:param name="node"/>
        <xsl:if test="normalize-space($node) != ''">
            <xsl:element name="{$name}"><xsl:value-of select="normalize-space($node)"/></xsl:element>
        </xsl:if>
    </xsl:template>

    <!-- The same, for an id or code type: the text goes into its code element. -->
    <xsl:template name="code">
        <xsl:param name="name"/>
        <xsl:param name="node"/>
        <xsl:if test="normalize-space($node) != ''">
            <xsl:element name="{$name}"><code><xsl:value-of select="normalize-space($node)"/></code></xsl:element>
        </xsl:if>
    </xsl:template>
</xsl:stylesheet>

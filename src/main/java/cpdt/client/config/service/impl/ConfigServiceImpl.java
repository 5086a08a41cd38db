/*
 * Answers three configuration interfaces from one object by looking each setting up by key through
 * ConfigDao. String settings come back exactly as the DAO returns them, while numeric ones are
 * parsed from text on every call, with no caching here. setConfigDao must run before any getter,
 * since every getter goes through the private get helper and a null configDao causes a
 * NullPointerException there.
 */
package cpdt.client.config.service.impl;

import cpdt.client.config.dao.ConfigDao;
import cpdt.client.config.service.ConfigService;
import cpdt.client.config.service.NewsConfigService;
import cpdt.client.config.service.ReconConfigService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementing all three interfaces lets one instance be wired wherever ConfigService,
 * NewsConfigService or ReconConfigService is needed.
 */
public class ConfigServiceImpl implements ConfigService, NewsConfigService, ReconConfigService{

    private ConfigDao configDao;
    private final Logger logger = LoggerFactory.getLogger(ConfigServiceImpl.class);

    /**
     * Single point where keys become values; each public getter passes its fixed key here and
     * returns, or parses, whatever ConfigDao.get gives back.
     */
    private String get(String name){
        return configDao.get(name);
    }

    @Override
    public long getMetricsPeriod(){
        String period = get("client.metrics.period");
        // A null or empty entry means no metrics period is configured and yields 0 rather than an
        // error.
        if (period == null || period.length() == 0){
            return 0;
        }

        // Text such as "60000" gives 60000, while "60s", " 60" or a number beyond the long range
        // throws NumberFormatException, which is logged and turned into 0, so a malformed value
        // shows up only in the log.
        try{
            return Long.valueOf(period);
        }catch (NumberFormatException e){
            logger.error("Improper client.metrics.period value", e);
            return 0;
        }
    }

    @Override
    public String getHsCodeLookupUrl(){
        return get("client.hscode.lookup.url");
    }

    @Override
    public String getOnlineReportingUrl(){
        return get("client.online.reporting.url");
    }

    @Override
    public String getLiveChatUrl(){
        return get("client.liveChat.url");
    }

    @Override
    public String getHelpCentreUrl(){
        return get("client.help.centre.url");
    }

    @Override
    public String getHelpDeskPhone(){
        return get("client.help.phone.num");
    }

    @Override
    public String getContextSensitiveHelpUrl(){
        return get("client.context.sensitive.help.url");
    }

    @Override
    public String getHouseholderUrl(){
        return get("client.householder.url");
    }

    @Override
    public String getSomDeletionUrl(){
        return get("client.som.deletion.url");
    }

    @Override
    public String getManifestCancellationUrl(){
        return get("client.manifest.cancellation.url");
    }

    @Override
    public String getOnlineProfileUrl(){
        return get("client.online.profile.url");
    }

    @Override
    public String getInfoUrl(){
        return get("client.info.url");
    }

    @Override
    public String getNewsUrl(){
        return get("client.news.url");
    }

    @Override
    public String getPickupAvailability() {
        return get("client.pickupAvailability.url");
    }

    @Override
    public String getParcelPickupUrl() {
        return get("client.parcelPickup.url");
    }

    @Override
    public String getOpinionLabUrl() {
        return get("client.opinionLab.url");
    }

    @Override
    public String getServiceStdUrl() {
        return get("client.servicestdlink.url");
    }

    @Override
    public String getCarbonNeutralUrl(){
        return get("client.carbon.neutral.url");
    }

    /**
     * Unlike getMetricsPeriod, the numeric getters from here on have no fallback: a null value, an
     * empty one, or text like "500 " or "3000000000" makes Integer.parseInt throw
     * NumberFormatException straight to the caller.
     */
    @Override
    public int getDrBulkCreateSize(){
        return Integer.parseInt(get("client.dr.bulk.create.size"));
    }

    @Override
    public int getMplanBulkUploadSize(){
        return Integer.parseInt(get("client.mplan.bulk.upload.size"));
    }

    @Override
    public int getMplanBulkImportSize(){
        return Integer.parseInt(get("client.mplan.bulk.import.size"));
    }

    @Override
    public int getDrExportSize(){
        return Integer.parseInt(get("client.dr.bulk.export.size"));
    }

    @Override
    public int getOrderExportMaxDateRange(){
        return Integer.parseInt(get("client.order.export.max.date.range"));
    }

    @Override
    public int getOrderExportSize() {
        return Integer.parseInt(get("client.order.bulk.export.size"));
    }

    @Override
    public int getLargeFileExportSize(){
        return Integer.parseInt(get("client.large.file.export.size"));
    }

    @Override
    public int getItemKeyAllocationIdMultiplier() {
        return Integer.parseInt(get("client.barcode.alloc.id.multiplier"));
    }

    /**
     * Kept as text rather than parsed, so its format is left to the caller.
     */
    @Override
    public String getItemKeyInitValue() {
        return get("client.item.key.init");
    }

    @Override
    public int getMinPollingCount(){
        return Integer.parseInt(get("client.recon.min.polling.count"));
    }

    /**
     * Parsed with Long.parseLong; a null or non-numeric value throws NumberFormatException, as the
     * int getters do, rather than falling back to 0.
     */
    @Override
    public long getPollingFrequency(){
        return Long.parseLong(get("client.recon.polling.frequency"));
    }

    @Override
    public long getLargePollingFrequency(){
        return Long.parseLong(get("client.recon.large.polling.frequency"));
    }

    @Override
    public int getLargeOrderSize(){
        return Integer.parseInt(get("client.recon.large.order.size"));
    }

    /**
     * Injection point for the lookup source; leaving it unset makes every getter fail.
     */
    public void setConfigDao(ConfigDao configDao){
        this.configDao = configDao;
    }
}

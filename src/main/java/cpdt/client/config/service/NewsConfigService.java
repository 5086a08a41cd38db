/*
 * Supplies the news page address, kept apart from the general settings.
 */
package cpdt.client.config.service;

public interface NewsConfigService{
    String getNewsUrl();
}

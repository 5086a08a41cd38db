/*
 * Empty implementation of HistoryService, declaring no members of its own.
 */
package cpdt.client.history.service.impl;

import cpdt.client.history.service.HistoryService;

public class HistoryServiceImpl implements HistoryService {

}

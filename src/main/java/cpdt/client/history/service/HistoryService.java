package cpdt.client.history.service;

/** Service for History functionality. */
public interface HistoryService {

}

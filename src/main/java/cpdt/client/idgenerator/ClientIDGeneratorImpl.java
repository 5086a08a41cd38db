package cpdt.client.idgenerator;

import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.domain.util.TimeSource;

public class ClientIDGeneratorImpl implements IDGenerator {

  // we cache the last id we gave out, and restore the value from a property saved in ClientPropertyDao
  // to make sure we will never hand out stale id's, even the next time the client is started.


  @Override
  public synchronized String getNewId() {
    try {
      long nextMillis = (timeSource == null) ? System.currentTimeMillis() : timeSource.getTime();
      if (previousIdMillis >= nextMillis) {
        // back to back calls or clock changes: keep ids increasing
        nextMillis = previousIdMillis + 1;
      }
      previousIdMillis = nextMillis;
      String sys = systemId;
      // Only the last five characters are kept. For example, "ABCDEFG" becomes the prefix "CDEFG".
      // A null systemId yields the prefix "null".
      if ((sys != null) && (sys.length() > 5)) {
        sys = String.valueOf(sys.substring(sys.length() - 5));
      }
      // For example, prefix "12345" and millis 1000 give "123451000". The id length varies with
      // the prefix and the millis digits.
      return String.valueOf(sys + nextMillis);
    } finally {
      // This runs in finally, so the last millis value is stored after every call, even one that
      // throws.
      if (clientPropertyDao != null) {
        clientPropertyDao.saveOrUpdate(PNAME_LAST_ID, String.valueOf(previousIdMillis));
      }
    }
  }

  public void setClientPropertyDao(ClientPropertyDao clientPropertyDao) {
    this.clientPropertyDao = clientPropertyDao;
    if (clientPropertyDao != null) {
      String lastId = clientPropertyDao.get(PNAME_LAST_ID);
      try {
        // A missing or non-numeric stored value throws NumberFormatException. The counter then
        // keeps its current value, initially 0.
        previousIdMillis = Long.parseLong(lastId);
      } catch (NumberFormatException ex) {
        // ignore
      }
    }
  }

  @Override
  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  public void setTimeSource(TimeSource timeSource) {
    this.timeSource = timeSource;
  }

  private long previousIdMillis = 0L;
  private String systemId = "";
  private TimeSource timeSource;
  private ClientPropertyDao clientPropertyDao;
  public static final String PNAME_LAST_ID = "last.id";
}

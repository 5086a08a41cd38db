/*
 * Keeps sequence numbers for named caches in the CACHE_PUSH table, with rows keyed by workgroup id
 * and cache name. getSequences reads every row of the current workgroup into a map from cache name
 * to number. updateSequence updates the matching row, or inserts one when nothing was updated.
 * Both use the workgroup from clientState converted with toString; without a workgroup,
 * getSequences returns null and updateSequence writes nothing.
 */
package cpdt.client.remote.cache.impl;

import cpdt.client.remote.cache.CacheGroupSequenceDao;
import cpdt.client.state.ClientState;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class JdbcCacheGroupSequenceDao extends JdbcDaoSupport implements CacheGroupSequenceDao
{
    private ClientState clientState;
    
    @Override
    public Map<String, Long> getSequences()
    {
        if( ! clientState.isWorkgroupSet() )
        {
            // Callers get null here, which is distinct from the empty map returned when the
            // workgroup has no rows.
            return null;
        }
        String wgIgStr = clientState.getWorkgroup().toString();
        SequenceRowCallbackHandler  rch = new SequenceRowCallbackHandler();
        getJdbcTemplate().query("select CACHE_NAME,SEQ_NUM from CACHE_PUSH where WG_ID=?", 
                rch, wgIgStr);
        return rch.getValues();
    }

    @Override
    public void updateSequence(String name, Long sequenceNum)
    {
        // Without a workgroup there is no row to keep the number in, as in getSequences.
        if( ! clientState.isWorkgroupSet() )
        {
            return;
        }
        String wgIdStr = clientState.getWorkgroup().toString();
        int updated = getJdbcTemplate().update(
                "update CACHE_PUSH set SEQ_NUM=? where WG_ID=? and CACHE_NAME=?",
                sequenceNum, wgIdStr, name);
        // Zero rows updated means no row exists yet for this workgroup and name. The update and
        // the insert are two separate statements.
        if( 0 == updated )
        {
            getJdbcTemplate()
                    .update("insert into CACHE_PUSH (CACHE_NAME,SEQ_NUM,WG_ID ) values (?,?,?)",
                            name, sequenceNum, wgIdStr);
        }
    }

    public void setClientState(ClientState clientState)
    {
        this.clientState = clientState;
    }

    private static class SequenceRowCallbackHandler implements RowCallbackHandler
    {
        private Map<String, Long> values = new HashMap<String, Long>();

        @Override
        public void processRow(ResultSet resultSet) throws SQLException
        {
            String name = resultSet.getString("CACHE_NAME");
            // getLong returns 0 for a SQL NULL, so a null SEQ_NUM appears in the map as 0.
            Long seqNum = resultSet.getLong("SEQ_NUM");
            // If a cache name appears in more than one row, the last row read wins.
            values.put(name, seqNum);
        }

        public Map<String, Long> getValues()
        {
            return values;
        }

    };

}

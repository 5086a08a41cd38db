/*
 * Stages import records in two session-scoped tables and then replays them. saveAll pulls records
 * from a source and batch-inserts parents into import_temp and their children into
 * import_temp_child. processAll reads them back through a left outer join and rebuilds each parent
 * with its children before handing it to the processor. getCount counts parent rows for a session,
 * and endSession deletes that session's rows from import_temp. saveAll must have run for a session
 * ID before processAll has anything to replay.
 */
package cpdt.client.import2.dao.springjdbc;

import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.ImportRecordProcessor;
import cpdt.util.importing.ImportRecordSource;
import cpdt.util.importing.dao.ImportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Default import data access object (DAO).  It uses temporary tables to store
 * records being imported.
 */
public class ImportDAOImpl<T> extends JdbcDaoSupport implements ImportDAO<T> {
    
    /**
     * Number of queued rows, parent or child, that triggers a batch insert in saveAll; also the
     * starting capacity of both buffers.
     */
    private static final int BUFF_SIZE = 100;
    
    private static final String SQL_INSERT_CHILD = "insert into import_temp_child (session_id,row,parent_row,import_data)"
            + " values (?,?,?,?)";
    private static final String SQL_INSERT_PARENT = "insert into import_temp (session_id,row,sort_value,import_data)"
            + " values (?,?,?,?)";
    

    /**
     * The join yields one row per child, or a single row with null child columns for a parent that
     * has none. Ordering by sort_value and then p.row keeps all rows of one parent adjacent, which
     * ImportCallback relies on to group children; columns 4 and 5 are the child row and data.
     */
    private static final String SQL_QUERY = "select p.row,p.import_data,p.sort_value,c.row,c.import_data from import_temp p"
            + " left outer join import_temp_child c on p.session_id=c.session_id and p.row=c.parent_row"
            + " where p.session_id=? order by p.session_id, p.sort_value, p.row, c.row";

    private static final String SQL_DELETE_SESSION = "delete from import_temp where session_id=?";
    
    private static final String SQL_QUERY_COUNT = "select count(*) from import_temp where session_id=?";
    
    public ImportDAOImpl(DataSource dataSource) {
        setDataSource(dataSource);
    }

    /**
     * Folds the flat joined result back into parents with attached children and hands each
     * finished parent to the processor; the return value is always null.
     */
    private static class ImportCallback<T> implements ResultSetExtractor<Object> {
        
        private final ImportRecordProcessor<T> processor;
        
        public ImportCallback(ImportRecordProcessor<T> processor) {
            this.processor = processor;
        }

        @Override
        public Object extractData(ResultSet rs) throws SQLException {
            
            ImportRecord parentImportRecord = null;
            
            // The quit flag is checked before each fetch, so a stop request takes effect between
            // rows, and the parent being built at that moment is then dropped by the check below.
            while (!processor.isUserQuitImportRequested() && rs.next() ) {
                final int parentRowNum = rs.getInt(1);
                // A new parent row number means the previous parent has all its children, so it is
                // processed before the next one starts. Example: rows (1,c1),(1,c2),(2,null) emit
                // parent 1 with two children when row 2 arrives; on the first row the record is
                // null and process skips it.
                if ( parentImportRecord == null || parentImportRecord.getRowNo() != parentRowNum ) {
                    process(parentImportRecord);
                    
                    final String parentData = rs.getString(2);
                    final String parentSortValue = rs.getString(3);
                    
                    parentImportRecord = new ImportRecord(parentRowNum,parentData,parentSortValue);
                }
                final int childRowNum = rs.getInt(4);
                // getInt returns 0 for SQL null, so wasNull is what tells a parent without
                // children apart from a real child numbered 0.
                if ( !rs.wasNull() ) {
                    final String childData = rs.getString(5);
                    
                    parentImportRecord.addChild(new ImportRecord(childRowNum,childData));
                }
            }
            // The last parent never sees a row-number change, so it is emitted here unless quit
            // was requested; on an empty result it is still null and process ignores it.
            if ( !processor.isUserQuitImportRequested() ) {
                process(parentImportRecord);
            }
            return null;
        }
        
        private void process(ImportRecord record) {
            if ( record != null ) {
                processor.process(record);
            }
        }
    }
    
    @Override
    public void processAll(ImportRecordProcessor<T> processor, long sessionID) {
        final Object[] args = { sessionID };

        getJdbcTemplate().query(SQL_QUERY,args,new ImportCallback(processor));
    }
    
    @Override
    public int getCount(long sessionID) {
        // Counts parent rows only; children are not included.
        return getJdbcTemplate().queryForObject(SQL_QUERY_COUNT,Integer.class,sessionID);
    }

    @Override
    public void saveAll(ImportRecordSource<T> importRecordSource,long sessionID) {

        final JdbcTemplate template = getJdbcTemplate();
        
        // Parents and children are buffered separately and each buffer is flushed with a single
        // batchUpdate.
        final List<Object[]> batchDataParent = new ArrayList<Object[]>(BUFF_SIZE);
        final List<Object[]> batchDataChild = new ArrayList<Object[]>(BUFF_SIZE);
        for (;;) {
            final ImportRecord importRecord = importRecordSource.getNext();
            if ( importRecord == null ) {
                break;
            }
            batchDataParent.add(new Object[]{ sessionID, importRecord.getRowNo(), importRecord.getSortValue(), importRecord.getData() });
            
            final Iterator<ImportRecord> childRecIt = importRecord.getChildRecords();
            while ( childRecIt.hasNext() ) {
                ImportRecord childRec = childRecIt.next();
                
                batchDataChild.add(new Object[]{ sessionID, childRec.getRowNo(), importRecord.getRowNo(), childRec.getData() });
            }

            // When the child buffer fills, pending parents are flushed first, so every child
            // written has its parent inserted in the same step or earlier. Example: 10 parents
            // holding 100 children between them flush both buffers, parents first.
            final boolean writeChildren = batchDataChild.size() >= BUFF_SIZE;
            final boolean writeParents = batchDataParent.size() >= BUFF_SIZE || (!batchDataParent.isEmpty() && writeChildren);

            if ( writeParents ) {
                template.batchUpdate(SQL_INSERT_PARENT,batchDataParent);
                batchDataParent.clear();
            }
            if ( writeChildren ) {
                template.batchUpdate(SQL_INSERT_CHILD,batchDataChild);
                batchDataChild.clear();
            }
        }
        // write any remaining
        if ( !batchDataParent.isEmpty() ) {
            template.batchUpdate(SQL_INSERT_PARENT,batchDataParent);
        }
        if ( !batchDataChild.isEmpty() ) {
            template.batchUpdate(SQL_INSERT_CHILD,batchDataChild);
        }
    }
    
    @Override
    public void endSession(long sessionID) {
        // Delete failures are swallowed, so ending a session never throws.
        try {
            getJdbcTemplate().update(SQL_DELETE_SESSION,new Object[] {sessionID});
        } catch ( Exception ex ) { /* ignore */ }
    }
}

/*
 * Stores printer settings per document type in the USER_PRINTER_CONFIG table through the
 * JdbcTemplate inherited from JdbcDaoSupport, so a DataSource or template must be set before any
 * call. Saving walks the list and, for each entry, counts rows with its document type id, then
 * runs an update when the count is nonzero and an insert otherwise. Reads map rows through small
 * RowMapper classes. After logging, they turn a DataAccessException into a null result.
 */
package cpdt.client.print.dao.springjdbc;

import cpdt.client.print.UserPrinterConfig;
import cpdt.client.print.dao.PrintConfigurationDao;
import cpdt.domain.print.DocumentTypeId;
import cpdt.domain.print.PaperTypeId;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class SpringJdbcPrintConfigurationDao extends JdbcDaoSupport implements PrintConfigurationDao{
	private final Logger loggerConfigDao = LoggerFactory.getLogger(SpringJdbcPrintConfigurationDao.class);

	/**
	 * Has no WHERE clause, so it reads every configured row.
	 */
	private static final String QUERY_USER_PRINT_CONFIG
		= "select DOCUMENT_TYPE_ID, PAPER_TYPE_ID, PRINTER from USER_PRINTER_CONFIG  ";

	/**
	 * Changes every row with the given document type id, not just one.
	 */
	private static final String UPDATE_USER_PRINT_CONFIG
		= "update USER_PRINTER_CONFIG SET PAPER_TYPE_ID = ?, PRINTER =? where DOCUMENT_TYPE_ID = ?";

	private static final String INSERT_USER_PRINT_CONFIG
		= "insert into  USER_PRINTER_CONFIG (DOCUMENT_TYPE_ID, PAPER_TYPE_ID, PRINTER ) VALUES( ?,?,? )";

	/**
	 * saveDocumentTypePaperOptions uses this count to choose between update and insert.
	 */
	private static final String QUERY_USER_PRINT_CONFIG_BY_DOC_ID =
	    "select count(*)  from USER_PRINTER_CONFIG where DOCUMENT_TYPE_ID = ?";

	private static final String QUERY_PRINTER_BY_DOCUMENT_TYPE =
            "select PRINTER from USER_PRINTER_CONFIG where DOCUMENT_TYPE_ID = ?";

	private static final String QUERY_PAPER_TYPE_BY_DOCUMENT_TYPE =
            "select PAPER_TYPE_ID from USER_PRINTER_CONFIG where DOCUMENT_TYPE_ID = ?";

	/**
	 * Shared log message for each read that falls back to null.
	 */
	private static final String USR_PRINT_CONFIG = "User Print Config returned null";

	/**
	 * Returns an empty list when the table has no rows and null when the query throws a
	 * DataAccessException, so callers must handle both cases.
	 */
	@Override
	public List<UserPrinterConfig> getUserPrintConfig() {
		try {

			return getJdbcTemplate().query( QUERY_USER_PRINT_CONFIG,
					new UserPrintConfigRowMapper() );
		} catch( DataAccessException e) {
			loggerConfigDao.info(USR_PRINT_CONFIG , e );
			return null;
		}
	}

	/**
	 * Builds one config per row, passing each id column string straight into a new DocumentTypeId
	 * or PaperTypeId.
	 */
	static class UserPrintConfigRowMapper implements RowMapper<UserPrinterConfig> {
		@Override
		public UserPrinterConfig mapRow(ResultSet rs, int rowNum) throws SQLException {
			UserPrinterConfig cfg = new UserPrinterConfig();

			cfg.setDocumentTypeId( new DocumentTypeId(( rs.getString("DOCUMENT_TYPE_ID") )) );
			cfg.setPaperType( new PaperTypeId( rs.getString("PAPER_TYPE_ID") ));
			cfg.setPrinter( rs.getString("PRINTER") );

			return cfg;
		}
	}

	/**
	 * Upserts entries one at a time. For example, with one stored row for type A and the list [A,
	 * B], A's count is 1 so it is updated, and B's count is 0 so it is inserted.
	 */
	@Override
	public void saveDocumentTypePaperOptions(List<UserPrinterConfig> userConfig)  {

		// A null list only logs an error; an empty list skips the loop and does nothing.
		if (userConfig == null ) {
			loggerConfigDao.error("User Printer Config was empty");
			return;
		}

		Iterator<UserPrinterConfig> itr = userConfig.iterator();

		while( itr.hasNext() ) {
			UserPrinterConfig cfg = itr.next();
			if( userPrintConfigExists( cfg ) ) {
				updateUserPrinterConfig( cfg );
			} else {
				saveUserPrinterConfig( cfg );
			}
		}
	}

	/**
	 * Any exception is logged at info level and leaves the count at 0, so the entry is treated as
	 * new and an insert is tried. This includes the NullPointerException raised by a null document
	 * type id.
	 */
	private boolean userPrintConfigExists( UserPrinterConfig userConfig ) {

		int userExists = 0;

		try {
			userExists = getJdbcTemplate().queryForObject( QUERY_USER_PRINT_CONFIG_BY_DOC_ID,
					Integer.class,
					new Object[] { userConfig.getDocumentTypeId().toString() } );
		} catch( Exception e ) {
			loggerConfigDao.info("Error checking if user config exists", e );
		}

		// Any nonzero count, such as 2 from duplicate rows, counts as existing; the Boolean
		// constants unbox to the boolean return.
		return userExists == 0 ? Boolean.FALSE : Boolean.TRUE;
	}

	private void updateUserPrinterConfig( UserPrinterConfig userConfig ) {

		// Parameters follow the placeholders: paper type, printer, then the document type id for
		// the WHERE clause. A null paper type throws on toString.
		getJdbcTemplate().update( UPDATE_USER_PRINT_CONFIG, new Object[] {
				userConfig.getPaperType().toString(),
				userConfig.getPrinter(),
				userConfig.getDocumentTypeId().toString()
		} );
	}

	private void saveUserPrinterConfig( UserPrinterConfig userConfig ) {

		// Parameter order is document type, paper type, printer, matching the insert's column
		// list; only the printer may be null here.
		getJdbcTemplate().update( INSERT_USER_PRINT_CONFIG, new Object[] {
				userConfig.getDocumentTypeId().toString(),
				userConfig.getPaperType().toString(),
				userConfig.getPrinter()
		} );
	}

	/**
	 * queryForObject needs exactly one row. Spring reports none or several as a
	 * DataAccessException, which is logged and turned into null, so a missing config and a failure
	 * look alike to callers. A null id throws before the try can help.
	 */
	@Override
	public String getPrinterName(DocumentTypeId id) {
		try {
			Object[] sqlParameters = {id.toString()};

			JdbcTemplate template = getJdbcTemplate();

			return template.queryForObject( QUERY_PRINTER_BY_DOCUMENT_TYPE , sqlParameters,
				new PrinterRowMapper() );
		} catch( DataAccessException e  ) {
			loggerConfigDao.info( USR_PRINT_CONFIG , e );
			return null;
		}
	}

	/**
	 * Reads only the PRINTER column, the single column the printer query selects.
	 */
	static class PrinterRowMapper implements RowMapper<String> {
		@Override
		public String mapRow(ResultSet rs, int rowNum) throws SQLException {
			return  rs.getString("PRINTER");
		}
	}

	/**
	 * Follows the same single-row rule as getPrinterName and returns the raw PAPER_TYPE_ID string
	 * rather than a PaperTypeId.
	 */
	@Override
	public String getPaperType( DocumentTypeId docType ) {
		try {
			Object[] sqlParameters = {docType.toString()};

			JdbcTemplate template = getJdbcTemplate();

			return template.queryForObject( QUERY_PAPER_TYPE_BY_DOCUMENT_TYPE , sqlParameters,
					new PaperTypeRowMapper() );
		} catch( DataAccessException e  ) {
			loggerConfigDao.info( USR_PRINT_CONFIG , e );
			return null;
		}
	}

	/**
	 * Reads only the PAPER_TYPE_ID column selected by the paper type query.
	 */
	static class PaperTypeRowMapper implements RowMapper<String> {
		@Override
		public String mapRow(ResultSet rs, int rowNum) throws SQLException {
			return  rs.getString("PAPER_TYPE_ID");
		}
	}

}

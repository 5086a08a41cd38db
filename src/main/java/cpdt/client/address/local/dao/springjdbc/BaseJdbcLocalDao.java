/*
 * Gives subclasses a JdbcTemplate and the MOBO customer ID read from the autowired ClientState.
 * The DataSource is a static field shared by every instance; if still unset on first use, it is
 * fetched by bean name from the Spring context.
 */
package cpdt.client.address.local.dao.springjdbc;

import cpdt.client.state.ClientState;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class BaseJdbcLocalDao implements ApplicationContextAware
{
   private static final String LOCAL_ADDR_BOOK_DATA_SOURCE_BEAN_NAME = "localAddrBookDataSource";
   private ClientState clientState;

   @Autowired
   public void setClientState( ClientState clientState )
   {
      this.clientState = clientState;
   }

   /**
    * Static, so setDataSource on any instance replaces it for all subclasses.
    */
   private static DataSource dataSource;

   private ApplicationContext context;

   public void setApplicationContext( ApplicationContext context )
   {
      this.context = context;
   }

   protected JdbcTemplate getJdbcTemplate()
   {
      // A new template is built on each call, over the shared DataSource.
      return new JdbcTemplate( getDataSource() );
   }
   public void setDataSource(DataSource dataSource)
   {
      BaseJdbcLocalDao.dataSource = dataSource;
   }

   private DataSource getDataSource()
   {
      // The lazy lookup needs setApplicationContext to have run first, or context is still null.
      if( dataSource == null )
         dataSource = getLocalAddressBookDataSource();

      return dataSource;
   }


   private DataSource getLocalAddressBookDataSource()
   {
      return (DataSource)context.getBean(LOCAL_ADDR_BOOK_DATA_SOURCE_BEAN_NAME);
   }


   protected String getMOBOCustomerId()
   {
      return clientState.getMoboCustomer().toString();
   }
}

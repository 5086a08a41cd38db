/*
 * Exercises the address book through the running program's beans: local, server-hosted and
 * external locations, creating, updating and deleting addresses and groups, searches, CSV and XML
 * import, and XML export. Before each test, useLocalBook records the current location and switches
 * the selector to the local book. restoreLocation puts that location back afterwards, so a test
 * that moves to an external or server-hosted book doesn't leak it. All tests share one program and
 * one local book, so each test makes its own groups, and one test removes by hand the rows it
 * inserted through JDBC.
 */
package cpdt.client.address;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.address.dao.AddressClientDao;
import cpdt.client.address.service.AddressClientService;
import cpdt.client.address.service.AddressExporter;
import cpdt.client.address.service.AddressGroupService;
import cpdt.client.address.service.AddressImportService;
import cpdt.client.address.service.AddressSearchCriteria;
import cpdt.client.address.service.AddressSearchField;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.task.TaskResult;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressClientSource;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.AddressGroupSource;
import cpdt.domain.address.SortCriteria;
import cpdt.domain.common.CountryCode;
import cpdt.rule.util.ApplicationMessages;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The address book's jobs, run through the program's context: each test chooses the location it
 * needs and the previous one is restored afterwards.
 */
class AddressBookTest {

    /**
     * Driver class name given to every external location that external() builds; a name that
     * cannot be loaded makes the check return DriverNotFoundOrCannotBeLoaded instead.
     */
    private static final String DRIVER = "standin.externaldb.ExternalAddressBookDriver";

    private AddressBookSelector selector;
    /**
     * Location in force before each test, restored in restoreLocation.
     */
    private AddressBookLocationInfo before;
    private AddressClientService clients;
    private AddressGroupService groups;
    private AddressClientSource clientSource;
    private AddressGroupSource groupSource;

    @BeforeEach
    void useLocalBook() {
        selector = TestProgram.bean(AddressBookSelector.class);
        // Read before the change, so it holds whatever location the previous test or the program
        // left, not the local one.
        before = selector.getAddressBookConnectionInfo();
        AddressBookLocationInfo local = new AddressBookLocationInfo();
        local.setAddressBookLocation(AddressBookLocation.LOCAL);
        selector.changeAddressBookLocation(local);
        // The service and source beans come from the shared context; TestProgram.bean starts the
        // program on first use.
        clients = TestProgram.bean(AddressClientService.class);
        groups = TestProgram.bean(AddressGroupService.class);
        clientSource = TestProgram.bean(AddressClientSource.class);
        groupSource = TestProgram.bean(AddressGroupSource.class);
    }

    @AfterEach
    void restoreLocation() {
        // Runs even when a test fails, so a REMOTE or SERVER_HOSTED location never carries into
        // the next test.
        selector.changeAddressBookLocation(before);
    }

    @Test
    void locationIsKeptAndExternalConnectionsAreChecked() throws Exception {
        assertEquals(AddressBookLocation.LOCAL, selector.getAddressBookLocation());
        assertTrue(selector.isAddressBookWritable());
        assertTrue(selector.localAddressBookExists());

        // A REMOTE location with sid CHECKED; switching to it makes the book read-only.
        AddressBookLocationInfo external = external("CHECKED", "ext");
        selector.changeAddressBookLocation(external);
        assertEquals(AddressBookLocation.REMOTE, selector.getAddressBookLocation());
        assertEquals("CHECKED", selector.getAddressBookConnectionInfo().getSid());
        assertFalse(selector.isAddressBookWritable());

        // The tables are created only after the switch, so changing the location does not depend
        // on the tables existing.
        createExternalTables(external);
        assertEquals(ConnectionTestResult.Valid, selector.checkAddressBookConnectionInfo(external));
        // The same sid with password 'wrong' is refused. Sid EMPTY connects, but that database has
        // none of the book's tables, which gives IncorrectTableStructure.
        assertEquals(ConnectionTestResult.ConnectionRefused, selector.checkAddressBookConnectionInfo(external("CHECKED", "wrong")));
        assertEquals(ConnectionTestResult.IncorrectTableStructure, selector.checkAddressBookConnectionInfo(external("EMPTY", "ext")));
        AddressBookLocationInfo noDriver = external("CHECKED", "ext");
        noDriver.setDriver("no.such.Driver");
        assertEquals(ConnectionTestResult.DriverNotFoundOrCannotBeLoaded, selector.checkAddressBookConnectionInfo(noDriver));
        // A null sid, and below a null port, each count as IncompleteConfiguration.
        AddressBookLocationInfo noSid = external(null, "ext");
        assertEquals(ConnectionTestResult.IncompleteConfiguration, selector.checkAddressBookConnectionInfo(noSid));
        AddressBookLocationInfo noPort = external("CHECKED", "ext");
        noPort.setPort(null);
        assertEquals(ConnectionTestResult.IncompleteConfiguration, selector.checkAddressBookConnectionInfo(noPort));
    }

    @Test
    void addressesAreCreatedUpdatedAndDeletedInTheLocalBook() {
        List<AddressGroupId> inDefault = Collections.singletonList(groups.getDefaultGroup().getId());
        // A null country code returns the address with COUNTRY_CODE_MISSING as its first message
        // and leaves its id at NO_ID, so nothing was stored.
        AddressClient noCountry = address("No Country", "Ottawa", null);
        assertEquals(ApplicationMessages.COUNTRY_CODE_MISSING.getMessageId(),
                clients.createAddressClient(noCountry, inDefault).getMessages().get(0).getMessageId());
        assertEquals(AddressClientId.NO_ID, noCountry.getId());

        AddressClient ann = clients.createAddressClient(address("Ann Local", "Ottawa", "CA"), inDefault);
        assertTrue(ann.getMessages().isEmpty());
        // Creating an identical address a second time returns the existing entry's id rather than
        // a new one.
        assertEquals(ann.getId(), clients.createAddressClient(address("Ann Local", "Ottawa", "CA"), inDefault).getId());
        ann.setCity("Kanata");
        clients.updateAddressClient(ann, inDefault);
        assertEquals("Kanata", clients.getAddressClient(ann.getId()).getCity());

        AddressGroup team = group("Deleted with its addresses");
        AddressClient bob = clients.createAddressClient(address("Bob Local", "Hull", "CA"), Collections.singletonList(team.getId()));
        // With a group id, deleteAddressClients removes that group's addresses, and the default
        // group no longer lists them either.
        clients.deleteAddressClients(team.getId());
        assertEquals(0, clients.getAddressCountForGroup(team.getId()));
        assertTrue(clientSource.getAddressClients(inDefault.get(0)).stream().noneMatch(a -> a.getId().equals(bob.getId())));

        clients.deleteAddressClient(ann.getId());
        assertTrue(clientSource.getAddressClients(inDefault.get(0)).stream().noneMatch(a -> a.getId().equals(ann.getId())));
        clients.createAddressClient(address("Cy Local", "Aylmer", "CA"), inDefault);
        // With no argument it empties the whole book, leaving the default group with zero
        // addresses.
        clients.deleteAddressClients();
        assertEquals(0, clients.getAddressCountForGroup(inDefault.get(0)));
    }

    @Test
    void deletingAllAddressesKeepsThoseSharedWithAnotherMobo() {
        AddressGroupId inDefault = groups.getDefaultGroup().getId();
        AddressGroup team = group("Shared team");
        AddressClient inTeam = clients.createAddressClient(address("Gil Shared", "Ottawa", "CA"), List.of(team.getId()));
        AddressClient inBook = clients.createAddressClient(address("Hal Shared", "Ottawa", "CA"), List.of(inDefault));
        // Works on the local book's tables directly: it inserts a group whose last column is
        // OTHERMOBO and links both new addresses to it.
        JdbcTemplate book = new JdbcTemplate(TestProgram.bean("localAddrBookDataSource", DataSource.class));
        book.update("insert into address_group values ('OTHERG', 'Other', '0', 'OTHERMOBO')");
        book.update("insert into address_group_client values (?, 'OTHERG')", inTeam.getId().toString());
        book.update("insert into address_group_client values (?, 'OTHERG')", inBook.getId().toString());
        String count = "select count(*) from address_client where address_client_id in (?, ?)";

        // Both delete calls empty this mobo's groups, yet the count query still finds both rows in
        // address_client because each is still linked to OTHERG.
        clients.deleteAddressClients(team.getId());
        assertEquals(0, clients.getAddressCountForGroup(team.getId()));
        clients.deleteAddressClients();
        assertEquals(0, clients.getAddressCountForGroup(inDefault));
        assertEquals(2, book.queryForObject(count, Integer.class, inTeam.getId().toString(), inBook.getId().toString()));
        // The service deletes kept these rows, so they are removed by hand; otherwise later tests
        // in the shared book would meet them.
        book.update("delete from address_group where address_group_id='OTHERG'");
        book.update("delete from address_client where address_client_id in (?, ?)", inTeam.getId().toString(), inBook.getId().toString());
    }

    @Test
    void groupsAreCreatedRenamedJoinedAndDeleted() {
        AddressGroup defaultGroup = groups.getDefaultGroup();
        assertTrue(defaultGroup.isDefaultGroup());
        // The default group can't be deleted: the service throws with message id 8021.
        ClientCommonException refused = assertThrows(ClientCommonException.class, () -> groups.deleteAddressGroup(defaultGroup.getId()));
        assertEquals("8021", refused.getMessageId());

        AddressGroup team = group("Team");
        team.setAddressGroupDesc("Team B");
        groups.updateAddressGroup(team);
        assertEquals("Team B", groups.getAddressGroup(team.getId()).getAddressGroupDesc());

        AddressClient dee = clients.createAddressClient(address("Dee Group", "Ottawa", "CA"),
                Collections.singletonList(defaultGroup.getId()));
        // addToGroup and removeFromGroup change only membership, so the team's count goes from 1
        // back to 0.
        clients.addToGroup(dee.getId(), team.getId());
        assertEquals(1, clients.getAddressCountForGroup(team.getId()));
        clients.removeFromGroup(dee.getId(), team.getId());
        assertEquals(0, clients.getAddressCountForGroup(team.getId()));
        // Re-added before the group is deleted, to show that deleting a group keeps its members'
        // addresses.
        clients.addToGroup(dee.getId(), team.getId());

        groups.deleteAddressGroup(team.getId());
        assertTrue(groupSource.getAddressGroups().stream().noneMatch(g -> g.getId().equals(team.getId())));
        assertEquals("Dee Group", clients.getAddressClient(dee.getId()).getContactName());
    }

    @Test
    void searchesFindByTextFieldsAndAllFieldsUnderEverySort() {
        AddressGroup found = group("Search");
        List<AddressGroupId> in = Collections.singletonList(found.getId());
        AddressClient amy = address("Amy Acre", "Ottawa", "CA");
        amy.setCustomerClientId("A-1");
        amy.setCompanyName("Acme");
        amy.setAdditionalInfo("Attn desk");
        amy.setAddress1("1 Bay St");
        amy.setAddress2("Apt 2");
        amy.setProvState("Ontario");
        amy.setPostalZipCode("K1A0B1");
        // The first address has every text field set; the second one, in the same group, has no
        // 'a' in its name, city or country.
        clients.createAddressClient(amy, in);
        clients.createAddressClient(address("Bob Smith", "Kingston", "US"), in);

        // quickSearch ignores case: 'OTTAWA' matches the city Ottawa. A text that matches nothing
        // throws with M7056 instead of returning an empty list.
        assertEquals("Amy Acre", clients.quickSearch("OTTAWA", found.getId(), null).get(0).getContactName());
        ClientCommonException none = assertThrows(ClientCommonException.class, () -> clients.quickSearch("zzz", found.getId(), null));
        assertEquals(ApplicationMessages.M7056.getMessageId(), none.getMessageId());

        AddressSearchCriteria byName = new AddressSearchCriteria();
        byName.addFieldQuery(AddressSearchField.contactName, "smith");
        assertEquals("Bob Smith", clients.advancedSearch(found.getId(), byName, null).get(0).getContactName());

        AddressSortValueExtractorFactory sorts = TestProgram.bean(AddressSortValueExtractorFactory.class);
        // Each sort order must give the same single hit for 'a': only the first address holds an
        // 'a' (Acre, Ottawa, CA and more), since Bob Smith, Kingston, US has none.
        // SortCriteria.None is passed as a null extractor.
        for (SortCriteria sort : SortCriteria.values()) {
            AddressSearchCriteria all = new AddressSearchCriteria();
            all.addFieldQuery(AddressSearchField.allAddress, "a");
            List<AddressClient> hits = clients.advancedSearch(found.getId(), all,
                    sort == SortCriteria.None ? null : sorts.getExtractor(sort));
            assertEquals(1, hits.size(), sort.name());
            assertEquals("Amy Acre", hits.get(0).getContactName());
        }
    }

    @Test
    void anAllFieldsSearchFindsWhereAnyFieldHoldsTheTextInTheLocalAndExternalBooks() throws Exception {
        AddressGroup group = group("Any field");
        clients.createAddressClient(address("Gil Any", "Rimouski", "CA"), Collections.singletonList(group.getId()));
        // An all-fields search finds the address by its city alone.
        assertEquals(List.of("Gil Any"), names(clients.advancedSearch(group.getId(), allFields("rimouski"), null)));
        AddressSearchCriteria nameAndCity = new AddressSearchCriteria();
        nameAndCity.addFieldQuery(AddressSearchField.contactName, "gil");
        nameAndCity.addFieldQuery(AddressSearchField.city, "ottawa");
        // With two field queries both must match: the name matches 'gil' but the city is Rimouski,
        // not Ottawa, so nothing is found.
        assertEquals(List.of(), names(clients.advancedSearch(group.getId(), nameAndCity, null)));

        // Here the tables are made before the switch. The default group's id then reaches the
        // external book, where only the Montreal row matches.
        AddressBookLocationInfo external = external("ADDRBOOK", "ext");
        createExternalTables(external);
        selector.changeAddressBookLocation(external);
        assertEquals(List.of("Yves External"), names(clients.advancedSearch(groups.getDefaultGroup().getId(), allFields("montreal"), null)));
    }

    private static AddressSearchCriteria allFields(String text) {
        AddressSearchCriteria criteria = new AddressSearchCriteria();
        criteria.addFieldQuery(AddressSearchField.allAddress, text);
        return criteria;
    }

    private static List<String> names(List<AddressClient> addresses) {
        // by index: the search results are lazy lists, which have no iterator
        List<String> names = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            names.add(addresses.get(i).getContactName());
        }
        return names;
    }

    @Test
    void csvFileIsImportedIntoAGroup(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
        File csv = dir.resolve("addresses.csv").toFile();
        // Four lines: two complete addresses, one with country ZZ, and one that starts with 2 and
        // holds no address fields.
        Files.write(csv.toPath(), List.of(
                "1,C1,Mr,John,Smith,,Acme,,1 Main St,,Ottawa,ON,k1a 0b1,CA,613-555-0100,,john@example.com",
                "1,C2,,,,Jane Doe,,,2 Elm St,,Boston,MA,021011234,US",
                "1,C3,,,,No Country,,,3 Oak St,,Nowhere,,,ZZ",
                "2,not an address line"));
        AddressImportService imports = TestProgram.bean(AddressImportService.class);
        ImportSpec<AddressClient, AddressGroup> spec = imports.createImportSpec(csv, ',');
        // A new, unsaved group; target.getId() is read after the run, so the import must store the
        // group and set its id.
        AddressGroup target = new AddressGroup();
        target.setAddressGroupDesc("CSV import");
        spec.setScope(target);
        imports.checkRecognizedImportFormat(spec);
        TaskResult result = TestProgram.run(imports.createImportTask(spec));

        // Four read, two imported, two failed (the ZZ country and the non-address line), and both
        // failed lines are written to the error file.
        assertEquals(4, result.getTotalCount());
        assertEquals(2, result.getSuccessCount());
        assertEquals(2, result.getFailCount());
        String errors = Files.readString(Path.of(result.getErrorFilePath()));
        assertTrue(errors.contains("No Country") && errors.contains("not an address line"), errors);
        List<AddressClient> imported = clientSource.getAddressClients(target.getId());
        AddressClient jane = imported.stream().filter(a -> "C2".equals(a.getCustomerClientId())).findFirst().get();
        // The nine digits 021011234 come back as 02101-1234, so the import formats US postal
        // codes.
        assertEquals("02101-1234", jane.getPostalZipCode());
        assertEquals(2, imported.size());
    }

    @Test
    void xmlFileIsImportedIntoTheGroupsItsTagsName(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
        File xml = dir.resolve("addresses.xml").toFile();
        // Three addresses: a complete one with a group tag, one without a country, and one with an
        // unknown tag.
        Files.writeString(xml.toPath(), "<addressBook>"
                + "<address><contactName>Xavier Xml</contactName><city>Ottawa</city><countryCode>CA</countryCode><group>Xml friends</group></address>"
                + "<address><contactName>Yan Nocountry</contactName><city>Ottawa</city></address>"
                + "<address><contactName>Zoe Xml</contactName><unknownField>x</unknownField><countryCode>CA</countryCode></address>"
                + "</addressBook>");
        AddressImportService imports = TestProgram.bean(AddressImportService.class);
        // No scope is set here: the groups come from the group tags in the file.
        ImportSpec<AddressClient, AddressGroup> spec = imports.createImportSpec(xml, ',');
        imports.checkRecognizedImportFormat(spec);
        TaskResult result = TestProgram.run(imports.createImportTask(spec));

        // Only the complete address succeeds; the missing country and the unknown tag each fail.
        // The group named by the tag exists afterwards and is found by its description.
        assertEquals(3, result.getTotalCount());
        assertEquals(1, result.getSuccessCount());
        assertEquals(2, result.getFailCount());
        AddressGroup friends = groupSource.getAddressGroups().stream()
                .filter(g -> "Xml friends".equals(g.getAddressGroupDesc())).findFirst().get();
        assertEquals("Xavier Xml", clientSource.getAddressClients(friends.getId()).get(0).getContactName());
    }

    @Test
    void bookIsExportedToAnXmlFile(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
        // Empties the book first so that the export counts only the two addresses made here.
        clients.deleteAddressClients();
        AddressGroup club = group("Club");
        clients.createAddressClient(address("Ève Export", "Ottawa", "CA"), Collections.singletonList(club.getId()));
        clients.createAddressClient(address("Fay Export", "Paris", "FR"),
                Collections.singletonList(groups.getDefaultGroup().getId()));
        File file = dir.resolve("book.xml").toFile();

        // A null group exports the whole book, two entries, and writes each address's group as a
        // group tag.
        TaskResult result = TestProgram.run(TestProgram.bean(AddressExporter.class).exportAddressBook(file, null));
        assertEquals(2, result.getSuccessCount());
        String xml = Files.readString(file.toPath());
        assertTrue(xml.contains("<contactName>Ève Export</contactName>") && xml.contains("<group>Club</group>")
                && xml.contains("<countryCode>FR</countryCode>"), xml);

        // With the club's id the same file is rewritten holding only its one member.
        result = TestProgram.run(TestProgram.bean(AddressExporter.class).exportAddressBook(file, club.getId()));
        assertEquals(1, result.getSuccessCount());
        assertFalse(Files.readString(file.toPath()).contains("Fay Export"));
    }

    @Test
    void serverHostedAndExternalBooksAreReadAndTheExternalOneRefusesWrites() throws Exception {
        AddressBookLocationInfo server = new AddressBookLocationInfo();
        server.setAddressBookLocation(AddressBookLocation.SERVER_HOSTED);
        selector.changeAddressBookLocation(server);
        AddressGroupId serverGroup = new AddressGroupId("SRVG1");
        // In the server-hosted book the address is created in group SRVG1 and read back through
        // the service.
        AddressClient created = clients.createAddressClient(address("Fay Server", "Ottawa", "CA"), List.of(serverGroup));
        assertEquals("Fay Server", clients.getAddressClient(created.getId()).getContactName());
        AddressClient sent = address("Sam Server", "Ottawa", "CA");
        sent.setId(new AddressClientId("SRV1"));
        // The DAO's create keeps the id SRV1 that the address already carries and returns it.
        assertEquals(sent.getId(), TestProgram.bean("addressClientDao", AddressClientDao.class).create(sent, serverGroup));
        assertEquals("Sam Server", clients.getAddressClient(sent.getId()).getContactName());
        assertEquals(List.of("Paula Server", "Sam Server"), names(clientSource.getAddressClients(serverGroup)));

        AddressBookLocationInfo external = external("ADDRBOOK", "ext");
        createExternalTables(external);
        selector.changeAddressBookLocation(external);
        // In the external book the default group's id covers both rows, E1 and E2, so the count is
        // 2.
        AddressGroupId all = groups.getDefaultGroup().getId();
        assertEquals(2, clients.getAddressCountForGroup(all));
        assertEquals("Xena External", clients.quickSearch("toronto", all, null).get(0).getContactName());
        // E2 belongs to at least two groups, and the second is G1, described as 'Extra'.
        assertEquals("Extra", groupSource.getAddressGroups(new AddressClientId("E2")).get(1).getAddressGroupDesc());
        // The external book refuses writes: create throws IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> clients.createAddressClient(address("No Write", "Ottawa", "CA"), Collections.singletonList(all)));
    }

    /**
     * Builds an unsaved address with id NO_ID; the country string, null included, goes through
     * CountryCode.getInstance, which the missing-country case uses.
     */
    private static AddressClient address(String name, String city, String country) {
        AddressClient address = new AddressClient(AddressClientId.NO_ID);
        address.setContactName(name);
        address.setCity(city);
        address.setCountryCode(CountryCode.getInstance(country));
        return address;
    }

    /**
     * Stores a group that has only a description and returns it; the tests use its id.
     */
    private AddressGroup group(String description) {
        AddressGroup group = new AddressGroup();
        group.setAddressGroupDesc(description);
        return groups.createAddressGroup(group);
    }

    /**
     * Oracle thin settings for localhost, port 1521, user ext. Only the sid and password vary, and
     * with password 'ext' the connection is valid.
     */
    private static AddressBookLocationInfo external(String sid, String password) {
        AddressBookLocationInfo info = new AddressBookLocationInfo();
        info.setAddressBookLocation(AddressBookLocation.REMOTE);
        info.setDatabaseType(DatabaseType.ORACLE);
        info.setDriver(DRIVER);
        info.setProtocol("oracle:thin");
        info.setHostIp("localhost");
        info.setPort(1521);
        info.setUser("ext");
        info.setPassword(password);
        info.setSid(sid);
        return info;
    }

    /** The external book's tables with two entries, one of them in a group, made once per database. */
    private void createExternalTables(AddressBookLocationInfo info) throws Exception {
        // Uses the URL the selector derives from the same info, so the tables land in the database
        // the selector will open.
        try (Connection con = DriverManager.getConnection(selector.getRemoteJDBCURL(info)); Statement st = con.createStatement()) {
            // 'if not exists' here and 'merge … key' below leave one copy of each table and row,
            // however many tests call this for the same sid.
            st.execute("create table if not exists address_group (address_group_id varchar(40) primary key, address_group_desc varchar(80))");
            st.execute("create table if not exists address_client (address_client_id varchar(40) primary key, customer_client_id varchar(30),"
                    + " contact_nme varchar(44), company_nme varchar(44), additional_addr varchar(44), addr_line_1 varchar(44),"
                    + " addr_line_2 varchar(44), city varchar(40), province_name_or_cd varchar(20), country_cd varchar(3),"
                    + " postal_zip_cd varchar(14), contact_phone_nbr varchar(25), receiver_vat_nbr varchar(18),"
                    + " primary_email_address varchar(70), secondary_email_address varchar(70), address_group_id varchar(40))");
            // E2 points to G1 through address_group_id, while E1 has no group.
            st.execute("merge into address_group key (address_group_id) values ('G1', 'Extra')");
            st.execute("merge into address_client (address_client_id, contact_nme, city, country_cd) key (address_client_id)"
                    + " values ('E1', 'Xena External', 'Toronto', 'CA')");
            st.execute("merge into address_client (address_client_id, contact_nme, city, country_cd, address_group_id)"
                    + " key (address_client_id) values ('E2', 'Yves External', 'Montreal', 'CA', 'G1')");
        }
    }
}

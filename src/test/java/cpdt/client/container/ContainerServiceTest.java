/*
 * Exercises ContainerService against the server for the current workgroup: reading, updating,
 * creating and deleting containers, and the error a refused container raises. The workgroup comes
 * from the shared ClientState bean, so the refusal test switches it and restores it afterwards.
 * Server state is checked through TestProgram.serverGet on the path under which the server keeps a
 * container.
 */
package cpdt.client.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.container.service.ContainerService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.state.ClientState;
import cpdt.domain.common.Container;
import cpdt.domain.common.ContainerId;
import cpdt.domain.common.ContainerSource;
import cpdt.domain.common.WorkgroupId;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataRetrievalFailureException;

class ContainerServiceTest {

    private final ContainerService service = TestProgram.bean(ContainerService.class);

    @Test
    void listsGetsAndUpdatesTheWorkgroupsContainers() throws Exception {
        // ContainerSource and ContainerService see the same containers, and C100 comes first in
        // the list.
        Container listed = TestProgram.bean(ContainerSource.class).getContainers().get(0);
        assertEquals(new ContainerId("C100"), listed.getId());
        assertEquals(listed.getId(), service.getContainer(new ContainerId("C100")).getId());

        service.updateContainer(listed);
        // The update shows up on the server as the container's code in the stored body.
        assertTrue(TestProgram.serverGet("/dop/0001234567/1001/container/C100").contains("<code>C100</code>"));
    }

    @Test
    void createsAContainerUnderANewIdAndDeletesIt() {
        // The container sent carries no id, and the one returned carries the id assigned on
        // creation.
        Container container = service.createContainer(new Container());
        ContainerId id = container.getId();
        assertNotNull(id);
        assertEquals(id, service.getContainer(id).getId());

        service.deleteContainer(id);
        // Once deleted, the container cannot be read, and the lookup fails with Spring's
        // DataRetrievalFailureException rather than returning null.
        assertThrows(DataRetrievalFailureException.class, () -> service.getContainer(id));
    }

    @Test
    void aContainerTheServerRefusesGivesMissingValues() {
        // the server refuses every container of workgroup 9409
        ClientState clientState = TestProgram.bean(ClientState.class);
        WorkgroupId before = clientState.getWorkgroup();
        clientState.setWorkgroup(new WorkgroupId("9409"));
        try {
            // The server's refusal arrives as a ClientCommonException identified as missing
            // values.
            ClientCommonException refused = assertThrows(ClientCommonException.class, () -> service.createContainer(new Container()));
            assertEquals(ClientCommonExceptionId.CONTAINER_MISSING_VALUES, refused.getMessageIdentifier());
        } finally {
            // Restoring the previous workgroup keeps other tests on their usual workgroup even
            // when an assertion fails.
            clientState.setWorkgroup(before);
        }
    }
}

/*
 * Operation names for creating, reading, updating and deleting workgroup data. The private
 * constructor blocks instantiation.
 */
package cpdt.client.workgroup;

public class WorkgroupDataOperations {

    public static final String CREATE = "WorkgroupData.Create";
    public static final String READ = "WorkgroupData.Read";
    public static final String UPDATE = "WorkgroupData.Update";
    public static final String DELETE = "WorkgroupData.Delete";

    private WorkgroupDataOperations() {
    }
}

/*
 * Operation names for creating, reading, updating and deleting workgroups. The private constructor
 * blocks instantiation.
 */
package cpdt.client.workgroup;

public class WorkgroupOperations {

    public static final String CREATE = "Workgroup.Create";
    public static final String READ = "Workgroup.Read";
    public static final String UPDATE = "Workgroup.Update";
    public static final String DELETE = "Workgroup.Delete";

    private WorkgroupOperations() {
    }
}

/*
 * Holds string constants naming the create, read, update and delete operations on jobs.
 */
package cpdt.client.job.service.impl;

public class JobOperations
{
	public static final String CREATE = "Job.Create";
	public static final String READ = "Job.Read";
	public static final String UPDATE = "Job.Update";
	public static final String DELETE = "Job.Delete";

	/**
	 * A private constructor stops instances being made, so the constants are reached only
	 * statically.
	 */
	private JobOperations()
	{
	}
}

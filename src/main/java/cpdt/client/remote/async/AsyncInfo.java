/*
 * Snapshot of one polled task status. The id and done flag are fixed at construction, while the
 * remaining-seconds estimate and result code are set afterwards and stay null until then.
 */
package cpdt.client.remote.async;

public class AsyncInfo {

	private final String id;
	private final boolean done;
	private Long maxRemainingSeconds;
	private Integer resultCode;

	public AsyncInfo(String id, boolean done) {
		this.id = id;
		this.done = done;
	}

	public String getId() {
		return id;
	}

	public boolean isDone() {
		return done;
	}

	public Long getMaxRemainingSeconds() {
		return maxRemainingSeconds;
	}

	public void setMaxRemainingSeconds(Long maxRemainingSeconds) {
		this.maxRemainingSeconds = maxRemainingSeconds;
	}

	public Integer getResultCode() {
		return resultCode;
	}

	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}

}

/*
 * Runs a remote call and wraps its outcome in a Future, switching to polling when the call reports
 * that it continues as a remote task. A subclass supplies exec; getFuture runs it on the calling
 * thread and returns an already completed future for a normal result or an ordinary failure. When
 * the root cause is an AsyncCompletionException, its task reference is parsed into PollInfo. A
 * PollingFuture then polls the task status until done, fetches the result, checks it with
 * XmlErrorDecoder and optionally unmarshals it with JavaXMLMapper.
 */
package cpdt.client.remote.async;

import cpdt.client.remote.service.feign.XmlErrorDecoder;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.util.PollInfo;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.task.TaskTimeoutException;

@SuppressWarnings("PMD.AvoidDuplicateLiterals")
public abstract class AsyncHelper<T> {
	private final Logger logger = LoggerFactory.getLogger(AsyncHelper.class);

	private final JavaXMLMapper javaXMLMapper;
	private final XmlErrorDecoder xmlErrorDecoder;
	private final AsyncTaskMailRemoteService asyncTaskMailRemoteService;

	/**
	 * When false, the polled result is returned as raw text cast to T; it must be set before
	 * getFuture, since polling finishes inside that call.
	 */
	private boolean unmarshallingResponse = true;

	public AsyncHelper(JavaXMLMapper javaXMLMapper, XmlErrorDecoder xmlErrorDecoder
							, AsyncTaskMailRemoteService asyncTaskMailRemoteService) {
		this.javaXMLMapper = javaXMLMapper;
		this.xmlErrorDecoder = xmlErrorDecoder;
		this.asyncTaskMailRemoteService = asyncTaskMailRemoteService;
	}

	protected abstract T exec();

	/**
	 * Both paths run synchronously: on the polling path getFuture returns only after the task has
	 * finished or failed, because the PollingFuture constructor runs the whole poll loop.
	 */
	public Future<T> getFuture() {
		try {
			final T resultObj = exec();
			return new ImmediateFuture<>(resultObj, null);
		} catch (Exception e) {
			// The completion signal may arrive wrapped, so the innermost cause is checked; lang3 gives
			// the exception itself when nothing wraps it.
			final Throwable rootCause = ExceptionUtils.getRootCause(e);
			if (rootCause instanceof AsyncCompletionException) {
				final AsyncCompletionException ace = (AsyncCompletionException) rootCause;
				final String xml = ace.getTaskRef();
				PollInfo pi = (PollInfo)javaXMLMapper.getObject(xml);
				return new PollingFuture(javaXMLMapper, pi);
			} else {
				// Any other failure is kept and rethrown by get wrapped in ExecutionException.
				return new ImmediateFuture<>(null, e);
			}
		}
	}

	public void setUnmarshallingResponse(boolean unmarshallingResponse) {
		this.unmarshallingResponse = unmarshallingResponse;
	}

	/**
	 * Completed future: cancel is refused, isDone is always true, and both get variants return the
	 * result or throw the stored exception wrapped, ignoring any timeout.
	 */
	private static class ImmediateFuture<T> implements Future<T> {
		private final T result;
		private final Exception exception;

		public ImmediateFuture(T result, Exception e) {
			this.result = result;
			this.exception = e;
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			return false;
		}

		@Override
		public boolean isCancelled() {
			return false;
		}

		@Override
		public boolean isDone() {
			return true;
		}

		@Override
		public T get() throws InterruptedException, ExecutionException {
			return getResult();
		}

		private T getResult() throws ExecutionException {
			if (null == exception) {
				return result;
			} else {
				throw new ExecutionException(exception);
			}
		}

		@Override
		public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
			return getResult();
		}
	}

	/**
	 * An inner class, so it can use the outer helper's remote service, error decoder and
	 * unmarshalling flag. Its constructor calls run on the calling thread, so a
	 * TaskTimeoutException or a failing status call propagates out of the constructor and out of
	 * getFuture.
	 */
	private class PollingFuture implements Future<T> {
		private final String taskRef;
		private final PollInfo pollInfo;
		private T result = null;
		/**
		 * cancel only records this flag; run never reads it.
		 */
		private boolean cancelled = false;
		private boolean done = false;
		private final JavaXMLMapper javaXmlMapper;
		/**
		 * Status code from the final poll, passed to the error decoder together with the result
		 * body.
		 */
		private Integer resultCode;
		private Throwable resultingException;

		public PollingFuture(JavaXMLMapper javaXmlMapper, PollInfo pollInfo) {
			this.javaXmlMapper = javaXmlMapper;
			this.taskRef = pollInfo.getId();
			this.pollInfo = pollInfo;
			run();
		}

		private AsyncInfo getTaskState() {
			final String s = asyncTaskMailRemoteService.getTaskStatus(taskRef);
			final PollInfo newPollInfo = (PollInfo)javaXmlMapper.getObject(s);
			final AsyncInfo asyncInfo = new AsyncInfo(taskRef, newPollInfo.isDone());
			asyncInfo.setMaxRemainingSeconds(newPollInfo.getMaxRemainingSeconds());
			asyncInfo.setResultCode(newPollInfo.getResultCode());
			return asyncInfo;
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			this.cancelled = true;
			return true;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public boolean isDone() {
			return done;
		}

		@Override
		public synchronized T get() throws InterruptedException, ExecutionException {
			while (!done) {
				wait(10000); //We get notified by run()
			}

			if (null != resultingException) {
				throw new ExecutionException(resultingException);
			} else {
				return result;
			}
		}

		@Override
		public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
				// The timeout is ignored and the untimed get is used.
				return get();
		}

		public void run() {
			// The deadline comes from the initial PollInfo. Each sleep is the time remaining
			// clamped to 1 to 5 seconds: 12 s remaining sleeps 5 s, 3 s sleeps 3 s, and a passed
			// deadline still sleeps 1 s.
			long endTime = System.currentTimeMillis() + (pollInfo.getMaxRemainingSeconds() * 1000);
			while (true) {
				try {
					long remaining = endTime - System.currentTimeMillis();
					if (remaining > 5000) {
						remaining = 5000;
					}
					if (remaining < 1000) {
						remaining = 1000;
					}
					Thread.sleep(remaining);
				} catch (InterruptedException e) {
					logger.warn("InterruptedException in AsyncHelper", e);
					Thread.currentThread().interrupt();
					resultingException = e;
					done = true;
					break;
				}

				final AsyncInfo info = getTaskState();
				// The result code is stored before getResult because the error decoder needs it; a
				// decoded error becomes the exception get rethrows, otherwise the body becomes the
				// result.
				if (info.isDone()) {
					resultCode = info.getResultCode();
					try {
						result = getResult();
					} catch (ExecutionException e) {
						logger.warn("ExecutionException in AsyncHelper", e);
						resultingException = e.getCause();
					}
					done = true;
					synchronized (this) {
						notifyAll();
					}
					break;
				} else {
					// If the task is not done and the reported remaining time is under one second,
					// polling ends with TaskTimeoutException; otherwise the deadline is renewed
					// from the new estimate.
					if (info.getMaxRemainingSeconds() < 1) {
						throw new TaskTimeoutException("timeout");
					} else {
						endTime = System.currentTimeMillis() + (info.getMaxRemainingSeconds() * 1000);
					}
					//continue
				}
			}
		}

		/**
		 * A non-null exception from the decoder means the body describes an error. The unchecked
		 * casts depend on T matching the unmarshalled object, or String when unmarshalling is off.
		 */
		private T getResult() throws ExecutionException {
			final String s = asyncTaskMailRemoteService.getTaskResult(this.taskRef);
			final Exception re = xmlErrorDecoder.decode("AsyncTaskMailRemoteService#getTaskResult", resultCode, s);
			if (null != re) {
				throw new ExecutionException(re);
			} else if (unmarshallingResponse) {
				return (T)javaXMLMapper.getObject(s);
			} else {
				return (T)s;
			}
		}
	}
}

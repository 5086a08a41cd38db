/*
 * Exports order history for one category and date range, optionally limited to one customer, into
 * text files, one for each export file type that applies to the category. call() fetches the
 * matching PO numbers from the DAO and opens a PrintWriter for each applicable file. It then hands
 * the numbers to the DAO in batches of orderExportSize, and the DAO writes into those shared
 * writers and returns an item count. Progress advances by PO numbers handled, while the result's
 * success count is the summed item count; writers are closed in a finally block and then checked
 * for write errors.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.history.dao.OrderHistoryDao;
import cpdt.client.state.ClientState;
import cpdt.client.task.SimpleThreadedTask;
import cpdt.client.task.TaskResult;
import cpdt.client.task.TaskStatus;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.history.OrderHistoryExportFileType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderHistoryCSVExporterTask extends SimpleThreadedTask<TaskResult> {
	private static final String FILE_EXTENSION = ".txt";
	private final Logger logger = LoggerFactory.getLogger(getClass());

	private final OrderHistoryDao orderHistoryDao;
	private final Date fromDate;
	private final Date toDate;
	/**
	 * Left null by the constructor that lacks it, and passed as is to findOrders.
	 */
	private CustomerId moboCustomerId;
	private final File directory;
	private final String suffix;
	private final CategoryGroupCode category;
	/**
	 * How many PO numbers go into each writeHistoryDataToFile call.
	 */
	private final int orderExportSize;
	private final int largeFileExportSize;
	/**
	 * Sum of the counts writeHistoryDataToFile returns; it is reported as the success count, so it
	 * can differ from the number of PO numbers.
	 */
	private int totalItemsCount = 0;

	public OrderHistoryCSVExporterTask(final ClientState clientState, final OrderHistoryDao orderHistoryDao, final CategoryGroupCode category,
			final Date fromDate, final Date toDate, final File directory, final String suffix, int orderExportSize, int largeFileExportSize) {
		super(clientState);
		this.orderHistoryDao = orderHistoryDao;
		this.category = category;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.directory = directory;
		// A null or blank suffix becomes empty, so file names are then just the type name plus
		// .txt.
		this.suffix = StringUtils.trimToEmpty(suffix);
		this.orderExportSize = orderExportSize;
		this.largeFileExportSize = largeFileExportSize;
	}

	public OrderHistoryCSVExporterTask(final ClientState clientState, final OrderHistoryDao orderHistoryDao, final CategoryGroupCode category,
			final Date fromDate, final Date toDate, CustomerId moboCustomerId, final File directory, final String suffix, int orderExportSize,
			int largeFileExportSize) {
		super(clientState);
		this.orderHistoryDao = orderHistoryDao;
		this.category = category;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.moboCustomerId = moboCustomerId;
		this.directory = directory;
		this.suffix = StringUtils.trimToEmpty(suffix);
		this.orderExportSize = orderExportSize;
		this.largeFileExportSize = largeFileExportSize;
	}

	/**
	 * Utility method to get the set of possible export history files based on the category
	 * 
	 * @return the export files applying to the category
	 */
	public Set<File> getExportHistoryFiles() {
		// Uses the same appliesToCategory filter and naming as getExportFileMap, so the set names
		// the files call() writes; whether they exist is not checked.
		final Set<File> files = new HashSet<File>();
		for (OrderHistoryExportFileType fileType : OrderHistoryExportFileType.values()) {
			// check if the export file type applies to the category
			if (fileType.appliesToCategory(category)) {
				files.add(getFileFromType(fileType));
			}
		}
		return files;
	}

	@Override
	public TaskResult call() throws ClientCommonException {
		final TaskResult taskResult = new TaskResult();
		int successCount = 0;

		Collection<String> poNumbers = null;

		logger.debug("Write order history to csv export file");
		poNumbers = orderHistoryDao.findOrders(category, fromDate, toDate, moboCustomerId);

		// The total and the progress maximum count PO numbers, not exported items.
		taskResult.setTotalCount(poNumbers.size());
		setMaxProgress(poNumbers.size());
		setCurrentProgress(0);

		boolean done = false;
		Map<OrderHistoryExportFileType, PrintWriter> fileTypeToWriterMap = null;
		Iterator<String> poNumberIterator = poNumbers.iterator();

		try {
			if (!directory.exists()) {
				// Only the last directory level is created and the result is ignored; if it fails,
				// the file creation below throws IOException, which is reported as
				// FILE_ACCESS_ERROR.
				directory.mkdir();
			}
			fileTypeToWriterMap = getExportFileMap();

			while (!done) {
				final List<String> requestPoNumbers = new ArrayList<String>();

				// Fills one batch: 7 numbers with size 5 give batches of 5 and 2, and done is set
				// when the iterator runs out.
				for (int i = 0; i < orderExportSize && !done; i++) {
					if (!poNumberIterator.hasNext()) {
						done = true;
					} else {
						requestPoNumbers.add(poNumberIterator.next());
					}
				}

				// When the count is an exact multiple, e.g. 10 with size 5, the third pass finds
				// no numbers and sets done; skipping here avoids an empty DAO call and lets the
				// loop end.
				if (requestPoNumbers.isEmpty()) {
					continue;
				}

				totalItemsCount += orderHistoryDao.writeHistoryDataToFile(category, requestPoNumbers, largeFileExportSize, fileTypeToWriterMap);

				successCount += requestPoNumbers.size();
				setCurrentProgress(successCount);
			}

		} catch (final IOException ex) {
			throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, ex);
		} finally {
			// close every export file writer
			if (fileTypeToWriterMap != null) {
				for (PrintWriter out : fileTypeToWriterMap.values()) {
					try {
						out.close();
					} catch (Exception ex) {
						throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, ex);
					}
				}
			}
		}

		// PrintWriter swallows IOExceptions, including those from the flush on close, and only
		// records them in a flag, so checking after close catches failed writes. The map is set
		// here because any earlier failure has already thrown.
		for (PrintWriter out : fileTypeToWriterMap.values()) {
			if (out.checkError()) {
				throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, new IOException("Error writing export file"));
			}
		}

		taskResult.setSuccessCount(totalItemsCount);
		taskResult.setStatus(TaskStatus.SUCCESSFUL.toString());

		return taskResult;
	}

	private Map<OrderHistoryExportFileType, PrintWriter> getExportFileMap() throws IOException {
		final Map<OrderHistoryExportFileType, PrintWriter> map = new HashMap<OrderHistoryExportFileType, PrintWriter>();

		for (OrderHistoryExportFileType fileType : OrderHistoryExportFileType.values()) {
			// check if the export file type applies to the category
			if (fileType.appliesToCategory(category)) {
				File filePath = getFileFromType(fileType);
				FileWriter fw;
				try {
					// FileWriter then truncates any existing file, so a rerun overwrites earlier
					// output.
					filePath.createNewFile();

					fw = new FileWriter(filePath);
				} catch (IOException ex) {
					// The map has not been returned yet, so call()'s finally cannot reach these
					// writers; they are closed here before rethrowing.
					for (PrintWriter opened : map.values()) {
						opened.close();
					}
					throw ex;
				}
				BufferedWriter bw = new BufferedWriter(fw);
				PrintWriter out = new PrintWriter(bw);

				map.put(fileType, out);
			}
		}
		return map;
	}

	/**
	 * Utility method to get the correctly formatted file name based on the file type
	 * 
	 * @param fileType
	 * @return The file path ignoring whether the file exists or not
	 */
	private File getFileFromType(OrderHistoryExportFileType fileType) {
		// For example, a type named ABC with suffix _2 gives ABC_2.txt inside directory.
		return new File(directory, fileType.name() + suffix + FILE_EXTENSION);
	}
}

/*
 * Stand-in for the printers of the machine (javax.print), which this machine lacks. Registered in
 * META-INF/services/javax.print.PrintServiceLookup, it offers one printer named "Stand-in Printer";
 * each job sent to it is written as a PostScript file (job-*.ps) in the folder named by the system
 * property standin.printer.dir (the temp folder when unset). The JDK's PostScript stream print
 * service does the work.
 */
package standin.print;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class FilePrintServiceLookup extends PrintServiceLookup {

    public static final String PRINTER_NAME = "Stand-in Printer";
    public static final String DIR_PROPERTY = "standin.printer.dir";

    private static final String POSTSCRIPT = "application/postscript";

    private final FilePrintService service = new FilePrintService();

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        // Any non-empty attribute set finds no printer here, even one the PostScript service
        // supports, unlike a lookup that matches each attribute.
        boolean fits = (flavor == null || service.isDocFlavorSupported(flavor))
                && (attributes == null || attributes.isEmpty());
        return fits ? new PrintService[] {service} : new PrintService[0];
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[] {service};
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return service;
    }

    private static StreamPrintService streamService(OutputStream out) {
        return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, POSTSCRIPT)[0].getPrintService(out);
    }

    /** The printer: answers queries as the PostScript stream service does; each job gets a new file. */
    static class FilePrintService implements PrintService {

        private final StreamPrintService model = streamService(new ByteArrayOutputStream());

        @Override
        public String getName() {
            return PRINTER_NAME;
        }

        @Override
        public DocPrintJob createPrintJob() {
            return new FileJob(this);
        }

        /**
         * Empty body: a listener added here never hears of changes to the printer.
         */
        @Override
        public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }

        @Override
        public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }

        @Override
        public PrintServiceAttributeSet getAttributes() {
            return model.getAttributes();
        }

        @Override
        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
            return model.getAttribute(category);
        }

        @Override
        public DocFlavor[] getSupportedDocFlavors() {
            return model.getSupportedDocFlavors();
        }

        @Override
        public boolean isDocFlavorSupported(DocFlavor flavor) {
            return model.isDocFlavorSupported(flavor);
        }

        @Override
        public Class<?>[] getSupportedAttributeCategories() {
            return model.getSupportedAttributeCategories();
        }

        @Override
        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
            return model.isAttributeCategorySupported(category);
        }

        @Override
        public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
            return model.getDefaultAttributeValue(category);
        }

        @Override
        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
                AttributeSet attributes) {
            return model.getSupportedAttributeValues(category, flavor, attributes);
        }

        @Override
        public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
            return model.isAttributeValueSupported(attrval, flavor, attributes);
        }

        @Override
        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
            return model.getUnsupportedAttributes(flavor, attributes);
        }

        @Override
        public ServiceUIFactory getServiceUIFactory() {
            return null;
        }
    }

    /** One job: printed by a PostScript stream service into a new file of the printer's folder. */
    static class FileJob implements DocPrintJob {

        private final PrintService printer;

        FileJob(PrintService printer) {
            this.printer = printer;
        }

        @Override
        public PrintService getPrintService() {
            return printer;
        }

        @Override
        public PrintJobAttributeSet getAttributes() {
            // This job keeps no attributes of its own and gives null.
            return null;
        }

        /**
         * Empty body: a listener added here is never told how the job went, not even when the file
         * is written.
         */
        @Override
        public void addPrintJobListener(PrintJobListener listener) {
        }

        @Override
        public void removePrintJobListener(PrintJobListener listener) {
        }

        @Override
        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
        }

        @Override
        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
        }

        @Override
        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            try {
                Path dir = Paths.get(System.getProperty(DIR_PROPERTY, System.getProperty("java.io.tmpdir")));
                Files.createDirectories(dir);
                // Each job gets its own new file with a unique name, so jobs never overwrite one
                // another; a failure to make the folder or file surfaces as a PrintException.
                Path file = Files.createTempFile(dir, "job-", ".ps");
                try (OutputStream out = Files.newOutputStream(file)) {
                    streamService(out).createPrintJob().print(doc, attributes);
                }
            } catch (IOException e) {
                throw new PrintException(e);
            }
        }
    }
}

/*
 * Holds the state shared by file-backed import sources. This is the import file, an error file
 * derived from it in the constructor, a validator and XML mapper supplied through setters, and a
 * normalizer chosen lazily. Subclasses build entities with the mapper and tidy them with
 * normalizeEntity before handing them out.
 */
package cpdt.client.importexport;

import cpdt.client.importexport.nomalizer.Normalizer;
import cpdt.client.importexport.nomalizer.NormalizerFactory;
import cpdt.client.importexport.util.ImportUtil;
import cpdt.client.importexport.validator.EntityValidator;
import cpdt.domain.mapper.JavaXMLMapper;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for Import source based on files.
 */
public abstract class FileBasedImportSource<E> implements ImportSource<E> {

    private File importFile;
    
    private File errorFile;
    
    private EntityValidator<E> entityValidator;
    
    private JavaXMLMapper javaXmlMapper;
    
    private Normalizer<E> normalizer;
    
    public FileBasedImportSource(File importFile) {
        this.importFile = importFile;
        // The error file is fixed once at construction, and getFilePathForRejectedRows later
        // reports it from here.
        this.errorFile = ImportUtil.createErrorFile(importFile);
    }

    /**
     * @return the importFile
     */
    public File getImportFile() {
        return importFile;
    }

    /**
     * @return the errorFile
     */
    public File getErrorFile() {
        return errorFile;
    }
    
    @Override
    public String getFilePathForRejectedRows() {
        // Reported only when the file exists, is a regular file and has content, so a run with no
        // rejected rows yields null.
        if ( errorFile.exists() && errorFile.isFile() && errorFile.length() > 0 ) {
            return errorFile.getAbsolutePath();
        }
        return null;
    }
    
    protected EntityValidator<E> getEntityValidator() {
        return entityValidator;
    }
    
    protected synchronized void normalizeEntity(E entity) {
        if (entity != null) {
            // The normalizer is picked from the class of the first non-null entity and reused for
            // every later one; null entities are ignored.
            if ( normalizer == null ) {
                normalizer = NormalizerFactory.getNormalizer(entity.getClass());
            }
            normalizer.normalize(entity);
        }
    }
    
    public void setEntityValidator(EntityValidator<E> entityValidator) {
        this.entityValidator = entityValidator;
    }
    

    protected JavaXMLMapper getJavaXmlMapper() {
        return javaXmlMapper;
    }
    
    public void setJavaXmlMapper(JavaXMLMapper javaXmlMapper) {
        this.javaXmlMapper = javaXmlMapper;
    }

    /**
     * Lets a subclass iterator remember whether its last call was hasNext or next.
     */
    protected enum IteratorCall {
        hasNext,next
    }
    
    /**
     * Per-instance logger named after the runtime subclass.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());
}

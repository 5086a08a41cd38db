/*
 * Builds import sources that read a file into entities of type E. It picks an XML source by file
 * extension or by the spec's flag. Otherwise it builds a CSV source, choosing the template by
 * trying each predefined template of the spec's entity type against the file's first record.
 * Matching reopens the file once per candidate template and checks that record with attribute
 * evaluators. If no template fits, the spec's template stays null and createImportSource returns
 * null. getRawLines and getRecords also reopen the file on every call and return a half-open
 * window [sIndex, eIndex) of lines or parsed records. XML sources are handed the transformers,
 * schema, validator, mapper and record path held in this class's fields, so those setters must run
 * before getXmlImportSource.
 */
package cpdt.client.importexport.service.impl;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.importexport.CsvImportSource;
import cpdt.client.importexport.ImportException;
import cpdt.client.importexport.ImportSource;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.importexport.SimpleCsvImportSource;
import cpdt.client.importexport.XmlImportSource;
import cpdt.client.importexport.evaluator.ImportAttributeEvaluatorFactory;
import cpdt.client.importexport.service.ImportService;
import cpdt.client.importexport.service.ImportTemplateService;
import cpdt.client.importexport.validator.EntityValidator;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.domain.imp.ImportAttribute;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.ImportTemplateId;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.csv.ExtendedCsvReader;
import cpdt.util.fileread.ANSIorUTF8InputStreamReader;
import cpdt.util.xml.XsltXmlTransformer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractImportServiceImpl<E, S> implements ImportService<E, S> {

    private XsltXmlTransformer convertXmlTransformer;
    private EntityValidator<E> entityValidator;
    private String importableRecordSchema;
    private XsltXmlTransformer shakeoffXmlTransformer;
    private String xpathToRecord;
    private ImportTemplateService importTemplateService;
    private JavaXMLMapper javaXmlMapper;

    private IDGenerator idGenerator;

    @Override
    public String[] getRawLines(ImportSpec<E, S> importSpec, int sIndex, int eIndex) {

        // Physical lines are counted from 0, and header lines count too, because no skipLines is
        // applied here. So these indices need not match the record indices of getRecords, whose
        // reader is given the template's skipLines.
        try (FileInputStream fis = new FileInputStream(importSpec.getImportFile());
                ANSIorUTF8InputStreamReader isr = new ANSIorUTF8InputStreamReader(fis);
                BufferedReader reader = new BufferedReader(isr)) {

            int index = 0;
            String line;

            // The size is only an initial capacity hint; Math.abs keeps it non-negative when
            // sIndex > eIndex, and in that case nothing is added and an empty array is returned.
            List<String> rawLines = new ArrayList<>(Math.abs(sIndex - eIndex));

            while ((line = reader.readLine()) != null) {

                if (index >= sIndex && index < eIndex)
                    rawLines.add(line);

                index++;
            }

            return rawLines.toArray(new String[rawLines.size()]);
        } catch (IOException ex) {
            // Any read or open failure is rethrown as FILE_ACCESS_ERROR with the IOException as
            // cause.
            throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, ex);
        }

    }

    @Override
    public String[][] getRecords(ImportSpec<E, S> importSpec, int sIndex, int eIndex) {
        // Requires the spec to already hold a template, as set by createImportSource's matching or
        // by the caller for custom specs.
        final char d = importSpec.getImportTemplate().getDelimiter();
        final char q = importSpec.getImportTemplate().getQuoteChar();
        final char c = importSpec.getImportTemplate().getCommentChar();
        final int skipLines = importSpec.getImportTemplate().getSkipLines();

        try (FileInputStream fis = new FileInputStream(importSpec.getImportFile());
                ANSIorUTF8InputStreamReader isr = new ANSIorUTF8InputStreamReader(fis);
                BufferedReader reader = new BufferedReader(isr);) {

            // The escape character is fixed to backslash; delimiter, quote, comment and skipLines
            // all come from the spec's template.
            try (ExtendedCsvReader csvReader = new ExtendedCsvReader(reader, d, q, '\\', c, skipLines)) {

                int index = 0;
                String[] record;

                // Indices count the records returned by readNext, starting at 0, with the same
                // half-open window as getRawLines.
                ArrayList<String[]> records = new ArrayList<>(Math.abs(eIndex - sIndex));

                while ((record = csvReader.readNext()) != null) {
                    if (index >= sIndex && index < eIndex)
                        records.add(record);

                    index++;
                }

                return records.toArray(new String[][]{});
                
            } 

        } catch (IOException ex) {
            throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, ex);
        }
    }

    /**
     * Picks the one predefined template whose evaluators accept the file's first record and stores
     * it on the spec.
     */
    private void matchCsvSourceWithTemplate(ImportSpec<E, S> importSpec) {
        // Custom specs keep the template they already carry, and no matching is done.
        if (importSpec.isCustom())
            return;

        ImportTemplate matchedTemplate = null;
        List<ImportTemplate> templateList = importTemplateService.getTemplatesLegacyOnly(importSpec.getImportEntityType());

        for (ImportTemplate template : templateList) {
            final char d;

            // A delimiter set on the spec overrides every candidate and is written into the
            // template object itself, so the chosen template later parses with that delimiter.
            if (importSpec.getDelimiter() == null) {
                d = getDelimiter(importSpec, template);
            } else {
                d = importSpec.getDelimiter();
                template.setDelimiter(d);
            }

            final char q = template.getQuoteChar();
            final char c = template.getCommentChar();
            final int skipLines = template.getSkipLines();


            try (FileInputStream fis = new FileInputStream(importSpec.getImportFile());
                    ANSIorUTF8InputStreamReader isr = new ANSIorUTF8InputStreamReader(fis);
                    BufferedReader reader = new BufferedReader(isr);
                    ExtendedCsvReader csvReader = new ExtendedCsvReader(reader, d, q, '\\', c, skipLines)) {

                String[] record;
                if ((record = csvReader.readNext()) != null) {
                    // If one of the mandatory fields are missing(out of range) then our evaluator
                    // will throw exception
                    validateRecord(template, record);

                    // We have found an earlier matched template
                    if (matchedTemplate != null)
                        throw new ClientCommonException(ApplicationMessages.M7083);
                    else
                        matchedTemplate = template;
                } else {
                    // A file with no first record raises M7083 on the first template tried.
                    throw new ClientCommonException(ApplicationMessages.M7083);
                }
            } catch (ImportException ex) {
                // A template whose evaluators reject the record is logged at info level and
                // skipped, and the next candidate is tried.
                logger.info("matchSourceWithTemplate(ImportSpec<E, S>)", ex);
            } catch (IOException ex) {
                throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, ex);
            }
        }

        // Stores null when no candidate matched. For example, with three templates where only the
        // second validates, the second is stored.
        setImportSpecTemplate(importSpec, matchedTemplate);
    }

    /**
     * Override to change delimiter from template
     */
    public char getDelimiter(ImportSpec<E, S> importSpec, ImportTemplate template) {
        return template.getDelimiter();
    }


    /**
     * Override to change import spec
     */
    public void setImportSpecTemplate(ImportSpec<E, S> importSpec, ImportTemplate template) {
        importSpec.setImportTemplate(template);
    }


    @Override
    public ImportSource<E> createImportSource(ImportSpec<E, S> importSpec) {
        File f = importSpec.getImportFile();

        final ImportSource<E> importSource;
        final String importFileName = f.getName().toLowerCase();
        
        // The lower-cased name makes the extension check case-insensitive, so "DATA.XML" is read
        // as XML.
        if (importFileName.endsWith(".xml") || importSpec.isXmlSource()) {
            importSource = getXmlImportSource(f);
        } else {
            // Matching may set the spec's template to null, which the next check handles.
            matchCsvSourceWithTemplate(importSpec);
            ImportTemplate template = importSpec.getImportTemplate();

            if (template != null) {
                // No-conversion templates get a SimpleCsvImportSource without the mapper; others
                // get a CsvImportSource wired with javaXmlMapper.
                if (template.isNoConversion())
                    importSource = getSimpleCsvImportSource(f, template);
                else
                    importSource = getCsvImportSource(f, template);
                
            } else {
                // Returns early, so the spec's import source is left unchanged when no template
                // matched.
                return null;
            }
        }
        importSpec.setImportSource(importSource);

        return importSource;
    }

    @Override
    public ImportSource<E> getCsvImportSource(File importFile, ImportTemplateId templateId) {
        // Looks the template up by id and uses it directly, with no matching and no delimiter
        // override.
        ImportTemplate template = importTemplateService.getTemplate(templateId);
        return getCsvImportSource(importFile, template);
    }

    protected ImportSource<E> getCsvImportSource(File importFile, ImportTemplate template) {
        CsvImportSource<E> importSource = new CsvImportSource<E>(importFile, template);
        importSource.setJavaXmlMapper(javaXmlMapper);
        return importSource;
    }
    
    protected ImportSource<E> getSimpleCsvImportSource(File importFile, ImportTemplate template) {
        return new SimpleCsvImportSource<E>(importFile, template);
    }

    @Override
    public ImportSource<E> getXmlImportSource(File importFile) {
        XmlImportSource<E> importSource = new XmlImportSource<E>(importFile);

        importSource.setConvertXmlTransformer(convertXmlTransformer);
        importSource.setEntityValidator(entityValidator);
        importSource.setImportableRecordSchema(importableRecordSchema);
        importSource.setJavaXmlMapper(javaXmlMapper);
        importSource.setShakeoffXmlTransformer(shakeoffXmlTransformer);
        importSource.setXpathToRecord(xpathToRecord);

        // Called to initialize the source
        importSource.size();

        return importSource;
    }

    public void setImportTemplateService(ImportTemplateService importTemplateService) {
        this.importTemplateService = importTemplateService;
    }

    public ImportTemplateService getImportTemplateService() {
        return importTemplateService;
    }

    public void setJavaXmlMapper(JavaXMLMapper javaXmlMapper) {
        this.javaXmlMapper = javaXmlMapper;
    }

    public void setIdGenerator(IDGenerator idGenerator) {
        this.idGenerator = idGenerator;
    }

    protected JavaXMLMapper getJavaXmlMapper() {
        return javaXmlMapper;
    }

    protected IDGenerator getIdGenerator() {
        return idGenerator;
    }

    /**
     * Runs the evaluator of each expected attribute that is mandatory or whose mapped index falls
     * inside the record. Optional attributes that are unmapped (negative index) or lie past the
     * end of the record are skipped. With a 3-field record, an optional attribute mapped to index
     * 5 is skipped, while a mandatory one mapped to 5 is still validated.
     */
    private void validateRecord(ImportTemplate template, String[] fields) {
        ImportAttributeEvaluatorFactory factory = ImportAttributeEvaluatorFactory.instance();

        for (ImportAttribute attr : template.getExpectedAttributes()) {
            int index = template.getMappedFieldIndex(attr);

            if (attr.isMandatory() || (index >= 0 && index < fields.length)) {
                ImportAttributeEvaluator evaluator = factory.getImportAttributeEvaluator(attr);
                evaluator.validate(template, attr, fields);
            }
        }
    }

    protected XsltXmlTransformer getConvertXmlTransformer() {
        return convertXmlTransformer;
    }

    public void setConvertXmlTransformer(XsltXmlTransformer convertXmlTransformer) {
        this.convertXmlTransformer = convertXmlTransformer;
    }

    protected EntityValidator<E> getEntityValidator() {
        return entityValidator;
    }

    public void setEntityValidator(EntityValidator<E> entityValidator) {
        this.entityValidator = entityValidator;
    }

    protected String getImportableRecordSchema() {
        return importableRecordSchema;
    }

    public void setImportableRecordSchema(String importableRecordSchema) {
        this.importableRecordSchema = importableRecordSchema;
    }

    protected XsltXmlTransformer getShakeoffXmlTransformer() {
        return shakeoffXmlTransformer;
    }

    public void setShakeoffXmlTransformer(XsltXmlTransformer shakeoffXmlTransformer) {
        this.shakeoffXmlTransformer = shakeoffXmlTransformer;
    }

    public void setXpathToRecord(String xpathToRecord) {
        this.xpathToRecord = xpathToRecord;
    }

    /**
     * getClass() names the logger after the concrete subclass.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());
}

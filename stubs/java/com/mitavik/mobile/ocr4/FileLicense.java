// Stand-in for the OCR engine com.mitavik.mobile.ocr4 (FileLicense): a licence kept in a file of a
// data source, issued to an application id. Its check refuses, as every licence of this stand-in.
package com.mitavik.mobile.ocr4;

public class FileLicense extends License {
    private final DataSource dataSource;
    private final String fileName;
    private final String applicationId;

    public FileLicense(DataSource dataSource, String fileName, String applicationId) {
        this.dataSource = dataSource;
        this.fileName = fileName;
        this.applicationId = applicationId;
    }
}

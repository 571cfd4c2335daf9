/*
 * Callback with a single argument-free, void method for populating quotes.
 */
package com.torvavel.dbFileDownload;

public interface PopulateDataInterface {
    void populateQuotes();
}

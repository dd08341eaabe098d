/*
 * Lets billing failures travel as exceptions and be turned back into an IabResult through
 * getResult, as IabHelper's catch blocks do.
 */
package kr.cylevia.documentrecognition_ar.util;

/**
 * A failed billing operation; carries its IabResult.
 */
public class IabException extends Exception {
    final IabResult result;

    public IabException(int response, String message) {
        super(message);
        result = new IabResult(response, message);
    }

    public IabResult getResult() {
        return result;
    }
}
